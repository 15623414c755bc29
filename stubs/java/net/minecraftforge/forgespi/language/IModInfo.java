// Stand-in (stubs/) for Forge's IModInfo: the members SelroMex calls.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getModId();

    String getDisplayName();
}

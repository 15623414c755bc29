// Stand-in (stubs/) for Minecraft 1.20.1's QuartPos, under the SRG names SelroMex calls.
package net.minecraft.core;

public final class QuartPos {
    /** fromBlock */
    public static int m_175400_(int block) { return block >> 2; }

    private QuartPos() {}
}

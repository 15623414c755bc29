// Stand-in (stubs/) for Minecraft 1.20.1's Util, under the SRG names SelroMex calls.
package net.minecraft;

public final class Util {
    /** getMillis */
    public static long m_137550_() { return System.nanoTime() / 1_000_000L; }

    private Util() {}
}

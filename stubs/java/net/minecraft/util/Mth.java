// Stand-in (stubs/) for Minecraft 1.20.1's Mth: the SRG-named members SelroMex calls, plus the stand-in world's seed hash.
package net.minecraft.util;

import java.util.stream.IntStream;

public final class Mth {
    /** outFromOrigin: origin, then alternately above and below by step, within [min, max). */
    public static IntStream m_216250_(int origin, int min, int max, int step) {
        IntStream.Builder b = IntStream.builder();
        if (origin >= min && origin < max) b.add(origin);
        for (int k = step; origin + k < max || origin - k >= min; k += step) {
            if (origin + k >= min && origin + k < max) b.add(origin + k);
            if (origin - k >= min && origin - k < max) b.add(origin - k);
        }
        return b.build();
    }

    /** positiveModulo */
    public static double m_14109_(double a, double b) { return (a % b + b) % b; }

    /** The stand-in world's hash of a seed and coordinates. */
    public static long hash(long seed, long a, long b, long c) {
        long h = seed ^ a * 0x9E3779B97F4A7C15L ^ b * 0xC2B2AE3D27D4EB4FL ^ c * 0x165667B19E3779F9L;
        h = (h ^ h >>> 30) * 0xBF58476D1CE4E5B9L;
        h = (h ^ h >>> 27) * 0x94D049BB133111EBL;
        return h ^ h >>> 31;
    }

    private Mth() {}
}

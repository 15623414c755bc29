// Stand-in (stubs/) for Minecraft 1.20.1's Climate: a seeded value-noise sampler and nearest-parameter lookup,
// under the SRG names SelroMex calls. Values are quantized like the game's: -10000 .. 10000.
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.minecraft.util.Mth;

public final class Climate {

    /** temperature, humidity, continentalness, erosion, depth, weirdness */
    public record TargetPoint(long f_187003_, long f_187004_, long f_187005_, long f_187006_, long f_187007_, long f_187008_) {}

    /** min, max */
    public record Parameter(long f_186813_, long f_186814_) {
        long distance(long v) { return v < f_186813_ ? f_186813_ - v : v > f_186814_ ? v - f_186814_ : 0; }
    }

    /** temperature, humidity, continentalness, erosion, depth, weirdness, offset */
    public record ParameterPoint(Parameter f_186863_, Parameter f_186864_, Parameter f_186865_, Parameter f_186866_,
                                 Parameter f_186867_, Parameter f_186868_, long f_186869_) {
        long fitness(TargetPoint t) {
            return sq(f_186863_.distance(t.f_187003_())) + sq(f_186864_.distance(t.f_187004_()))
                    + sq(f_186865_.distance(t.f_187005_())) + sq(f_186866_.distance(t.f_187006_()))
                    + sq(f_186867_.distance(t.f_187007_())) + sq(f_186868_.distance(t.f_187008_())) + sq(f_186869_);
        }

        private static long sq(long v) { return v * v; }
    }

    public static class ParameterList<T> {
        private final List<Pair<ParameterPoint, T>> values;

        public ParameterList(List<Pair<ParameterPoint, T>> values) { this.values = values; }

        public List<Pair<ParameterPoint, T>> values() { return values; }

        /** The value whose parameter point fits the target best. */
        public T findValue(TargetPoint t) {
            T best = null;
            long bestFit = Long.MAX_VALUE;
            for (Pair<ParameterPoint, T> p : values) {
                long f = p.getFirst().fitness(t);
                if (f < bestFit) { bestFit = f; best = p.getSecond(); }
            }
            return best;
        }
    }

    /** Samples the climate at quart coordinates from the world seed; y only sets the depth. */
    public static class Sampler {
        private final long seed;

        public Sampler(long seed) { this.seed = seed; }

        /** sample */
        public TargetPoint m_183445_(int x, int y, int z) {
            return new TargetPoint(noise(x, z, 1, 48), noise(x, z, 2, 48), noise(x, z, 3, 96),
                    noise(x, z, 4, 64), 0L, noise(x, z, 5, 32));
        }

        private long noise(int x, int z, int salt, int scale) {
            int gx = Math.floorDiv(x, scale), gz = Math.floorDiv(z, scale);
            double fx = smooth((x - gx * (double) scale) / scale), fz = smooth((z - gz * (double) scale) / scale);
            double top = lerp(fx, corner(gx, gz, salt), corner(gx + 1, gz, salt));
            double bottom = lerp(fx, corner(gx, gz + 1, salt), corner(gx + 1, gz + 1, salt));
            return Math.round(lerp(fz, top, bottom));
        }

        private double corner(int gx, int gz, int salt) {
            return (Mth.hash(seed, gx, gz, salt) >>> 11) * 0x1.0p-53 * 20000.0 - 10000.0;
        }

        private static double smooth(double t) { return t * t * (3 - 2 * t); }

        private static double lerp(double t, double a, double b) { return a + t * (b - a); }
    }

    private Climate() {}
}

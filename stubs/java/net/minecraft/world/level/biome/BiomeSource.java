// Stand-in (stubs/) for Minecraft 1.20.1's BiomeSource, under the SRG names SelroMex calls; findClosestBiome3d scans
// square rings outward from the origin.
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

public abstract class BiomeSource {

    /** getNoiseBiome, at quart coordinates */
    public abstract Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler);

    /** possibleBiomes */
    public abstract Set<Holder<Biome>> m_207840_();

    /** findClosestBiome3d(origin, radius, horizontal step, vertical step, predicate, sampler, level) */
    public Pair<BlockPos, Holder<Biome>> m_214004_(BlockPos origin, int radius, int horizontalStep, int verticalStep,
                                                   Predicate<Holder<Biome>> predicate, Climate.Sampler sampler, Level level) {
        int[] ys = Mth.m_216250_(origin.m_123342_(), level.m_141937_() + 1, level.m_151558_(), verticalStep).toArray();
        for (int r = 0; r <= radius; r += horizontalStep) {
            for (int dz = -r; dz <= r; dz += horizontalStep) {
                boolean edgeRow = Math.abs(dz) == r;
                // 环上: 首末两行走全行, 其余行只取两端
                for (int dx = -r; dx <= r; dx += edgeRow ? horizontalStep : 2 * r) {
                    int x = origin.m_123341_() + dx, z = origin.m_123343_() + dz;
                    for (int y : ys) {
                        Holder<Biome> h = m_203407_(QuartPos.m_175400_(x), QuartPos.m_175400_(y), QuartPos.m_175400_(z), sampler);
                        if (predicate.test(h)) return Pair.of(new BlockPos(x, y, z), h);
                    }
                }
            }
        }
        return null;
    }
}

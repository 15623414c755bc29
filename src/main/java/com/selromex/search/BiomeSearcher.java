/*
 * Locates a target biome around an origin in a server level and reports progress through a
 * callback. search tries the biome source's m_214004_ lookup when the config flag is on and
 * BiomeSpy is loaded. Otherwise, or when that lookup finds nothing, searchCoarse walks a square
 * spiral of column samples outward from the origin and skips matches near excluded positions. Both
 * paths read the same horizontal and vertical steps from ModConfig, return null on a miss, and
 * report 100 only when returning a position.
 */
package com.selromex.search;

import com.mojang.datafixers.util.Pair;
import com.selromex.SelroMex;
import com.selromex.compat.BiomeSpyIntegration;
import com.selromex.config.ModConfig;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * 群系搜索：配置启用且 BiomeSpy 已加载时先用原版 {@code findClosestBiome3d} 加速；未命中或未启用时退化为粗采样螺旋遍历。
 * 粗采样会跳过 exclude 中已知位置附近的命中。
 */
public final class BiomeSearcher {

    private BiomeSearcher() {}

    /**
     * Returns a block position of the target biome or null; only the coarse path consults exclude.
     */
    public static BlockPos search(ServerLevel level, BlockPos origin, ResourceLocation target, int radius,
                                  Set<BlockPos> exclude, ProgressConsumer progress) {
        SelroMex.LOGGER.debug("万界罗盘 群系搜索开始：目标={} 维度={} 半径={} BiomeSpy={}",
                target, level.m_46472_().m_135782_(), radius, BiomeSpyIntegration.isLoaded());

        BlockPos result;
        if (ModConfig.USE_BIOMESPY_ACCELERATION.get() && BiomeSpyIntegration.isLoaded()) {
            BlockPos fast = searchViaFindClosestBiome3d(level, origin, target, radius, progress);
            if (fast != null) {
                SelroMex.LOGGER.debug("万界罗盘 群系搜索命中（BiomeSpy 快路径）：目标={} 坐标={}", target, fast);
                return fast;
            }
            SelroMex.LOGGER.debug("万界罗盘 群系搜索 BiomeSpy 快路径未命中，转兜底粗采样：目标={}", target);
            // A fast-path miss falls through to the full coarse scan with the same radius.
            result = searchCoarse(level, origin, target, radius, exclude, progress);
        } else {
            result = searchCoarse(level, origin, target, radius, exclude, progress);
        }

        SelroMex.LOGGER.debug("万界罗盘 群系搜索结束：目标={} 结果={}", target, result);
        return result;
    }

    private static BlockPos searchViaFindClosestBiome3d(ServerLevel level, BlockPos origin, ResourceLocation target,
                                                        int radius, ProgressConsumer progress) {
        ChunkGenerator gen = level.m_7726_().m_8481_();
        BiomeSource source = gen.m_62218_();
        Climate.Sampler sampler = level.m_7726_().m_214994_().m_224579_();
        // A holder without a key (empty m_203543_) never matches.
        Predicate<Holder<Biome>> predicate = holder -> holder.m_203543_()
                .map(key -> key.m_135782_().equals(target))
                .orElse(false);
        // A zero or negative radius is raised to 1.
        int maxR = Math.max(1, radius);
        // Horizontal and vertical steps are the coarse scan's settings, at least 1; every height
        // between m_141937_ and m_151558_ is eligible on that vertical grid.
        int sampleSpace = Math.max(1, ModConfig.BIOME_SCAN_STEP.get());
        int verticalStep = Math.max(1, ModConfig.BIOME_VERTICAL_STEP.get());
        Pair<BlockPos, Holder<Biome>> result =
                source.m_214004_(origin, maxR, sampleSpace, verticalStep, predicate, sampler, level);
        // On a miss, progress is left untouched, so the coarse fallback reports from the start.
        if (result == null) return null;
        progress.accept(100);
        return result.getFirst();
    }

    private static BlockPos searchCoarse(ServerLevel level, BlockPos origin, ResourceLocation target, int radius,
                                         Set<BlockPos> exclude, ProgressConsumer progress) {
        ChunkGenerator gen = level.m_7726_().m_8481_();
        BiomeSource source = gen.m_62218_();
        Climate.Sampler sampler = level.m_7726_().m_214994_().m_224579_();
        int sampleSpace = Math.max(1, ModConfig.BIOME_SCAN_STEP.get());
        int verticalStep = Math.max(1, ModConfig.BIOME_VERTICAL_STEP.get());
        int maxSamples = Math.max(1, ModConfig.BIOME_MAX_SAMPLES.get());
        int maxRadius = Math.max(1, radius);
        // Heights start one above m_141937_; yValues is built once from the origin's height and
        // reused for every column.
        int minY = level.m_141937_() + 1;
        int height = level.m_151558_();
        int[] yValues = Mth.m_216250_(origin.m_123342_(), minY, height, verticalStep).toArray();
        int loops = Math.floorDiv(maxRadius, sampleSpace);
        int x = origin.m_123341_();
        int z = origin.m_123343_();
        // Only feeds the percentage: radius 256 with step 16 gives loops 16 and 4*17*17 = 1156,
        // capped at maxSamples.
        long totalCols = Math.min(maxSamples, 4L * (loops + 1L) * (loops + 1L));
        long scanned = 0;
        int lastPct = 0;
        int nextLength = sampleSpace, length = 0;
        // UP marks the origin column; after it the walk turns to NORTH, and every second turn
        // lengthens the next leg by sampleSpace (legs 1, 1, 2, 2, 3, 3, ...).
        Direction direction = Direction.UP;
        boolean first = true;

        for (int s = 0; s < maxSamples; s++) {
            // Checked once per column, so interrupting the worker thread ends the scan within one
            // column and returns null.
            if (Thread.currentThread().isInterrupted()) return null;
            // The origin column is sampled without moving.
            if (!first) {
                if      (direction == Direction.NORTH) z -= sampleSpace;
                else if (direction == Direction.EAST)  x += sampleSpace;
                else if (direction == Direction.SOUTH) z += sampleSpace;
                else if (direction == Direction.WEST)  x -= sampleSpace;
            }
            first = false;

            int dx = x - origin.m_123341_(), dz = z - origin.m_123343_();
            // The whole scan ends at the first column outside the square of the radius: the spiral
            // finishes each square ring before the next, so every column within the radius is sampled.
            if (Math.max(Math.abs(dx), Math.abs(dz)) > maxRadius) return null;

            // Biome lookups use these converted values, while the returned BlockPos keeps plain
            // block x, y and z.
            int sampleX = QuartPos.m_175400_(x), sampleZ = QuartPos.m_175400_(z);
            boolean foundThisColumn = false;
            for (int y : yValues) {
                int sampleY = QuartPos.m_175400_(y);
                Holder<Biome> h = source.m_203407_(sampleX, sampleY, sampleZ, sampler);
                if (!h.m_203543_().map(key -> key.m_135782_().equals(target)).orElse(false)) continue;
                foundThisColumn = true;
                // Only x and z are compared, so an excluded match skips the rest of the column and
                // the scan moves on.
                if (!isExcluded(x, y, z, exclude)) {
                    progress.accept(100);
                    return new BlockPos(x, y, z);
                }
                break; // 命中但已知，不再扫同列其余高度
            }

            scanned++;
            // Reports rise by at least 5 and stop at 99, so 100 means a hit; with 1156 columns,
            // column 58 gives 5800/1156 = 5, which is the first report.
            int pct = (int) (scanned * 100L / Math.max(1L, totalCols));
            if (pct >= lastPct + 5) {
                lastPct = pct;
                progress.accept(Math.min(99, pct));
            }

            length += sampleSpace;
            // A leg ends once length reaches nextLength; ending an EAST or WEST leg adds one step
            // before m_122427_ picks the next direction.
            if (length >= nextLength) {
                if (direction == Direction.UP) {
                    direction = Direction.NORTH;
                } else {
                    if (direction == Direction.EAST || direction == Direction.WEST) nextLength += sampleSpace;
                    direction = direction.m_122427_();
                }
                length = 0;
            }
        }
        // maxSamples ran out before the radius edge was reached, which is treated as a miss.
        return null;
    }

    /**
     * A position counts as excluded when any stored position is within 4 blocks on both x and z, a
     * 9 by 9 square; y is ignored, and a null or empty set excludes nothing.
     */
    private static boolean isExcluded(int x, int y, int z, Set<BlockPos> exclude) {
        if (exclude == null || exclude.isEmpty()) return false;
        for (BlockPos e : exclude) {
            if (Math.abs(e.m_123341_() - x) <= 4 && Math.abs(e.m_123343_() - z) <= 4) return true;
        }
        return false;
    }

    public interface ProgressConsumer { void accept(int percent); }
}

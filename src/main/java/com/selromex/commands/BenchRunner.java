/*
 * Provides three column searches for a target biome around an origin, which callers time against
 * each other. vanilla scans every column in growing square rings, and vanillaNative hands the
 * search to the biome source's m_214004_. envelope prefilters an 8-block grid with a climate box
 * built from the biome source's parameter list, then confirms surviving columns with the same
 * colHas check that vanilla uses. When no box can be built, envelope falls back to vanilla. Both
 * vanilla and envelope put y=0 into a returned position and return null when no column matches.
 */
package com.selromex.commands;

import com.mojang.datafixers.util.Pair;

import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;

/**
 * [基准横评] 原版逐列精确 vs 2D包络（BiomeSpy 算法） vs 本模组。
 * 逐列检查均用垂直采样 + 真实气候采样器。
 */
public final class BenchRunner {

    private BenchRunner() {}

    /** 原版精确逐列：垂直采样 + 真实气候。对 origin 周边每列查目标群系，返回首命中坐标（不验证群系ID以外的约束）。 */
    public static BlockPos vanilla(ServerLevel level, BlockPos origin,
                                   ResourceLocation target, int radius, int[] ys) {
        Climate.Sampler sampler = level.m_7726_().m_214994_().m_224579_();
        BiomeSource source = level.m_7726_().m_8481_().m_62218_();
        int ox = origin.m_123341_(), oz = origin.m_123343_();
        int step = 1;
        // Rings grow one block at a time. At r=1 the loop visits d=-1,0,1 on four edges, which is
        // 12 checks over 8 columns, because each corner lies on two edges and is tested twice. The
        // worst case is about (2*radius+1)^2 columns times ys.length samples.
        for (int r = 0; r <= radius; r += step) {
            if (r == 0) {
                if (colHas(source, sampler, target, ox, oz, ys)) return new BlockPos(ox, 0, oz);
            } else {
                for (int d = -r; d <= r; d += step) {
                    int[][] edges = {{ox - r, oz + d}, {ox + r, oz + d}, {ox + d, oz - r}, {ox + d, oz + r}};
                    for (int[] e : edges) if (colHas(source, sampler, target, e[0], e[1], ys)) return new BlockPos(e[0], 0, e[1]);
                }
            }
        }
        return null;
    }

    private static boolean colHas(BiomeSource source, Climate.Sampler sampler,
                                  ResourceLocation target, int x, int z, int[] ys) {
        // A column matches when any height in ys samples the target biome; a holder whose
        // m_203543_() is empty counts as a miss.
        for (int y : ys) {
            Holder<Biome> b = source.m_203407_(x, y, z, sampler);
            if (b.m_203543_().map(k -> k.m_135782_().equals(target)).orElse(false)) return true;
        }
        return false;
    }

    /** 原版原生：直接调 findClosestBiome3d。 */
    public static Pair<BlockPos, Holder<Biome>> vanillaNative(ServerLevel level, BlockPos origin,
                                                              ResourceLocation target, int radius, int[] ys) {
        BiomeSource source = level.m_7726_().m_8481_().m_62218_();
        Climate.Sampler sampler = level.m_7726_().m_214994_().m_224579_();
        // 水平步长 8（同 2D 包络的网格），垂直步长 64（同原版 /locate）
        int hStep = 8, vStep = 64;
        Predicate<Holder<Biome>> pred = b -> b.m_203373_(target);
        // The ys argument does not enter this call; vertical coverage comes only from vStep.
        return source.m_214004_(origin, radius, hStep, vStep, pred, sampler, level);
    }

    /**
     * 2D包络：把目标群系所有 ParameterPoint 的 5 个参数轴区间合并成一个盒，并按最大 offset 外扩；
     * 遍历时先用 y=0 处的气候点做盒筛，再对存活列复用原版精确逐列验证。无法建盒时退回 vanilla。
     */
    public static BlockPos envelope(ServerLevel level, BlockPos origin,
                                    ResourceLocation target, int radius, int[] ys) {
        Climate.Sampler sampler = level.m_7726_().m_214994_().m_224579_();
        BiomeSource source = level.m_7726_().m_8481_().m_62218_();

        // ① list-to-ranges：归约目标群系参数为 5 维 long 盒
        long[] lo = maxLongs(), hi = minLongs();
        // lo starts at Long.MAX_VALUE and hi at Long.MIN_VALUE, so the first matching point sets
        // both bounds through acc.
        long offsetMax = buildEnvelope(source, target, lo, hi);
        if (offsetMax < 0) return vanilla(level, origin, target, radius, ys); // 无法建包络则退回精确逐列
        // ② 按最大 offset 外扩各轴范围
        for (int i = 0; i < 5; i++) {
            // For example, an axis spanning -1000..2000 with offsetMax 500 widens to -1500..2500.
            lo[i] = Math.max(Long.MIN_VALUE + offsetMax, lo[i] - offsetMax);
            hi[i] = Math.min(Long.MAX_VALUE - offsetMax, hi[i] + offsetMax);
        }

        // ③ 按步长 8 方环遍历：气候点落入包络的列才做逐列验证
        int ox = origin.m_123341_(), oz = origin.m_123343_();
        int step = 8;
        // Only columns whose offsets from the origin are multiples of 8 are visited.
        for (int r = 0; r <= radius; r += step) {
            if (r == 0) {
                // The origin column skips the box test and goes straight to colHas.
                if (colHas(source, sampler, target, ox, oz, ys)) return new BlockPos(ox, 0, oz);
            } else {
                for (int d = -r; d <= r; d += step) {
                    int[][] edges = {{ox - r, oz + d}, {ox + r, oz + d}, {ox + d, oz - r}, {ox + d, oz + r}};
                    for (int[] e : edges) {
                        // The filter samples climate at y=0 only, while colHas below samples every
                        // height in ys.
                        Climate.TargetPoint tp = sampler.m_183445_(e[0], 0, e[1]);
                        // Axes are compared in the order buildEnvelope filled them; the fifth
                        // pairs tp.f_187008_ with pp.f_186868_.
                        if (inRange(tp.f_187003_(), lo[0], hi[0]) && inRange(tp.f_187004_(), lo[1], hi[1])
                                && inRange(tp.f_187005_(), lo[2], hi[2]) && inRange(tp.f_187006_(), lo[3], hi[3])
                                && inRange(tp.f_187008_(), lo[4], hi[4])) {
                            if (colHas(source, sampler, target, e[0], e[1], ys)) return new BlockPos(e[0], 0, e[1]);
                        }
                    }
                }
            }
        }
        return null;
    }

    private static long[] maxLongs() { return new long[]{Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE}; }
    private static long[] minLongs() { return new long[]{Long.MIN_VALUE, Long.MIN_VALUE, Long.MIN_VALUE, Long.MIN_VALUE, Long.MIN_VALUE}; }

    /** list-to-ranges：归约目标群系 ParameterPoint → 5 个 long 轴盒，返回最大 offset（用作外扩量）；无法建盒时返回 -1 */
    @SuppressWarnings("unchecked")
    private static long buildEnvelope(BiomeSource source, ResourceLocation target, long[] lo, long[] hi) {
        // A different biome source, a null or unreadable parameter list, or a target missing from
        // the list all return -1, and envelope then runs the full one-block vanilla scan.
        if (!(source instanceof MultiNoiseBiomeSource mnbs)) return -1;
        try {
            // The method named parameters is looked up on MultiNoiseBiomeSource and made
            // accessible; if it is absent, control ends in the ReflectiveOperationException
            // branch.
            Method m = MultiNoiseBiomeSource.class.getDeclaredMethod("parameters");
            m.setAccessible(true);
            Object plist = m.invoke(mnbs);
            if (plist == null) return -1;
            Method values = plist.getClass().getMethod("values");
            List<Object> pairs = (List<Object>) values.invoke(plist);
            boolean any = false;
            long offsetMax = 0L;
            for (Object pair : pairs) {
                Method getFirst = pair.getClass().getMethod("getFirst");
                Method getSecond = pair.getClass().getMethod("getSecond");
                Climate.ParameterPoint pp = (Climate.ParameterPoint) getFirst.invoke(pair);
                Holder<Biome> b = (Holder<Biome>) getSecond.invoke(pair);
                if (!b.m_203543_().map(k -> k.m_135782_().equals(target)).orElse(false)) continue;
                any = true;
                // offsetMax starts at 0, so a returned 0 means the box is not widened at all.
                offsetMax = Math.max(offsetMax, pp.f_186869_());
                // 仅记 5 个参数轴；offset 只用于外扩
                acc(lo, hi, 0, pp.f_186863_().f_186813_(), pp.f_186863_().f_186814_());
                acc(lo, hi, 1, pp.f_186864_().f_186813_(), pp.f_186864_().f_186814_());
                acc(lo, hi, 2, pp.f_186865_().f_186813_(), pp.f_186865_().f_186814_());
                acc(lo, hi, 3, pp.f_186866_().f_186813_(), pp.f_186866_().f_186814_());
                acc(lo, hi, 4, pp.f_186868_().f_186813_(), pp.f_186868_().f_186814_());
            }
            return any ? offsetMax : -1;
        } catch (ReflectiveOperationException e) {
            return -1;
        }
    }

    /**
     * Grows axis i to cover [mn, mx]: lo can only decrease and hi can only increase.
     */
    private static void acc(long[] lo, long[] hi, int i, long mn, long mx) {
        if (mn < lo[i]) lo[i] = mn;
        if (mx > hi[i]) hi[i] = mx;
    }

    /**
     * Both bounds are inclusive.
     */
    private static boolean inRange(long v, long lo, long hi) { return v >= lo && v <= hi; }
}

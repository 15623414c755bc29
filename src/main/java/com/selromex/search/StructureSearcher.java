/*
 * Searches a server level near a start position for a structure named by a registry id, without
 * stalling a tick. create resolves the structure and its placements and picks one of three modes;
 * start hands the instance to WorldWorkerManager, which then calls hasWork and doWork until the
 * search ends. Each doWork call runs one slice of about 8 ms of wall time: it moves a spiral
 * cursor (region cells per placement, or single chunks) and tests chunks for a structure start, or
 * in stable mode makes one blocking m_223037_ call. The cursors, the sample count and the finished
 * flag persist between slices. finish sets the flag and reports one Outcome to onDone, while
 * cancel only sets the flag; the static locate makes the same blocking call for callers that need
 * an answer at once.
 */
package com.selromex.search;

import com.mojang.datafixers.util.Pair;
import com.selromex.SelroMex;
import com.selromex.config.ModConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraftforge.common.WorldWorkerManager;

/**
 * 万界罗盘 · 可分批结构搜索
 * <p>
 * 三种模式：
 * <ul>
 *   <li><b>候选环</b>（{@link ModConfig#USE_PLACEMENT_CANDIDATE_SEARCH} 开启且全部 placement 均为
 *       RandomSpread 时）：按每条 placement 的「区域格子」螺旋扩环，用 {@code m_227008_} 取各区域的
 *       候选区块，再判定该区块是否为结构起点。</li>
 *   <li><b>逐区块螺旋</b>（其余非稳定情形）：从 origin 所在区块沿螺旋扩展，逐区块判定结构起点。</li>
 *   <li><b>稳定模式</b>：不做预判，直接调用 vanilla {@code ChunkGenerator.m_223037_}
 *       （与 /locate 相同的扫描），一次调用完成。</li>
 * </ul>
 * <p>
 * 本类作为 {@link WorldWorkerManager.IWorker} 注册，每包运行受约 8ms 墙钟预算限制。
 * 结果经 onDone 回调：status=0 为正常结束（命中或未命中），status=3 为超时。
 */
public final class StructureSearcher implements WorldWorkerManager.IWorker {

    /**
     * Delivered to onDone: found is true exactly when pos is non-null; status is 0 for a completed
     * search, hit or miss, and 3 when the soft timeout or forceTimeout ended it.
     */
    public record Outcome(boolean found, int status, BlockPos pos) {}

    /**
     * Only finish calls this, and the finished guard there limits it to one call; cancel never
     * calls it.
     */
    private final Consumer<Outcome> onDone;
    /** 进度回调：{@code (1, 整数百分比)}，每变化一个百分点触发一次。 */
    private final BiConsumer<Integer, Integer> progressCb;
    /**
     * Built from the config value in seconds; a value of 0 or less turns the timeout off in
     * isExpired.
     */
    private final long timeoutMs;
    /**
     * Set in the constructor, so the timeout counts from creation rather than from start.
     */
    private final long startMs;
    private final ServerLevel level;

    /**
     * In this instance it is used only in log messages; the search itself works through structure
     * and holder.
     */
    private final ResourceLocation target;
    private final BlockPos origin;
    /**
     * Positions already reported: a hit within 8 blocks of one of them on both X and Z is skipped
     * and the search goes on. May be null.
     */
    private final Set<BlockPos> exclude;
    private final Structure structure;
    /**
     * Used by stable mode, which wraps it in a one-element HolderSet for m_223037_.
     */
    private final Holder.Reference<Structure> holder;
    /** 当前维度对该结构有效的 placement 列表（一个结构可被多个 StructureSet 挂载）。 */
    private final List<StructurePlacement> placements;
    /** 候选环模式开关：true = 按 placement 扩环扫候选区块；false = 逐区块螺旋。 */
    private final boolean candidateRing;
    /** 稳定模式：true = 绕开预判直接调 /locate（整块生成，更慢但与 vanilla 一致，失败判定从不部分结果）。 */
    private final boolean stable;
    /**
     * Radius in blocks: spiral mode compares it with getRadius, candidate mode turns it into a
     * region ring limit, and stable mode divides it by 16 to get chunks.
     */
    private final int radius;

    // 模式「候选环」：placement 索引 + 区域格子螺旋游标
    private int plIdx = 0;
    /**
     * Region-cell offset from the origin's region, steps taken on the current leg, and the current
     * leg length; all are reset when moving on to the next placement.
     */
    private int rdx, rdz, rNext = 1, rLen;
    private Direction rDir = Direction.UP;

    // 模式「逐区块螺旋」：x/z 螺旋游标
    private int chunkX, chunkZ, length;
    /**
     * Leg length kept as a double and raised by 0.5 per turn, so its integer part gives legs of 1,
     * 1, 2, 2, 3, 3 chunks.
     */
    private double nextLength;
    /**
     * UP is the starting state and means no move yet, so the origin chunk is tested without
     * stepping away from it.
     */
    private Direction direction = Direction.UP;

    /** 预算计数：候选环 = 已扫描候选区块数；螺旋 = 已预判区块数。 */
    private int samples;
    /**
     * Once true, hasWork returns false and finish returns at once.
     */
    private boolean finished;
    /** 进度百分比记录，整数百分比变化才回调。 */
    private int lastProgressPct = -1;

    /**
     * Only create calls this constructor; it starts both cursors at the origin's region or chunk.
     */
    private StructureSearcher(Consumer<Outcome> onDone, BiConsumer<Integer, Integer> progressCb, long timeoutMs, ServerLevel level,
                              ResourceLocation target, BlockPos origin, Set<BlockPos> exclude,
                              Structure structure, Holder.Reference<Structure> holder,
                              List<StructurePlacement> placements, boolean candidateRing,
                              boolean stable, int radius) {
        this.onDone = onDone;
        this.progressCb = progressCb;
        this.timeoutMs = timeoutMs;
        this.startMs = System.currentTimeMillis();
        this.level = level;
        this.target = target;
        this.origin = origin;
        this.exclude = exclude;
        this.structure = structure;
        this.holder = holder;
        this.placements = placements;
        this.candidateRing = candidateRing;
        this.stable = stable;
        this.radius = radius;
        // 逐区块螺旋游标从 origin 所在区块起步
        this.chunkX = origin.m_123341_() >> 4;
        this.chunkZ = origin.m_123343_() >> 4;
        this.nextLength = 1;
        this.length = 0;
        // 候选环游标从区域格 (0,0) 起步 = origin 所在区域
        this.rdx = 0; this.rdz = 0; this.rNext = 1; this.rLen = 0; this.rDir = Direction.UP;
        // The sample count covers every placement in candidate mode and is never reset between
        // them.
        this.samples = 0;
        this.finished = false;
    }

    /**
     * 按维度创建可分批搜索器（不立即启动）。
     *
     * @return null 表示结构未注册或无可用 placement（调用方走「附近无此结构」文本）
     */
    public static StructureSearcher create(Consumer<Outcome> onDone, BiConsumer<Integer, Integer> progressCb, ServerLevel level,
                                           ResourceLocation target, BlockPos origin, Set<BlockPos> exclude,
                                           boolean stable, int radius) {
        SelroMex.LOGGER.info("万界罗盘 结构搜索创建：目标={} 维度={} 稳定模式={}",
                target, level.m_46472_().m_135782_(), stable);
        // An unknown id returns null before any placement lookup, the same way locate does.
        var reg = level.m_9598_().m_175515_(Registries.f_256944_);
        ResourceKey<Structure> key = ResourceKey.m_135785_(Registries.f_256944_, target);
        Holder.Reference<Structure> holder = reg.m_203636_(key).orElse(null);
        if (holder == null) {
            SelroMex.LOGGER.warn("万界罗盘 结构 {} 在注册表中不存在", target);
            return null;
        }
        Structure structure = holder.m_203334_();

        // 稳定模式根本不需要 placement 语义（placement 只服务于区块分布扫描）；非稳定模式
        // 才解析 placement，解析不到即无法扫描 → 返回 null（调用方走「附近无此结构」）。
        List<StructurePlacement> placements = new ArrayList<>();
        // In stable mode placements stays empty, and stable mode never reads it.
        if (!stable) {
            // 取当前维度对该结构有效的全部 placement（可被多个 StructureSet 挂载）。
            // 该方法抛异常或无结果时，兜底用 findPlacement 取首个匹配的 placement。
            try {
                // Placements come from m_255260_ on the level's m_255415_; a throwable is only
                // logged, so the fallback below still runs.
                var fromVanilla = level.m_7726_().m_255415_().m_255260_(holder);
                for (StructurePlacement p : fromVanilla) {
                    placements.add(p);
                }
            } catch (Throwable t) {
                SelroMex.LOGGER.warn("万界罗盘 getPlacementsForStructure 失败，回退旧启发式", t);
            }
            // The fallback adds at most one placement.
            if (placements.isEmpty()) {
                StructurePlacement p = findPlacement(level, structure);
                if (p != null) placements.add(p);
            }
            if (placements.isEmpty()) {
                SelroMex.LOGGER.warn("万界罗盘 结构 {} 在本维度无可用 placement", target);
                return null;
            }
            for (StructurePlacement p : placements) {
                SelroMex.LOGGER.info("万界罗盘 结构 {} placement={} 类型={}",
                        target,
                        p.getClass().getSimpleName(),
                        p instanceof RandomSpreadStructurePlacement ? "RandomSpread" : "other");
            }
        }

        // 模式：候选环（全部 placement 均为 RandomSpread 时启用）。存在非 RandomSpread
        // 时降级逐区块螺旋。稳定模式不扫描，恒不启用候选环 —— 它不读 placements。
        boolean candidateRing = !stable && ModConfig.USE_PLACEMENT_CANDIDATE_SEARCH.get()
                && !placements.isEmpty()
                && placements.stream().allMatch(pl -> pl instanceof RandomSpreadStructurePlacement);

        // The long literal keeps the multiplication in long arithmetic.
        long timeoutMs = ModConfig.STRUCTURE_SEARCH_TIMEOUT_SECONDS.get() * 1000L;
        return new StructureSearcher(onDone, progressCb, timeoutMs, level, target, origin, exclude,
                structure, holder, placements, candidateRing, stable, radius);
    }

    /**
     * 取该结构的首个 StructurePlacement（getPlacementsForStructure 无结果时的兜底）：
     * 先查本维度 possibleStructureSets，失败或未命中再查全局 STRUCTURE_SET 注册表。
     */
    private static StructurePlacement findPlacement(ServerLevel level, Structure structure) {
        try {
            // First pass: returns the placement of the first structure set from m_255252_ whose
            // entries contain this structure by equals; an exception is logged and the search
            // moves to the registry pass.
            for (Holder<StructureSet> setHolder : level.m_7726_().m_255415_().m_255252_()) {
                StructureSet set = setHolder.m_203334_();
                for (StructureSet.StructureSelectionEntry entry : set.f_210003_()) {
                    if (entry.f_210026_().get().equals(structure)) {
                        StructurePlacement p = set.f_210004_();
                        SelroMex.LOGGER.debug("万界罗盘 findPlacement 命中（维度权威）：{} -> {}",
                                structure.getClass().getSimpleName(), p.getClass().getSimpleName());
                        return p;
                    }
                }
            }
        } catch (Exception e) {
            SelroMex.LOGGER.warn("万界罗盘 无法从 possibleStructureSets 读取 placement，回退全局注册表", e);
        }
        // 兜底：遍历全局 STRUCTURE_SET 注册表（可能命中其他维度数据包）。
        var registry = level.m_9598_().m_175515_(Registries.f_256998_);
        // Second pass over every set in the level's structure-set registry; the first match wins,
        // so a structure held by several sets yields a single placement.
        for (StructureSet set : registry) {
            for (StructureSet.StructureSelectionEntry entry : set.f_210003_()) {
                if (entry.f_210026_().get().equals(structure)) {
                    StructurePlacement p = set.f_210004_();
                    SelroMex.LOGGER.debug("万界罗盘 findPlacement 命中（全局回退）：{} -> {}",
                            structure.getClass().getSimpleName(), p.getClass().getSimpleName());
                    return p;
                }
            }
        }
        SelroMex.LOGGER.warn("万界罗盘 findPlacement 未找到 {} 的任何 placement",
                structure.getClass().getSimpleName());
        return null;
    }

    /**
     * 同步一次性定位。底层走 vanilla {@code ChunkGenerator#m_223037_}（与 /locate 相同的扫描，
     * 会生成所需区块），调用期间阻塞当前线程。异常按未找到处理。
     */
    public static BlockPos locate(ServerLevel level, ResourceLocation target, BlockPos origin, int radiusChunks) {
        var reg = level.m_9598_().m_175515_(Registries.f_256944_);
        ResourceKey<Structure> key = ResourceKey.m_135785_(Registries.f_256944_, target);
        Holder.Reference<Structure> holder = reg.m_203636_(key).orElse(null);
        if (holder == null) {
            SelroMex.LOGGER.warn("万界罗盘 结构 {} 在注册表中不存在", target);
            return null;
        }
        // The radius is raised to at least 1 chunk; a throwable and a null result both return
        // null, so callers cannot tell a failure from a miss.
        try {
            Pair<BlockPos, Holder<Structure>> p = level.m_7726_().m_8481_()
                    .m_223037_(level, HolderSet.m_205809_(holder), origin, Math.max(1, radiusChunks), false);
            SelroMex.LOGGER.info("万界罗盘 结构搜索(/locate)：目标={} 命中={} 坐标={}",
                    target, p != null, p != null ? p.getFirst() : "null");
            return p != null ? p.getFirst() : null;
        } catch (Throwable t) {
            SelroMex.LOGGER.error("万界罗盘 结构搜索(/locate)失败（已降级为未找到）: {}", target, t);
            return null;
        }
    }

    // ---- IWorker ----

    /**
     * 注册到 WorldWorkerManager 开始搜索；半径非正时直接以未找到收尾。
     */
    public void start() {
        // With a radius of 0 or less the worker is never registered and the search finishes at
        // once as a miss with status 0, so onDone still runs.
        if (radius > 0) {
            WorldWorkerManager.addWorker(this);
        } else {
            finish(null, 0);
        }
    }

    /** 取消：把本类标记为完成但**不调 onDone**。 */
    public void cancel() {
        SelroMex.LOGGER.debug("万界罗盘 结构搜索取消：目标={}", target);
        // Because finished is now set, a later finish or forceTimeout does nothing and the next
        // hasWork poll returns false.
        finished = true;
    }

    /**
     * 有效采样上限：配置 {@link ModConfig#STRUCTURE_MAX_SAMPLES} 与「覆盖请求半径的区块数」
     * （(2·radius/16 + 1)²）取大，保证请求半径内的区块都能被扫到。
     */
    private int effectiveSampleCap() {
        // Example: radius 1000 gives side = 2000 / 16 + 1 = 126 and area 15876; the config value
        // is used only when it is larger.
        int r = Math.max(1, radius);
        long side = (2L * r) / 16 + 1;
        long area = side * side;
        long cap = Math.max(ModConfig.STRUCTURE_MAX_SAMPLES.get(), area);
        // Clamped before narrowing so that a huge radius cannot overflow the int.
        return (int) Math.min(Integer.MAX_VALUE, cap);
    }

    @Override
    public boolean hasWork() {
        // Cancel and finish both end the work here.
        if (finished) return false;
        if (candidateRing) {
            // The sample budget is shared, so later placements get only what the earlier ones
            // left.
            return plIdx < placements.size() && samples < effectiveSampleCap();
        }
        // Spiral mode stops once the cursor's square ring reaches radius, so every chunk within
        // radius is checked. In stable mode this same branch decides whether doWork() is called at
        // all; the origin's own chunk is ring 0, so any positive radius gets that call.
        return getRadius() < radius && samples < effectiveSampleCap();
    }

    /**
     * 按模式分派：稳定模式 / 候选环 / 逐区块螺旋。
     */
    @Override
    public boolean doWork() {
        // Stable is tested first; create never turns on candidateRing together with stable.
        if (stable) return doStable();
        if (candidateRing) return doCandidateRing();
        return doChunkSpiral();
    }

    /**
     * 稳定模式：单次调用 vanilla {@code m_223037_}（同步、会生成区块），完成即收尾并返回 false。
     * 异常按未找到处理。
     */
    private boolean doStable() {
        // Example: radius 1000 gives 62 chunks, and radius 10 gives 1 because of the lower bound.
        int radiusChunks = Math.max(1, radius / 16);
        SelroMex.LOGGER.info("万界罗盘 稳定搜索调用 /locate：目标={} 半径={} chunks", target, radiusChunks);
        try {
            var p = level.m_7726_().m_8481_()
                    .m_223037_(level, HolderSet.m_205809_(holder), origin, radiusChunks, false);
            SelroMex.LOGGER.info("万界罗盘 稳定搜索结果：目标={} 命中={} 坐标={}",
                    target, p != null, p != null ? p.getFirst() : "null");
            finish(p != null ? p.getFirst() : null, 0);
        } catch (Throwable t) {
            SelroMex.LOGGER.error("万界罗盘 稳定搜索失败（已降级为未找到）: {}", target, t);
            finish(null, 0);
        }
        // finish has already run, so returning false ends this worker after its one call.
        return false;
    }

    /**
     * 候选环：按各 RandomSpread placement 的区域格子螺旋扩环，对每个区域的候选区块判定结构起点，
     * 命中（且未被排除）即收尾；全部 placement 覆盖 radius 后仍未命中则以 null 收尾。
     */
    private boolean doCandidateRing() {
        // The seed and a region's coordinates go to m_227008_ to get that region's candidate
        // chunk.
        long seed = level.m_7328_();
        int originChunkX = origin.m_123341_() >> 4;
        int originChunkZ = origin.m_123343_() >> 4;

        // 每包按墙钟纳秒预算运行，超出则留到下一包继续
        long sliceStart = System.nanoTime();
        // The time budget and hasWork are checked before each cell, so a slice can stop between
        // any two cells.
        while (hasWork() && System.nanoTime() - sliceStart < SLICE_BUDGET_NS) {
            // 超时：以 status=3 收尾
            if (isExpired()) {
                SelroMex.LOGGER.warn("万界罗盘 候选环超时：目标={} 已用={}ms 已采样={}",
                        target, System.currentTimeMillis() - startMs, samples);
                finish(null, 3);
                return false;
            }
            // Guards the cast below once every placement has been used.
            if (plIdx >= placements.size()) break;
            RandomSpreadStructurePlacement rsp = (RandomSpreadStructurePlacement) placements.get(plIdx);
            int spacing = rsp.m_205003_();
            // 区域索引锚定 origin 所在区域，候选环扩到覆盖 radius 的最远区域层
            int regionX0 = Math.floorDiv(originChunkX, spacing);
            int regionZ0 = Math.floorDiv(originChunkZ, spacing);
            // Example: radius 1000 and spacing 32 give ceil(1000 / 512) = 2, so cells up to 2 away
            // are visited, a 5×5 square of 25 regions.
            int maxRegion = (int) Math.ceil(radius / (spacing * 16.0)); // chebyshev 区域距上限
            int cheb = Math.max(Math.abs(rdx), Math.abs(rdz));
            // The cursor leaves this square only after its outer ring is complete; the cursor then
            // resets and the next placement starts from its own origin region.
            if (cheb > maxRegion) {
                // 此 placement 覆盖完毕，推下一条
                plIdx++;
                rdx = 0; rdz = 0; rNext = 1; rLen = 0; rDir = Direction.UP;
                continue;
            }
            // 取该区域格的候选区块
            int rx = regionX0 + rdx, rz = regionZ0 + rdz;
            // A null candidate counts as a sample with no test.
            ChunkPos cand = rsp.m_227008_(seed, rx, rz);
            if (cand != null) {
                // 每个区域格只有一个候选区块，螺旋不重复经过区域格，无需位图去重
                Pair<BlockPos, Structure> p = getStructureGeneratingAt(cand, rsp);
                // An excluded hit is ignored and the ring goes on, so later calls can find the
                // next structure.
                if (p != null && !isExcluded(p.getFirst())) {
                    // 首个命中即返回；跨多条 placement 时不保证是全局最近
                    SelroMex.LOGGER.info("万界罗盘 候选环命中：目标={} 坐标={} 已采样={} placement={}",
                            target, p.getFirst(), samples, rsp.getClass().getSimpleName());
                    finish(p.getFirst(), 0);
                    return false;
                }
            }
            // Each visited cell counts, whether it hit or not; this count drives the cap and the
            // progress.
            samples++;
            advanceRegionCursor();
            reportProgress();
        }
        // 环耗尽：首达早返回，故耗尽即所有 placement 已覆盖 radius 却无可确认候选
        if (plIdx >= placements.size()) {
            // Every placement covered its radius with no usable hit: reported as a miss with
            // status 0.
            SelroMex.LOGGER.info("万界罗盘 候选环完成未命中：目标={} 已采样={} 覆盖 placement 数={}",
                    target, samples, placements.size());
            finish(null, 0);
        } else if (samples % 1000 < 100) {
            // 抽样打印进度日志，避免刷屏
            SelroMex.LOGGER.debug("万界罗盘 候选环进度：目标={} 已采样={} 区域=({},{}) placement={}/{}",
                    target, samples, rdx, rdz, plIdx, placements.size());
        }
        // The manager keeps calling doWork while this returns true.
        return hasWork(); // 候选环未耗尽 → 下包继续
    }

    /**
     * 区域格子单步螺旋推进。
     * <p>
     * 每推进一格递增长度，长度达阈值则转向，每两次转向后长度 +1。
     */
    private void advanceRegionCursor() {
        // The cursor moves first and then counts the step; in the UP state it does not move, and
        // that first call only switches the direction to NORTH.
        if (rDir != Direction.UP) {
            if      (rDir == Direction.NORTH) rdz--;
            else if (rDir == Direction.EAST)  rdx++;
            else if (rDir == Direction.SOUTH) rdz++;
            else if (rDir == Direction.WEST)  rdx--;
        }
        rLen++;
        if (rLen >= rNext) {
            if (rDir != Direction.UP) {
                // The leg length grows by one each time a leg along EAST or WEST ends; the next
                // direction comes from m_122427_.
                if (rDir == Direction.EAST || rDir == Direction.WEST) rNext++;
                rDir = rDir.m_122427_();
            } else {
                rDir = Direction.NORTH;
            }
            rLen = 0;
        }
    }

    /**
     * Tests one chunk per step along a square spiral around the origin's chunk until it finds a
     * start that is not excluded, or the ring reaches radius, or the sample cap is spent, or the
     * timeout expires.
     */
    private boolean doChunkSpiral() {
        // 同候选环：每包按墙钟纳秒预算运行，超出则留到下一包继续。
        long sliceStart = System.nanoTime();
        while (hasWork() && System.nanoTime() - sliceStart < SLICE_BUDGET_NS) {
            // 超时：以 status=3 收尾
            if (isExpired()) {
                SelroMex.LOGGER.warn("万界罗盘 逐块螺旋超时：目标={} 已用={}ms 已采样={} 半径={}",
                        target, System.currentTimeMillis() - startMs, samples, getRadius());
                finish(null, 3);
                return false;
            }
            // 按当前方向推进螺旋游标
            if (direction != Direction.UP) {
                if      (direction == Direction.NORTH) chunkZ--;
                else if (direction == Direction.EAST)  chunkX++;
                else if (direction == Direction.SOUTH) chunkZ++;
                else if (direction == Direction.WEST)  chunkX--;
            }
            ChunkPos cp = new ChunkPos(chunkX, chunkZ);
            // 有 placement 时用第一条还原结构坐标
            StructurePlacement lp = placements.isEmpty() ? null : placements.get(0);
            Pair<BlockPos, Structure> pair = getStructureGeneratingAt(cp, lp);
            if (pair != null && !isExcluded(pair.getFirst())) {
                SelroMex.LOGGER.info("万界罗盘 逐块螺旋命中：目标={} 坐标={} 已采样={}",
                        target, pair.getFirst(), samples);
                finish(pair.getFirst(), 0);
                return false;
            }
            samples++;
            length++;
            // Trace: nextLength goes 1, 1.5, 2.0, 2.5, 3.0, so the cast gives legs of 1, 1, 2, 2,
            // 3 after the first UP step.
            if (length >= (int) nextLength) {
                if (direction != Direction.UP) {
                    nextLength += 0.5;
                    direction = direction.m_122427_();
                } else {
                    direction = Direction.NORTH;
                }
                length = 0;
            }
            reportProgress();
        }
        // No work is left because the radius or the sample cap has been reached: reported as a
        // miss with status 0.
        if (!hasWork()) {
            // 半径或采样上限耗尽
            SelroMex.LOGGER.info("万界罗盘 逐块螺旋完成未命中：目标={} 已采样={} 半径={}",
                    target, samples, getRadius());
            finish(null, 0);
        } else if (samples % 1000 < 100) {
            SelroMex.LOGGER.debug("万界罗盘 逐块螺旋进度：目标={} 已采样={} 半径={}",
                    target, samples, getRadius());
        }
        return hasWork(); // 螺旋预算未尽 → 下包继续
    }

    /**
     * 判定某区块是否为该结构的起点。
     * <p>
     * 先用 {@code m_220473_} 查结构检查缓存；{@code START_PRESENT} 即命中，
     * {@code START_NOT_PRESENT} 即无。其余结果（需加载区块）时把区块加载到 STRUCTURE_STARTS
     * 阶段后重查。命中则用 placement 还原坐标，无 placement 时用区块原点坐标。
     */
    private Pair<BlockPos, Structure> getStructureGeneratingAt(ChunkPos cp, StructurePlacement p) {
        // A cached START_PRESENT or START_NOT_PRESENT answers without loading; any other result
        // loads the chunk to status f_62315_ through m_46819_ and checks once more.
        StructureCheckResult result = level.m_215010_().m_220473_(cp, structure, false);
        if (result == StructureCheckResult.START_PRESENT) {
            // The placement's m_227039_ turns the chunk into the reported position; with no
            // placement the chunk's m_45615_ position is used.
            return Pair.of(p != null ? p.m_227039_(cp) : cp.m_45615_(), structure);
        }
        if (result == StructureCheckResult.START_NOT_PRESENT) {
            return null; // 已知无此结构
        }
        // 缓存无结论：加载区块到结构起点阶段后重判
        level.m_46819_(cp.f_45578_, cp.f_45579_, ChunkStatus.f_62315_);
        if (level.m_215010_().m_220473_(cp, structure, false) == StructureCheckResult.START_PRESENT) {
            return Pair.of(p != null ? p.m_227039_(cp) : cp.m_45615_(), structure);
        }
        // After the second check, any result other than START_PRESENT counts as no start.
        return null;
    }

    /** 每包墙钟预算（纳秒）。 */
    private static final long SLICE_BUDGET_NS = 8_000_000L;

    /** 收尾并回调 onDone，幂等。 */
    private void finish(BlockPos found, int status) {
        // This guard makes a second finish, or a finish after cancel, do nothing.
        if (finished) return;
        finished = true;
        SelroMex.LOGGER.info("万界罗盘 结构搜索结束：目标={} 命中={} 状态={} 坐标={}",
                target, found != null, status, found);
        // 正常结束（status=0）时把进度推到 100%
        if (progressCb != null && status == 0) {
            // Progress is pushed to 100 only on status 0; a timeout leaves the last percentage
            // that was reported.
            progressCb.accept(1, 100);
        }
        onDone.accept(new Outcome(found != null, status, found));
    }

    /** 百分比变化时回调进度 {@code (1, 百分比)}。对候选环/螺旋统一口径。 */
    private void reportProgress() {
        if (progressCb == null) return;
        // 进度百分比 = 已采样/有效上限（见 effectiveSampleCap），搜索中最高 99，
        // 正常结束时由 finish 推到 100。百分比变化才回调。
        int cap = effectiveSampleCap();
        // Example: 7938 samples against a cap of 15876 give 50; the limit of 99 leaves 100 to
        // finish.
        int pct = cap <= 0 ? 0 : (int) Math.min(99L, 100L * samples / cap);
        // lastProgressPct starts at -1, so the first call always reports.
        if (pct != lastProgressPct) {
            lastProgressPct = pct;
            progressCb.accept(1, pct);
        }
    }

    /** 软超时判定（{@link ModConfig#STRUCTURE_SEARCH_TIMEOUT_SECONDS}，维度无关）。 */
    public boolean isExpired() {
        // The search loops check this before each step; because it is public, outside code can
        // also poll it and then call forceTimeout.
        return !finished
                && timeoutMs > 0
                && System.currentTimeMillis() - startMs > timeoutMs;
    }

    /** 强制以超时收尾（status=3）；已收尾则 no-op。 */
    public void forceTimeout() {
        // Calls finish with status 3, so onDone receives a miss and the progress stays below 100.
        if (!finished) finish(null, 3);
    }

    /** 逐区块螺旋游标所在方环到 origin 所在区块的距离（方块）。 */
    private int getRadius() {
        // Counts whole chunks from the origin's chunk, the larger axis deciding. For example,
        // chunk (16, 3) from origin chunk (0, 0) gives 256.
        int cx = (chunkX - (origin.m_123341_() >> 4)) << 4;
        int cz = (chunkZ - (origin.m_123343_() >> 4)) << 4;
        // This is a Chebyshev distance, so the spiral covers a square of chunks rather than a
        // circle.
        return Math.max(Math.abs(cx), Math.abs(cz));
    }

    private boolean isExcluded(BlockPos p) {
        // A null or empty set excludes nothing.
        if (exclude == null || exclude.isEmpty()) return false;
        for (BlockPos e : exclude) {
            // The excluded area is a 17×17-block square on X and Z around each listed position,
            // and Y is ignored: 8 blocks off on both axes is excluded, while 9 blocks off on
            // either axis is not.
            if (Math.abs(e.m_123341_() - p.m_123341_()) <= 8
                    && Math.abs(e.m_123343_() - p.m_123343_()) <= 8) return true;
        }
        return false;
    }
}

/*
 * Schedules player-requested searches on the server: requestSearch applies a cooldown and
 * blacklists, takes a new per-player sequence number, cancels the player's previous task, then
 * runs biome searches on a bounded background pool, structure searches through a
 * StructureSearcher, and mob searches on the server thread. Results and progress are posted to the
 * server thread and sent only if their sequence number is still the player's latest, so a newer
 * request silently supersedes older ones. ACTIVE holds each player's Future or StructureSearcher
 * so it can be cancelled, and onServerTick, fed by TickWatcher, forces expired structure searches
 * to time out.
 */
package com.selromex.search;

import com.selromex.SelroMex;
import com.selromex.config.ModConfig;
import com.selromex.network.MobTrackPacket;
import com.selromex.network.ModNetworking;
import com.selromex.network.SearchProgressPacket;
import com.selromex.network.SearchResultPacket;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * 搜索调度器（服务端单例）：搜索主入口、每玩家冷却与序列号（新搜索覆盖旧搜索）、
 * 有界搜索线程池（队列满则拒绝）、超时兜底与进度/结果回传。
 *
 * <p>群系搜索丢后台线程（生物搜索涉及实体访问须回主线程）；每次 {@link
 * #onServerTick} 检测结构查找是否超时。搜索结果与进度回传时校验序列号，丢弃被取代的旧搜索。</p>
 */
public final class SearchManager {

    /** 每玩家冷却时间戳 */
    private static final Map<UUID, Long> LAST_SEARCH = new ConcurrentHashMap<>();

    /** 每玩家搜索序列号（新搜索覆盖旧搜索） */
    private static final Map<UUID, AtomicInteger> SEQ = new ConcurrentHashMap<>();

    /** 每玩家当前活动的搜索任务（Future 或 StructureSearcher） */
    private static final Map<UUID, Object> ACTIVE = new ConcurrentHashMap<>();

    /** 有界搜索线程池（懒初始化） */
    private static volatile ThreadPoolExecutor EXECUTOR;
    /**
     * Guards the one-time creation of EXECUTOR; the volatile field plus the second null check
     * inside the lock keep concurrent first callers from building two pools.
     */
    private static final Object EXEC_LOCK = new Object();

    private SearchManager() {}

    /**
     * The config is read only on this first build, so later changes to the limits do not resize
     * the pool. Core and max size are both conc, and the queue holds at least one task even when
     * queued is 0. Example: conc=2, queued=4 gives two running and four waiting; a seventh
     * submission reaches the handler, which throws RejectedExecutionException for requestSearch to
     * catch.
     */
    private static ThreadPoolExecutor executor() {
        if (EXECUTOR == null) {
            synchronized (EXEC_LOCK) {
                if (EXECUTOR == null) {
                    int conc = Math.max(1, ModConfig.MAX_CONCURRENT_SEARCHES.get());
                    int queued = Math.max(0, ModConfig.MAX_QUEUED_SEARCHES.get());
                    EXECUTOR = new ThreadPoolExecutor(
                            conc, conc,
                            0L, TimeUnit.MILLISECONDS,
                            new ArrayBlockingQueue<>(Math.max(1, queued)),
                            r -> {
                                Thread t = new Thread(r, "uc-search");
                                // Daemon threads keep idle search workers from holding the JVM
                                // open at shutdown.
                                t.setDaemon(true);
                                return t;
                            },
                            (r, e) -> {
                                throw new RejectedExecutionException("uc search queue full");
                            });
                }
            }
        }
        return EXECUTOR;
    }

    /**
     * 处理来自客户端的搜索请求。流程：冷却检查 → 黑名单检查 → 递增序列号 → 取消旧搜索 →
     * 根据模式走不同搜索引擎 → 校验序列号后回传结果。
     *
     * @param player    请求搜索的玩家
     * @param mode      搜索模式（0群系/1结构/2生物）
     * @param target    搜索目标（群系/结构/生物ID）
     * @param dimension 搜索维度
     * @param skipKnown 是否跳过已探索位置
     * @param stable    是否使用稳定模式（仅结构搜索）
     * @param radius    客户端请求的搜索半径
     */
    public static void requestSearch(ServerPlayer player, int mode, ResourceLocation target,
                                     ResourceLocation dimension, boolean skipKnown, boolean stable, int radius) {
        // Example: a 5 s cooldown with 1200 ms elapsed gives (5000-1200+999)/1000 = 4, the
        // remaining time rounded up to whole seconds.
        long now = System.currentTimeMillis();
        Long last = LAST_SEARCH.get(player.m_20148_());
        if (last != null && now - last < ModConfig.SEARCH_COOLDOWN_SECONDS.get() * 1000L) {
            long remain = (ModConfig.SEARCH_COOLDOWN_SECONDS.get() * 1000L - (now - last) + 999) / 1000;
            SelroMex.LOGGER.debug("万界罗盘 玩家 {} 搜索冷却中，剩余 {} 秒",
                    player.m_7755_().getString(), remain);
            // Even this rejection takes a new sequence number, so any earlier in-flight result for
            // the player then fails isLatest and is dropped; status 2 marks the cooldown reply.
            deliver(player, nextSeq(player), mode, false, null, target, dimension, 2);
            return;
        }
        // Stored before the blacklist checks, so a blacklisted request also starts the cooldown.
        LAST_SEARCH.put(player.m_20148_(), now);

        int serverMax = ModConfig.MAX_SEARCH_DISTANCE.get();
        // Example: with serverMax 5000, a request of 8000 becomes 5000 and a request of 0 or less
        // uses 5000.
        int effectiveRadius = radius > 0 ? Math.min(radius, serverMax) : serverMax;

        MinecraftServer server = player.m_20194_();
        ServerLevel resolved = (server != null)
                ? server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dimension))
                : null;
        // Falls back to the player's current level when there is no server or the requested
        // dimension is not found.
        ServerLevel level = resolved != null ? resolved : player.m_284548_();
        BlockPos origin = player.m_20183_();
        String targetStr = target.toString();

        // 静默黑名单：命中则直接返回"未找到"
        if (mode == 0 && ModConfig.BIOME_BLACKLIST.get().contains(targetStr)) {
            deliver(player, nextSeq(player), 0, false, null, target, dimension, 0);
            return;
        }
        if (mode == 1 && ModConfig.STRUCTURE_BLACKLIST.get().contains(targetStr)) {
            deliver(player, nextSeq(player), 1, false, null, target, dimension, 0);
            return;
        }

        UUID uuid = player.m_20148_();
        // From here on, results still queued from older searches fail isLatest even before they
        // are cancelled.
        int seq = nextSeq(player);

        // 跳过已探索：仅结构与生物模式使用排除集合
        Set<BlockPos> exclude = skipKnown && (mode == 1 || mode == 2)
                ? FoundCache.exclusions(dimension, mode, target)
                : Set.of();
        SelroMex.LOGGER.info("万界罗盘 搜索请求：玩家={} seq={} mode={} 目标={} 维度={} "
                        + "跳过已探索={} 稳定模式={} 请求半径={} 有效半径={}",
                player.m_7755_().getString(), seq, mode, target, dimension, skipKnown, stable,
                radius, effectiveRadius);
        // Must run before the new task is stored, because it removes the player's ACTIVE entry.
        cancelPrevious(uuid);

        if (mode == 0) {
            // ---- 群系：丢有界线程池后台搜索 ----
            try {
                Future<?> task = executor().submit(() -> {
                    try {
                        // The Throwable catch means every biome task ends in a deliver call, so
                        // the client always gets a reply.
                        BlockPos found = BiomeSearcher.search(level, origin, target, effectiveRadius, exclude,
                                pct -> routeProgress(player, seq, 0, pct));
                        deliver(player, seq, 0, found != null, found, target, dimension, 0);
                    } catch (Throwable t) {
                        SelroMex.LOGGER.error("万界罗盘 群系搜索失败（已降级为未找到）: {}", target, t);
                        deliver(player, seq, 0, false, null, target, dimension, 0);
                    }
                });
                // Stored only after a successful submit; the entry stays until the next
                // cancelPrevious, as this task does not remove it.
                ACTIVE.put(uuid, task);
            } catch (RejectedExecutionException e) {
                SelroMex.LOGGER.warn("万界罗盘 群系搜索队列已满，玩家 {} 请求被拒绝",
                        player.m_7755_().getString());
                // Status 1 tells the client the pool queue was full.
                deliver(player, seq, 0, false, null, target, dimension, 1);
            }
        } else if (mode == 1) {
            try {
                // ---- 结构：由 StructureSearcher 推进，完成回调中回传结果 ----
                StructureSearcher searcher = StructureSearcher.create(
                        outcome -> {
                            deliver(player, seq, 1, outcome.found(), outcome.pos(),
                                    target, dimension, outcome.status());
                            ACTIVE.remove(uuid);
                        },
                        (id, pct) -> routeProgress(player, seq, id, pct),
                        level, target, origin, exclude, stable, effectiveRadius);
                // A null searcher is reported as an ordinary not-found result with status 0.
                if (searcher == null) {
                    SelroMex.LOGGER.warn("万界罗盘 结构搜索无法初始化（目标不在本维度 placement 中）：{}", target);
                    deliver(player, seq, 1, false, null, target, dimension, 0);
                } else {
                    // Stored before start so that a completion callback fired during start removes
                    // this entry rather than leaving a finished searcher registered.
                    ACTIVE.put(uuid, searcher);
                    searcher.start();
                }
            } catch (Throwable t) {
                SelroMex.LOGGER.error("万界罗盘 结构搜索失败（已降级为未找到）: {}", target, t);
                deliver(player, seq, 1, false, null, target, dimension, 0);
            }
        } else {
            // ---- 生物：启动追踪器，并在主线程查找实例 ----
            ResourceKey<Level> dimKey = ResourceKey.m_135785_(Registries.f_256858_, dimension);
            // The tracker is started before the one-off lookup, which is queued to the server
            // thread because it reads entities.
            MobTrackerManager.start(player, target, dimKey, exclude);
            if (server != null) {
                // Mob replies go through sendMobTrack with status 0 when found and 2 otherwise,
                // with no sequence check.
                server.execute(() -> {
                    try {
                        BlockPos found = EntitySearcher.search(level, origin, target, exclude);
                        if (found != null) {
                            sendMobTrack(player, 0, true, found, target, dimension);
                        } else {
                            sendMobTrack(player, 2, false, null, target, dimension);
                        }
                    } catch (Throwable t) {
                        SelroMex.LOGGER.error("万界罗盘 生物搜索失败（已降级为未找到）: {}", target, t);
                        sendMobTrack(player, 2, false, null, target, dimension);
                    }
                });
            } else {
                sendMobTrack(player, 2, false, null, target, dimension);
            }
        }
    }

    private static int nextSeq(ServerPlayer player) {
        // A new counter starts at 0, so a player's first sequence number is 1.
        return SEQ.computeIfAbsent(player.m_20148_(), k -> new AtomicInteger()).incrementAndGet();
    }

    private static boolean isLatest(ServerPlayer player, int seq) {
        AtomicInteger cur = SEQ.get(player.m_20148_());
        // False when the player has no counter yet.
        return cur != null && cur.get() == seq;
    }

    /** 取消该玩家正在进行的旧搜索任务 */
    private static void cancelPrevious(UUID uuid) {
        Object prev = ACTIVE.get(uuid);
        if (prev instanceof Future<?> f) {
            // cancel(true) interrupts the worker thread if the biome search is already running.
            f.cancel(true);
        } else if (prev instanceof StructureSearcher s) {
            s.cancel();
        }
        // Any mob tracker is stopped on every new request, whatever the previous mode was.
        MobTrackerManager.stop(uuid);
        ACTIVE.remove(uuid);
    }

    public static final class TickWatcher {
        /** 注册到 Forge 事件总线的监听实例，把服务器 tick 转发给 {@link SearchManager#onServerTick} */
        public static final TickWatcher INSTANCE = new TickWatcher();

        private TickWatcher() {
        }

        @SubscribeEvent
        public void onTick(TickEvent.ServerTickEvent event) {
            SearchManager.onServerTick(event);
        }
    }

    /**
     * 每个服务器 tick 结束时调用：检测结构查找是否超时，超时则强制结束。
     */
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so the check runs once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Iterating ConcurrentHashMap values tolerates entries being added or removed by other
        // threads during the loop.
        for (Object o : ACTIVE.values()) {
            if (o instanceof StructureSearcher searcher && searcher.isExpired()) {
                searcher.forceTimeout();
            }
        }
    }

    /** 把搜索结果缓存并回传给客户端，仅当本次搜索仍是该玩家最新一次时才执行 */
    private static void deliver(ServerPlayer player, int seq, int mode, boolean found, BlockPos pos,
                                ResourceLocation target, ResourceLocation dimension, int status) {
        // When no position is given, the packet carries the player's current position instead.
        BlockPos p = pos != null ? pos : player.m_20183_();
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        server.execute(() -> {
            // Checked when the task runs on the server thread, so a request made after this result
            // was posted still wins.
            if (!isLatest(player, seq)) return;
            // Only successful searches with a position are cached; biome hits near an existing
            // marker for the same target are skipped.
            if (status == 0 && found && pos != null) {
                // 群系去重：同目标附近（合并半径内）已有同类标记时跳过保存，避免重复标记同一群落
                if (mode == 0 && FoundCache.nearbyBiomeExists(dimension, target, pos,
                        ModConfig.BIOME_MERGE_RADIUS.get())) {
                    SelroMex.LOGGER.info("万界罗盘 群系去重：{} 附近已有同类标记，跳过保存", target);
                } else {
                    FoundCache.add(new FoundMarker(dimension, mode, target, pos, false));
                }
            }
            send(player, new SearchResultPacket(mode, status, found, p.m_123341_(), p.m_123342_(), p.m_123343_(), target, dimension));
        });
    }

    /** 进度回调可能来自后台线程：路由回主线程发送，已被取代的搜索的进度则丢弃 */
    private static void routeProgress(ServerPlayer player, int seq, int mode, int pct) {
        // Queued through f_8924_'s execute so the send happens there rather than on the calling
        // background thread.
        player.f_8924_.execute(() -> {
            if (!isLatest(player, seq)) return;
            send(player, new SearchProgressPacket(mode, pct));
        });
    }

    private static void send(ServerPlayer player, Object msg) {
        try {
            // Send failures are only logged, so a broken channel never aborts a search callback.
            ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
        } catch (Exception e) {
            SelroMex.LOGGER.warn("万界罗盘 无法回传结果给 {}: {}", player.m_7755_().getString(), e.getMessage());
        }
    }

    private static void sendMobTrack(ServerPlayer player, int status, boolean found, BlockPos pos,
                                     ResourceLocation target, ResourceLocation dimension) {
        // Each coordinate is 0 when no position was found.
        int x = pos != null ? pos.m_123341_() : 0, y = pos != null ? pos.m_123342_() : 0, z = pos != null ? pos.m_123343_() : 0;
        send(player, new MobTrackPacket(2, status, found, x, y, z, target, dimension));
    }
}

/*
 * Keeps one mob-tracking entry per player UUID. At the end of every twentieth server tick, it runs
 * EntitySearcher from that player's current position in the entry's dimension and sends the result
 * to the player. start replaces any existing entry for the player, while stop, logout and the tick
 * checks remove it. The Forge event handlers are instance methods on INSTANCE but share the static
 * map and counter.
 */
package com.selromex.search;

import com.selromex.SelroMex;
import com.selromex.network.MobTrackPacket;
import com.selromex.network.ModNetworking;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * 服务端生物持续追踪管理器。
 * 每 20 tick 为每个追踪中的玩家在目标维度重新搜索最近的目标生物并回传结果；
 * 玩家离线、死亡或目标维度不存在时移除追踪。
 */
public final class MobTrackerManager {

    /** 追踪条目：记录目标、维度、玩家引用与要跳过的已知位置。 */
    private record Entry(ResourceLocation target, ResourceKey<Level> dim, ServerPlayer player, Set<BlockPos> exclude) {}

    /**
     * Each Entry holds the ServerPlayer captured at start; the tick uses it for position, server
     * lookup and packets.
     */
    private static final Map<UUID, Entry> TRACKERS = new HashMap<>();
    private static int tickCounter = 0;

    /** 单例，用于注册到 Forge 事件总线。 */
    public static final MobTrackerManager INSTANCE = new MobTrackerManager();

    private MobTrackerManager() {}

    /** 开始/更新玩家的生物追踪。 */
    public static void start(ServerPlayer player, ResourceLocation target, ResourceKey<Level> dim, Set<BlockPos> exclude) {
        TRACKERS.put(player.m_20148_(), new Entry(target, dim, player, exclude));
    }

    /** 停止玩家的生物追踪。 */
    public static void stop(UUID uuid) {
        TRACKERS.remove(uuid);
    }

    /** 是否在追踪中。 */
    public static boolean isTracking(UUID uuid) {
        return TRACKERS.containsKey(uuid);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Both phases fire every tick; only END is counted, so 20 counts equal 20 server ticks.
        if (event.phase != TickEvent.Phase.END) return;
        tickCounter++;
        if (tickCounter % 20 != 0) return;
        if (TRACKERS.isEmpty()) return;

        Iterator<Map.Entry<UUID, Entry>> it = TRACKERS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Entry> e = it.next();
            Entry entry = e.getValue();
            ServerPlayer player = entry.player();
            MinecraftServer server = player != null ? player.m_20194_() : null;
            // Removal goes through the iterator so the map can shrink while it is being walked.
            if (server == null || !player.m_6084_() || player.m_9232_()) {
                it.remove();
                continue;
            }
            ServerLevel level = server.m_129880_(entry.dim());
            // An unloaded or unknown dimension ends tracking rather than retrying.
            if (level == null) { it.remove(); continue; }
            try {
                // The player's position is used as the origin in the entry's dimension, even if
                // the player stands in another dimension.
                BlockPos found = EntitySearcher.search(level, player.m_20183_(), entry.target(), entry.exclude());
                // A hit sends the found coordinates with the flag true; a miss sends zeros with
                // false.
                if (found != null) {
                    send(player, new MobTrackPacket(2, 0, true,
                            found.m_123341_(), found.m_123342_(), found.m_123343_(), entry.target(), entry.dim().m_135782_()));
                } else {
                    // 未命中：回传不带坐标的状态包
                    send(player, new MobTrackPacket(2, 2, false, 0, 0, 0, entry.target(), entry.dim().m_135782_()));
                }
            } catch (Throwable error) {
                // 单次扫描异常只跳过本轮，保持追踪
                SelroMex.LOGGER.error("万界罗盘 生物跟踪失败（已跳过本轮）: {}", entry.target(), error);
            }
        }
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Logging out drops the entry at once instead of waiting for the tick check.
            stop(sp.m_20148_());
        }
    }

    private static void send(ServerPlayer player, MobTrackPacket packet) {
        try {
            ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        } catch (Exception e) {
            // 网络包发送失败不致命：本轮跳过，不影响下次 tick 发包
            SelroMex.LOGGER.warn("万界罗盘 无法回传生物跟踪给 {}: {}",
                    player.m_7755_().getString(), e.getMessage());
        }
    }
}

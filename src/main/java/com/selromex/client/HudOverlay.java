package com.selromex.client;

import com.selromex.config.ModConfig;
import com.selromex.item.FinderCompassItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** 持有寻物罗盘时，在屏幕右上角常显目标信息 + 搜索状态。 */
public final class HudOverlay {

    private HudOverlay() {}

    public static void register() {
        MinecraftForge.EVENT_BUS.register(HudOverlay.class);
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Without a local player or a cached search target there is nothing to show.
        if (player == null) return;
        if (!ClientSearchCache.hasTarget()) return;

        // The compass may be in either of the two checked stacks. Otherwise the overlay stays
        // hidden, even with a cached target.
        boolean holding = player.m_21205_().m_41720_() instanceof FinderCompassItem
                || player.m_21206_().m_41720_() instanceof FinderCompassItem;
        if (!holding) return;

        GuiGraphics g = event.getGuiGraphics();
        // x is the right edge, 6 pixels in from the screen width, and y is 6 pixels from the top;
        // for example, a width of 320 gives x = 314.
        int sw = mc.m_91268_().m_85445_();
        int y = 6;
        int x = sw - 6;

        // ===== 搜索被拒绝：显示拒因（2 = 冷却中，其余 = 队列已满）=====
        if (ClientSearchCache.isRejected()) {
            // Reason code 2 selects the cooldown text, and any other code, including 0, falls back
            // to the queue-full text.
            String key = ClientSearchCache.getRejectReason() == 2
                    ? "gui.selromex.cooldown"
                    : "gui.selromex.queue_full";
            drawRight(g, Component.m_237115_(key), x, y, 0xFFFF5555);
            return;
        }
        // ===== 搜索状态 =====
        if (ClientSearchCache.isSearching()) {
            int pct = ClientSearchCache.getProgress();
            int sec = ClientSearchCache.getElapsedSeconds();
            // 有进度时显示百分比；≤0 时退化为「寻找中」
            String txt;
            // A progress of 0 or less shows the plain searching text instead of a percentage.
            if (pct > 0) {
                txt = Component.m_237110_("gui.selromex.searching_progress", pct).getString();
            } else {
                txt = Component.m_237115_("gui.selromex.searching").getString();
            }
            drawRight(g, Component.m_237113_(txt), x, y, 0xFFFFFF00);
            // 已用时
            if (sec > 0) {
                drawRight(g, Component.m_237110_("gui.selromex.searching_elapsed", sec), x, y + 12, 0xFFAAAA66);
            }
            // 超过配置的超时秒数 → 提示可能卡住
            int timeout = ModConfig.STRUCTURE_SEARCH_TIMEOUT_SECONDS.get();
            // A timeout of 0 or less turns the stuck hint off. With a timeout of 30, 31 elapsed
            // seconds adds the third line, but exactly 30 does not.
            if (timeout > 0 && sec > timeout) {
                drawRight(g, Component.m_237115_("gui.selromex.searching_stuck"), x, y + 24, 0xFFFF8844);
            }
            return;
        }
        if (ClientSearchCache.isTimeout()) {
            drawRight(g, Component.m_237115_("gui.selromex.search_timeout"), x, y, 0xFFFF8844);
            return;
        }
        if (ClientSearchCache.isCancelled()) {
            drawRight(g, Component.m_237115_("gui.selromex.search_cancelled"), x, y, 0xFFAAAAAA);
            return;
        }
        if (!ClientSearchCache.isFound()) {
            // 追踪完全没找到任何实体：显示追踪状态，不说主动模式的「未找到」
            if (ClientSearchCache.isTracking()) {
                ResourceLocation t = ClientSearchCache.getTarget();
                String disp = ClientCatalog.displayName(t, ClientSearchCache.getMode());
                drawRight(g, Component.m_237110_("gui.selromex.tracking", disp), x, y, 0xFFFFAA00);
                drawRight(g, Component.m_237115_("gui.selromex.tracking_none"), x, y + 12, 0xFFAAAAAA);
                return;
            }
            // 未找到且非追踪：保留主动寻找模式原文案
            drawRight(g, Component.m_237115_("gui.selromex.not_found"), x, y, 0xFFFF5555);
            return;
        }

        // ===== 已找到：三行（名称 / 坐标 / 距离，跨维度时为 名称 / 跨维度提示 / 坐标）=====
        ResourceLocation t = ClientSearchCache.getTarget();
        int mode = ClientSearchCache.getMode();
        String disp = ClientCatalog.displayName(t, mode);
        int tx = ClientSearchCache.getX();
        int ty = ClientSearchCache.getY();
        int tz = ClientSearchCache.getZ();
        // 水平欧氏距离
        double dx = tx - player.m_20185_();
        double dz = tz - player.m_20189_();
        // Height is ignored and the cast truncates: dx = 30.4 and dz = 40 give sqrt(2524.16) ≈
        // 50.24, shown as 50.
        int dist = (int) Math.sqrt(dx * dx + dz * dz);
        String coordStr = "X " + tx + "  Y " + ty + "  Z " + tz;
        String distStr = Component.m_237110_("gui.selromex.distance", dist).getString();

        ResourceLocation curDim = player.m_9236_().m_46472_().m_135782_();
        ResourceLocation tgtDim = ClientSearchCache.getDimension();
        // A null target dimension counts as the current one, so the distance layout is used.
        boolean cross = tgtDim != null && !tgtDim.equals(curDim);

        // In another dimension the distance line is replaced by the dimension hint, and the
        // coordinates move down to the third line.
        if (cross) {
            // 跨维度：不显示距离，改为跨维度提示
            drawRight(g, Component.m_237113_(disp), x, y, 0xFFFFFF);
            drawRight(g, Component.m_237110_("gui.selromex.cross_dimension", tgtDim.m_135815_()),
                    x, y + 12, 0xFFCC8844);
            drawRight(g, Component.m_237113_(coordStr), x, y + 24, 0x88CCFF);
            return;
        }

        drawRight(g, Component.m_237113_(disp), x, y, 0xFFFFFF);
        drawRight(g, Component.m_237113_(coordStr), x, y + 12, 0x88CCFF);
        drawRight(g, Component.m_237113_(distStr), x, y + 24, 0xAAAAAA);
    }

    /**
     * Measures the component's width with the client font and starts drawing that many pixels left
     * of rightX, so all lines end on the same edge; for example, 50-pixel-wide text with rightX
     * 314 starts at 264.
     */
    private static void drawRight(GuiGraphics g, Component c, int rightX, int y, int color) {
        Minecraft mc = Minecraft.m_91087_();
        int w = mc.f_91062_.m_92852_(c);
        g.m_280430_(mc.f_91062_, c, rightX - w, y, color);
    }
}

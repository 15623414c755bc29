/*
 * When the UC_AUTOBENCH environment variable is exactly "true", onServerStarted queues one server
 * task that benchmarks four fixed biomes and then ends the JVM. For each biome, the task runs
 * BenchRunner.vanillaNative on its own thread with a 15-second cap, then calls
 * BenchRunner.envelope and BiomeSearcher.search directly. It writes one line per biome to
 * ucbench_result.txt in the directory from server.m_6237_(), copies each line to the log, and
 * calls System.exit(0).
 */
package com.selromex.commands;

import com.mojang.datafixers.util.Pair;
import com.selromex.SelroMex;
import com.selromex.config.ModConfig;
import com.selromex.search.BiomeSearcher;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * [自动基准测试] 仅当环境变量 UC_AUTOBENCH=true 时，服务器启动后自动对几个生物群系
 * 跑一次计时，结果写入 <服务器目录>/ucbench_result.txt，随后退出 JVM。无需任何手动输命令。
 */
@Mod.EventBusSubscriber(modid = "selromex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AutoBench {
    private AutoBench() {}

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent ev) {
        // Any other value, including an unset variable or "TRUE", leaves server startup untouched.
        if (!"true".equals(System.getenv("UC_AUTOBENCH"))) return;
        MinecraftServer server = ev.getServer();
        ServerLevel level = server.m_129880_(Level.f_46428_);
        if (level == null) return;
        BlockPos origin = BlockPos.f_121853_;
        // The radius comes from the uc.benchRadius system property and falls back to 800 when that
        // property is absent or not a parseable integer.
        int radius = Integer.getInteger("uc.benchRadius", 800);
        List<ResourceLocation> biomes = Arrays.asList(
                ResourceLocation.fromNamespaceAndPath("minecraft", "plains"),
                ResourceLocation.fromNamespaceAndPath("minecraft", "desert"),
                ResourceLocation.fromNamespaceAndPath("minecraft", "ocean"),
                ResourceLocation.fromNamespaceAndPath("minecraft", "savanna"));
        // Every BenchRunner call gets the same three heights: level.m_5736_(), that value plus 30,
        // and level.m_151558_() minus 20.
        int[] ys = {level.m_5736_(), level.m_5736_() + 30, level.m_151558_() - 20};
        // The whole loop runs as one task submitted to server.execute, so that executor stays busy
        // until the JVM exits.
        server.execute(() -> {
            java.io.File dir = server.m_6237_();
            java.io.File out = new java.io.File(dir, "ucbench_result.txt");
            // Passing false truncates any earlier result file, whereas BenchCommand.writeFile
            // appends to the same file.
            try (java.io.FileWriter w = new java.io.FileWriter(out, false)) {
                w.write("AUTOBENCH_START radius=" + radius + "\n"); w.flush();
                for (ResourceLocation b : biomes) {
                    // 原版 vanillaNative（findClosestBiome3d）：用独立线程+超时保护，防卡死
                    final java.util.concurrent.atomic.AtomicLong msV = new java.util.concurrent.atomic.AtomicLong(-1);
                    Pair<BlockPos, Holder<Biome>> v = null;
                    java.util.concurrent.FutureTask<Pair<BlockPos, Holder<Biome>>> ft =
                            new java.util.concurrent.FutureTask<>(() -> {
                                long t0 = System.nanoTime();
                                Pair<BlockPos, Holder<Biome>> r = BenchRunner.vanillaNative(level, origin, b, radius, ys);
                                msV.set((System.nanoTime() - t0) / 1_000_000L);
                                return r;
                            });
                    Thread vt = new Thread(ft, "uc-vanilla"); vt.start();
                    String vNote;
                    try {
                        v = ft.get(15, java.util.concurrent.TimeUnit.SECONDS);
                        vNote = "ok";
                    } catch (java.util.concurrent.TimeoutException te) {
                        // cancel(true) interrupts the worker without waiting for it, so the loop
                        // moves on while that search may still be running.
                        ft.cancel(true); vNote = "timeout";
                    } catch (java.util.concurrent.ExecutionException | InterruptedException ee) {
                        vNote = "err:" + ee.getClass().getSimpleName();
                    }
                    // A timeout reports a fixed 15000 ms. An exception reports msV's initial -1,
                    // because msV is set only after vanillaNative returns.
                    long msVFinal = "timeout".equals(vNote) ? 15000L : msV.get();

                    long t1 = System.nanoTime();
                    BlockPos e = BenchRunner.envelope(level, origin, b, radius, ys);
                    long msE = (System.nanoTime() - t1) / 1_000_000L;
                    long t2 = System.nanoTime();
                    // BiomeSearcher receives the configured MAX_SEARCH_DISTANCE instead of radius,
                    // together with an empty set and a no-op progress callback.
                    BlockPos m = BiomeSearcher.search(level, origin, b, ModConfig.MAX_SEARCH_DISTANCE.get(), java.util.Set.of(), pr -> {});
                    long msM = (System.nanoTime() - t2) / 1_000_000L;

                    String line = String.format(
                            "UCBENCH biome=%-22s radius=%-6d | 原版findClosestBiome3d=%5dms(%s,命中=%s) | 本模组2D包络(=BiomeSpy算法)=%5dms(命中=%s) | 本模组BiomeSearcher=%5dms(命中=%s)",
                            b, radius, msVFinal, vNote, v != null, msE, e != null, msM, m != null);
                    w.write(line + "\n"); w.flush();
                    SelroMex.LOGGER.info(line);
                }
                w.write("AUTOBENCH_DONE\n"); w.flush();
            } catch (java.io.IOException ignored) {}
            // 跑完即退，避免拖住
            SelroMex.LOGGER.info("AUTOBENCH finished, exiting JVM");
            // The JVM exit also runs after a swallowed IOException, so a failed write can leave a
            // partial or empty result file.
            System.exit(0);
        });
    }
}

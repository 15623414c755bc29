/*
 * Registers the ucbench command, which runs three biome searches from the command source's
 * position and reports each one's time and hit flag. register routes both argument forms to run.
 * run replies at once and does the timed work on a separate thread. It then logs the result line,
 * appends it to ucbench_result.txt through writeFile, and posts it back to the source through the
 * server's executor. benchAll performs the same three measurements synchronously for several
 * biomes and returns the lines instead.
 */
package com.selromex.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.datafixers.util.Pair;
import com.selromex.SelroMex;
import com.selromex.config.ModConfig;
import com.selromex.search.BiomeSearcher;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;

/** [基准测试命令] /ucbench <目标生物群系> [半径]，并排打印原版方案与本模组方案的耗时+命中。 */
public final class BenchCommand {

    private BenchCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext ctx) {
        // Only sources that pass m_6761_(2) can run the command. A given radius must lie in
        // 16..30000; when the radius is omitted, the configured MAX_SEARCH_DISTANCE is used.
        dispatcher.register(Commands.m_82127_("ucbench")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("biome", ResourceLocationArgument.m_106984_())
                        .executes(c -> run(c.getSource(), ResourceLocationArgument.m_107011_(c, "biome"),
                                ModConfig.MAX_SEARCH_DISTANCE.get()))
                        .then(Commands.m_82129_("radius", IntegerArgumentType.integer(16, 30000))
                                .executes(c -> run(c.getSource(), ResourceLocationArgument.m_107011_(c, "biome"),
                                        IntegerArgumentType.getInteger(c, "radius"))))));
    }

    private static int run(CommandSourceStack src, ResourceLocation biome, int radius) {
        ServerLevel level = src.m_81372_();
        // The origin is the m_20183_() position of src.m_230896_() when that is non-null,
        // otherwise BlockPos.f_121853_, so results depend on which source runs the command.
        BlockPos origin = src.m_230896_() != null ? src.m_230896_().m_20183_() : BlockPos.f_121853_;
        int[] ys = {level.m_5736_(), level.m_5736_() + 30, level.m_151558_() - 20};

        src.m_288197_(() -> Component.m_237113_("§6[UCBENCH] 目标=" + biome + " 半径=" + radius + " 垂直采样=" + ys.length),
                false);

        // The searches run on a separate "uc-bench" thread, so the command returns 1 immediately
        // and the result arrives later as a second message.
        new Thread(() -> {
            try {
                long t0 = System.nanoTime();
                Pair<BlockPos, Holder<Biome>> v = BenchRunner.vanillaNative(level, origin, biome, radius, ys);
                long msV = (System.nanoTime() - t0) / 1_000_000L;

                long t1 = System.nanoTime();
                BlockPos e = BenchRunner.envelope(level, origin, biome, radius, ys);
                long msE = (System.nanoTime() - t1) / 1_000_000L;

                long t2 = System.nanoTime();
                BlockPos m = BiomeSearcher.search(level, origin, biome,
                        ModConfig.MAX_SEARCH_DISTANCE.get(), java.util.Set.of(), pr -> {});
                long msM = (System.nanoTime() - t2) / 1_000_000L;

                String line = String.format(
                        "UCBENCH biome=%-22s radius=%-6d | 原版findClosestBiome3d=%4dms(命中=%s) | 本模组2D包络(=BiomeSpy算法)=%4dms(命中=%s) | 本模组BiomeSearcher=%4dms(命中=%s)",
                        biome, radius, msV, v != null, msE, e != null, msM, m != null);
                SelroMex.LOGGER.info(line);
                writeFile(src, line);
                // The result message is sent through src.m_81377_().execute, so it is delivered on
                // the server's executor rather than on the bench thread.
                src.m_81377_().execute(() -> src.m_288197_(() -> Component.m_237113_("§a" + line), false));
            } catch (Exception ex) {
                SelroMex.LOGGER.error("ucbench 失败", ex);
            }
        }, "uc-bench").start();
        return 1;
    }

    /**
     * Being static synchronized, this method lets overlapping bench threads append whole lines one
     * at a time. I/O errors are ignored, and the line still reaches the log and chat.
     */
    private static synchronized void writeFile(CommandSourceStack src, String line) {
        java.io.File dir = src.m_81377_().m_6237_();
        java.io.File out = new java.io.File(dir, "ucbench_result.txt");
        try (java.io.FileWriter w = new java.io.FileWriter(out, true)) { w.write(line + "\n"); }
        catch (java.io.IOException ignored) {}
    }

    /**
     * Runs on the caller's thread and returns one line per biome in argument order, or an empty
     * list when no biomes are given. Times are whole milliseconds from nanoTime differences, so a
     * 0.9 ms run reports 0.
     */
    public static List<String> benchAll(ServerLevel level, BlockPos origin, int radius, ResourceLocation... biomes) {
        List<String> out = new ArrayList<>();
        int[] ys = {level.m_5736_(), level.m_5736_() + 30, level.m_151558_() - 20};
        for (ResourceLocation b : biomes) {
            long t0 = System.nanoTime();
            Pair<BlockPos, Holder<Biome>> v = BenchRunner.vanillaNative(level, origin, b, radius, ys);
            long msV = (System.nanoTime() - t0) / 1_000_000L;
            long t1 = System.nanoTime();
            BlockPos e = BenchRunner.envelope(level, origin, b, radius, ys);
            long msE = (System.nanoTime() - t1) / 1_000_000L;
            long t2 = System.nanoTime();
            BlockPos m = BiomeSearcher.search(level, origin, b, ModConfig.MAX_SEARCH_DISTANCE.get(), java.util.Set.of(), pr -> {});
            long msM = (System.nanoTime() - t2) / 1_000_000L;
            out.add(String.format(
                    "UCBENCH biome=%-22s radius=%-6d | 原版findClosestBiome3d=%4dms(命中=%s) | 本模组2D包络(=BiomeSpy算法)=%4dms(命中=%s) | 本模组BiomeSearcher=%4dms(命中=%s)",
                    b, radius, msV, v != null, msE, e != null, msM, m != null));
        }
        return out;
    }
}

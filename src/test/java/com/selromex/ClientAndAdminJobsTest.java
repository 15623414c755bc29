/*
 * Drives the running game through Game's host commands and checks client files, HUD text, the
 * compass needle, the bench command and autobench, the public calls, and the server config. Each
 * test starts from Game.reset, which restarts the server with a base config and clears known
 * places and the client target. Some tests start a separate game process in a fresh directory to
 * check what a new client start reads. Screen lines such as text "★ Cow" x=13 y=62 encode row
 * positions: the list begins at x 10 and y 60, with 12-pixel rows and text offset by 3 and 2
 * pixels.
 */
package com.selromex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selromex.client.ClientPrefs;
import com.selromex.client.ClientSearchCache;
import com.selromex.client.SavedMobs;
import com.selromex.commands.BenchCommand;
import com.selromex.config.ModConfig;
import com.selromex.search.FoundCache;
import com.selromex.search.FoundMarker;
import com.selromex.search.MobTrackerManager;
import com.selromex.search.SearchManager;
import com.selromex.search.StructureSearcher;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** Jobs J10 to J18: the client's own files and HUD, the needle, the bench command and AutoBench, public calls, server config. */
class ClientAndAdminJobsTest {
    private static final ResourceLocation PLAINS = new ResourceLocation("minecraft", "plains");
    private static final ResourceLocation OVERWORLD = new ResourceLocation("minecraft", "overworld");

    /** Reads the HUD, checks it shows every text and no untranslated key. */
    private static String hud(String... texts) throws Exception {
        String hud = Game.run("hud");
        for (String text : texts) assertTrue(hud.contains(text), text + " missing in " + hud);
        assertFalse(hud.contains("gui.selromex."), hud);
        return hud;
    }

    /**
     * Selects the row named 平原 and waits until the HUD shows a distance, which appears once the
     * search has found it.
     */
    private static String searchPlains() throws Exception {
        Game.select("Biomes", "平原");
        Game.run("press Search");
        return Game.awaitHud("Distance");
    }

    private static Path freshDirectory(String name) throws Exception {
        // Kept under target, then deleted and made again, so no file from an earlier run is read.
        Path dir = Path.of("target", name).toAbsolutePath();
        Game.delete(dir);
        Files.createDirectories(dir);
        return dir;
    }

    private static float angle() throws Exception {
        // The angle command prints the word angle before the number, and it is stripped before
        // parsing.
        return Float.parseFloat(Game.run("angle").replace("angle", "").trim());
    }

    @Test // J10: a saved mob is listed first with a star and kept in selromex/saved_mobs.json; unsave and clear empty it
    void savedMobsAreListedFirstAndKeptInTheGameDirectory() throws Exception {
        Game.reset();
        Path file = Game.DIR.resolve("selromex/saved_mobs.json");
        try {
            Game.select("Mobs", "Cow");
            Game.run("press Save mob");
            // x=13 and y=62 are the first row's text position (10+3, 60+2), so the saved Cow leads
            // the list.
            assertTrue(Game.run("screen").contains("text \"★ Cow\" x=13 y=62"));
            assertEquals("[\"minecraft:cow\"]", Files.readString(file));
            Game.run("press Unsave mob");
            // With no mob saved, the first row is the registry's first entry, here Player, with no
            // star.
            assertTrue(Game.run("screen").contains("text \"Player\" x=13 y=62"));
            assertEquals("[]", Files.readString(file));
            Game.run("press Save mob");
            Game.click("Zombie");
            // The second save keeps the first; Cow stays at y 62 and Zombie follows at y 74, one
            // row of 12 lower.
            Game.run("press Save mob");
            String screen = Game.run("screen");
            assertTrue(screen.contains("text \"★ Cow\" x=13 y=62") && screen.contains("text \"★ Zombie\" x=13 y=74"), screen);
            assertEquals("[\"minecraft:cow\",\"minecraft:zombie\"]", Files.readString(file));
            Game.run("press Clear saved mobs");
            assertFalse(Game.run("screen").contains("★"));
            assertEquals("[]", Files.readString(file));
        } finally {
            // Empties the saved list even after a failure, so later tests in the shared JVM start
            // without saved mobs.
            SavedMobs.clearAll();
        }
    }

    @Test // J11: last mode, stable mode and the radius (halved/doubled within 256..30000) are kept for the next client start
    void clientPreferencesAreKeptInTheConfigFolder() throws Exception {
        Game.reset();
        try {
            ClientPrefs.setStableMode(false);
            Game.run("use", "tick 2", "press Structures", "press Stable mode");
            // From the default 10000, seven halvings give 5000, 2500, 1250, 625 and 312, then 156
            // and 128, both raised to 256.
            for (int i = 0; i < 7; i++) Game.run("press -");
            assertTrue(Game.run("screen").contains("Radius: 256"));
            // Seven doublings from 256 give 512 up to 16384, then 32768, which is capped to 30000.
            for (int i = 0; i < 7; i++) Game.run("press +");
            assertTrue(Game.run("screen").contains("Radius: 30000"));
            Path file = Game.DIR.resolve("config/selromex-client.json");
            // Written on each change: mode 1 from the Structures tab, and stable mode flipped from
            // false to true.
            assertEquals("{\"lastMode\":1,\"stableMode\":true,\"searchRadius\":30000}", Files.readString(file));

            Path dir = freshDirectory("client-prefs");
            Files.createDirectories(dir.resolve("config"));
            Files.copy(file, dir.resolve("config/selromex-client.json"));
            // A new process holding only the copied prefs file must open on Structures, whose tab
            // is then inactive.
            String screen = Game.process(dir, Map.of(), "use\nscreen\n", "--seed", "42");
            assertTrue(screen.matches("(?s).*widget \"Structures\"[^\n]*active=false.*"), screen);
            assertTrue(screen.contains("Stable mode: On") && screen.contains("Radius: 30000"), screen);
        } finally {
            // Restores the values this test changed, since ClientPrefs stays loaded across the
            // tests in this JVM.
            ClientPrefs.setLastMode(0);
            ClientPrefs.setStableMode(false);
            ClientPrefs.setSearchRadius(10000);
        }
    }

    @Test // J12: every HUD state, in English and in Chinese, with no bare translation key
    void hudShowsEveryStateOfTheSearch() throws Exception {
        // A one-second structure timeout is added on top of the base config.
        Game.reset("structureSearchTimeoutSeconds = 1");
        Game.select("Mobs", "Zombie");
        Game.run("press Search");
        Game.awaitHud("Tracking Zombie");
        hud("None loaded nearby");

        Game.run("press Biomes");
        Game.click("平原");
        Game.run("press Search");
        hud("Searching…");
        Game.awaitHud("Distance");
        // Distance 180 is from (0.5, 0.5) to (128, 128): sqrt(127.5² + 127.5²) ≈ 180.3, shown as
        // 180.
        hud("平原", "X 128  Y 64  Z 128", "Distance: 180 blocks");
        Game.run("dim minecraft:the_nether");
        hud("平原", "In another dimension: overworld", "X 128  Y 64  Z 128");
        Game.run("dim minecraft:overworld");

        ResourceLocation village = new ResourceLocation("minecraft", "village_plains");
        // Sets the client state directly, without the server, to reach the progress and result
        // lines.
        ClientSearchCache.start(1, village);
        ClientSearchCache.setProgress(1, 40);
        assertFalse(hud("Searching… 40%").matches("(?s).*(Elapsed|Taking long).*"));
        // Just over 2 seconds, so the elapsed line reads 2s and the slow-search notice appears.
        Thread.sleep(2100);
        hud("Searching… 40%", "Elapsed 2s", "Taking long: the server may be busy");
        // Status codes 3, 0, 2 and 1 are each checked against their own HUD line in turn.
        ClientSearchCache.apply(1, 3, false, 0, 0, 0, village, OVERWORLD);
        hud("Search timed out");
        ClientSearchCache.apply(1, 0, false, 0, 0, 0, village, OVERWORLD);
        hud("Not found");
        ClientSearchCache.apply(1, 2, false, 0, 0, 0, village, OVERWORLD);
        hud("Search cooling down");
        ClientSearchCache.apply(1, 1, false, 0, 0, 0, village, OVERWORLD);
        hud("Search queue full, try again");

        // Chinese client (default 3 s cooldown): the second request in the same tick is refused
        String out = Game.process(freshDirectory("hud-zh"), Map.of(),
                "use\ntick 2\nclick 20 63\npress 搜索\nhud\npress 取消搜索\nhud\nclick 160 25\nclick 20 87\npress 搜索\ntick 2\nhud\nscreen\n",
                "--seed", "42", "--lang", "zh_cn");
        // In the script, click 20 63 picks row 0 ((63-60)/12), click 160 25 hits the third tab at
        // x 138 to 200, and click 20 87 picks row 2 ((87-60)/12 = 2.25).
        for (String text : new String[]{"寻找中…", "搜索已取消", "搜索冷却中", "收藏生物", "清空收藏", "半径：10000", "稳定模式：关"}) {
            assertTrue(out.contains(text), text + " missing in " + out);
        }
        assertFalse(out.contains("gui.selromex."), out);
    }

    @Test // J13: the needle points at the target relative to the player's facing, and rests at 0 in another dimension
    void needleTurnsTowardTheTarget() throws Exception {
        Game.reset();
        // With no target, the needle rests at 0.
        assertEquals(0f, angle());
        searchPlains();
        Game.run("tp 128 64 0", "yaw 0"); // facing south, the target (128, 128) straight ahead
        assertEquals(0f, angle(), 1e-4);
        Game.run("yaw -90"); // facing east, the target on the right
        // A target a quarter turn to the right reads 0.25, so the angle is a fraction of a full
        // turn.
        assertEquals(0.25f, angle(), 1e-4);
        Game.run("dim minecraft:the_nether");
        assertEquals(0f, angle());
    }

    @Test // J14: the found target is written to selromex/client_cache.json, read at the next client start, cleared by reset
    void clientTargetIsKeptForTheNextStart() throws Exception {
        Game.reset();
        Path cache = Game.DIR.resolve("selromex/client_cache.json");
        // No cache file exists before the first target is found.
        assertFalse(Files.exists(cache));
        searchPlains();
        assertTrue(Files.readString(cache).contains("\"target\":\"minecraft:plains\""));
        Path dir = freshDirectory("client-target");
        Files.createDirectories(dir.resolve("selromex"));
        // Copied before Clear target deletes it, so a new client can be started with it and must
        // restore it.
        Files.copy(cache, dir.resolve("selromex/client_cache.json"));

        Game.run("press Clear target");
        assertFalse(Files.exists(cache));
        // With no target, the HUD prints nothing beyond its own command line.
        assertEquals("hud\n", hud());

        String out = Game.process(dir, Map.of(), "tick 1\nhud\n", "--seed", "42");
        assertTrue(out.contains("平原") && out.contains("X 128  Y 64  Z 128") && out.contains("Distance: 180 blocks"), out);
    }

    @Test // J15: /ucbench answers at once, then prints the three timings and hits in chat and log and appends them to the file
    void benchCommandReportsInChatLogAndFile() throws Exception {
        Game.reset();
        Path result = Game.WORLD.resolve("ucbench_result.txt");
        Files.writeString(result, "earlier run\n");
        // The first chat line comes at once with target, radius and vertical samples; the timings
        // follow on a later tick.
        assertTrue(Game.run("/ucbench minecraft:plains 200").contains("[chat] §6[UCBENCH] 目标=minecraft:plains 半径=200 垂直采样=3"));
        String chat = Game.await("UCBENCH biome=", "tick 1");
        String line = chat.substring(chat.indexOf("UCBENCH biome=")).trim();
        assertTrue(line.matches("UCBENCH biome=minecraft:plains +radius=200 +\\| 原版findClosestBiome3d= *\\d+ms\\(命中=true\\) \\| "
                + "本模组2D包络\\(=BiomeSpy算法\\)= *\\d+ms\\(命中=true\\) \\| 本模组BiomeSearcher= *\\d+ms\\(命中=true\\)"), line);
        // The result is appended after the earlier text, not written over it.
        assertEquals(List.of("earlier run", line), Files.readAllLines(result));
        assertTrue(Files.readString(Game.DIR.resolve("logs/latest.log")).contains(line));

        // The radius argument takes 16 to 30000, so 15 and 30001 are refused by the argument
        // parser.
        assertTrue(Game.run("/ucbench minecraft:plains 15").contains("[chat] Integer must not be less than 16, found 15"));
        assertTrue(Game.run("/ucbench minecraft:plains 30001").contains("[chat] Integer must not be more than 30000, found 30001"));
    }

    @Test // J16: with UC_AUTOBENCH=true the server times four biomes into ucbench_result.txt, then the process exits
    void autoBenchTimesFourBiomesAndExits() throws Exception {
        Path dir = freshDirectory("autobench");
        String out = Game.process(dir, Map.of("UC_AUTOBENCH", "true"), "tick 1\nhud\n", "--seed", "42");
        assertFalse(out.contains("hud"), out); // gone before reading the line after the tick
        List<String> lines = Files.readAllLines(dir.resolve("world/ucbench_result.txt"));
        // One start line, one line per biome in the listed order, and one done line: 6 in all.
        assertEquals(6, lines.size(), lines.toString());
        assertEquals("AUTOBENCH_START radius=800", lines.get(0));
        String[] biomes = {"plains", "desert", "ocean", "savanna"};
        for (int i = 0; i < 4; i++) {
            assertTrue(lines.get(i + 1).matches("UCBENCH biome=minecraft:" + biomes[i] + " +radius=800 .*BiomeSearcher=.*"), lines.get(i + 1));
        }
        assertEquals("AUTOBENCH_DONE", lines.get(5));
    }

    @Test // J17: the calls another mod makes work on the running game
    void publicCallsWorkOnTheRunningGame() throws Exception {
        Game.reset();
        ServerLevel level = Game.server.m_129880_(Level.f_46428_);
        // Plains at radius 200 yields a single result line that ends in a hit.
        List<String> bench = BenchCommand.benchAll(level, BlockPos.f_121853_, 200, PLAINS);
        assertEquals(1, bench.size());
        assertTrue(bench.get(0).startsWith("UCBENCH biome=minecraft:plains") && bench.get(0).endsWith("命中=true)"), bench.get(0));

        assertNotNull(StructureSearcher.locate(level, new ResourceLocation("minecraft", "village_plains"), BlockPos.f_121853_, 50));
        // An unknown structure id gives null rather than an error.
        assertNull(StructureSearcher.locate(level, new ResourceLocation("minecraft", "no_such_structure"), BlockPos.f_121853_, 50));

        SearchManager.requestSearch(Game.player, 0, PLAINS, OVERWORLD, false, false, 1000);
        Game.awaitHud("Distance");
        // Found places are keyed by dimension, mode, target and position, the same form the screen
        // uses for known rows.
        FoundMarker marker = FoundCache.get("minecraft:overworld|0|minecraft:plains|128|64|128");
        assertEquals("plains", marker.displayName());
        // The name comes from the id's path with underscores shown as spaces, so village_plains
        // reads village plains.
        assertEquals("village plains", new FoundMarker(OVERWORLD, 1, new ResourceLocation("minecraft", "village_plains"),
                BlockPos.f_121853_, false).displayName());

        // A mob request, mode 2, starts tracking for the player's UUID by the time requestSearch
        // returns.
        assertFalse(MobTrackerManager.isTracking(Game.player.m_20148_()));
        SearchManager.requestSearch(Game.player, 2, new ResourceLocation("minecraft", "zombie"), OVERWORLD, false, false, 1000);
        assertTrue(MobTrackerManager.isTracking(Game.player.m_20148_()));
    }

    @Test // J18: the admin's toml is read at server start; out-of-range and absent keys take defaults; the cap limits searches
    void serverConfigGovernsTheSearches() throws Exception {
        Game.reset("maxSearchDistance = 256", "biomeScanStep = 0");
        // 256 is accepted, biomeScanStep 0 is out of range and falls back to 64, and keys that are
        // not given keep their defaults.
        assertEquals(256, ModConfig.MAX_SEARCH_DISTANCE.get());
        assertEquals(64, ModConfig.BIOME_SCAN_STEP.get());
        assertEquals(2000, ModConfig.BIOME_MERGE_RADIUS.get());
        assertEquals(0, ModConfig.SEARCH_COOLDOWN_SECONDS.get());
        Game.select("Biomes", "丛林"); // jungle lies about 390 blocks away
        Game.run("press Search");
        // Jungle lies about 390 blocks away, beyond the 256 cap, so the search reports Not found.
        Game.awaitHud("Not found");

        // With the default cap of 30000, the same search finds it.
        Game.reset();
        assertEquals(30000, ModConfig.MAX_SEARCH_DISTANCE.get());
        Game.select("Biomes", "丛林");
        Game.run("press Search");
        Game.awaitHud("Distance");
    }
}

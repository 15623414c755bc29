package com.selromex;

import static org.junit.jupiter.api.Assertions.*;

import com.selromex.client.ClientCatalog;
import com.selromex.client.ClientPrefs;
import com.selromex.client.ClientSearchCache;
import com.selromex.item.FinderCompassItem;
import com.selromex.network.*;
import com.selromex.search.FoundCache;
import com.selromex.search.FoundMarker;
import com.selromex.search.MobTrackerManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.common.WorldWorkerManager;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** One test per player job J1 to J9 of JOBS.md, driven through the example host. */
class PlayerJobsTest {

    private static ResourceLocation id(String path) {
        return new ResourceLocation("minecraft", path);
    }

    private static String screen() throws Exception {
        return Game.run("tick 1", "screen");
    }

    private static String markers() throws Exception {
        return Files.readString(Game.WORLD.resolve("data/selromex/found_markers.json"));
    }

    /** Sends the search the Search button would send for a target the screen does not list. */
    private static void search(int mode, String target, String dimension) {
        ModNetworking.CHANNEL.sendToServer(new SearchRequestPacket(mode, id(target), id(dimension), false, false, 10000));
        ClientSearchCache.start(mode, id(target));
    }

    /** Other tests may have changed the client preferences that structure results depend on. */
    private static void defaultStructurePrefs() {
        ClientPrefs.setStableMode(false);
        ClientPrefs.setSearchRadius(10000);
    }

    /** Opens the screen on a fresh filter and types the query into the filter box. */
    private static String filter(String query) throws Exception {
        Game.run("use", "tick 1");
        Game.click("Filter");
        Game.run("type " + query);
        return screen();
    }

    // J1: the loaded game shows the mod built, its compass, server config, packets, client setup and game-bus handlers.
    @Test
    void modLoadWiresItemConfigPacketsClientSetupAndGameBus() throws Exception {
        ClientCatalog.DIMENSIONS.clear();
        Game.reset();
        assertTrue(ModLoader.mods().stream().anyMatch(m -> m instanceof SelroMex));
        var compass = ForgeRegistries.ITEMS.getValue(new ResourceLocation("selromex", "finder_compass"));
        assertInstanceOf(FinderCompassItem.class, compass);
        assertTrue(CreativeModeTab.contents(CreativeModeTabs.f_256869_).contains(compass));
        assertEquals(0, com.selromex.config.ModConfig.MAX_QUEUED_SEARCHES.get());
        List<String> none = List.of();
        for (Object packet : List.of(new SearchRequestPacket(0, id("plains"), id("overworld"), false, false, 1),
                new SearchResultPacket(0, 0, false, 0, 0, 0, id("plains"), id("overworld")), new SearchProgressPacket(0, 1),
                new CatalogPacket(none, none, List.of(), none, List.of()), new DimensionCatalogRequestPacket(id("overworld")),
                new FoundListRequestPacket(), new FoundListPacket(List.of(), none, none, List.of(), List.of(), List.of(), List.of(), none, List.of()),
                new FoundMarkerActionPacket(3, "", 0, "", 0, 0, 0, false, ""),
                new MobTrackPacket(2, 2, false, 0, 0, 0, id("zombie"), id("overworld")))) {
            assertDoesNotThrow(() -> ModNetworking.CHANNEL.encode(packet), packet.toString());
        }
        assertEquals("angle 0.0\n", Game.run("angle"));
        assertEquals(3, ClientCatalog.DIMENSIONS.size());
    }

    // J2: login sends the catalog with dimensions and translations, and Chinese and mod names from a game's first login.
    @Test
    void loginSendsTheCatalogWithChineseNamesModNamesAndTranslations() throws Exception {
        Game.reset();
        assertEquals(List.of("minecraft:overworld", "minecraft:the_nether", "minecraft:the_end"), ClientCatalog.DIMENSIONS);
        assertEquals("Zombie", ClientCatalog.displayName(id("zombie"), 2));
        // A fresh game: the Finder lists the login catalog until its own request is answered on the next tick.
        Path dir = Game.DIR.resolve("first-login");
        Game.delete(dir);
        String out = Game.process(dir, Map.of(), "tick 1\nuse\nscreen\npress Structures\nscreen\n", "--seed", "42");
        assertTrue(out.contains("text \"平原\" x=13") && out.contains("text \"Minecraft\" x=253"), out);
        assertTrue(out.contains("text \"平原村庄\" x=13"), out);
    }

    // J3: using the compass opens the Finder, which asks for the catalog of the player's (new) dimension.
    @Test
    void usingTheCompassOpensTheFinderOnThePlayersDimension() throws Exception {
        Game.reset();
        ClientPrefs.setLastMode(0);
        Game.run("dim minecraft:the_nether");
        assertTrue(Game.run("use").contains("screen Universal Finder"));
        String screen = screen();
        assertTrue(screen.contains("Dimension: minecraft:the_nether"), screen);
        assertTrue(screen.contains("text \"下界荒地\"") && screen.contains("5 entries"), screen);
    }

    // J4: tabs kept in the preferences, the dimension button, and the filter by name, id and pinyin.
    @Test
    void browseTabsDimensionsAndFilterByNameIdAndPinyin() throws Exception {
        Game.reset();
        Game.run("use", "tick 1", "press Structures", "key escape", "use");
        String screen = screen();
        assertTrue(screen.contains("widget \"Structures\" x=74 y=20 w=62 h=16 active=false"), screen);
        assertTrue(screen.contains("text \"平原村庄\" x=13 y=62") && screen.contains("text \"Minecraft\" x=253 y=62"), screen);
        assertTrue(filter("村庄").contains("5 entries"));
        assertTrue(filter("igloo").contains("text \"雪屋\""));
        for (String pinyin : List.of("pyc", "pingyuan")) {
            screen = filter(pinyin);
            assertTrue(screen.contains("text \"平原村庄\"") && screen.contains("1 entries"), screen);
        }
        Game.run("key escape", "use", "press Biomes", "press Dimension");
        screen = screen();
        assertTrue(screen.contains("Dimension: minecraft:the_nether") && screen.contains("text \"灵魂沙峡谷\""), screen);
    }

    // J5: a biome search shows progress and its result with the needle, and saves one marker per area.
    @Test
    void biomeSearchShowsResultTurnsNeedleAndSavesOneMarkerPerArea() throws Exception {
        Game.reset("biomeVerticalStep = 4"); // a slower scan, so its progress shows for a while
        search(0, "plains", "the_nether"); // not in that dimension: a full scan
        Game.awaitHud("%");
        Game.awaitHud("Not found");
        Game.select("Biomes", "平原");
        assertTrue(Game.run("press Search", "hud").contains("Searching…"));
        String hud = Game.awaitHud("Distance");
        assertTrue(hud.contains("text \"平原\"") && hud.contains("X 128  Y 64  Z 128"), hud);
        assertEquals("angle 0.875\n", Game.run("angle"));
        assertTrue(markers().contains("\"target\":\"minecraft:plains\",\"pos\":{\"x\":128,\"y\":64,\"z\":128}"), markers());
        Game.run("tp 400 64 400", "press Search");
        hud = Game.awaitHud("Distance");
        assertFalse(hud.contains("X 128  Y 64  Z 128"), hud);
        assertEquals(1, markers().split("minecraft:plains", -1).length - 1, markers());
    }

    // J6: candidate ring, chunk spiral, stable mode, a structure's percentage on the HUD, timeout via the tick watcher.
    @Test
    void structureSearchRingSpiralStableProgressAndTimeout() throws Exception {
        Game.reset();
        defaultStructurePrefs();
        Game.select("Structures", "平原村庄");
        Game.run("press Search");
        assertTrue(Game.awaitHud("Distance").contains("X 720  Y 0  Z 864")); // first candidate ring hit
        Game.click("要塞");
        Game.run("press Search");
        assertTrue(Game.awaitHud("Distance").contains("X 592  Y 0  Z 848")); // concentric rings: chunk spiral
        Game.run("press Stable mode");
        assertTrue(screen().contains("Stable mode: On"));
        Game.click("平原村庄");
        Game.run("press Search", "press Stable mode");
        assertTrue(Game.awaitHud("Distance").contains("X -544  Y 0  Z -768")); // /locate: nearest village
        Game.reset("structureSearchTimeoutSeconds = 1", "usePlacementCandidateSearch = false");
        search(1, "end_city", "overworld");
        Game.awaitHud("%");
        WorldWorkerManager.clear(); // the worker stalls: only the tick watcher can end the search
        Game.awaitHud("Search timed out");
    }

    // J7: a mob search finds the nearest loaded mob (not a marked one when skipping), re-sends it every 20 ticks, and stops on a new search or logout.
    @Test
    void mobSearchTracksTheMobUntilANewSearchOrLogout() throws Exception {
        Game.reset();
        Game.run("spawn minecraft:zombie 200 64 200", "spawn minecraft:zombie 10 64 10");
        Game.select("Mobs", "Zombie");
        String hud = Game.run("press Search", "tick 1", "hud");
        assertTrue(hud.contains("text \"Zombie\"") && hud.contains("X 10  Y 64  Z 10"), hud);
        hud = Game.run("despawn minecraft:zombie", "spawn minecraft:zombie 30 64 -20", "tick 21", "hud");
        assertTrue(hud.contains("X 30  Y 64  Z -20"), hud);
        hud = Game.run("despawn minecraft:zombie", "tick 21", "hud");
        assertTrue(hud.contains("Tracking Zombie") && hud.contains("None loaded nearby"), hud);
        assertTrue(MobTrackerManager.isTracking(Game.player.m_20148_()));
        Game.run("press Biomes");
        Game.click("平原");
        Game.run("press Search", "tick 1");
        assertFalse(MobTrackerManager.isTracking(Game.player.m_20148_()));
        Game.run("press Mobs");
        Game.click("Zombie");
        Game.run("press Search", "tick 1");
        assertTrue(MobTrackerManager.isTracking(Game.player.m_20148_()));
        Game.run("logout");
        assertFalse(MobTrackerManager.isTracking(Game.player.m_20148_()));
        // skip-known: a marked mob place is left out of the answer and of the tracker's re-sends
        Game.reset();
        FoundCache.add(new FoundMarker(id("overworld"), 2, id("zombie"), new BlockPos(10, 64, 10), true));
        Game.run("spawn minecraft:zombie 200 64 200", "spawn minecraft:zombie 10 64 10");
        Game.select("Mobs", "Zombie");
        hud = Game.run("press Skip marked", "press Search", "tick 21", "hud");
        assertTrue(hud.contains("X 200  Y 64  Z 200"), hud);
    }

    // J8: the admin's cooldown of 30 s refuses a search right after another one.
    @Test
    void searchCooldownRefusesASecondSearch() throws Exception {
        Game.reset();
        Game.select("Biomes", "平原");
        Game.run("press Search");
        Game.awaitHud("Distance");
        Game.reset("searchCooldownSeconds = 30");
        Game.select("Biomes", "平原");
        Game.run("press Search");
        Game.awaitHud("Search cooling down");
    }

    // J9: known places: list, mark, rename, kept across a restart, skip-known, unmark, clear name, delete, delete all (operators only).
    @Test
    void knownPlacesMarkRenameSkipDeleteAndSurviveRestart() throws Exception {
        Game.reset();
        defaultStructurePrefs();
        Game.select("Structures", "平原村庄");
        Game.run("press Search");
        Game.awaitHud("Distance");
        Game.run("press Known places", "tick 1");
        Game.click("village plains  720 0 864");
        // 465 85 lies in the rename box, right of its text, so the cursor goes to the end
        Game.run("press Mark", "click 465 85", "type Home", "press Rename", "tick 1", "restart", "use", "tick 1", "press Known places");
        assertTrue(screen().contains("text \"✔ Home  720 0 864\""));
        assertTrue(markers().contains("\"marked\":true") && markers().contains("\"name\":\"Home\""), markers());
        Game.run("press Back", "press Skip marked");
        Game.click("平原村庄");
        Game.run("press Search");
        assertFalse(Game.awaitHud("Distance").contains("X 720  Y 0  Z 864"));
        Game.run("press Known places", "tick 1");
        Game.click("Home");
        Game.run("click 465 85");
        for (int i = 0; i < 4; i++) Game.run("key backspace");
        Game.run("press Rename", "tick 1", "press Unmark");
        String screen = screen();
        assertTrue(screen.contains("text \"village plains  720 0 864\"") && screen.contains("2 entries"), screen);
        Game.run("press Delete");
        screen = screen();
        assertTrue(!screen.contains("720 0 864") && screen.contains("1 entries"), screen);
        Game.player.permissionLevel = 0;   // a player who is no operator cannot empty the shared list
        Game.run("press Delete all");
        assertTrue(screen().contains("1 entries"));
        Game.player.permissionLevel = 4;
        Game.run("press Delete all");
        assertTrue(screen().contains("Nothing here"));
        assertEquals("[]", markers());
    }
}

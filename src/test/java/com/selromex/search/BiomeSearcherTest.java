package com.selromex.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selromex.Game;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** BiomeSearcher's rules, called on the overworld of the running server. */
class BiomeSearcherTest {
    private static final BlockPos ORIGIN = new BlockPos(0, 64, 0);

    private static BlockPos search(String biome, BlockPos origin, Set<BlockPos> exclude, List<Integer> progress) {
        return BiomeSearcher.search(Game.server.m_129880_(Level.f_46428_), origin, new ResourceLocation("minecraft", biome),
                30000, exclude, progress::add);
    }

    /** Guards the exclusion: a known hit within 4 blocks on X and Z, whatever its Y, is passed over for the next. */
    @Test
    void knownHitWithinFourBlocksIsSkippedWhateverItsHeight() throws Exception {
        Game.reset();
        BlockPos hit = search("plains", ORIGIN, Set.of(), new ArrayList<>());
        int x = hit.m_123341_(), y = hit.m_123342_(), z = hit.m_123343_();
        BlockPos next = search("plains", ORIGIN, Set.of(new BlockPos(x + 4, y - 100, z - 4)), new ArrayList<>());
        assertNotNull(next);
        assertNotEquals(hit, next);
        assertEquals(hit, search("plains", ORIGIN, Set.of(new BlockPos(x + 5, y, z)), new ArrayList<>()));
    }

    /** Guards the end of a scan: 100 only on a hit; a miss stays at 99 or less; an interrupt ends it with null. */
    @Test
    void progressReaches100OnlyOnAHitAndAnInterruptEndsTheScan() throws Exception {
        Game.reset("biomeMaxSamples = 1000");
        List<Integer> progress = new ArrayList<>();
        assertNotNull(search("plains", ORIGIN, Set.of(), progress));
        assertEquals(100, progress.get(progress.size() - 1));
        progress.clear();
        assertNull(search("the_end", ORIGIN, Set.of(), progress)); // not an overworld biome: up to the 1000 samples
        assertEquals(99, Collections.max(progress));
        progress.clear();
        Thread.currentThread().interrupt();
        try {
            assertNull(search("forest", ORIGIN, Set.of(), progress)); // forest lies at the origin
            assertEquals(List.of(), progress);
        } finally {
            Thread.interrupted();
        }
    }

    /** Guards the coarse spiral: it samples every grid column, ring by ring, so swamp one step east is found. */
    @Test
    void coarseSpiralSamplesEveryColumnOfTheGrid() throws Exception {
        Game.reset();
        BlockPos hit = search("swamp", new BlockPos(64, 64, 0), Set.of(), new ArrayList<>());
        assertTrue(Math.abs(hit.m_123341_() - 64) <= 64 && Math.abs(hit.m_123343_()) <= 64, hit.toString());
        // jungle lies 326 blocks east: a radius of 330 reaches it, though ring 4's corners already leave that circle
        assertEquals(new BlockPos(320, 64, -64), BiomeSearcher.search(Game.server.m_129880_(Level.f_46428_), ORIGIN,
                new ResourceLocation("minecraft", "jungle"), 330, Set.of(), p -> {}));
    }

    /** Guards the BiomeSpy fast path: with biomespy loaded, findClosestBiome3d answers, not the coarse scan (143 blocks). */
    @Test
    void biomeSpyFastPathAnswersWhenBiomeSpyIsLoaded() throws Exception {
        Game.reset();
        Path dir = Game.DIR.resolveSibling("biomespy");
        Game.delete(dir);
        // 14 111 is the 平原 (plains) row of the Biomes tab
        String out = Game.process(dir, Map.of(), "tp 80.5 64 80.5\nuse\ntick 2\npress Biomes\ntick 1\nclick 14 111\n"
                + "press Search\n" + "tick 20\nhud\n".repeat(3), "--seed", "42", "--mods", "biomespy");
        // findClosestBiome3d steps by biomeScanStep and biomeVerticalStep (64 each), not by the level's height (543 blocks)
        assertTrue(out.contains("Distance: 90 blocks"), out);
    }
}

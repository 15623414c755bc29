/*
 * Exercises FoundCache, the static store of FoundMarker entries, through add, get, rename,
 * exclusions, nearbyBiomeExists and load. Every test starts with Game.reset() and then asserts
 * exact marker counts, so it depends on that reset leaving the cache empty. Markers come either
 * from the marker helper, which always gives an unmarked entry, or from FoundMarker's
 * seven-argument constructor when a time or name matters.
 */
package com.selromex.search;

import static org.junit.jupiter.api.Assertions.*;

import com.selromex.Game;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class FoundCacheTest {
    private static final ResourceLocation OVERWORLD = ResourceLocation.m_135820_("minecraft:overworld");
    private static final ResourceLocation NETHER = ResourceLocation.m_135820_("minecraft:the_nether");
    private static final ResourceLocation PLAINS = ResourceLocation.m_135820_("minecraft:plains");
    private static final ResourceLocation VILLAGE = ResourceLocation.m_135820_("minecraft:village_plains");
    private static final BlockPos POS = new BlockPos(100, 64, -20);

    private static FoundMarker marker(ResourceLocation dimension, int mode, ResourceLocation target, int x, int y, int z) {
        return new FoundMarker(dimension, mode, target, new BlockPos(x, y, z), false);
    }

    // Guards the key: dimension, mode, target and position make it; marked state, time and name do not; rename trims and clears blanks.
    @Test
    void keyIdentityAndRename() throws Exception {
        Game.reset();
        FoundCache.add(new FoundMarker(OVERWORLD, 1, VILLAGE, POS, false, 1L, "old"));
        // Same key as the line above, so it replaces that entry: the count stays 1 and get returns
        // the marked copy.
        FoundCache.add(new FoundMarker(OVERWORLD, 1, VILLAGE, POS, true, 2L, null));
        String key = marker(OVERWORLD, 1, VILLAGE, 100, 64, -20).key();
        assertEquals(1, FoundCache.all().size());
        assertTrue(FoundCache.get(key).marked());
        // Each of these six differs from key in just one of dimension, mode, target, x, y or z, so
        // every one is a new entry: 1 + 6 = 7.
        for (FoundMarker other : List.of(marker(NETHER, 1, VILLAGE, 100, 64, -20), marker(OVERWORLD, 2, VILLAGE, 100, 64, -20), marker(OVERWORLD, 1, PLAINS, 100, 64, -20),
                marker(OVERWORLD, 1, VILLAGE, 101, 64, -20), marker(OVERWORLD, 1, VILLAGE, 100, 65, -20), marker(OVERWORLD, 1, VILLAGE, 100, 64, -21))) {
            FoundCache.add(other);
        }
        assertEquals(7, FoundCache.all().size());
        FoundCache.rename(key, "  Home  ");
        // Renaming keeps marked true and timestamp 2 from the replacing marker; only the name
        // changes, to the trimmed text.
        assertEquals(new FoundMarker(OVERWORLD, 1, VILLAGE, POS, true, 2L, "Home"), FoundCache.get(key));
        FoundCache.rename(key, "   ");
        assertNull(FoundCache.get(key).name());
    }

    // Guards exclusions: only marked places of the same dimension, mode and target are left out of later searches.
    @Test
    void exclusionsTakeOnlyMarkedPlacesOfTheSameSearch() throws Exception {
        Game.reset();
        FoundCache.add(new FoundMarker(OVERWORLD, 1, VILLAGE, POS, true));
        FoundCache.add(marker(OVERWORLD, 1, VILLAGE, 1, 64, 1));
        FoundCache.add(new FoundMarker(NETHER, 1, VILLAGE, new BlockPos(2, 64, 2), true));
        FoundCache.add(new FoundMarker(OVERWORLD, 2, VILLAGE, new BlockPos(3, 64, 3), true));
        FoundCache.add(new FoundMarker(OVERWORLD, 1, PLAINS, new BlockPos(4, 64, 4), true));
        // Only POS qualifies: the marker at (1, 64, 1) matches the search but is unmarked, and the
        // other three each differ in dimension, mode or target.
        assertEquals(Set.of(POS), FoundCache.exclusions(OVERWORLD, 1, VILLAGE));
    }

    // Guards the biome merge radius: XZ distance only, biome markers only, same dimension and target, radius <= 0 never merges.
    @Test
    void biomeMergeRadius() throws Exception {
        Game.reset();
        FoundCache.add(marker(OVERWORLD, 0, PLAINS, 0, 64, 0));
        FoundCache.add(marker(OVERWORLD, 1, PLAINS, 1000, 64, 1000));
        // XZ distance from (0, 0) is √200 ≈ 14.1, within 16; the Y gap of 136 is not counted.
        assertTrue(FoundCache.nearbyBiomeExists(OVERWORLD, PLAINS, new BlockPos(10, 200, 10), 16));
        // √288 ≈ 17.0 is past 16, so false.
        assertFalse(FoundCache.nearbyBiomeExists(OVERWORLD, PLAINS, new BlockPos(12, 64, 12), 16));
        // Distance 0 to the marker, yet radius 0 still gives false.
        assertFalse(FoundCache.nearbyBiomeExists(OVERWORLD, PLAINS, new BlockPos(0, 64, 0), 0));
        // The marker at (1000, 1000) has mode 1, so it is not a biome marker.
        assertFalse(FoundCache.nearbyBiomeExists(OVERWORLD, PLAINS, new BlockPos(1000, 64, 1000), 16));
        assertFalse(FoundCache.nearbyBiomeExists(NETHER, PLAINS, new BlockPos(0, 64, 0), 16));
        assertFalse(FoundCache.nearbyBiomeExists(OVERWORLD, VILLAGE, new BlockPos(0, 64, 0), 16));
    }

    // Guards persistence: the markers come back from the world folder's file whole, and bad entries (one missing a field
    // among them) are dropped or completed on load without losing the entries after them.
    @Test
    void saveLoadRoundTripAndBadEntries() throws Exception {
        Game.reset();
        FoundCache.add(new FoundMarker(OVERWORLD, 1, VILLAGE, POS, true, 5L, "Home"));
        FoundCache.add(new FoundMarker(NETHER, 0, PLAINS, new BlockPos(-7, 30, 9), false, 6L, null));
        Set<FoundMarker> saved = new HashSet<>(FoundCache.all());
        FoundCache.load(Game.server);
        // Set comparison ignores the order in which load returns the markers.
        assertEquals(saved, new HashSet<>(FoundCache.all()));

        Path file = Game.WORLD.resolve("data/selromex/found_markers.json");
        String pos = "\"pos\":{\"x\":1,\"y\":2,\"z\":3}";
        // Four entries: the first lacks mode and pos, the second's dim and the third's target are
        // not valid resource locations, and only the fourth, missing marked, timestamp and name,
        // survives.
        Files.writeString(file, "[{\"dim\":\"minecraft:overworld\",\"target\":\"minecraft:plains\"},{\"dim\":\"Bad Dim\",\"mode\":0,\"target\":\"minecraft:plains\"," + pos + "},"
                + "{\"dim\":\"minecraft:overworld\",\"mode\":0,\"target\":\"x:Bad!\"," + pos + "},"
                + "{\"dim\":\"minecraft:overworld\",\"mode\":0,\"target\":\"minecraft:plains\"," + pos + "}]");
        // Taken before loading so the timestamp filled in for the fourth entry can be checked as
        // no older than the load.
        long before = System.currentTimeMillis();
        FoundCache.load(Game.server);
        FoundMarker only = FoundCache.all().get(0);
        assertEquals(1, FoundCache.all().size());
        assertEquals(new BlockPos(1, 2, 3), only.pos());
        assertFalse(only.marked());
        assertNull(only.name());
        assertTrue(only.timestamp() >= before);
    }
}

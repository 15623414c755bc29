package com.selromex.client;

import static com.selromex.client.ClientSearchCache.*;
import static org.junit.jupiter.api.Assertions.*;

import com.selromex.Game;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class ClientSearchCacheTest {
    private static final ResourceLocation OVERWORLD = ResourceLocation.m_135820_("minecraft:overworld");
    private static final ResourceLocation NETHER = ResourceLocation.m_135820_("minecraft:the_nether");
    private static final ResourceLocation PLAINS = ResourceLocation.m_135820_("minecraft:plains");
    private static final ResourceLocation ZOMBIE = ResourceLocation.m_135820_("minecraft:zombie");
    private static final Path FILE = Game.DIR.resolve("selromex/client_cache.json");

    // Guards apply's statuses and the client file: found is saved and read back; a miss keeps the old target; 1 and 2 reject; 3 and 4 do not.
    @Test
    void applyStatusesAndClientFile() throws Exception {
        Game.reset();
        start(0, PLAINS);
        apply(0, 0, true, 10, 64, -20, PLAINS, OVERWORLD);
        String saved = Files.readString(FILE);
        reset();
        assertFalse(Files.exists(FILE));
        Files.writeString(FILE, saved);
        loadFromFile();
        assertTrue(isFound());
        assertEquals(0, getMode());
        assertEquals(OVERWORLD, getDimension());
        assertEquals(-20, getZ());

        apply(0, 0, false, 0, 0, 0, ZOMBIE, NETHER);
        assertFalse(isFound());
        assertFalse(isRejected());
        assertFalse(Files.exists(FILE));
        assertEquals(PLAINS, getTarget());
        assertEquals(OVERWORLD, getDimension());
        assertEquals(10, getX());
        for (int status = 1; status <= 4; status++) {
            apply(0, status, false, 0, 0, 0, PLAINS, OVERWORLD);
            assertEquals(status <= 2, isRejected(), "status " + status);
            assertEquals(status, getRejectReason());
            assertEquals(status == 3, isTimeout());
            assertEquals(status == 4, isCancelled());
        }
    }

    // Guards mob tracking results: none found keeps tracking, found stops it and saves, status 1 rejects even with a hit.
    @Test
    void applyTrackStates() throws Exception {
        Game.reset();
        applyTrack(2, 0, false, 0, 0, 0, ZOMBIE, NETHER);
        assertTrue(isTracking());
        assertFalse(isFound());
        assertEquals(ZOMBIE, getTarget());
        applyTrack(2, 0, true, 5, 6, 7, ZOMBIE, OVERWORLD);
        assertTrue(isFound());
        assertFalse(isTracking());
        assertEquals(6, getY());
        assertTrue(Files.exists(FILE));
        applyTrack(2, 1, true, 5, 6, 7, ZOMBIE, OVERWORLD);
        assertTrue(isRejected());
        assertFalse(isFound());
        assertFalse(isTracking());
        assertFalse(Files.exists(FILE));
    }

    // Guards progress: an update for another mode is dropped; one for the current mode resumes the search and clears a rejection.
    @Test
    void progressOfAnotherModeIsDropped() throws Exception {
        Game.reset();
        start(1, PLAINS);
        apply(1, 1, false, 0, 0, 0, PLAINS, OVERWORLD);
        setProgress(0, 50);
        assertTrue(isRejected());
        assertFalse(isSearching());
        assertEquals(100, getProgress());
        setProgress(1, 40);
        assertFalse(isRejected());
        assertTrue(isSearching());
        assertEquals(40, getProgress());
    }
}

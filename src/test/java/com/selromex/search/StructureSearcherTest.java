package com.selromex.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.selromex.Game;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** StructureSearcher's modes and limits, driven through doWork on the overworld of the running server. */
class StructureSearcherTest {
    private static final BlockPos ORIGIN = new BlockPos(0, 64, 0);
    private static final StructureSearcher.Outcome TIMEOUT = new StructureSearcher.Outcome(false, 3, null);

    private static ServerLevel overworld() {
        return Game.server.m_129880_(Level.f_46428_);
    }

    private static StructureSearcher create(String structure, Set<BlockPos> exclude, boolean stable, int radius,
                                            List<StructureSearcher.Outcome> done, List<List<Integer>> progress) {
        return StructureSearcher.create(done::add, (mode, percent) -> progress.add(List.of(mode, percent)), overworld(),
                new ResourceLocation("minecraft", structure), ORIGIN, exclude, stable, radius);
    }

    /** Runs a search from the origin to its end; returns the position found (null for none). */
    private static BlockPos search(String structure, Set<BlockPos> exclude, boolean stable, int radius,
                                   List<List<Integer>> progress) {
        List<StructureSearcher.Outcome> done = new ArrayList<>();
        StructureSearcher searcher = create(structure, exclude, stable, radius, done, progress);
        while (searcher.hasWork()) searcher.doWork();
        assertEquals(1, done.size());
        assertEquals(0, done.get(0).status());
        return done.get(0).pos();
    }

    private static BlockPos search(String structure, Set<BlockPos> exclude, boolean stable, int radius) {
        return search(structure, exclude, stable, radius, new ArrayList<>());
    }

    /** Chunks loaded within r chunks of the origin: the chunk spiral loads each chunk it scans. */
    private static int loadedChunksAround(int r) {
        return (int) IntStream.rangeClosed(-r, r).boxed().flatMap(x -> IntStream.rangeClosed(-r, r)
                .filter(z -> overworld().isChunkLoaded(new ChunkPos(x, z))).boxed()).count();
    }

    /** Progress callbacks 0, 1, … last, then 100, each with the structure mode 1. */
    private static List<List<Integer>> percents(int last) {
        return IntStream.concat(IntStream.rangeClosed(0, last), IntStream.of(100)).mapToObj(p -> List.of(1, p)).toList();
    }

    /** Guards stable mode (the game's /locate over radius/16 chunks) and the candidate ring with its exclusion. */
    @Test
    void stableModeAndCandidateRingEachFindTheirHitAndPassOverAnExcludedOne() throws Exception {
        Game.reset();
        // /locate's 10-chunk square reaches chunk (6, -10); at 160 blocks the ring and the spiral stop short of it
        assertEquals(new BlockPos(96, 0, -160), search("desert_pyramid", Set.of(), true, 160));
        // the ring takes the origin region's candidate first, then region (0, -1)'s; Y is ignored
        assertEquals(new BlockPos(48, 0, 288), search("desert_pyramid", Set.of(), false, 30000));
        assertEquals(new BlockPos(96, 0, -160), search("desert_pyramid", Set.of(new BlockPos(48, 64, 288)), false, 30000));
    }

    /** Guards the chunk spiral when usePlacementCandidateSearch is off, with its exclusion. */
    @Test
    void chunkSpiralWhenCandidateSearchIsOff() throws Exception {
        Game.reset("usePlacementCandidateSearch = false");
        assertEquals(new BlockPos(96, 0, -160), search("desert_pyramid", Set.of(), false, 30000));
        assertEquals(new BlockPos(48, 0, 288), search("desert_pyramid", Set.of(new BlockPos(96, 64, -160)), false, 30000));
        // 187 blocks away in chunk ring 10: a radius of 200 reaches it, though ring 9's corners already leave that circle
        assertEquals(new BlockPos(96, 0, -160), search("desert_pyramid", Set.of(), false, 200));
    }

    /** Guards the chunk spiral for a placement that is not random-spread and its cap of max(config, radius chunks). */
    @Test
    void anotherPlacementUsesTheChunkSpiralWithASampleCapCoveringTheRadius() throws Exception {
        Game.reset("structureMaxSamples = 1000");
        List<List<Integer>> progress = new ArrayList<>();
        // radius 128 blocks: (2 * 128 / 16 + 1)² = 289 chunks < 1000, so the cap is 1000
        assertNull(search("stronghold", Set.of(), false, 128, progress));
        assertEquals(percents(loadedChunksAround(20) * 100 / 1000), progress);
        progress.clear();
        // radius 1200 blocks: 151² chunks > 1000; the hit's chunk is loaded but not counted as a sample
        assertEquals(new BlockPos(592, 0, 848), search("stronghold", Set.of(), false, 1200, progress));
        assertEquals(percents((loadedChunksAround(80) - 1) * 100 / (151 * 151)), progress);
    }

    /** Guards the timeout (status 3 from the ring and the spiral) and cancel, which never calls onDone. */
    @Test
    void timeoutGivesStatus3AndCancelNeverCallsOnDone() throws Exception {
        Game.reset("structureSearchTimeoutSeconds = 1");
        List<StructureSearcher.Outcome> done = new ArrayList<>(), cancelledDone = new ArrayList<>();
        StructureSearcher ring = create("desert_pyramid", Set.of(), false, 30000, done, new ArrayList<>());
        StructureSearcher spiral = create("stronghold", Set.of(), false, 30000, done, new ArrayList<>());
        StructureSearcher cancelled = create("desert_pyramid", Set.of(), false, 30000, cancelledDone, new ArrayList<>());
        cancelled.start();
        cancelled.cancel();
        Thread.sleep(1050);
        ring.doWork();
        spiral.doWork();
        cancelled.forceTimeout();
        Game.run("tick 2");
        assertEquals(List.of(TIMEOUT, TIMEOUT), done);
        assertEquals(List.of(), cancelledDone);
    }
}

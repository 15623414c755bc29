// Stand-in (stubs/) for Minecraft 1.20.1's ServerChunkCache, under the SRG names SelroMex calls.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * Unlike the game's chunk cache, it holds no chunks and only returns its constructor arguments.
 */
public class ServerChunkCache {
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final ChunkGeneratorStructureState structureState;

    public ServerChunkCache(ChunkGenerator generator, RandomState randomState, ChunkGeneratorStructureState structureState) {
        this.generator = generator;
        this.randomState = randomState;
        this.structureState = structureState;
    }

    /** getGenerator */
    public ChunkGenerator m_8481_() { return generator; }

    /** randomState */
    public RandomState m_214994_() { return randomState; }

    /** getGeneratorState */
    public ChunkGeneratorStructureState m_255415_() { return structureState; }
}

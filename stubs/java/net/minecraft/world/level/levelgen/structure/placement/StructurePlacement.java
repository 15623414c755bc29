// Stand-in (stubs/) for Minecraft 1.20.1's StructurePlacement, under the SRG names SelroMex calls.
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

public abstract class StructurePlacement {

    /** getLocatePos: the chunk's min corner */
    public BlockPos m_227039_(ChunkPos chunk) { return chunk.m_45615_(); }

    /** Whether this placement puts a structure start in the chunk, for the world seed. */
    public abstract boolean isStructureChunk(long seed, int chunkX, int chunkZ);
}

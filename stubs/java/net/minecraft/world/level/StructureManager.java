// Stand-in (stubs/) for Minecraft 1.20.1's StructureManager: checkStructurePresence answers from the dimension's
// placements once the chunk is loaded, CHUNK_LOAD_NEEDED before.
package net.minecraft.world.level;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public class StructureManager {
    private final ServerLevel level;

    public StructureManager(ServerLevel level) { this.level = level; }

    /** checkStructurePresence */
    public StructureCheckResult m_220473_(ChunkPos chunk, Structure structure, boolean skipKnownStructures) {
        if (!level.isChunkLoaded(chunk)) return StructureCheckResult.CHUNK_LOAD_NEEDED;
        Pair<Holder<Structure>, StructurePlacement> start = level.m_7726_().m_255415_().startAt(chunk.f_45578_, chunk.f_45579_);
        // skipKnownStructures is ignored in this stub; in the game it makes a start that is
        // already referenced count as not present.
        return start != null && start.getFirst().m_203334_() == structure
                ? StructureCheckResult.START_PRESENT : StructureCheckResult.START_NOT_PRESENT;
    }
}

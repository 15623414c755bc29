// Stand-in (stubs/) for Minecraft 1.20.1's ChunkGeneratorStructureState: a dimension's structure sets, under the
// SRG names SelroMex calls, and which structure (if any) starts in a chunk.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public class ChunkGeneratorStructureState {
    private final long seed;
    private final List<Holder<StructureSet>> sets;

    public ChunkGeneratorStructureState(long seed, List<Holder<StructureSet>> sets) {
        this.seed = seed;
        this.sets = sets;
    }

    /** getPlacementsForStructure */
    public List<StructurePlacement> m_255260_(Holder<Structure> structure) {
        List<StructurePlacement> out = new ArrayList<>();
        for (Holder<StructureSet> s : sets) {
            if (s.m_203334_().f_210003_().stream().anyMatch(e -> e.f_210026_().m_203334_() == structure.m_203334_())) {
                out.add(s.m_203334_().f_210004_());
            }
        }
        return out;
    }

    /** possibleStructureSets */
    public List<Holder<StructureSet>> m_255252_() { return sets; }

    /** The structure starting in the chunk, picked by weight among its set's entries, with its placement; or null. */
    public Pair<Holder<Structure>, StructurePlacement> startAt(int chunkX, int chunkZ) {
        for (Holder<StructureSet> h : sets) {
            StructureSet set = h.m_203334_();
            if (!set.f_210004_().isStructureChunk(seed, chunkX, chunkZ)) continue;
            int total = set.f_210003_().stream().mapToInt(StructureSet.StructureSelectionEntry::f_210027_).sum();
            long pick = Math.floorMod(Mth.hash(seed, chunkX, chunkZ, 99), (long) total);
            for (StructureSet.StructureSelectionEntry e : set.f_210003_()) {
                pick -= e.f_210027_();
                if (pick < 0) return Pair.of(e.f_210026_(), set.f_210004_());
            }
        }
        return null;
    }
}

// Stand-in (stubs/) for Minecraft 1.20.1's ChunkGenerator, under the SRG names SelroMex calls;
// findNearestMapStructure scans square chunk rings outward and returns the nearest start of the first ring with one.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/**
 * Walks square chunk rings around the origin and takes any placement hit as a start, with none of
 * Minecraft's biome or generation checks; skipKnown is ignored here, while the game then passes
 * over starts already explored.
 */
public class ChunkGenerator {
    private final BiomeSource biomeSource;

    public ChunkGenerator(BiomeSource biomeSource) { this.biomeSource = biomeSource; }

    /** getBiomeSource */
    public BiomeSource m_62218_() { return biomeSource; }

    /** findNearestMapStructure(level, structures, origin, radius in chunks, skipKnownStructures) */
    public Pair<BlockPos, Holder<Structure>> m_223037_(ServerLevel level, HolderSet<Structure> structures,
                                                       BlockPos origin, int radius, boolean skipKnown) {
        ChunkGeneratorStructureState state = level.m_7726_().m_255415_();
        int ox = origin.m_123341_() >> 4, oz = origin.m_123343_() >> 4;
        for (int r = 0; r <= radius; r++) {
            Pair<BlockPos, Holder<Structure>> best = null;
            double bestDist = Double.MAX_VALUE;
            for (int dz = -r; dz <= r; dz++) {
                boolean edgeRow = Math.abs(dz) == r;
                for (int dx = -r; dx <= r; dx += edgeRow ? 1 : 2 * r) {
                    Pair<Holder<Structure>, StructurePlacement> start = state.startAt(ox + dx, oz + dz);
                    if (start == null || !structures.contains(start.getFirst().m_203334_())) continue;
                    BlockPos p = start.getSecond().m_227039_(new ChunkPos(ox + dx, oz + dz));
                    double ddx = p.m_123341_() - origin.m_123341_(), ddz = p.m_123343_() - origin.m_123343_();
                    if (ddx * ddx + ddz * ddz < bestDist) {
                        bestDist = ddx * ddx + ddz * ddz;
                        best = Pair.of(p, start.getFirst());
                    }
                }
            }
            if (best != null) return best;
        }
        return null;
    }
}

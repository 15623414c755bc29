// Stand-in (stubs/) for Minecraft 1.20.1's RandomSpreadStructurePlacement: one seeded candidate chunk per
// spacing × spacing region, under the SRG names SelroMex calls.
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;

/**
 * Picks each region's candidate chunk from a hash and always spreads it linearly; Minecraft's
 * triangular spread and frequency check are not applied here.
 */
public class RandomSpreadStructurePlacement extends StructurePlacement {
    private final int spacing;
    private final int separation;
    private final int salt;

    public RandomSpreadStructurePlacement(int spacing, int separation, int salt) {
        this.spacing = spacing;
        this.separation = separation;
        this.salt = salt;
    }

    /** spacing */
    public int m_205003_() { return spacing; }

    /** getPotentialStructureChunk */
    public ChunkPos m_227008_(long seed, int regionX, int regionZ) {
        long h = Mth.hash(seed, regionX, regionZ, salt);
        int range = spacing - separation;
        return new ChunkPos(regionX * spacing + (int) Math.floorMod(h, (long) range),
                regionZ * spacing + (int) Math.floorMod(h >>> 32, (long) range));
    }

    @Override
    public boolean isStructureChunk(long seed, int chunkX, int chunkZ) {
        ChunkPos c = m_227008_(seed, Math.floorDiv(chunkX, spacing), Math.floorDiv(chunkZ, spacing));
        return c.f_45578_ == chunkX && c.f_45579_ == chunkZ;
    }
}

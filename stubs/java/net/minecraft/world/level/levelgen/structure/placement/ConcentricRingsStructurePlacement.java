// Stand-in (stubs/) for Minecraft 1.20.1's ConcentricRingsStructurePlacement: `count` seeded chunks on rings
// around the origin, `spread` per ring, the first ring about 2..3 × `distance` chunks out.
package net.minecraft.world.level.levelgen.structure.placement;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;

/**
 * Places the ring chunks from a hash of the seed alone and caches them per seed, whereas Minecraft
 * moves each spot toward one of the set's preferred biomes.
 */
public class ConcentricRingsStructurePlacement extends StructurePlacement {
    private final int distance;
    private final int spread;
    private final int count;
    private final Map<Long, Set<Long>> bySeed = new ConcurrentHashMap<>();

    public ConcentricRingsStructurePlacement(int distance, int spread, int count) {
        this.distance = distance;
        this.spread = spread;
        this.count = count;
    }

    private Set<Long> positions(long seed) {
        return bySeed.computeIfAbsent(seed, s -> {
            Set<Long> out = new HashSet<>();
            double base = (Mth.hash(s, 0, 0, 77) >>> 11) * 0x1.0p-53 * Math.PI * 2;
            for (int i = 0; i < count; i++) {
                int ring = i / spread;
                double r = distance * (2 + ring * 3) + Math.floorMod(Mth.hash(s, i, ring, 78), (long) distance);
                double a = base + Math.PI * 2 * (i % spread) / spread + ring;
                out.add(new ChunkPos((int) Math.round(Math.cos(a) * r), (int) Math.round(Math.sin(a) * r)).toLong());
            }
            return out;
        });
    }

    @Override
    public boolean isStructureChunk(long seed, int chunkX, int chunkZ) {
        return positions(seed).contains(new ChunkPos(chunkX, chunkZ).toLong());
    }
}

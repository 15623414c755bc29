// Stand-in (stubs/) for Minecraft 1.20.1's ServerLevel: a seeded dimension with its chunk source, loaded chunks and
// loaded entities, under the SRG names SelroMex calls.
package net.minecraft.server.level;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.entity.LevelEntityGetter;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final long seed;
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager = new StructureManager(this);
    private final Set<Long> loadedChunks = ConcurrentHashMap.newKeySet();
    private final List<Entity> entities = new CopyOnWriteArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, int minY, int height, int seaLevel,
                       ServerChunkCache chunkSource) {
        super(dimension, server.m_206579_(), false, minY, height, seaLevel);
        this.server = server;
        this.seed = seed;
        this.chunkSource = chunkSource;
    }

    @Override
    public MinecraftServer m_7654_() { return server; }

    /** getChunkSource */
    public ServerChunkCache m_7726_() { return chunkSource; }

    /** getSeed */
    public long m_7328_() { return seed; }

    /** structureManager */
    public StructureManager m_215010_() { return structureManager; }

    /** getEntities */
    public LevelEntityGetter<Entity> m_142646_() { return () -> entities; }

    /** getChunk(x, z, status): loads the chunk */
    public ChunkAccess m_46819_(int x, int z, ChunkStatus status) {
        // The status is ignored and each call returns a new ChunkAccess, while the game generates
        // the chunk to that status and returns its cached chunk.
        ChunkPos pos = new ChunkPos(x, z);
        loadedChunks.add(pos.toLong());
        return new ChunkAccess(pos);
    }

    public boolean isChunkLoaded(ChunkPos pos) { return loadedChunks.contains(pos.toLong()); }

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        // Unlike the game, no join event is posted and a duplicate UUID is not refused.
        entity.setLevel(this);
        return entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entity.discard();
        entities.remove(entity);
    }

    public List<Entity> entities() { return entities; }
}

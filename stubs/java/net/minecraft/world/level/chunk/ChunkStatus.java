// Stand-in (stubs/) for Minecraft 1.20.1's ChunkStatus: the one status SelroMex loads chunks to.
package net.minecraft.world.level.chunk;

public class ChunkStatus {
    /** STRUCTURE_STARTS */
    public static final ChunkStatus f_62315_ = new ChunkStatus();
}

// Stand-in (stubs/) for Minecraft 1.20.1's ChunkAccess: a loaded chunk's position.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public record ChunkAccess(ChunkPos pos) {
}

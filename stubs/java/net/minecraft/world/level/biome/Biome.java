// Stand-in (stubs/) for Minecraft 1.20.1's Biome: an identity held by the biome registry.
package net.minecraft.world.level.biome;

public class Biome {
}

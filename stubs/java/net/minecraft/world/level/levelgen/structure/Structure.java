// Stand-in (stubs/) for Minecraft 1.20.1's Structure: an identity held by the structure registry.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}

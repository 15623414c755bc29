// Stand-in (stubs/) for Minecraft 1.20.1's RandomState: the level's climate sampler.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

public class RandomState {
    private final Climate.Sampler sampler;

    public RandomState(Climate.Sampler sampler) { this.sampler = sampler; }

    /** sampler */
    public Climate.Sampler m_224579_() { return sampler; }
}

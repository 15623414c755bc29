// Stand-in (stubs/) for Minecraft 1.20.1's MultiNoiseBiomeSource: the biome whose parameter point best fits the
// sampled climate. parameters() stays private, as BenchRunner reads it by reflection.
package net.minecraft.world.level.biome;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.Holder;

public class MultiNoiseBiomeSource extends BiomeSource {
    private final Climate.ParameterList<Holder<Biome>> parameters;

    public MultiNoiseBiomeSource(Climate.ParameterList<Holder<Biome>> parameters) { this.parameters = parameters; }

    private Climate.ParameterList<Holder<Biome>> parameters() { return parameters; }

    @Override
    public Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler) {
        return parameters().findValue(sampler.m_183445_(x, y, z));
    }

    @Override
    public Set<Holder<Biome>> m_207840_() {
        Set<Holder<Biome>> out = new LinkedHashSet<>();
        parameters.values().forEach(p -> out.add(p.getSecond()));
        return out;
    }
}

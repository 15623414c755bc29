// Stand-in (stubs/) for the game's built-in world data: the registries (biomes, structures, structure sets, entity
// types) and three seeded dimensions, each with a multi-noise biome source and its structure sets.
package net.minecraft.server;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

final class BuiltinWorld {
    private static final long MIN = -10000, MAX = 10000;

    private final Registry<Biome> biomes;
    private final Registry<Structure> structures;
    private final Registry<StructureSet> sets;

    private BuiltinWorld(RegistryAccess access) {
        this.biomes = access.add(Registries.f_256952_);
        this.structures = access.add(Registries.f_256944_);
        this.sets = access.add(Registries.f_256998_);
        Registry<EntityType<?>> types = access.add(Registries.f_256939_);
        EntityType.all().forEach(types::register);
    }

    static Map<ResourceKey<Level>, ServerLevel> build(MinecraftServer server, long seed, RegistryAccess access) {
        BuiltinWorld w = new BuiltinWorld(access);
        // 群系: 名称, 温度区间, 湿度区间, 大陆性区间
        List<Pair<Climate.ParameterPoint, Holder<Biome>>> overworld = List.of(
                w.biome("deep_ocean", MIN, MAX, MIN, MAX, MIN, -5500),
                w.biome("ocean", MIN, MAX, MIN, MAX, -5500, -2500),
                w.biome("snowy_plains", MIN, -5000, MIN, MAX, -2500, MAX),
                w.biome("taiga", -5000, -2000, MIN, MAX, -2500, MAX),
                w.biome("plains", -2000, 2000, MIN, 0, -2500, MAX),
                w.biome("forest", -2000, 2000, 0, MAX, -2500, MAX),
                w.biome("savanna", 2000, 5000, MIN, 0, -2500, MAX),
                w.biome("desert", 5000, MAX, MIN, 0, -2500, MAX),
                w.biome("swamp", 2000, MAX, 0, 3000, -2500, MAX),
                w.biome("jungle", 2000, MAX, 3000, MAX, -2500, MAX));
        List<Pair<Climate.ParameterPoint, Holder<Biome>>> nether = List.of(
                w.biome("nether_wastes", MIN, 0, MIN, 0, MIN, MAX),
                w.biome("crimson_forest", 0, MAX, MIN, 0, MIN, MAX),
                w.biome("warped_forest", 0, MAX, 0, MAX, MIN, MAX),
                w.biome("soul_sand_valley", MIN, 0, 0, 5000, MIN, MAX),
                w.biome("basalt_deltas", MIN, 0, 5000, MAX, MIN, MAX));
        // The End is picked by multi-noise continentalness here, whereas the game's End uses its
        // own biome source, which gives the_end near the origin and picks the island biomes from
        // its own terrain noise.
        List<Pair<Climate.ParameterPoint, Holder<Biome>>> end = List.of(
                w.biome("the_end", MIN, MAX, MIN, MAX, MIN, -6000),
                w.biome("small_end_islands", MIN, MAX, MIN, MAX, -6000, -2000),
                w.biome("end_barrens", MIN, MAX, MIN, MAX, -2000, 1000),
                w.biome("end_midlands", MIN, MAX, MIN, MAX, 1000, 5000),
                w.biome("end_highlands", MIN, MAX, MIN, MAX, 5000, MAX));

        List<Holder<StructureSet>> overworldSets = List.of(
                w.set("villages", new RandomSpreadStructurePlacement(34, 8, 1),
                        "village_plains", "village_desert", "village_savanna", "village_snowy", "village_taiga"),
                w.set("desert_pyramids", new RandomSpreadStructurePlacement(32, 8, 2), "desert_pyramid"),
                w.set("igloos", new RandomSpreadStructurePlacement(32, 8, 3), "igloo"),
                w.set("jungle_temples", new RandomSpreadStructurePlacement(32, 8, 4), "jungle_pyramid"),
                w.set("swamp_huts", new RandomSpreadStructurePlacement(32, 8, 5), "swamp_hut"),
                w.set("pillager_outposts", new RandomSpreadStructurePlacement(32, 8, 6), "pillager_outpost"),
                w.set("ocean_monuments", new RandomSpreadStructurePlacement(32, 5, 7), "monument"),
                w.set("woodland_mansions", new RandomSpreadStructurePlacement(80, 20, 8), "woodland_mansion"),
                w.set("shipwrecks", new RandomSpreadStructurePlacement(24, 4, 9), "shipwreck"),
                w.set("ruined_portals", new RandomSpreadStructurePlacement(40, 15, 10), "ruined_portal"),
                w.set("strongholds", new ConcentricRingsStructurePlacement(32, 3, 9), "stronghold"));
        List<Holder<StructureSet>> netherSets = List.of(
                w.set("nether_complexes", new RandomSpreadStructurePlacement(27, 4, 11), "fortress", "fortress", "bastion_remnant",
                        "bastion_remnant", "bastion_remnant"));
        List<Holder<StructureSet>> endSets = List.of(
                w.set("end_cities", new RandomSpreadStructurePlacement(20, 11, 12), "end_city"));

        Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
        w.level(levels, server, seed, Level.f_46428_, -64, 384, 63, overworld, overworldSets);
        w.level(levels, server, seed, Level.f_46429_, 0, 256, 32, nether, netherSets);
        w.level(levels, server, seed, Level.f_46430_, 0, 256, 0, end, endSets);
        return levels;
    }

    private Pair<Climate.ParameterPoint, Holder<Biome>> biome(String id, long tMin, long tMax, long hMin, long hMax, long cMin, long cMax) {
        Climate.Parameter full = new Climate.Parameter(MIN, MAX);
        Climate.ParameterPoint p = new Climate.ParameterPoint(new Climate.Parameter(tMin, tMax), new Climate.Parameter(hMin, hMax),
                new Climate.Parameter(cMin, cMax), full, new Climate.Parameter(0, 0), full, 0L);
        return Pair.of(p, biomes.register(new ResourceLocation("minecraft", id), new Biome()));
    }

    /** A structure set; a structure named n times weighs n. */
    private Holder<StructureSet> set(String id, StructurePlacement placement, String... structureIds) {
        Map<String, Integer> weights = new LinkedHashMap<>();
        for (String s : structureIds) weights.merge(s, 1, Integer::sum);
        List<StructureSet.StructureSelectionEntry> entries = new ArrayList<>();
        weights.forEach((s, weight) -> {
            ResourceLocation rl = new ResourceLocation("minecraft", s);
            Holder<Structure> h = structures.holder(rl) != null ? structures.holder(rl) : structures.register(rl, new Structure());
            entries.add(new StructureSet.StructureSelectionEntry(h, weight));
        });
        return sets.register(new ResourceLocation("minecraft", id), new StructureSet(entries, placement));
    }

    private void level(Map<ResourceKey<Level>, ServerLevel> levels, MinecraftServer server, long seed, ResourceKey<Level> key,
                       int minY, int height, int sea, List<Pair<Climate.ParameterPoint, Holder<Biome>>> params,
                       List<Holder<StructureSet>> dimSets) {
        // The game derives climate noise from each dimension's noise settings. Here the sampler is
        // seeded from the world seed and the map's current size (0, 1, 2 in call order), so
        // reordering the level calls above changes every dimension's biomes.
        Climate.Sampler sampler = new Climate.Sampler(Mth.hash(seed, levels.size(), 0, 0));
        ServerChunkCache chunks = new ServerChunkCache(new ChunkGenerator(new MultiNoiseBiomeSource(new Climate.ParameterList<>(params))),
                new RandomState(sampler), new ChunkGeneratorStructureState(seed, dimSets));
        levels.put(key, new ServerLevel(server, key, seed, minY, height, sea, chunks));
    }
}

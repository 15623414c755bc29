/*
 * Answers a client's catalog request on the server. It collects every dimension id, the structure
 * ids that the requested dimension's structure sets can place, and the biome ids its biome source
 * can produce, then sends them in one CatalogPacket to that player alone. If the dimension has no
 * level, all registered structures and no biomes are listed. If reading its structure state
 * throws, all registered structures are listed and biomes are still read.
 */
package com.selromex.search;

import com.selromex.network.CatalogPacket;
import com.selromex.network.ModNetworking;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraftforge.network.PacketDistributor;

/**
 * 服务端构建目录：列出所有维度，以及所请求维度中可能生成的结构与群系，
 * 打包下发给请求的玩家。无法确定维度的结构集合时退回全部已注册结构。
 */
public final class CatalogBuilder {

    private CatalogBuilder() {}

    public static void handleRequest(ServerPlayer player, ResourceLocation dimRl) {
        MinecraftServer server = player.m_20194_();
        // Without a server nothing is sent, so the client gets no reply.
        if (server == null) return;

        List<String> dimRls = new ArrayList<>();
        for (ResourceKey<Level> dimKey : server.m_129784_()) {
            dimRls.add(dimKey.m_135782_().toString());
        }

        // A dimension id with no loaded level yields null here, which selects both fallbacks
        // below.
        ServerLevel level = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dimRl));

        Registry<Structure> sr = server.m_206579_().m_175515_(Registries.f_256944_);
        Set<ResourceLocation> possibleStructs = new HashSet<>();
        if (level != null) {
            try {
                ChunkGeneratorStructureState state = level.m_7726_().m_255415_();
                for (Holder<StructureSet> setHolder : state.m_255252_()) {
                    StructureSet set = setHolder.m_203334_();
                    for (StructureSet.StructureSelectionEntry entry : set.f_210003_()) {
                        entry.f_210026_().m_203543_().ifPresent(key -> possibleStructs.add(key.m_135782_()));
                    }
                }
            } catch (Throwable ignored) {
                possibleStructs.addAll(sr.m_6566_());
            }
        } else {
            possibleStructs.addAll(sr.m_6566_());
        }
        List<String> structRls = new ArrayList<>();
        List<List<String>> structMods = new ArrayList<>();
        // Walking the registry ids and filtering by the set keeps the output in registry order
        // rather than hash order, and drops set entries that are not in the registry.
        for (ResourceLocation rl : sr.m_6566_()) {
            if (!possibleStructs.contains(rl)) continue;
            structRls.add(rl.toString());
            List<String> mods = new ArrayList<>();
            // Each mod list holds a single entry, the id's m_135827_ value, and stays
            // index-aligned with structRls.
            mods.add(rl.m_135827_());
            structMods.add(mods);
        }

        List<String> biomeRls = new ArrayList<>();
        List<List<String>> biomeMods = new ArrayList<>();
        if (level != null) {
            Set<Holder<Biome>> possible = level.m_7726_().m_8481_().m_62218_().m_207840_();
            for (Holder<Biome> holder : possible) {
                // Keyless holders are skipped for both lists, so biomeRls and biomeMods stay the
                // same length.
                holder.m_203543_().ifPresent(key -> {
                    biomeRls.add(key.m_135782_().toString());
                    List<String> mods = new ArrayList<>();
                    mods.add(key.m_135782_().m_135827_());
                    biomeMods.add(mods);
                });
            }
        }

        ModNetworking.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new CatalogPacket(dimRls, biomeRls, biomeMods, structRls, structMods)
        );
    }
}

/*
 * Picks, from the entities in the level's m_142646_ collection, the one of the requested type
 * nearest the origin within the configured distance, skipping removed entities and exact excluded
 * block positions.
 */
package com.selromex.search;

import com.selromex.config.ModConfig;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * 生物搜索：在维度已加载的实体中找出该类型、未被移除、不在已知位置、位于搜索半径内且离起点最近的一个；
 * 部分特殊类型不参与搜索。
 */
public final class EntitySearcher {

    private EntitySearcher() {}

    public static BlockPos search(ServerLevel level, BlockPos origin, ResourceLocation target, Set<BlockPos> exclude) {
        // getOptional: the defaulted entity registry's get answers an unknown id with its default type
        EntityType<?> type = level.m_9598_().m_175515_(Registries.f_256939_).m_6612_(target).orElse(null);
        // Unknown ids and the two listed types return null before any entity is scanned.
        if (type == null || type == EntityType.f_20532_ || type == EntityType.f_20465_) return null;

        int radius = Math.max(64, ModConfig.MAX_SEARCH_DISTANCE.get());
        // The squared distance is computed in double because a radius of 50000 squared is 2.5e9,
        // beyond int range.
        double r2 = radius * (double) radius;
        double best = Double.MAX_VALUE;
        BlockPos bestPos = null;
        for (Entity e : level.m_142646_().m_142273_()) {
            if (e.m_213877_()) continue;
            if (e.m_6095_() != type) continue;
            // exclude must not be null here; only exact block matches are skipped.
            if (exclude.contains(e.m_20183_())) continue;   // 已标记的已知位置
            double d = e.m_20275_(origin.m_123341_(), origin.m_123342_(), origin.m_123343_());
            // Strict < keeps the first entity found among equal distances.
            if (d <= r2 && d < best) {
                best = d;
                bestPos = e.m_20183_();
            }
        }
        return bestPos;
    }
}

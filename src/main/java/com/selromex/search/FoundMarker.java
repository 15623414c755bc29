/*
 * Holds one found position of a target in a dimension, with a mode number, a marked flag, a
 * timestamp and an optional name.
 */
package com.selromex.search;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/** 一个已知的结构/群系位置；已标记的会进入后续搜索的排除列表。 */
public record FoundMarker(ResourceLocation dimension, int mode, ResourceLocation target, BlockPos pos, boolean marked, long timestamp, String name) {

    public FoundMarker(ResourceLocation dimension, int mode, ResourceLocation target, BlockPos pos, boolean marked) {
        this(dimension, mode, target, pos, marked, System.currentTimeMillis(), null);
    }

    public String key() {
        // Identity is only dimension, mode, target and position, e.g.
        // minecraft:overworld|0|minecraft:plains|100|64|-20.
        return dimension + "|" + mode + "|" + target + "|" + pos.m_123341_() + "|" + pos.m_123342_() + "|" + pos.m_123343_();
    }

    /** 显示名：有自定义名用自定义，否则回落 target 路径。 */
    public String displayName() {
        if (name != null && !name.isBlank()) return name;
        return target.m_135815_().replace('_', ' ');
    }
}

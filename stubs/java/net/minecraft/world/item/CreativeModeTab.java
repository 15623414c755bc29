// Stand-in (stubs/) for Minecraft 1.20.1's CreativeModeTab: the contents each tab was given.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;

public class CreativeModeTab {
    public static final Map<ResourceKey<CreativeModeTab>, List<Item>> CONTENTS = new ConcurrentHashMap<>();

    public static List<Item> contents(ResourceKey<CreativeModeTab> tab) {
        return CONTENTS.computeIfAbsent(tab, k -> new ArrayList<>());
    }
}

// Stand-in (stubs/) for Minecraft 1.20.1's CreativeModeTabs: two vanilla tab keys.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    private static final ResourceKey<Registry<CreativeModeTab>> REGISTRY =
            ResourceKey.m_135788_(new ResourceLocation("minecraft", "creative_mode_tab"));
    /** TOOLS_AND_UTILITIES */
    public static final ResourceKey<CreativeModeTab> f_256869_ = ResourceKey.m_135785_(REGISTRY, new ResourceLocation("minecraft", "tools_and_utilities"));
    public static final ResourceKey<CreativeModeTab> COMBAT = ResourceKey.m_135785_(REGISTRY, new ResourceLocation("minecraft", "combat"));

    /**
     * Lists only these two keys, while the game has many more creative tabs.
     */
    public static List<ResourceKey<CreativeModeTab>> all() { return List.of(f_256869_, COMBAT); }

    private CreativeModeTabs() {}
}

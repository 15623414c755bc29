// Stand-in (stubs/) for Forge's BuildCreativeModeTabContentsEvent: one tab's contents being built.
package net.minecraftforge.event;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.Event;

/**
 * Adds items straight to the tab's list, and no per-entry visibility is kept.
 */
public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> tab;

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tab) { this.tab = tab; }

    public ResourceKey<CreativeModeTab> getTabKey() { return tab; }

    public void accept(Supplier<? extends Item> item) { CreativeModeTab.contents(tab).add(item.get()); }
}

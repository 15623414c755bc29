/*
 * Holds a Forge deferred register of items in the "selromex" namespace with one compass entry; the
 * entry only becomes a real item once the register is attached to a mod event bus.
 */
package com.selromex.item;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "selromex");

    /** Stack size 1, fire resistant. */
    public static final RegistryObject<Item> FINDER_COMPASS = ITEMS.register(
            "finder_compass",
            () -> new FinderCompassItem(new Item.Properties().m_41487_(1).m_41486_()));

    private ModItems() {}
}

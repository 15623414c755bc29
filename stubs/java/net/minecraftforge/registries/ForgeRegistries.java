// Stand-in (stubs/) for Forge's ForgeRegistries: items (filled by the mods) and the game's entity types.
package net.minecraftforge.registries;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public final class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>();
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>();

    static {
        EntityType.all().forEach(ENTITY_TYPES::register);
    }

    private ForgeRegistries() {}
}

// Stand-in (stubs/) for Minecraft 1.20.1's EntityType: the game's entity types by id; PLAYER and LIGHTNING_BOLT
// under the SRG names SelroMex reads.
package net.minecraft.world.entity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class EntityType<T extends Entity> {
    private static final Map<ResourceLocation, EntityType<?>> ALL = new LinkedHashMap<>();
    /** PLAYER */
    public static final EntityType<Player> f_20532_ = register("player");
    /** LIGHTNING_BOLT */
    public static final EntityType<Entity> f_20465_ = register("lightning_bolt");

    static {
        // Only these sixteen ids exist besides player and lightning bolt, while the game registers
        // many more entity types.
        for (String id : new String[]{"zombie", "skeleton", "creeper", "spider", "enderman", "witch", "cow", "pig",
                "sheep", "chicken", "villager", "blaze", "ghast", "piglin", "wither_skeleton", "shulker"}) {
            register(id);
        }
    }

    private final ResourceLocation id;

    private EntityType(ResourceLocation id) { this.id = id; }

    private static <T extends Entity> EntityType<T> register(String path) {
        EntityType<T> type = new EntityType<>(new ResourceLocation("minecraft", path));
        ALL.put(type.id, type);
        return type;
    }

    public static Map<ResourceLocation, EntityType<?>> all() { return Collections.unmodifiableMap(ALL); }

    public ResourceLocation id() { return id; }

    @Override
    public String toString() { return id.toString(); }
}

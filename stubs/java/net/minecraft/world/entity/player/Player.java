// Stand-in (stubs/) for Minecraft 1.20.1's Player: a named living entity.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;

    /**
     * Game's Player takes a GameProfile, position and yaw instead.
     */
    public Player(Level level, String name, UUID uuid) {
        super(EntityType.f_20532_, level);
        this.name = name;
        setUUID(uuid);
    }

    @Override
    public Component m_7755_() { return Component.m_237113_(name); }
}

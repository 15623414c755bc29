// Stand-in (stubs/) for Minecraft 1.20.1's Entity: a typed position in a level, under the SRG names SelroMex calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class Entity {
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot;
    private boolean removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** getUUID */
    public UUID m_20148_() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    /** getName */
    public Component m_7755_() { return Component.m_237115_("entity." + type.id().m_135827_() + "." + type.id().m_135815_()); }

    /** getServer */
    public MinecraftServer m_20194_() { return level.m_7654_(); }

    /** blockPosition */
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    /** getX */
    public double m_20185_() { return x; }

    /** getZ */
    public double m_20189_() { return z; }

    /** getYRot */
    public float m_146908_() { return yRot; }

    /** level */
    public Level m_9236_() { return level; }

    /** isRemoved */
    public boolean m_213877_() { return removed; }

    /** isAlive */
    public boolean m_6084_() { return !removed; }

    /** getType */
    public EntityType<?> m_6095_() { return type; }

    /** distanceToSqr */
    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public void setLevel(Level level) { this.level = level; }

    /**
     * Only marks the entity removed, while the game's discard also records a removal reason and
     * takes the entity out of its level.
     */
    public void discard() { removed = true; }
}

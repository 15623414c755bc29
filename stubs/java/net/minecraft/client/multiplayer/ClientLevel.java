// Stand-in (stubs/) for Minecraft 1.20.1's ClientLevel: the client's view of the player's dimension.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) { super(dimension, null, true, 0, 0, 0); }
}

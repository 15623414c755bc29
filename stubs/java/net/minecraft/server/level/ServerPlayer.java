// Stand-in (stubs/) for Minecraft 1.20.1's ServerPlayer: the server's player with its connection, under the SRG
// names SelroMex calls.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    public final Connection connection;
    /** The player's permission level: 0 for a player who is no operator. */
    public int permissionLevel;
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid, Connection connection) {
        super(level, name, uuid);
        this.f_8924_ = server;
        this.connection = connection;
    }

    /** serverLevel */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    /** hasPermissions */
    public boolean m_20310_(int level) { return permissionLevel >= level; }

    /** hasDisconnected */
    public boolean m_9232_() { return disconnected; }

    public void disconnect() {
        disconnected = true;
        connection.open = false;
    }

    /** sendSystemMessage: a chat line for this player's client */
    public void m_213846_(Component message) {
        if (connection.open) connection.chat.add(message.getString());
    }
}

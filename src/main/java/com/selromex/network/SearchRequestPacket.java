/*
 * Carries a client's request to locate a target to the server: mode, target and dimension
 * locations, two flags and a radius. On the server, the handler passes all six values and the
 * sending player to SearchManager.requestSearch on the main thread.
 */
package com.selromex.network;

import com.selromex.search.SearchManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: "locate this target", passed on to {@link SearchManager#requestSearch}. */
public record SearchRequestPacket(int mode, ResourceLocation target,
                                  ResourceLocation dimension, boolean skipKnown, boolean stable, int radius) {

    public static void encode(SearchRequestPacket p, FriendlyByteBuf buf) {
        buf.writeInt(p.mode);
        buf.m_130085_(p.target);
        buf.m_130085_(p.dimension);
        buf.writeBoolean(p.skipKnown);
        buf.writeBoolean(p.stable);
        buf.writeInt(p.radius);
    }

    /**
     * The two booleans are read back as skipKnown then stable, matching encode; swapping them here
     * would silently exchange their meaning.
     */
    public static SearchRequestPacket decode(FriendlyByteBuf buf) {
        return new SearchRequestPacket(buf.readInt(), buf.m_130281_(),
                buf.m_130281_(), buf.readBoolean(), buf.readBoolean(), buf.readInt());
    }

    public static void handle(SearchRequestPacket p, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            // Packets with no sending player are ignored, and no value, including the radius, is
            // checked here before the search receives it.
            if (sp != null) SearchManager.requestSearch(sp, p.mode, p.target, p.dimension, p.skipKnown, p.stable, p.radius);
        });
        c.setPacketHandled(true);
    }
}

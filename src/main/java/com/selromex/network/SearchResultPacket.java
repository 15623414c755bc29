/*
 * Sends the outcome of a search from the server to the client and applies it through
 * ClientSearchCache.apply on the main thread. Its wire layout is identical to MobTrackPacket's, so
 * only the client method each handler calls tells the two apart.
 */
package com.selromex.network;

import com.selromex.client.ClientSearchCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: the search outcome. */
public record SearchResultPacket(int mode, int status, boolean found, int x, int y, int z,
                                 ResourceLocation target, ResourceLocation dimension) {

    public static void encode(SearchResultPacket p, FriendlyByteBuf buf) {
        buf.writeInt(p.mode);
        buf.writeInt(p.status);
        buf.writeBoolean(p.found);
        buf.writeInt(p.x);
        buf.writeInt(p.y);
        buf.writeInt(p.z);
        // Both locations are written last and read last, and a null target or dimension cannot be
        // written.
        buf.m_130085_(p.target);
        buf.m_130085_(p.dimension);
    }

    public static SearchResultPacket decode(FriendlyByteBuf buf) {
        return new SearchResultPacket(buf.readInt(), buf.readInt(), buf.readBoolean(), buf.readInt(),
                buf.readInt(), buf.readInt(), buf.m_130281_(), buf.m_130281_());
    }

    public static void handle(SearchResultPacket p, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> ClientSearchCache.apply(p.mode, p.status, p.found,
                p.x, p.y, p.z, p.target, p.dimension));
        c.setPacketHandled(true);
    }
}

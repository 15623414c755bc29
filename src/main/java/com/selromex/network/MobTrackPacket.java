/*
 * Sends the current state of a mob-tracking search to the client, which passes all eight fields to
 * ClientSearchCache.applyTrack on its main thread. The wire layout matches SearchResultPacket
 * field for field: mode, status, found flag, x, y and z, then the target and dimension locations.
 * decode must read them in that same order.
 */
package com.selromex.network;

import com.selromex.client.ClientSearchCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: the state of a mob-tracking search, handed to {@link ClientSearchCache#applyTrack}.
 */
public record MobTrackPacket(int mode, int status, boolean found, int x, int y, int z,
                             ResourceLocation target, ResourceLocation dimension) {

    public static void encode(MobTrackPacket p, FriendlyByteBuf buf) {
        buf.writeInt(p.mode);
        buf.writeInt(p.status);
        buf.writeBoolean(p.found);
        buf.writeInt(p.x);
        buf.writeInt(p.y);
        buf.writeInt(p.z);
        // target and dimension are written as resource locations, so a null value for either
        // cannot be encoded.
        buf.m_130085_(p.target);
        buf.m_130085_(p.dimension);
    }

    public static MobTrackPacket decode(FriendlyByteBuf buf) {
        return new MobTrackPacket(buf.readInt(), buf.readInt(), buf.readBoolean(), buf.readInt(),
                buf.readInt(), buf.readInt(), buf.m_130281_(), buf.m_130281_());
    }

    public static void handle(MobTrackPacket p, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> ClientSearchCache.applyTrack(p.mode, p.status, p.found,
                p.x, p.y, p.z, p.target, p.dimension));
        c.setPacketHandled(true);
    }
}

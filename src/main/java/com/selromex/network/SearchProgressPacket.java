/*
 * Sends a running search's progress from the server to the client as two ints, the mode and the
 * percentage. The handler passes them to ClientSearchCache.setProgress on the main thread.
 */
package com.selromex.network;

import com.selromex.client.ClientSearchCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: progress percentage of a running search. */
public record SearchProgressPacket(int mode, int percent) {

    public static void encode(SearchProgressPacket p, FriendlyByteBuf buf) {
        buf.writeInt(p.mode);
        buf.writeInt(p.percent);
    }

    public static SearchProgressPacket decode(FriendlyByteBuf buf) {
        // decode reads mode before percent, matching encode, and percent is passed on without any
        // range check.
        return new SearchProgressPacket(buf.readInt(), buf.readInt());
    }

    public static void handle(SearchProgressPacket p, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> ClientSearchCache.setProgress(p.mode, p.percent));
        c.setPacketHandled(true);
    }
}

/*
 * Asks the server for the shared found list. The packet has no payload, so encode writes nothing
 * and decode just builds a new instance. On the server, the handler copies every FoundMarker from
 * FoundCache into nine parallel lists. It turns the dimension and target into strings and splits
 * the position into x, y and z, then sends the result back to the requesting player alone as a
 * FoundListPacket. FoundMarkerActionPacket also calls this handler directly to push the list after
 * a change.
 */
package com.selromex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Client → server: "send me the found list". */
public record FoundListRequestPacket() {

    public static void encode(FoundListRequestPacket p, FriendlyByteBuf buf) {}

    public static FoundListRequestPacket decode(FriendlyByteBuf buf) {
        return new FoundListRequestPacket();
    }

    public static void handle(FoundListRequestPacket p, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            // Without a sending player there is nobody to reply to, so the request is dropped.
            if (sp == null) return;
            java.util.List<com.selromex.search.FoundMarker> all = com.selromex.search.FoundCache.all();
            java.util.List<Integer> modes = new java.util.ArrayList<>();
            java.util.List<String> dims = new java.util.ArrayList<>(), targets = new java.util.ArrayList<>();
            java.util.List<Integer> xs = new java.util.ArrayList<>(), ys = new java.util.ArrayList<>(), zs = new java.util.ArrayList<>();
            java.util.List<Boolean> marked = new java.util.ArrayList<>();
            java.util.List<String> names = new java.util.ArrayList<>();
            java.util.List<Long> timestamps = new java.util.ArrayList<>();
            // The list order follows FoundCache.all(), and each marker adds exactly one element to
            // each of the nine lists, which keeps the columns aligned by index.
            for (com.selromex.search.FoundMarker m : all) {
                modes.add(m.mode());
                dims.add(m.dimension().toString());
                targets.add(m.target().toString());
                xs.add(m.pos().m_123341_());
                ys.add(m.pos().m_123342_());
                zs.add(m.pos().m_123343_());
                marked.add(m.marked());
                names.add(m.name());
                timestamps.add(m.timestamp());
            }
            ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                    new FoundListPacket(modes, dims, targets, xs, ys, zs, marked, names, timestamps));
        });
        c.setPacketHandled(true);
    }
}

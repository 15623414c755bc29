/*
 * Carries one dimension id from client to server: encode writes it, decode reads it back, and
 * handle queues the catalog answer on the server's work queue for the sending player.
 */
package com.selromex.network;

import com.selromex.search.CatalogBuilder;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: "send me the catalog of this dimension", answered by {@link CatalogBuilder#handleRequest}. */
public record DimensionCatalogRequestPacket(ResourceLocation dimension) {

    public static void encode(DimensionCatalogRequestPacket p, FriendlyByteBuf buf) {
        buf.m_130085_(p.dimension);
    }

    public static DimensionCatalogRequestPacket decode(FriendlyByteBuf buf) {
        return new DimensionCatalogRequestPacket(buf.m_130281_());
    }

    public static void handle(DimensionCatalogRequestPacket p, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            // Nothing is answered when there is no sending player.
            if (sp != null) CatalogBuilder.handleRequest(sp, p.dimension);
        });
        // Marked as handled at once, while the queued work runs later.
        c.setPacketHandled(true);
    }
}

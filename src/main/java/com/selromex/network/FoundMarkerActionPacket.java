/*
 * Carries one change to the shared found list from a client to the server. The change is a delete,
 * a rename or a new marked flag for one entry, or a delete of every entry. The server rebuilds a
 * FoundMarker from the sent fields to get its key and applies the change to FoundCache by that
 * key. It then replies with the whole list through FoundListRequestPacket's handler.
 */
package com.selromex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: a mark/rename/delete action on one found entry, or delete-all. */
public record FoundMarkerActionPacket(int action, String dim, int mode, String target,
                                      int x, int y, int z, boolean marked, String name) {   // action: 0=delete 2=rename 3=delete-ALL, otherwise set marked
    /**
     * Fields go out in record order, and a null name is written as an empty string. Because decode
     * reads the name straight back, it never comes back as null.
     */
    public static void encode(FoundMarkerActionPacket p, FriendlyByteBuf buf) {
        buf.writeInt(p.action);
        buf.m_130070_(p.dim);
        buf.writeInt(p.mode);
        buf.m_130070_(p.target);
        buf.writeInt(p.x);
        buf.writeInt(p.y);
        buf.writeInt(p.z);
        buf.writeBoolean(p.marked);
        buf.m_130070_(p.name == null ? "" : p.name);   // "" = none
    }

    public static FoundMarkerActionPacket decode(FriendlyByteBuf buf) {
        return new FoundMarkerActionPacket(buf.readInt(), buf.m_130277_(), buf.readInt(), buf.m_130277_(),
                buf.readInt(), buf.readInt(), buf.readInt(), buf.readBoolean(), buf.m_130277_());
    }

    public static void handle(FoundMarkerActionPacket p, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            if (sp == null) return;
            // 删除、改名、全部删除改动全服共享的列表：仅限管理员
            if ((p.action == 0 || p.action == 2 || p.action == 3) && !sp.m_20310_(2)) return;
            if (p.action == 3) {   // delete-ALL → clear everything, answer with the now-empty list
                com.selromex.search.FoundCache.clearAll();
                FoundListRequestPacket.handle(new FoundListRequestPacket(), ctx);   // reuse: push the (empty) list to the client
                return;
            }
            // If either string does not parse to a location, the action is dropped and no reply is
            // sent.
            ResourceLocation dim = ResourceLocation.m_135820_(p.dim);
            ResourceLocation target = ResourceLocation.m_135820_(p.target);
            if (dim == null || target == null) return;
            // Only m.key() is used from this marker, so which fields identify an entry depends on
            // how key() is built.
            com.selromex.search.FoundMarker m = new com.selromex.search.FoundMarker(
                    dim, p.mode, target, new net.minecraft.core.BlockPos(p.x, p.y, p.z), p.marked);
            String key = m.key();
            // For action 2, an empty name clears the custom name, which matches how
            // FoundListPacket maps empty names to null.
            if (p.action == 0) com.selromex.search.FoundCache.remove(key);
            else if (p.action == 2) com.selromex.search.FoundCache.rename(key, p.name.isEmpty() ? null : p.name);   // "" → clear
            else com.selromex.search.FoundCache.setMarked(key, p.marked);
            // Every per-entry action ends by sending the player the current list, whatever the
            // cache call changed.
            FoundListRequestPacket.handle(new FoundListRequestPacket(), ctx);
        });
        c.setPacketHandled(true);
    }
}

/*
 * Sends the found targets from the server to the client as nine parallel lists, one per field,
 * which the client stores as its known list. encode walks the entries by index and writes all nine
 * fields of one entry before moving to the next. The entry count comes from modes, so every other
 * list must hold at least that many elements. A null name is sent as an empty string and decoded
 * back to null, so a name that was truly empty also arrives as null.
 */
package com.selromex.network;

import com.selromex.client.ClientCatalog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: the found targets as parallel lists.
 */
public record FoundListPacket(List<Integer> modes, List<String> dims, List<String> targets,
                              List<Integer> xs, List<Integer> ys, List<Integer> zs,
                              List<Boolean> marked, List<String> names, List<Long> timestamps) {

    public static void encode(FoundListPacket p, FriendlyByteBuf buf) {
        // The row count is taken from modes alone, and the other lists are never checked against
        // it.
        buf.writeInt(p.modes.size());
        for (int i = 0; i < p.modes.size(); i++) {
            buf.writeInt(p.modes.get(i));
            buf.m_130070_(p.dims.get(i));
            buf.m_130070_(p.targets.get(i));
            buf.writeInt(p.xs.get(i));
            buf.writeInt(p.ys.get(i));
            buf.writeInt(p.zs.get(i));
            buf.writeBoolean(p.marked.get(i));
            buf.m_130070_(p.names.get(i) == null ? "" : p.names.get(i));   // "" = no custom name
            buf.writeLong(p.timestamps.get(i));
        }
    }

    public static FoundListPacket decode(FriendlyByteBuf buf) {
        // Fields are read back in the exact order encode wrote them: mode, dimension, target, x,
        // y, z, marked flag, name and timestamp.
        int n = buf.readInt();
        List<Integer> modes = new ArrayList<>();
        List<String> dims = new ArrayList<>();
        List<String> targets = new ArrayList<>();
        List<Integer> xs = new ArrayList<>(), ys = new ArrayList<>(), zs = new ArrayList<>();
        List<Boolean> marked = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<Long> timestamps = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            modes.add(buf.readInt());
            dims.add(buf.m_130277_());
            targets.add(buf.m_130277_());
            xs.add(buf.readInt());
            ys.add(buf.readInt());
            zs.add(buf.readInt());
            marked.add(buf.readBoolean());
            String nm = buf.m_130277_();
            names.add(nm.isEmpty() ? null : nm);   // "" → no custom name
            timestamps.add(buf.readLong());
        }
        return new FoundListPacket(modes, dims, targets, xs, ys, zs, marked, names, timestamps);
    }

    public static void handle(FoundListPacket p, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // Storing the known list is deferred to the receiving side's main thread.
        c.enqueueWork(() -> ClientCatalog.setKnown(p));
        c.setPacketHandled(true);
    }
}

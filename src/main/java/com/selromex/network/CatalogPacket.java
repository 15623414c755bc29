/*
 * Carries three lists of resource-location strings from the server to the client, where they are
 * stored in the client catalogue. Each list is written as a count followed by its entries. For
 * biomes and structures, each entry is also followed by its own counted list of strings, taken
 * from the inner list at the same index. decode must read the sections in the same order, with the
 * same sub-list flags, that encode writes them, or every later read is misaligned.
 */
package com.selromex.network;

import com.selromex.client.ClientCatalog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: the server's catalogue of search targets. Three sections are sent in order: the
 * dimensions, the biomes (each with a parallel list of strings in {@code biomeMods}) and the structures
 * (each with a parallel list of strings in {@code structMods}).
 */
public record CatalogPacket(List<String> dimRls,
                            List<String> biomeRls, List<List<String>> biomeMods,
                            List<String> structRls, List<List<String>> structMods) {

    public static void encode(CatalogPacket p, FriendlyByteBuf buf) {
        // Dimensions pass null for sub-lists, so their section is only the count and the strings.
        writeSection(buf, p.dimRls, null);
        writeSection(buf, p.biomeRls, p.biomeMods);
        writeSection(buf, p.structRls, p.structMods);
    }

    /**
     * When subs is given, index i pairs rls[i] with subs[i], so subs needs at least as many inner
     * lists as rls has entries. For example, biomes ["a","b"] with subs [["x"],[]] are written as
     * 2, "a", 1, "x", "b", 0.
     */
    private static void writeSection(FriendlyByteBuf buf, List<String> rls, List<List<String>> subs) {
        buf.writeInt(rls.size());
        for (int i = 0; i < rls.size(); i++) {
            buf.m_130070_(rls.get(i));
            if (subs != null) {
                List<String> sl = subs.get(i);
                buf.writeInt(sl.size());
                for (String x : sl) buf.m_130070_(x);
            }
        }
    }

    public static CatalogPacket decode(FriendlyByteBuf buf) {
        Section dims = readSection(buf, false);
        Section biomes = readSection(buf, true);
        Section structs = readSection(buf, true);
        return new CatalogPacket(dims.rls, biomes.rls, biomes.subs, structs.rls, structs.subs);
    }

    private record Section(List<String> rls, List<List<String>> subs) {}

    private static Section readSection(FriendlyByteBuf buf, boolean withSubs) {
        // The count sizes the lists up front, so a negative count makes the ArrayList constructor
        // throw.
        int n = buf.readInt();
        List<String> rls = new ArrayList<>(n);
        // subs stays null when withSubs is false, so the dimension Section carries a null subs
        // list, and decode never reads it.
        List<List<String>> subs = withSubs ? new ArrayList<>(n) : null;
        for (int i = 0; i < n; i++) {
            rls.add(buf.m_130277_());
            if (withSubs) {
                int m = buf.readInt();
                List<String> sl = new ArrayList<>(m);
                for (int j = 0; j < m; j++) sl.add(buf.m_130277_());
                subs.add(sl);
            }
        }
        return new Section(rls, subs);
    }

    public static void handle(CatalogPacket p, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // Storing the catalogue is queued to the receiving side's main thread instead of running
        // on the network thread that decoded the packet.
        c.enqueueWork(() -> ClientCatalog.setCatalog(p));
        c.setPacketHandled(true);
    }
}

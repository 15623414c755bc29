/*
 * Encodes each of the nine packets with the mod's channel and decodes it again with the packet
 * class's own static decode, checking that the bytes open with the channel id "selromex:main" and
 * one id byte, that nothing is left over, and that the packet comes back equal. Empty and null
 * marker names are checked to map the opposite way on each packet type.
 */
package com.selromex.network;

import static org.junit.jupiter.api.Assertions.*;

import com.selromex.Game;

import io.netty.buffer.Unpooled;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class PacketsTest {
    private static final ResourceLocation OVERWORLD = ResourceLocation.m_135820_("minecraft:overworld");
    private static final ResourceLocation PLAINS = ResourceLocation.m_135820_("minecraft:plains");
    /**
     * Gathers the id byte read in each throughChannel call, so repeated ids collapse and the set
     * size counts distinct ids.
     */
    private final Set<Byte> ids = new HashSet<>();

    /**
     * The bytes are channel id, one id byte, then the body; a byte left unread means encode wrote
     * more than decode reads.
     */
    private Object throughChannel(Object packet) throws Exception {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(ModNetworking.CHANNEL.encode(packet)));
        assertEquals(ResourceLocation.m_135820_("selromex:main"), buf.m_130281_());
        ids.add(buf.readByte());
        // Needs a public static decode(FriendlyByteBuf) on each packet class, found by reflection;
        // otherwise getMethod throws.
        Object decoded = packet.getClass().getMethod("decode", FriendlyByteBuf.class).invoke(null, buf);
        assertEquals(0, buf.readableBytes(), packet.getClass().getSimpleName());
        return decoded;
    }

    // Guards the wire format: each of the nine packets comes back equal through the channel, with ids of its own; "" and null names map as agreed.
    @Test
    void everyPacketSurvivesTheChannel() throws Exception {
        Game.reset();
        List<Object> packets = List.of(
                new SearchRequestPacket(1, PLAINS, OVERWORLD, true, false, 3000),
                new SearchResultPacket(0, 3, true, -10, 64, 20, PLAINS, OVERWORLD),
                new SearchProgressPacket(1, 55),
                new CatalogPacket(List.of("minecraft:overworld", "minecraft:the_nether"), List.of("minecraft:plains"),
                        List.of(List.of("minecraft", "selromex")), List.of("minecraft:stronghold", "a:b"), List.of(List.of(), List.of("a"))),
                new DimensionCatalogRequestPacket(PLAINS),
                new FoundListRequestPacket(),
                new FoundListPacket(List.of(0, 1), List.of("minecraft:overworld", "a:b"), List.of("minecraft:plains", "c:d"), List.of(1, -2),
                        List.of(3, 4), List.of(5, -6), List.of(true, false), Arrays.asList(null, "平原家"), List.of(7L, 8L)),
                new FoundMarkerActionPacket(2, "minecraft:overworld", 1, "a:b", 1, -2, 3, true, "Home"),
                new MobTrackPacket(2, 1, true, 4, -5, 6, PLAINS, OVERWORLD));
        for (Object packet : packets) assertEquals(packet, throughChannel(packet));
        // Nine packets with nine distinct bytes; two packets sharing an id would leave eight.
        assertEquals(9, ids.size());
        FoundListPacket emptyName = new FoundListPacket(List.of(0), List.of("a:b"), List.of("c:d"), List.of(1), List.of(2), List.of(3),
                List.of(false), List.of(""), List.of(0L));
        // The cast makes a one-element list holding null, not a null varargs array: an empty name
        // arrives as null.
        assertEquals(Arrays.asList((String) null), ((FoundListPacket) throughChannel(emptyName)).names());
        // A null marker name arrives as "" instead.
        assertEquals("", ((FoundMarkerActionPacket) throughChannel(new FoundMarkerActionPacket(2, "a:b", 0, "c:d", 0, 0, 0, false, null))).name());
    }
}

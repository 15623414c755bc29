/*
 * Creates the mod's one network channel and gives each packet type a numeric id on it. Ids come
 * from a counter in registration order, so client and server must register the same packets in the
 * same order for the ids to match. Inserting a packet in the middle shifts every later id.
 * register is guarded so that it runs once.
 */
package com.selromex.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** Registers the mod's single {@link SimpleChannel} and its packets. */
public final class ModNetworking {

    /**
     * Client and server accept each other only when both report this exact string, so changing a
     * packet layout without changing it lets sides with different layouts connect.
     */
    private static final String PROTOCOL = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.m_135820_("selromex:main"),
            () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    /**
     * Ids start at 0 and follow the call order in register: SearchRequestPacket gets 0,
     * SearchResultPacket gets 1, and MobTrackPacket, the ninth, gets 8.
     */
    private static int id = 0;
    private static boolean registered = false;

    public static void register() {
        if (registered) return; // register only once
        CHANNEL.registerMessage(id++, SearchRequestPacket.class,
                SearchRequestPacket::encode, SearchRequestPacket::decode, SearchRequestPacket::handle);
        CHANNEL.registerMessage(id++, SearchResultPacket.class,
                SearchResultPacket::encode, SearchResultPacket::decode, SearchResultPacket::handle);
        CHANNEL.registerMessage(id++, SearchProgressPacket.class,
                SearchProgressPacket::encode, SearchProgressPacket::decode, SearchProgressPacket::handle);
        CHANNEL.registerMessage(id++, CatalogPacket.class,
                CatalogPacket::encode, CatalogPacket::decode, CatalogPacket::handle);
        CHANNEL.registerMessage(id++, DimensionCatalogRequestPacket.class,
                DimensionCatalogRequestPacket::encode, DimensionCatalogRequestPacket::decode, DimensionCatalogRequestPacket::handle);
        CHANNEL.registerMessage(id++, FoundListRequestPacket.class,
                FoundListRequestPacket::encode, FoundListRequestPacket::decode, FoundListRequestPacket::handle);
        CHANNEL.registerMessage(id++, FoundListPacket.class,
                FoundListPacket::encode, FoundListPacket::decode, FoundListPacket::handle);
        CHANNEL.registerMessage(id++, FoundMarkerActionPacket.class,
                FoundMarkerActionPacket::encode, FoundMarkerActionPacket::decode, FoundMarkerActionPacket::handle);
        CHANNEL.registerMessage(id++, MobTrackPacket.class,
                MobTrackPacket::encode, MobTrackPacket::decode, MobTrackPacket::handle);
        // The flag is set only after all nine registrations, so a later call returns early instead
        // of registering the packets again with ids 9 and up.
        registered = true;
    }

    private ModNetworking() {}
}

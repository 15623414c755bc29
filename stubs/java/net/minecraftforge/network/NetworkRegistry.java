// Stand-in (stubs/) for Forge's NetworkRegistry: the channels by name, and the dispatch of received bytes to them.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new ConcurrentHashMap<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        if (!clientAccepts.test(version.get()) || !serverAccepts.test(version.get())) {
            throw new IllegalStateException("Channel " + name + " refuses its own version");
        }
        // A name that is already taken gives back its existing channel in this stub, whereas
        // Forge's NetworkRegistry throws an IllegalArgumentException for a duplicate channel name.
        return CHANNELS.computeIfAbsent(name, SimpleChannel::new);
    }

    /** Decodes one received packet and hands it to its channel's handler. */
    public static void dispatch(byte[] bytes, ServerPlayer sender, Executor receiver) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        CHANNELS.get(buf.m_130281_()).receive(buf, new NetworkEvent.Context(sender, receiver));
    }

    private NetworkRegistry() {}
}

// Stand-in (stubs/) for Forge's SimpleChannel: each message is encoded to bytes with its channel and id, carried by
// the player's Connection, decoded on the other side and handled there.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record MessageType<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                  BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, MessageType<?>> byClass = new ConcurrentHashMap<>();
    private final Map<Integer, MessageType<?>> byId = new ConcurrentHashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        MessageType<M> t = new MessageType<>(id, encoder, decoder, handler);
        byClass.put(type, t);
        byId.put(id, t);
    }

    /** Server → client. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.player().connection.open) target.player().connection.toClient.add(encode(message));
    }

    /** Client → server. */
    public <M> void sendToServer(M message) {
        Minecraft.m_91087_().connection().toServer.add(encode(message));
    }

    @SuppressWarnings("unchecked")
    public <M> byte[] encode(M message) {
        MessageType<M> t = (MessageType<M>) byClass.get(message.getClass());
        if (t == null) throw new IllegalArgumentException("Unregistered message " + message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // The channel name is written into the payload itself here, whereas Forge sends it as the
        // custom-payload packet's identifier, outside the data.
        buf.m_130085_(name);
        buf.writeByte(t.id());
        t.encoder().accept(message, buf);
        return buf.toBytes();
    }

    @SuppressWarnings("unchecked")
    public void receive(FriendlyByteBuf buf, NetworkEvent.Context context) {
        // An unknown message id fails here with a NullPointerException, whereas Forge's codec logs
        // the bad index and drops the packet.
        MessageType<Object> t = (MessageType<Object>) byId.get((int) buf.readByte());
        Object message = t.decoder().apply(buf);
        if (buf.readableBytes() != 0) throw new IllegalStateException("Packet " + message.getClass() + " left bytes unread");
        t.handler().accept(message, () -> context);
    }
}

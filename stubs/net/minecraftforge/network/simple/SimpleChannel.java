// Stands in for Forge's SimpleChannel: messages by index, sent through a byte buffer.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SimpleChannel {
    public final Supplier<String> version;
    public final Predicate<String> clientAccepts;
    public final Predicate<String> serverAccepts;
    public final Map<Integer, IndexedMessageCodec.MessageHandler<?>> messages = new HashMap<>();
    /** The server's player of this client's connection, set at login. */
    public ServerPlayer connection;

    public SimpleChannel(Supplier<String> version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        this.version = version;
        this.clientAccepts = clientAccepts;
        this.serverAccepts = serverAccepts;
    }

    public <MSG> IndexedMessageCodec.MessageHandler<MSG> registerMessage(int index, Class<MSG> type,
            BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder,
            BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
        IndexedMessageCodec.MessageHandler<MSG> registered =
                new IndexedMessageCodec.MessageHandler<>(index, type, encoder, decoder, handler);
        messages.put(index, registered);
        return registered;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sendToServer(Object message) {
        IndexedMessageCodec.MessageHandler sent = messages.values().stream()
                .filter(registered -> registered.type() == message.getClass()).findFirst().orElseThrow();
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.writeInt(sent.index());
        sent.encoder().accept(message, buffer);
        // The server side reads the message back off the buffer.
        IndexedMessageCodec.MessageHandler received = messages.get(buffer.readInt());
        NetworkEvent.Context context = new NetworkEvent.Context(connection);
        // The handler runs at once on the calling thread, whereas Forge's sendToServer only queues
        // the packet on the connection and the server handles it later.
        received.handler().accept(received.decoder().apply(buffer), (Supplier<NetworkEvent.Context>) () -> context);
    }
}

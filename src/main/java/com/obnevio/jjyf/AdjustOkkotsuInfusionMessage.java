/*
 * Carries a signed direction from client to server as one int, which encode writes and the buffer
 * constructor reads back, so the two must stay in step. handle queues the work on the server
 * thread and passes the direction and the sending player to JjyfAddon.adjustOkkotsuInfusion, doing
 * nothing when there is no sender.
 */
package com.obnevio.jjyf;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class AdjustOkkotsuInfusionMessage {
    private final int direction;

    public AdjustOkkotsuInfusionMessage(int direction) {
        this.direction = direction;
    }

    public AdjustOkkotsuInfusionMessage(FriendlyByteBuf buffer) {
        this.direction = buffer.readInt();
    }

    public static void encode(AdjustOkkotsuInfusionMessage msg, FriendlyByteBuf buffer) {
        buffer.writeInt(msg.direction);
    }

    public static AdjustOkkotsuInfusionMessage decode(FriendlyByteBuf buffer) {
        return new AdjustOkkotsuInfusionMessage(buffer);
    }

    public static void handle(AdjustOkkotsuInfusionMessage msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player != null) {
                JjyfAddon.adjustOkkotsuInfusion(player, msg.direction);
            }
        });
        // Marked handled at once, since the queued work runs later.
        ctx.setPacketHandled(true);
    }
}

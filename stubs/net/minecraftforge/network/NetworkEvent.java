// Stands in for Forge's NetworkEvent.Context: who sent a message, and the server thread's queue.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The stand-in delivers on the server thread, so the work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            return CompletableFuture.runAsync(work, Runnable::run);
        }

        public ServerPlayer getSender() {
            return sender;
        }

        /** Nothing answers a handled packet in the stand-in. */
        public void setPacketHandled(boolean handled) {
        }
    }
}

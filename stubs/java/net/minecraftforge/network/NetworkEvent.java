// Stand-in (stubs/) for Forge's NetworkEvent.Context: the sender (server side) and the receiving side's executor.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private final Executor executor;

        public Context(ServerPlayer sender, Executor executor) {
            this.sender = sender;
            this.executor = executor;
        }

        /** The sending player on the server side; null on the client. */
        public ServerPlayer getSender() { return sender; }

        /** Runs the task on the receiving side's thread. */
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            executor.execute(() -> { task.run(); done.complete(null); });
            return done;
        }

        /** Nothing waits on it in the stand-in. */
        public void setPacketHandled(boolean handled) {}
    }
}

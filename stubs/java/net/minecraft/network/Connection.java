// Stand-in (stubs/) for Minecraft's network connection: a client ↔ server link in one process, carrying each packet
// as encoded bytes both ways, and the player's chat lines.
package net.minecraft.network;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Connection {
    public final Queue<byte[]> toClient = new ConcurrentLinkedQueue<>();
    public final Queue<byte[]> toServer = new ConcurrentLinkedQueue<>();
    public final Queue<String> chat = new ConcurrentLinkedQueue<>();
    public volatile boolean open = true;
}

// Stand-in (stubs/) for Minecraft 1.20.1's Minecraft (the client): its player and level, the open screen, a font,
// a window, resources and a task queue; a client tick reads the connection's packets, runs the tasks and ticks the
// screen. Under the SRG names SelroMex calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.network.NetworkRegistry;

public class Minecraft {
    private static Minecraft instance;

    /** player */
    public LocalPlayer f_91074_;
    /** level */
    public ClientLevel f_91073_;
    /** font */
    public final Font f_91062_ = new Font();
    /** screen */
    public Screen f_91080_;
    private final Window window = new Window(480, 270);
    private final ResourceManager resourceManager = new ResourceManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Connection connection;

    public Minecraft() { instance = this; }

    /** getInstance */
    public static Minecraft m_91087_() { return instance; }

    /** setScreen */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    /** getWindow */
    public Window m_91268_() { return window; }

    /** getResourceManager */
    public ResourceManager m_91098_() { return resourceManager; }

    public Connection connection() { return connection; }

    public void setConnection(Connection connection) { this.connection = connection; }

    /** Queues a task for the client thread. */
    public void execute(Runnable task) { tasks.add(task); }

    public void tick() {
        if (connection != null) {
            for (byte[] packet; (packet = connection.toClient.poll()) != null; ) NetworkRegistry.dispatch(packet, null, this::execute);
        }
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (f_91080_ != null) f_91080_.m_86600_();
    }
}

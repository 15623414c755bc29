// Stand-in (stubs/) for Minecraft 1.20.1's MinecraftServer: the seeded world's levels, a task queue and a tick that
// posts ServerTickEvent START and END around packets, tasks and world workers; it reads the server configs from
// <world>/serverconfig and registers commands when it starts. Under the SRG names SelroMex calls.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.WorldWorkerManager;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.NetworkRegistry;

public class MinecraftServer {
    private final File directory;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Map<ResourceKey<Level>, ServerLevel> levels;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();

    public MinecraftServer(File directory, long seed) {
        this.directory = directory;
        directory.mkdirs();
        this.levels = BuiltinWorld.build(this, seed, registryAccess);
    }

    /** Reads the server configs, registers commands and posts ServerStartedEvent. */
    public void start() {
        ModLoader.loadConfigs(ModConfig.Type.SERVER, directory.toPath().resolve("serverconfig"));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands, new CommandBuildContext()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    public void stop() {
        players.forEach(this::logout);
        WorldWorkerManager.clear();
        tasks.clear();
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerPlayer p : players) {
            for (byte[] packet; (packet = p.connection.toServer.poll()) != null; ) NetworkRegistry.dispatch(packet, p, this::execute);
        }
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        WorldWorkerManager.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Queues a task for the server thread's next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    public void login(ServerPlayer player) {
        players.add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.disconnect();
        players.remove(player);
    }

    /** Runs a command as the player, at the given permission level; errors go to the player's chat. */
    public void performCommand(ServerPlayer player, String command, int permissionLevel) {
        CommandSourceStack source = new CommandSourceStack(this, player.m_284548_(), player, permissionLevel, player::m_213846_);
        try {
            commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            player.m_213846_(Component.m_237113_(e.getMessage()));
        }
    }

    /** getLevel */
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }

    /** levelKeys */
    public Set<ResourceKey<Level>> m_129784_() { return levels.keySet(); }

    /** registryAccess */
    public RegistryAccess m_206579_() { return registryAccess; }

    /** getFile: a file under the server directory */
    public File m_129971_(String name) { return new File(directory, name); }

    /** getServerDirectory */
    public File m_6237_() { return directory; }
}

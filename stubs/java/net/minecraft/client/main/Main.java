// Stand-in (stubs/) for the game's start: the example host. It starts a client with its integrated server on a seeded
// world, loads the mods through the stand-in loader, logs the player in holding the Finder Compass, then reads
// commands from standard input, one a line, and prints what the game would show (see README).
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.registries.ForgeRegistries;

public final class Main {
    private static final String NAME = "Dev";
    private static final UUID PLAYER_ID = UUID.nameUUIDFromBytes(NAME.getBytes(StandardCharsets.UTF_8));
    private static final Map<String, Integer> KEYS = Map.of("enter", 257, "backspace", 259, "escape", 256, "tab", 258,
            "up", 265, "down", 264);

    private final Path worldDir;
    private final long seed;
    private final Minecraft minecraft;
    private final StringBuilder out = new StringBuilder();
    private MinecraftServer server;
    private ServerPlayer player;
    // 玩家状态: 登出后保留, 再登录时沿用
    private ResourceKey<Level> dimension = Level.f_46428_;
    private double x = 0.5, y = 64, z = 0.5;
    private float yaw;
    private Item held;
    private double mouseX, mouseY;

    /**
     * Arguments are read only as flag and value pairs, and only --dir, --seed, --mods and --lang
     * are used; Minecraft's own entry point parses its many options with jopt-simple, names the
     * game folder --gameDir, and opens a window instead of reading commands.
     */
    public Main(String... args) throws Exception {
        Map<String, String> opts = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) opts.put(args[i], args[i + 1]);
        Path gameDir = Path.of(opts.getOrDefault("--dir", "run")).toAbsolutePath();
        System.setProperty("selromex.gameDir", gameDir.toString());
        worldDir = gameDir.resolve("world");
        seed = Long.parseLong(opts.getOrDefault("--seed", "0"));
        List<String> extra = opts.containsKey("--mods") ? Arrays.asList(opts.get("--mods").split(",")) : List.of();

        FMLPaths.setup(gameDir);
        ModLoader.buildModList(extra);
        minecraft = new Minecraft();
        I18n.load(opts.getOrDefault("--lang", "en_us"), ModList.get().getMods().stream().map(IModInfo::getModId).toList());
        ModLoader.loadMods(Dist.CLIENT);
        held = ForgeRegistries.ITEMS.getValue(new ResourceLocation("selromex", "finder_compass"));
        startServer();
        login();
    }

    public static void main(String[] args) throws Exception {
        Main game = new Main(args);
        System.out.print(game.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            try {
                System.out.print(game.run(line));
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            System.out.flush();
        }
        System.exit(0);
    }

    /** Runs one command line and returns what it printed. */
    public String run(String line) throws Exception {
        out.setLength(0);
        String cmd = line.trim();
        String[] a = cmd.split(" +");
        String rest = cmd.contains(" ") ? cmd.substring(cmd.indexOf(' ') + 1) : "";
        if (cmd.startsWith("/")) {
            requirePlayer();
            server.performCommand(player, cmd.substring(1), 4);
        } else {
            switch (a[0]) {
                case "" -> { }
                case "use" -> use();
                case "screen" -> printScreen();
                case "click" -> {
                    mouseX = Double.parseDouble(a[1]);
                    mouseY = Double.parseDouble(a[2]);
                    screen().m_6375_(mouseX, mouseY, 0);
                }
                case "press" -> press(rest);
                case "type" -> { for (char c : rest.toCharArray()) screen().m_5534_(c, 0); }
                case "key" -> screen().m_7933_(KEYS.get(a[1]), 0, 0);
                case "scroll" -> screen().m_6050_(mouseX, mouseY, Double.parseDouble(a[1]));
                case "hud" -> hud();
                case "angle" -> angle();
                case "tick" -> {
                    // 与游戏一样每秒 20 tick
                    for (int i = Integer.parseInt(a[1]); i > 0; i--) {
                        long start = System.nanoTime();
                        // The server and the client tick one after the other on this one thread,
                        // whereas in Minecraft the integrated server ticks on a thread of its own.
                        server.tick();
                        minecraft.tick();
                        Thread.sleep(Math.max(0, 50 - (System.nanoTime() - start) / 1_000_000));
                    }
                }
                case "tp" -> { x = Double.parseDouble(a[1]); y = Double.parseDouble(a[2]); z = Double.parseDouble(a[3]); sync(); }
                case "yaw" -> { yaw = Float.parseFloat(a[1]); sync(); }
                case "dim" -> dim(a[1]);
                case "hold" -> {
                    held = a[1].equals("empty") ? null : ForgeRegistries.ITEMS.getValue(rl(a[1]));
                    if (held == null && !a[1].equals("empty")) print("no such item: " + a[1]);
                    sync();
                }
                case "spawn" -> spawn(a);
                case "despawn" -> despawn(a[1]);
                case "logout" -> logout();
                case "login" -> login();
                case "restart" -> {
                    if (player != null) logout();
                    server.stop();
                    startServer();
                    login();
                }
                default -> print("unknown command: " + a[0]);
            }
        }
        if (minecraft.connection() != null) {
            for (String msg; (msg = minecraft.connection().chat.poll()) != null; ) print("[chat] " + msg);
        }
        return out.toString();
    }

    private void print(String s) { out.append(s).append('\n'); }

    private static ResourceLocation rl(String id) {
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        if (rl == null) throw new IllegalArgumentException("bad id: " + id);
        return rl;
    }

    private void startServer() {
        server = new MinecraftServer(worldDir.toFile(), seed);
        server.start();
    }

    private void login() {
        if (player != null) {
            print("already logged in");
            return;
        }
        Connection connection = new Connection();
        player = new ServerPlayer(server, server.m_129880_(dimension), NAME, PLAYER_ID, connection);
        player.permissionLevel = 4;   // 单人世界的主人, 与其命令同级
        minecraft.setConnection(connection);
        minecraft.f_91073_ = new ClientLevel(dimension);
        minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_, NAME, PLAYER_ID);
        sync();
        server.login(player);
        print("logged in as " + NAME + " in " + dimension.m_135782_());
    }

    private void logout() {
        requirePlayer();
        server.logout(player);
        player = null;
        minecraft.m_91152_(null);
        minecraft.f_91074_ = null;
        minecraft.f_91073_ = null;
        minecraft.setConnection(null);
        print("logged out");
    }

    private void requirePlayer() {
        if (player == null) throw new IllegalStateException("not logged in");
    }

    /** Puts the player's position, yaw and held item on both sides. */
    private void sync() {
        if (player == null) return;
        // Position, yaw and held item are written directly onto both the server and the client
        // player, whereas in Minecraft the server learns of movement and of the selected slot only
        // from packets the client sends.
        for (Player p : new Player[]{player, minecraft.f_91074_}) {
            p.setPos(x, y, z);
            p.setYRot(yaw);
            p.setItemInHand(InteractionHand.MAIN_HAND, held == null ? ItemStack.f_41583_ : new ItemStack(held));
        }
    }

    private void dim(String id) {
        requirePlayer();
        ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, rl(id));
        ServerLevel level = server.m_129880_(key);
        if (level == null) {
            print("no such dimension: " + id);
            return;
        }
        dimension = key;
        player.setLevel(level);
        minecraft.f_91073_ = new ClientLevel(key);
        minecraft.f_91074_.setLevel(minecraft.f_91073_);
        print("now in " + id);
    }

    private void use() {
        requirePlayer();
        ItemStack stack = minecraft.f_91074_.m_21205_();
        if (stack.m_41720_() == null) {
            print("nothing held");
            return;
        }
        // 客户端与服务端各调用一次, 与游戏一致
        var result = stack.m_41720_().m_7203_(minecraft.f_91073_, minecraft.f_91074_, InteractionHand.MAIN_HAND);
        player.m_21205_().m_41720_().m_7203_(player.m_284548_(), player, InteractionHand.MAIN_HAND);
        print("use: " + result.m_19089_() + (minecraft.f_91080_ != null ? ", screen " + minecraft.f_91080_.m_96636_().getString() : ""));
    }

    private Screen screen() {
        if (minecraft.f_91080_ == null) throw new IllegalStateException("no screen open");
        return minecraft.f_91080_;
    }

    private void printScreen() {
        if (minecraft.f_91080_ == null) {
            print("no screen");
            return;
        }
        Screen s = minecraft.f_91080_;
        print("screen \"" + s.m_96636_().getString() + "\"");
        for (AbstractWidget w : s.m_6702_()) {
            if (w.f_93624_) {
                print(String.format("  widget \"%s\" x=%d y=%d w=%d h=%d active=%s", w.m_6035_().getString(), w.m_252754_(),
                        w.m_252907_(), w.m_5711_(), w.m_93694_(), w.f_93623_));
            }
        }
        GuiGraphics g = new GuiGraphics();
        s.m_88315_(g, (int) mouseX, (int) mouseY, 0);
        printTexts(g);
    }

    private void printTexts(GuiGraphics g) {
        for (GuiGraphics.Text t : g.texts) print(String.format("  text \"%s\" x=%d y=%d", t.text(), t.x(), t.y()));
    }

    private void press(String label) {
        for (AbstractWidget w : screen().m_6702_()) {
            if (w.f_93624_ && w.m_6035_().getString().contains(label)) {
                mouseX = w.m_252754_() + w.m_5711_() / 2.0;
                mouseY = w.m_252907_() + w.m_93694_() / 2.0;
                if (!screen().m_6375_(mouseX, mouseY, 0)) print("not active: " + w.m_6035_().getString());
                return;
            }
        }
        print("no widget: " + label);
    }

    private void hud() {
        GuiGraphics g = new GuiGraphics();
        // Only Forge's post-render event is fired, into an empty GuiGraphics, so the printed text
        // is just what its listeners draw, without the hotbar and other parts of Minecraft's own
        // HUD.
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(g));
        print("hud");
        printTexts(g);
    }

    private void angle() {
        ItemStack stack = minecraft.f_91074_ == null ? ItemStack.f_41583_ : minecraft.f_91074_.m_21205_();
        ClampedItemPropertyFunction f = stack.m_41720_() == null ? null
                : ItemProperties.m_117829_(stack.m_41720_(), new ResourceLocation("minecraft", "angle"));
        print(f == null ? "no angle property" : "angle " + f.m_141951_(stack, minecraft.f_91073_, minecraft.f_91074_, 0));
    }

    private void spawn(String[] a) {
        requirePlayer();
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(rl(a[1]));
        if (type == null) {
            print("no such entity: " + a[1]);
            return;
        }
        Entity e = new Entity(type, player.m_284548_());
        e.setPos(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
        player.m_284548_().m_7967_(e);
        print("spawned " + a[1] + " at " + e.m_20183_());
    }

    private void despawn(String id) {
        requirePlayer();
        ServerLevel level = player.m_284548_();
        List<Entity> gone = new ArrayList<>();
        for (Entity e : level.entities()) {
            if (e.m_6095_().id().equals(rl(id))) gone.add(e);
        }
        gone.forEach(level::removeEntity);
        print("despawned " + gone.size() + " " + id);
    }
}

package com.selromex;

import static org.junit.jupiter.api.Assertions.fail;

import com.selromex.client.ClientSearchCache;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;

/**
 * Test fixture: the example host (stubs/), started once per test JVM with jecharacters present, and driven by its
 * own commands. The mod loads once per JVM, as in the game, so each test starts from {@link #reset}.
 */
public final class Game {
    public static final Path DIR = Path.of("target", "testgame").toAbsolutePath();
    public static final Path WORLD = DIR.resolve("world");
    /** No cooldown, one search thread and a queue of one, so searches run in turn. */
    private static final String BASE_CONFIG = "searchCooldownSeconds = 0\nmaxConcurrentSearches = 1\nmaxQueuedSearches = 0\n";
    private static final Pattern TEXT = Pattern.compile("text \"([^\"]*)\" x=(-?\\d+) y=(-?\\d+)");

    public static MinecraftServer server;
    public static ServerPlayer player;
    private static Main main;

    private Game() {}

    private static synchronized Main main() throws Exception {
        if (main == null) {
            delete(DIR);
            writeConfig(BASE_CONFIG);
            MinecraftForge.EVENT_BUS.addListener((ServerStartedEvent e) -> server = e.getServer());
            MinecraftForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent e) -> player = (ServerPlayer) e.getEntity());
            main = new Main("--dir", DIR.toString(), "--seed", "42", "--mods", "jecharacters");
        }
        return main;
    }

    /** Runs host command lines; returns what they printed. */
    public static String run(String... lines) throws Exception {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(main().run(line));
        return out.toString();
    }

    /**
     * A fresh start: the base server config plus the given TOML lines, no known places, no client target, the
     * server restarted, the player back at the overworld origin facing south with the compass in hand.
     */
    public static void reset(String... configLines) throws Exception {
        main();
        Map<String, String> config = new LinkedHashMap<>();
        for (String line : (BASE_CONFIG + String.join("\n", configLines)).split("\n")) {
            if (!line.isBlank()) config.put(line.split("=")[0].trim(), line);   // a given key replaces the base one
        }
        writeConfig(String.join("\n", config.values()) + "\n");
        Files.deleteIfExists(WORLD.resolve("data/selromex/found_markers.json"));
        if (!player.m_9232_()) run("dim minecraft:overworld");
        run("restart", "hold selromex:finder_compass", "tp 0.5 64 0.5", "yaw 0", "tick 1");
        ClientSearchCache.reset();
    }

    private static void writeConfig(String toml) throws Exception {
        Files.createDirectories(WORLD.resolve("serverconfig"));
        Files.writeString(WORLD.resolve("serverconfig/selromex-server.toml"), toml);
    }

    /** Runs the lines again and again (a minute of ticks at most) until what they print shows the text. */
    public static String await(String text, String... lines) throws Exception {
        for (int i = 0; i < 1200; i++) {
            String out = run(lines);
            if (out.contains(text)) return out;
        }
        return fail("never showed \"" + text + "\": " + run("hud"));
    }

    /** Ticks until the HUD shows the text; returns that HUD. */
    public static String awaitHud(String text) throws Exception {
        return await(text, "tick 1", "hud");
    }

    /** Clicks the first text on the open screen that contains the given text. */
    public static void click(String text) throws Exception {
        Matcher m = TEXT.matcher(run("screen"));
        while (m.find()) {
            if (m.group(1).contains(text)) {
                run("click " + (Integer.parseInt(m.group(2)) + 1) + " " + (Integer.parseInt(m.group(3)) + 1));
                return;
            }
        }
        fail("no text \"" + text + "\" on screen: " + run("screen"));
    }

    /** Opens the Finder screen on the given mode tab and selects the row showing the text. */
    public static void select(String tab, String row) throws Exception {
        run("use", "tick 2", "press " + tab, "tick 1");
        click(row);
    }

    /** Starts the example host in a process of its own, feeds it the script and returns what it printed. */
    public static String process(Path dir, Map<String, String> env, String script, String... args) throws Exception {
        List<String> cmd = Stream.concat(Stream.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Main.class.getName(), "--dir", dir.toString()), Stream.of(args)).toList();
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        pb.environment().putAll(env);
        Process p = pb.start();
        p.getOutputStream().write(script.getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!p.waitFor(90, TimeUnit.SECONDS)) p.destroyForcibly();
        return out;
    }

    public static void delete(Path dir) throws Exception {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }
}

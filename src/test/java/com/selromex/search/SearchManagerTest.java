package com.selromex.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.selromex.Game;
import com.selromex.network.SearchProgressPacket;
import com.selromex.network.SearchResultPacket;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** Server rules of SearchManager, driven by extra players whose packets are read from their connections. */
class SearchManagerTest {
    private static final ResourceLocation OVERWORLD = new ResourceLocation("minecraft", "overworld");

    /** A player at the overworld origin (forest lies there, plains 181 blocks out, jungle 389). */
    private static ServerPlayer extraPlayer() {
        ServerPlayer player = new ServerPlayer(Game.server, Game.server.m_129880_(Level.f_46428_), "Extra",
                UUID.randomUUID(), new Connection());
        player.setPos(0.5, 64, 0.5);
        return player;
    }

    private static void request(ServerPlayer player, int mode, String target, int radius) {
        SearchManager.requestSearch(player, mode, new ResourceLocation("minecraft", target), OVERWORLD, false, false, radius);
    }

    /** Ticks until a search result reaches the player; returns the search packets it got, the result last. */
    private static List<Record> awaitResult(ServerPlayer player) throws Exception {
        List<Record> got = new ArrayList<>();
        for (int i = 0; i < 3000; i++) {
            Game.run("tick 1");
            for (byte[] bytes; (bytes = player.connection.toClient.poll()) != null; ) {
                FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
                buf.m_130281_();
                int id = buf.readByte(); // ModNetworking's order: 1 result, 2 progress
                if (id == 2) got.add(SearchProgressPacket.decode(buf));
                if (id == 1) {
                    got.add(SearchResultPacket.decode(buf));
                    return got;
                }
            }
            Thread.sleep(1);
        }
        return fail("no search result");
    }

    /** The player's next result as "mode/status/found". */
    private static String outcome(ServerPlayer player) throws Exception {
        List<Record> got = awaitResult(player);
        SearchResultPacket r = (SearchResultPacket) got.get(got.size() - 1);
        return r.mode() + "/" + r.status() + "/" + r.found();
    }

    private static boolean searchThreadBusy() {
        return Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey().getName().equals("uc-search")
                && Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().equals(BiomeSearcher.class.getName())));
    }

    private static void awaitSearchThread(boolean busy) throws Exception {
        for (int i = 0; i < 1000 && searchThreadBusy() != busy; i++) Thread.sleep(5);
        assertEquals(busy, searchThreadBusy());
    }

    /** Guards the cooldown: status 2 while it runs, a refusal does not restart it, a search passes once it is over. */
    @Test
    void cooldownRefusesWithStatus2UntilItHasPassed() throws Exception {
        Game.reset("searchCooldownSeconds = 1");
        ServerPlayer player = extraPlayer();
        request(player, 0, "forest", 0);
        assertEquals("0/0/true", outcome(player));
        Thread.sleep(500);
        request(player, 0, "forest", 0);
        assertEquals("0/2/false", outcome(player));
        Thread.sleep(550); // over 1 s after the first search, under 1 s after the refused one
        request(player, 0, "forest", 0);
        assertEquals("0/0/true", outcome(player));
        player.disconnect();
    }

    /** Guards the blacklists: a blacklisted biome or structure answers not-found (status 0) though one lies near. */
    @Test
    void blacklistedTargetsAnswerNotFound() throws Exception {
        Game.reset("biomeBlacklist = [\"minecraft:forest\"]", "structureBlacklist = [\"minecraft:desert_pyramid\"]");
        ServerPlayer player = extraPlayer();
        request(player, 0, "forest", 0);
        assertEquals("0/0/false", outcome(player));
        request(player, 1, "desert_pyramid", 0);
        assertEquals("1/0/false", outcome(player));
        player.disconnect();
    }

    /** Guards the radius: 0 or less means maxSearchDistance, a larger request is cut down to it. */
    @Test
    void radiusIsClampedToMaxSearchDistance() throws Exception {
        Game.reset("maxSearchDistance = 256");
        ServerPlayer player = extraPlayer();
        request(player, 0, "plains", 0);
        assertEquals("0/0/true", outcome(player));
        request(player, 0, "plains", -1);
        assertEquals("0/0/true", outcome(player));
        request(player, 0, "jungle", 5000);
        assertEquals("0/0/false", outcome(player));
        player.disconnect();
    }

    /** Guards the sequence check: a finished search's result and progress are dropped once a newer search starts. */
    @Test
    void newerSearchDropsTheOlderResult() throws Exception {
        Game.reset();
        ServerPlayer player = extraPlayer();
        request(player, 1, "desert_pyramid", 0);
        Game.run("tick 1"); // the candidate ring finds it now; its result and progress are sent next tick
        request(player, 0, "forest", 0);
        assertEquals(List.of(new SearchProgressPacket(0, 100), new SearchResultPacket(0, 0, true, 0, 64, 0,
                new ResourceLocation("minecraft", "forest"), OVERWORLD)), awaitResult(player));
        assertTrue(FoundCache.all().stream().noneMatch(m -> m.mode() == 1), FoundCache.all().toString());
        player.disconnect();
    }

    /** Guards the queue: with the search thread busy and the queue's one place taken, a search gets status 1. */
    @Test
    void queueFullAnswersStatus1() throws Exception {
        Game.reset("biomeScanStep = 1", "biomeVerticalStep = 1", "biomeMaxSamples = 2000000");
        ServerPlayer busy = extraPlayer(), queued = extraPlayer(), refused = extraPlayer();
        try {
            request(busy, 0, "the_end", 0); // not an overworld biome: a scan of minutes
            awaitSearchThread(true);
            request(queued, 0, "the_end", 0);
            request(refused, 0, "forest", 0);
            assertEquals("0/1/false", outcome(refused));
        } finally {
            request(queued, 2, "zombie", 0); // a mob search cancels the player's biome search
            request(busy, 2, "zombie", 0);
            awaitSearchThread(false);
            busy.disconnect();
            queued.disconnect();
            refused.disconnect();
        }
    }
}

/*
 * Keeps an ordered, duplicate-free list of entity ids in memory. The list is loaded lazily from a
 * JSON string array on first use and rewritten in full after every change. Read and write errors
 * are swallowed, so on failure the list just lives in memory.
 */
package com.selromex.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * 用户「收藏」的生物列表。
 * 持久化到游戏目录下 selromex/saved_mobs.json。
 */
public final class SavedMobs {

    private static final List<ResourceLocation> LIST = new ArrayList<>();
    private static final Gson GSON = new GsonBuilder().create();
    private static boolean loaded = false;

    private SavedMobs() {}

    /**
     * Returns null when the game directory cannot be resolved, and load and save then do nothing.
     */
    private static Path file() {
        try {
            return FMLPaths.GAMEDIR.get().resolve("selromex").resolve("saved_mobs.json");
        } catch (Exception e) {
            return null;
        }
    }

    public static void load() {
        if (loaded) return;
        // The flag is set before reading, so a missing or unreadable file is never retried, and
        // later edits start from whatever was read before the failure.
        loaded = true;
        LIST.clear();
        Path p = file();
        if (p == null || !Files.exists(p)) return;
        try {
            JsonArray arr = GSON.fromJson(Files.readString(p), JsonArray.class);
            if (arr == null) return;
            for (int i = 0; i < arr.size(); i++) {
                ResourceLocation rl = ResourceLocation.m_135820_(arr.get(i).getAsString());
                // Null parses and repeated ids are skipped. A non-string element throws and ends
                // the loop, keeping the entries before it.
                if (rl != null && !LIST.contains(rl)) LIST.add(rl);
            }
        } catch (Exception ignored) {}
    }

    public static void save() {
        Path p = file();
        if (p == null) return;
        try {
            Files.createDirectories(p.getParent());
            JsonArray arr = new JsonArray();
            for (ResourceLocation rl : LIST) arr.add(rl.toString());
            Files.writeString(p, GSON.toJson(arr));
        } catch (Exception ignored) {}
    }

    public static List<ResourceLocation> list() {
        load();
        // Returns a copy, so callers cannot change the stored list.
        return new ArrayList<>(LIST);
    }

    public static boolean contains(ResourceLocation rl) { return LIST.contains(rl); }

    public static void add(ResourceLocation rl) {
        load();
        // Saves only when the list changed, so adding an existing id writes nothing.
        if (!LIST.contains(rl)) {
            LIST.add(rl);
            save();
        }
    }

    public static void remove(ResourceLocation rl) {
        load();
        if (LIST.remove(rl)) save();
    }

    /** 一键清空全部收藏。 */
    public static void clearAll() {
        load();
        if (!LIST.isEmpty()) {
            LIST.clear();
            save();
        }
    }
}

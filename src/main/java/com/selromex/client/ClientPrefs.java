/*
 * Keeps three client preferences (last mode, stable-mode flag and search radius) in static fields
 * backed by a JSON file in the Forge config directory. The static initializer reads the file when
 * the class is first used. Every setter writes all three values back at once, so the file tracks
 * the in-memory state after each change.
 */
package com.selromex.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

// 客户端本地持久化
public final class ClientPrefs {
    private static final Gson GSON = new GsonBuilder().create();
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("selromex-client.json");

    /**
     * These defaults stay in effect when the file or a key is missing.
     */
    private static int lastMode = 0;
    private static boolean stableMode = false;
    /** 搜索半径(格)。默认 10000 */
    private static int searchRadius = 10000;

    static {
        load();
    }

    // 上次使用的模式（0生物群系/1建筑/2生物）
    public static int getLastMode() {
        return lastMode;
    }

    public static void setLastMode(int mode) {
        lastMode = mode;
        save();
    }

    // 是否使用稳定模式
    public static boolean isStableMode() {
        return stableMode;
    }

    public static void setStableMode(boolean stable) {
        stableMode = stable;
        save();
    }

    /** 自定义搜索半径（格） */
    public static int getSearchRadius() {
        return searchRadius;
    }

    public static void setSearchRadius(int radius) {
        searchRadius = radius;
        save();
    }

    private static void load() {
        try {
            if (!Files.exists(FILE)) {
                return;
            }
            // Read and parse errors are swallowed. Keys read before a failure keep their loaded
            // values, and the rest keep their defaults.
            JsonObject obj = GSON.fromJson(Files.readString(FILE), JsonObject.class);
            if (obj == null) {
                return;
            }
            if (obj.has("lastMode")) {
                lastMode = obj.get("lastMode").getAsInt();
            }
            if (obj.has("stableMode")) {
                stableMode = obj.get("stableMode").getAsBoolean();
            }
            if (obj.has("searchRadius")) {
                // No range check is applied, so any integer in the file becomes the radius.
                searchRadius = obj.get("searchRadius").getAsInt();
            }
        } catch (Exception ignored) {
            // 静默忽略读取错误
        }
    }

    private static void save() {
        try {
            JsonObject obj = new JsonObject();
            obj.addProperty("lastMode", lastMode);
            obj.addProperty("stableMode", stableMode);
            obj.addProperty("searchRadius", searchRadius);
            // The directory is created first in case it does not exist yet. If the write fails,
            // the in-memory value has still changed but is not persisted.
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, GSON.toJson(obj));
        } catch (Exception ignored) {
            // 静默忽略写入错误
        }
    }
}

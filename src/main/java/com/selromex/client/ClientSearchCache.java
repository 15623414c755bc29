/*
 * Tracks the client's view of the current search or mob-tracking job in static fields. start marks
 * a search as begun, setProgress updates it, apply and applyTrack store the outcome, and reset
 * clears the state. start, apply, applyTrack and reset each call saveToFile, which keeps a JSON
 * file under the game directory only while a found target exists and deletes it otherwise.
 * loadFromFile restores that found target when the client starts, and the getters feed the compass
 * needle and UI.
 */
package com.selromex.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

// 客户端搜索状态缓存
public final class ClientSearchCache {
    private static int mode = -1;
    private static boolean searching = false;
    private static boolean found = false;
    private static boolean rejected = false;
    /**
     * Holds the raw status from the last apply call, including 0. rejected separately turns
     * statuses 1 and 2 into a single flag.
     */
    private static int rejectReason = 0; // 最近结果的状态码
    private static long searchStartMs = 0L; // 开始搜的System时间戳(UI计时用)
    private static int resultStatus = 0; // 3超时 4取消
    private static boolean tracking = false; // 生物追踪中
    private static int progress = 0;

    private static int x = 0;
    private static int y = 0;
    private static int z = 0;
    private static ResourceLocation target = null;
    private static ResourceLocation dimension = null;

    // 开始搜索
    public static void start(int mode, ResourceLocation target) {
        ClientSearchCache.mode = mode;
        searching = true;
        found = false;
        rejected = false;
        tracking = false;
        progress = 0;
        ClientSearchCache.target = target;
        searchStartMs = System.currentTimeMillis();
        resultStatus = 0;
        // found is false at this point, so this save deletes any file left from an earlier result.
        saveToFile(); // 同步文件(未找到时删除)
    }

    // 应用搜索结果（status: 0正常 1拒绝 2冷却 3超时 4取消）
    public static void apply(int mode, int status, boolean found, int x, int y, int z,
            ResourceLocation target, ResourceLocation dimension) {
        ClientSearchCache.mode = mode;
        searching = false;
        // Both refusal (1) and cooldown (2) count as rejected; timeout (3) and cancel (4) do not.
        rejected = (status == 1 || status == 2);
        rejectReason = status;
        tracking = false;
        progress = 100;
        resultStatus = status;
        // On a miss, the old coordinates, target and dimension are kept but found becomes false.
        // The needle then stops and the file is deleted, while hasTarget can still report a
        // target.
        if (found) {
            ClientSearchCache.found = true;
            ClientSearchCache.x = x;
            ClientSearchCache.y = y;
            ClientSearchCache.z = z;
            ClientSearchCache.target = target;
            ClientSearchCache.dimension = dimension;
        } else {
            // 未命中: 指针失效
            ClientSearchCache.found = false;
        }
        saveToFile();
    }

    // 应用追踪结果
    public static void applyTrack(int mode, int status, boolean found, int x, int y, int z,
            ResourceLocation target, ResourceLocation dimension) {
        ClientSearchCache.mode = mode;
        searching = false;
        // Unlike apply, only status 1 counts as rejected here, and rejectReason and resultStatus
        // are left unchanged.
        rejected = (status == 1);
        progress = 100;
        ClientSearchCache.target = target;
        ClientSearchCache.dimension = dimension;
        // There are three outcomes. A rejection stops tracking, a hit stores the coordinates and
        // stops, and a miss keeps tracking with found false.
        if (status == 1) {
            ClientSearchCache.found = false;
            tracking = false;
        } else if (found) {
            ClientSearchCache.found = true;
            tracking = false;
            ClientSearchCache.x = x;
            ClientSearchCache.y = y;
            ClientSearchCache.z = z;
        } else {
            ClientSearchCache.found = false;
            tracking = true; // 未找到, 继续追踪
        }
        saveToFile();
    }

    // 设置当前阶段进度
    public static void setProgress(int mode, int percent) {
        // Progress for a mode other than the current one is dropped as stale. For example, mode 1
        // updates are ignored after start(0, ...).
        if (ClientSearchCache.mode != mode) return; // 忽略过期
        searching = true;
        rejected = false;
        progress = percent;
    }

    // 重置
    public static void reset() {
        searching = false;
        found = false;
        rejected = false;
        rejectReason = 0;
        tracking = false;
        progress = 0;
        target = null;
        dimension = null;
        // Mode -1 matches no real mode, so setProgress ignores late updates after a reset.
        // resultStatus and searchStartMs are not cleared here.
        mode = -1;
        saveToFile(); // 重置也同步擦除文件
    }

    // 客户端缓存持久化: 仅保存已找到的目标
    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Returns null if the game directory cannot be resolved, which turns both saveToFile and
     * loadFromFile into no-ops.
     */
    private static Path file() {
        try {
            return FMLPaths.GAMEDIR.get()
                    .resolve("selromex").resolve("client_cache.json");
        } catch (Exception e) { return null; }
    }
    public static void saveToFile() {
        Path p = file();
        if (p == null) return;
        try {
            // Only a found target is written. Any other state removes the file instead of leaving
            // old data behind.
            if (target == null || !found) { Files.deleteIfExists(p); return; }
            Files.createDirectories(p.getParent());
            JsonObject o = new JsonObject();
            o.addProperty("mode", mode);
            o.addProperty("target", target.toString());
            // A null dimension is stored as an empty string, which loadFromFile turns back into
            // null.
            o.addProperty("dimension", dimension == null ? "" : dimension.toString());
            o.addProperty("x", x); o.addProperty("y", y); o.addProperty("z", z);
            o.addProperty("found", true);
            Files.writeString(p, GSON.toJson(o));
        } catch (Exception ignored) {}
    }
    public static void loadFromFile() {
        Path p = file();
        if (p == null || !Files.exists(p)) return;
        try {
            JsonObject o = GSON.fromJson(Files.readString(p), JsonObject.class);
            // A file without a parsable target is ignored entirely, and no field is touched.
            if (o == null || !o.has("target")) return;
            ResourceLocation t =
                    ResourceLocation.m_135820_(o.get("target").getAsString());
            if (t == null) return;
            mode = o.has("mode") ? o.get("mode").getAsInt() : -1;
            target = t;
            dimension = (o.has("dimension") && !o.get("dimension").getAsString().isEmpty())
                    ? ResourceLocation.m_135820_(o.get("dimension").getAsString()) : null;
            x = o.has("x") ? o.get("x").getAsInt() : 0;
            y = o.has("y") ? o.get("y").getAsInt() : 0;
            z = o.has("z") ? o.get("z").getAsInt() : 0;
            found = true;          // 持久化的都是已找到的目标
            // Restored state is treated as a finished hit, with the same flags a successful apply
            // would set, and it is not saved again.
            searching = false; rejected = false; progress = 100;
        } catch (Exception ignored) {}
    }

    // 查询接口
    /** 是否存有目标(含上次找到的目标) */
    public static boolean hasTarget() { return target != null; }

    public static boolean isSearching() {
        return searching;
    }

    // 已耗时秒数(UI计时显示)
    public static int getElapsedSeconds() {
        // Counts only while searching. For example, 2500 ms after start it reports 2, and once a
        // result arrives it reports 0.
        return searching && searchStartMs > 0 ? (int) ((System.currentTimeMillis() - searchStartMs) / 1000) : 0;
    }

    // 最近结果状态(3=超时,4=取消)
    public static int getResultStatus() { return resultStatus; }
    public static boolean isTimeout() { return resultStatus == 3; }
    public static boolean isCancelled() { return resultStatus == 4; }

    public static boolean isRejected() {
        return rejected;
    }

    public static int getRejectReason() {
        return rejectReason;
    }

    public static int getProgress() {
        return progress;
    }

    public static boolean isFound() {
        return found;
    }

    public static boolean isTracking() {
        return tracking;
    }

    public static int getMode() {
        return mode;
    }

    public static int getX() {
        return x;
    }

    public static int getY() {
        return y;
    }

    public static int getZ() {
        return z;
    }

    public static ResourceLocation getTarget() {
        return target;
    }

    // 找到结果所在的维度（指针只在该维度有效）
    public static ResourceLocation getDimension() {
        return dimension;
    }

    private ClientSearchCache() {}
}

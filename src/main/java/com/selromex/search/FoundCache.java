/*
 * Keeps found-position markers in a static map keyed by FoundMarker.key() and mirrors that map to
 * one JSON file under the server's data/selromex folder. load must run first: it stores the server
 * and replaces the map with the file's entries, and until then save does nothing. Every mutating
 * call rewrites the whole file synchronously. The query methods filter markers by dimension, mode
 * and target, for search exclusion and for duplicate checks.
 */
package com.selromex.search;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** 已知结构/群系位置，以全局 JSON 文件持久化（所有玩家共享）。 */
public final class FoundCache {

    private static final Logger LOGGER = LogManager.getLogger("SelroMex/FoundCache");

    /**
     * Iterating values never throws ConcurrentModificationException, even if the map changes
     * during the loop.
     */
    private static final Map<String, FoundMarker> MARKERS = new ConcurrentHashMap<>();
    private static final Gson GSON = new GsonBuilder().create();
    private static MinecraftServer SERVER;

    public static void add(FoundMarker m) {
        // A marker with the same key replaces the old one, so re-adding a position also resets its
        // marked flag, timestamp and name.
        MARKERS.put(m.key(), m);
        save();
    }

    public static void remove(String key) {
        // An unknown key causes no file write.
        if (MARKERS.remove(key) != null) save();
    }

    /** 设置已标记/未标记状态。 */
    public static void setMarked(String key, boolean marked) {
        FoundMarker m = MARKERS.get(key);
        if (m != null) {
            // Records are immutable, so a copy replaces the entry; the key stays the same because
            // it does not include the marked flag or the name.
            MARKERS.put(key, new FoundMarker(m.dimension(), m.mode(), m.target(), m.pos(), marked, m.timestamp(), m.name()));
            save();
        }
    }

    /** 设置或清除自定义名称（null 或空白 = 清除）。 */
    public static void rename(String key, String name) {
        FoundMarker m = MARKERS.get(key);
        if (m != null) {
            // Trimming and then nulling blank input means "  " clears the name and " Camp " is
            // stored as "Camp".
            String cleaned = name == null ? null : name.trim();
            if (cleaned != null && cleaned.isEmpty()) cleaned = null;
            MARKERS.put(key, new FoundMarker(m.dimension(), m.mode(), m.target(), m.pos(), m.marked(), m.timestamp(), cleaned));
            save();
        }
    }

    /** 一键清空所有已知位置（不论标记状态）。 */
    public static void clearAll() {
        if (MARKERS.isEmpty()) return;
        MARKERS.clear();
        save();
    }

    public static FoundMarker get(String key) {
        return MARKERS.get(key);
    }

    /**
     * Returns a copy, so callers may change the list without touching the map.
     */
    public static List<FoundMarker> all() {
        return new ArrayList<>(MARKERS.values());
    }

    /** 返回 (维度+模式+目标) 所有已标记位置，供排除重搜。 */
    public static Set<BlockPos> exclusions(ResourceLocation dim, int mode, ResourceLocation target) {
        Set<BlockPos> out = new HashSet<>();
        for (FoundMarker m : MARKERS.values()) {
            // Unmarked markers stay visible in all() but are never returned here.
            if (!m.marked()) continue;
            if (!m.dimension().equals(dim)) continue;
            if (m.mode() != mode) continue;
            if (!m.target().equals(target)) continue;
            out.add(m.pos());
        }
        return out;
    }

    /**
     * 判断 pos 附近（XZ 平面 radius 格内）是否已有同目标的群系记录（mode=0）。
     * radius&le;0 时短路为 false。
     *
     * @param dim    维度
     * @param target 目标 ResourceLocation
     * @param pos    待判定位置
     * @param radius 半径（方块数）
     */
    public static boolean nearbyBiomeExists(ResourceLocation dim, ResourceLocation target,
                                            BlockPos pos, double radius) {
        if (radius <= 0) return false;
        double r2 = radius * radius;
        // Unlike exclusions, this check ignores the marked flag.
        for (FoundMarker m : MARKERS.values()) {
            if (m.mode() != 0) continue; // 群系
            if (!m.dimension().equals(dim)) continue;
            if (!m.target().equals(target)) continue;
            double dx = m.pos().m_123341_() - pos.m_123341_();
            double dz = m.pos().m_123343_() - pos.m_123343_();
            // Uses Euclidean distance on XZ only; e.g. radius 100 with dx 60 and dz 80 gives 3600
            // + 6400 = 10000, exactly on the edge, which counts as nearby.
            if (dx * dx + dz * dz <= r2) return true;
        }
        return false;
    }

    // ---- persistence ----

    private static Path path() {
        // Use only after load has set SERVER.
        return SERVER.m_129971_("data/selromex/found_markers.json").toPath();
    }

    public static void load(MinecraftServer server) {
        SERVER = server;
        // Clearing first means a missing or empty file leaves no markers from an earlier server.
        MARKERS.clear();
        Path p = path();
        if (!Files.exists(p)) return;
        try {
            JsonArray arr = GSON.fromJson(Files.readString(p), JsonArray.class);
            if (arr == null) return;
            for (int i = 0; i < arr.size(); i++) {
                try {
                    JsonObject o = arr.get(i).getAsJsonObject();
                    ResourceLocation dim = ResourceLocation.m_135820_(o.get("dim").getAsString());
                    int mode = o.get("mode").getAsInt();
                    ResourceLocation tgt = ResourceLocation.m_135820_(o.get("target").getAsString());
                    JsonObject pos = o.getAsJsonObject("pos");
                    BlockPos bp = new BlockPos(pos.get("x").getAsInt(), pos.get("y").getAsInt(), pos.get("z").getAsInt());
                    // Optional fields get defaults: marked becomes false, ts the load time and
                    // name null; a missing required field throws and drops only that entry.
                    boolean marked = o.has("marked") && o.get("marked").getAsBoolean();
                    long ts = o.has("ts") ? o.get("ts").getAsLong() : System.currentTimeMillis();
                    String name = o.has("name") ? o.get("name").getAsString() : null;
                    if (dim != null && tgt != null) {
                        FoundMarker m = new FoundMarker(dim, mode, tgt, bp, marked, ts, name);
                        // If the file has duplicate keys, the last entry wins.
                        MARKERS.put(m.key(), m);
                    }
                } catch (Exception e) {
                    // 跳过损坏的条目，其余照常载入（否则下次保存会覆盖丢失）
                    LOGGER.warn("万界罗盘 跳过损坏的已知标记 #{}：{}", i, e.toString());
                }
            }
            LOGGER.info("万界罗盘 已加载 {} 条已知标记", MARKERS.size());
        } catch (Exception e) {
            LOGGER.error("万界罗盘 加载已知标记失败", e);
        }
    }

    public static void save() {
        // Before load there is no path, so changes stay in memory only.
        if (SERVER == null) return;
        try {
            Path p = path();
            Files.createDirectories(p.getParent());
            JsonArray arr = new JsonArray();
            for (FoundMarker m : MARKERS.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("dim", m.dimension().toString());
                o.addProperty("mode", m.mode());
                o.addProperty("target", m.target().toString());
                JsonObject pos = new JsonObject();
                pos.addProperty("x", m.pos().m_123341_());
                pos.addProperty("y", m.pos().m_123342_());
                pos.addProperty("z", m.pos().m_123343_());
                o.add("pos", pos);
                o.addProperty("marked", m.marked());
                o.addProperty("ts", m.timestamp());
                // A null name is left out of the file, and load reads it back as null.
                if (m.name() != null) o.addProperty("name", m.name());
                arr.add(o);
            }
            Files.writeString(p, GSON.toJson(arr));
        } catch (Exception e) {
            LOGGER.error("万界罗盘 保存已知标记失败", e);
        }
    }
}

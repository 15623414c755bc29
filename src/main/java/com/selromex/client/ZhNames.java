/*
 * Builds one table of translated names keyed like "biome.minecraft.ocean". It merges the zh_cn
 * language file of the minecraft namespace first, then that of each loaded mod, then the built-in
 * fallback tables. Every merge uses putIfAbsent, so the first source to supply a key wins: vanilla
 * beats mods, and both beat the fallbacks. load() fills the table once, while biome() and
 * structure() only read it and return null for every key until load() has run.
 */
package com.selromex.client;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 从语言文件读取中文名字典（biome.* / structure.*）。
 *
 * <p>先读取原版 {@code minecraft:lang/zh_cn.json}，再读取各模组的 zh_cn，
 * 缺失的键再用硬编码兜底表补齐。
 *
 * <p>本类只能被客户端代码引用（持有 ResourceManager）。
 */
public final class ZhNames {

    private static final Logger LOGGER = LogManager.getLogger(ZhNames.class);

    // 原版 + 模组的 zh_cn 语言键值对，合并后丢到这里。
    private static final Map<String, String> ZH = new HashMap<>();
    /**
     * Set at the start of load(), so the table is filled at most once, even if that single attempt
     * could read nothing.
     */
    private static boolean loaded = false;

    // ===== 硬编码兜底 =====
    // 语言文件中缺失这些 key 时使用。
    private static final Map<String, String> FALLBACK_BIOME = new HashMap<>();
    /**
     * Both fallback maps hold keys already in the language-file form, built by put() below, so
     * load() can copy them straight into ZH.
     */
    private static final Map<String, String> FALLBACK_STRUCT = new HashMap<>();
    static {
        // Runs once at class load. Every fallback entry is in the minecraft namespace, so mod
        // biomes and structures absent from all language files stay unnamed and their lookups
        // return null.
        put(FALLBACK_BIOME, "minecraft", "ocean",                 "海洋");
        put(FALLBACK_BIOME, "minecraft", "deep_ocean",            "深海");
        put(FALLBACK_BIOME, "minecraft", "warm_ocean",            "暖水海洋");
        put(FALLBACK_BIOME, "minecraft", "lukewarm_ocean",        "温水海洋");
        put(FALLBACK_BIOME, "minecraft", "cold_ocean",            "冷水海洋");
        put(FALLBACK_BIOME, "minecraft", "frozen_ocean",          "冻洋");
        put(FALLBACK_BIOME, "minecraft", "deep_warm_ocean",       "暖水深海");
        put(FALLBACK_BIOME, "minecraft", "deep_lukewarm_ocean",   "温水深海");
        put(FALLBACK_BIOME, "minecraft", "deep_cold_ocean",       "冷水深海");
        put(FALLBACK_BIOME, "minecraft", "deep_frozen_ocean",     "冻水深海");
        put(FALLBACK_BIOME, "minecraft", "river",                 "河流");
        put(FALLBACK_BIOME, "minecraft", "frozen_river",          "冻河");
        put(FALLBACK_BIOME, "minecraft", "beach",                 "沙滩");
        put(FALLBACK_BIOME, "minecraft", "snowy_beach",           "雪沙滩");
        // 旧名与新名双键兜底
        put(FALLBACK_BIOME, "minecraft", "stone_shore",           "石岸");
        put(FALLBACK_BIOME, "minecraft", "stony_shore",           "石岸");
        put(FALLBACK_BIOME, "minecraft", "plains",                "平原");
        put(FALLBACK_BIOME, "minecraft", "sunflower_plains",      "向日葵平原");
        put(FALLBACK_BIOME, "minecraft", "desert",                "沙漠");
        put(FALLBACK_BIOME, "minecraft", "desert_lakes",          "沙漠湖泊");
        put(FALLBACK_BIOME, "minecraft", "forest",                "森林");
        put(FALLBACK_BIOME, "minecraft", "flower_forest",         "繁花森林");
        put(FALLBACK_BIOME, "minecraft", "birch_forest",          "白桦森林");
        put(FALLBACK_BIOME, "minecraft", "old_growth_birch_forest","原始白桦森林");
        put(FALLBACK_BIOME, "minecraft", "dark_forest",           "黑森林");
        put(FALLBACK_BIOME, "minecraft", "taiga",                 "针叶林");
        put(FALLBACK_BIOME, "minecraft", "snowy_taiga",           "雪林");
        put(FALLBACK_BIOME, "minecraft", "old_growth_pine_taiga", "原始松木针叶林");
        put(FALLBACK_BIOME, "minecraft", "old_growth_spruce_taiga","原始云杉针叶林");
        put(FALLBACK_BIOME, "minecraft", "sparse_jungle",         "稀疏丛林");
        put(FALLBACK_BIOME, "minecraft", "jungle",                "丛林");
        put(FALLBACK_BIOME, "minecraft", "bamboo_jungle",         "竹林");
        put(FALLBACK_BIOME, "minecraft", "savanna",               "热带草原");
        put(FALLBACK_BIOME, "minecraft", "savanna_plateau",       "热带高原");
        put(FALLBACK_BIOME, "minecraft", "windswept_hills",       "风袭丘陵");
        put(FALLBACK_BIOME, "minecraft", "windswept_forest",      "风袭森林");
        put(FALLBACK_BIOME, "minecraft", "windswept_gravelly_hills","风袭沙砾丘陵");
        put(FALLBACK_BIOME, "minecraft", "windswept_savanna",     "风袭热带草原");
        put(FALLBACK_BIOME, "minecraft", "badlands",              "恶地");
        put(FALLBACK_BIOME, "minecraft", "eroded_badlands",       "风蚀恶地");
        put(FALLBACK_BIOME, "minecraft", "wooded_badlands",       "疏林恶地");
        put(FALLBACK_BIOME, "minecraft", "meadow",                "草甸");
        put(FALLBACK_BIOME, "minecraft", "grove",                 "雪林");
        put(FALLBACK_BIOME, "minecraft", "snowy_slopes",          "雪坡");
        put(FALLBACK_BIOME, "minecraft", "jagged_peaks",          "锯齿峰");
        put(FALLBACK_BIOME, "minecraft", "frozen_peaks",          "冻结峰");
        put(FALLBACK_BIOME, "minecraft", "stony_peaks",           "石峰");
        put(FALLBACK_BIOME, "minecraft", "ice_spikes",            "冰刺平原");
        put(FALLBACK_BIOME, "minecraft", "snowy_plains",          "雪原");
        put(FALLBACK_BIOME, "minecraft", "cherry_grove",          "樱花树林");
        put(FALLBACK_BIOME, "minecraft", "mushroom_fields",       "蘑菇岛");
        put(FALLBACK_BIOME, "minecraft", "mushroom_field_shore",  "蘑菇岛岸");
        put(FALLBACK_BIOME, "minecraft", "nether_wastes",         "下界荒原");
        put(FALLBACK_BIOME, "minecraft", "crimson_forest",        "绯红森林");
        put(FALLBACK_BIOME, "minecraft", "warped_forest",         "诡异森林");
        put(FALLBACK_BIOME, "minecraft", "soul_sand_valley",      "灵魂沙峡谷");
        put(FALLBACK_BIOME, "minecraft", "basalt_deltas",         "玄武岩三角洲");
        put(FALLBACK_BIOME, "minecraft", "the_end",               "末地");
        put(FALLBACK_BIOME, "minecraft", "end_highlands",         "末地高地");
        put(FALLBACK_BIOME, "minecraft", "end_midlands",          "末地中型岛屿");
        put(FALLBACK_BIOME, "minecraft", "small_end_islands",     "末地小型岛屿");
        put(FALLBACK_BIOME, "minecraft", "end_barrens",           "末地荒岛");
        put(FALLBACK_BIOME, "minecraft", "lush_caves",            "繁茂的洞穴");
        put(FALLBACK_BIOME, "minecraft", "dripstone_caves",       "滴水石洞");
        put(FALLBACK_BIOME, "minecraft", "deep_dark",             "深暗之域");
        put(FALLBACK_BIOME, "minecraft", "mangrove_swamp",        "红树林沼泽");
        put(FALLBACK_BIOME, "minecraft", "swamp",                 "沼泽");

        // 结构兜底
        put(FALLBACK_STRUCT, "minecraft", "mineshaft",            "废弃矿井");
        put(FALLBACK_STRUCT, "minecraft", "woodland_mansion",     "林地府邸");
        put(FALLBACK_STRUCT, "minecraft", "bastion_remnant",      "堡垒遗迹");
        put(FALLBACK_STRUCT, "minecraft", "nether_fortress",      "下界要塞");
        put(FALLBACK_STRUCT, "minecraft", "end_city",             "末地城");
        put(FALLBACK_STRUCT, "minecraft", "stronghold",           "要塞");
        put(FALLBACK_STRUCT, "minecraft", "jungle_pyramid",       "丛林神庙");
        put(FALLBACK_STRUCT, "minecraft", "desert_pyramid",       "沙漠神庙");
        put(FALLBACK_STRUCT, "minecraft", "igloo",                "雪屋");
        put(FALLBACK_STRUCT, "minecraft", "ruined_portal",        "废弃传送门");
        put(FALLBACK_STRUCT, "minecraft", "shipwreck",            "沉船");
        put(FALLBACK_STRUCT, "minecraft", "ocean_ruin",           "海底废墟");
        put(FALLBACK_STRUCT, "minecraft", "buried_treasure",      "埋藏的宝藏");
        put(FALLBACK_STRUCT, "minecraft", "village",              "村庄");
        put(FALLBACK_STRUCT, "minecraft", "swamp_hut",            "沼泽小屋");
        put(FALLBACK_STRUCT, "minecraft", "pillager_outpost",     "掠夺者前哨");
        put(FALLBACK_STRUCT, "minecraft", "monument",             "海底神殿");
        put(FALLBACK_STRUCT, "minecraft", "ancient_city",         "远古城市");
        put(FALLBACK_STRUCT, "minecraft", "trail_ruins",          "遗迹");
    }

    /**
     * Chooses the prefix by map identity: FALLBACK_BIOME gets "biome." and any other map gets
     * "structure.". For example, put(FALLBACK_STRUCT, "minecraft", "igloo", ...) stores under
     * "structure.minecraft.igloo", the same form that structure() builds for lookups.
     */
    private static void put(Map<String, String> m, String ns, String path, String zh) {
        m.put((m == FALLBACK_BIOME ? "biome." : "structure.") + ns + "." + path, zh);
    }

    private ZhNames() {}

    /** 载入所有 {@code minecraft:lang/zh_cn.json} 和各模组的 {@code {modid}:lang/zh_cn.json}，
     *  再用兜底表填补缺失。只执行一次。 */
    public static synchronized void load() {
        // Because the method is synchronized, a second caller blocks until the first call
        // finishes, then returns here with the table already filled.
        if (loaded) return;
        loaded = true;
        // 1) vanilla zh_cn
        loadResource(new ResourceLocation("minecraft", "lang/zh_cn.json"));
        // 2) 各模组的 zh_cn
        try {
            // Mods are read in mod-list order, so when two mods define the same key, the earlier
            // one wins. A failure while listing mods ends the loop but keeps every entry merged so
            // far, and the fallbacks below still apply.
            for (var info : ModList.get().getMods()) {
                String ns = info.getModId();
                if ("minecraft".equals(ns)) continue; // 已优先加载
                loadResource(new ResourceLocation(ns, "lang/zh_cn.json"));
            }
        } catch (Throwable t) {
            LOGGER.debug("ZhNames: 扫描模组 zh_cn 失败，已使用已加载的部分", t);
        }
        // 3) 硬编码兜底：只补缺失的键（putIfAbsent，不覆盖语言文件）
        for (var e : FALLBACK_BIOME.entrySet())  ZH.putIfAbsent(e.getKey(), e.getValue());
        for (var e : FALLBACK_STRUCT.entrySet()) ZH.putIfAbsent(e.getKey(), e.getValue());
    }

    private static void loadResource(ResourceLocation rl) {
        try {
            // An absent resource is skipped silently, so a mod without a zh_cn file adds nothing
            // and logs nothing.
            var opt = Minecraft.m_91087_().m_91098_().m_213713_(rl);
            if (opt.isPresent()) {
                // try-with-resources closes the reader even when parsing throws.
                try (Reader reader = opt.get().m_215508_()) {
                    // An empty file parses to null and is skipped by the check below.
                    JsonObject obj = new Gson().fromJson(reader, JsonObject.class);
                    if (obj != null) {
                        // A non-string value makes getAsString throw, which ends this file's loop
                        // at the catch below, and the keys merged before it stay.
                        for (var e : obj.entrySet()) {
                            // putIfAbsent：先加载者优先，模组的 key 不覆盖 vanilla
                            ZH.putIfAbsent(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Errors are logged at debug level and never propagate, so one broken file does not
            // stop load() from reading the next namespace.
            LOGGER.debug("ZhNames: 无法读取 {}", rl, t);
        }
    }

    /** 取群系的中文名，没有时返回 null。 */
    public static String biome(String namespace, String path) {
        // Builds the key the same way the language files do; for example, ("minecraft",
        // "cherry_grove") looks up "biome.minecraft.cherry_grove". Returns null before load() has
        // run, or when no source had the key.
        return ZH.get("biome." + namespace + "." + path);
    }

    /**
     * Same lookup under the "structure." prefix. After load(), ("minecraft", "village") always
     * finds a name, because the fallback table fills that key if no language file did.
     */
    public static String structure(String namespace, String path) {
        return ZH.get("structure." + namespace + "." + path);
    }
}

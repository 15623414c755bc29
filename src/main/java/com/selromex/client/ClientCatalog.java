/*
 * Holds the client's copy of the server-sent catalog and known markers in static lists that other
 * client code reads directly. setCatalog rebuilds the dimension, biome and structure lists from a
 * CatalogPacket. While doing so it precomputes each entry's display name, adds namespace suffixes
 * where display names collide, and rebuilds optional pinyin indexes whose hits are positions in
 * BIOMES and STRUCTURES. setKnown replaces the marker list from a FoundListPacket. Both methods
 * bump VERSION so readers can tell that the lists changed.
 */
package com.selromex.client;

import com.selromex.network.CatalogPacket;
import com.selromex.network.FoundListPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModInfo;

// 客户端目录缓存
public final class ClientCatalog {
    // 目录条目（预计算显示名与中文名）
    public static final class CatalogEntry {
        public final ResourceLocation rl;
        public final List<String> modIds;
        public final String display;   // 综合显示名
        public final String zhName;    // 中文名（可null）
        /**
         * Set only by applyNamespaceDisambiguation; null means no other namespace in the same list
         * shares this display name.
         */
        public String nsSuffix = null;  // 消歧后缀
        public CatalogEntry(ResourceLocation rl, List<String> modIds, String display, String zhName) {
            this.rl = rl; this.modIds = modIds; this.display = display; this.zhName = zhName;
        }
        // 列表显示名: 有歧义时追加 [namespace]
        public String listName() { return nsSuffix == null ? display : display + " [" + nsSuffix + "]"; }
        // 主模组显示名（取第一个来源模组）
        public String primaryModName() {
            // An entry with no source mods yields an empty string instead of failing on get(0).
            return modIds.isEmpty() ? "" : modDisplayName(modIds.get(0));
        }
    }

    // 已知标记客户端条目
    public static final class KnownEntry {
        public final int mode;
        public final ResourceLocation dimension;
        public final ResourceLocation target;
        public final int x, y, z;
        public final boolean marked;
        public final long timestamp;
        public final String name; // 可null
        public KnownEntry(int mode, ResourceLocation dimension, ResourceLocation target,
                          int x, int y, int z, boolean marked, long timestamp, String name) {
            this.mode = mode; this.dimension = dimension; this.target = target;
            this.x = x; this.y = y; this.z = z; this.marked = marked; this.timestamp = timestamp; this.name = name;
        }
        public String displayName() {
            if (name != null && !name.isBlank()) return name;
            // Without a non-blank stored name, this falls back to the target's m_135815_ value
            // with underscores turned into spaces, so "ancient_city" becomes "ancient city".
            return target.m_135815_().replace('_', ' ');
        }
    }

    public static final List<String> DIMENSIONS = new ArrayList<>();
    public static final List<CatalogEntry> BIOMES = new ArrayList<>();
    public static final List<CatalogEntry> STRUCTURES = new ArrayList<>();
    public static final List<KnownEntry> KNOWN = new ArrayList<>();
    // modId(小写) → 模组显示名
    private static final Map<String, String> MOD_NAMES = new HashMap<>();
    private static boolean loaded = false;
    /**
     * Incremented after every setCatalog and setKnown, so a reader can compare it with the last
     * value it saw and rebuild derived views only when it changes.
     */
    public static int VERSION = 0;

    // 拼音搜索索引（不可用时为null）
    private static Object biomeSearcher = null;
    /**
     * Both searchers are held as Object and used only through PinyinSupport. They are null, and
     * pinyinReady is false, whenever pinyin is unavailable or failed to build.
     */
    private static Object structSearcher = null;
    private static boolean pinyinReady = false;

    private ClientCatalog() {}

    // 接收完整清单
    public static void setCatalog(CatalogPacket p) {
        DIMENSIONS.clear(); DIMENSIONS.addAll(p.dimRls());
        BIOMES.clear(); STRUCTURES.clear(); MOD_NAMES.clear();
        ZhNames.load();          // 先载入中文名，makeEntry 才查得到
        // biomeRls and biomeMods are parallel lists read at the same index, so the mods list must
        // be at least as long as the ids list. The same holds for the structure lists below.
        for (int i = 0; i < p.biomeRls().size(); i++) {
            BIOMES.add(makeEntry(p.biomeRls().get(i), p.biomeMods().get(i), true));
        }
        for (int i = 0; i < p.structRls().size(); i++) {
            STRUCTURES.add(makeEntry(p.structRls().get(i), p.structMods().get(i), false));
        }
        // 缓存所有已加载模组的显示名
        try {
            // Any failure here is ignored. Ids left unmapped fall back to the raw mod id in
            // modDisplayName.
            for (IModInfo info : ModList.get().getMods()) {
                MOD_NAMES.put(info.getModId().toLowerCase(), info.getDisplayName());
            }
        } catch (Throwable ignored) {}
        // Must run after all entries exist, because collisions are counted over the whole list.
        applyNamespaceDisambiguation(BIOMES);
        applyNamespaceDisambiguation(STRUCTURES);
        buildPinyin();          // 拼音索引
        // loaded and VERSION change only after the pinyin indexes are rebuilt, so a reader that
        // sees the new version also sees the new indexes.
        loaded = true;
        VERSION++;
    }

    // 接收已知标记
    public static void setKnown(FoundListPacket p) {
        KNOWN.clear();
        // Index i describes one marker across all the parallel lists. The size of modes decides
        // the count, so dims, targets, xs, ys, zs and marked must be at least that long.
        for (int i = 0; i < p.modes().size(); i++) {
            ResourceLocation dim = ResourceLocation.m_135820_(p.dims().get(i));
            ResourceLocation tgt = ResourceLocation.m_135820_(p.targets().get(i));
            // A row whose dimension or target parses to null is skipped, so KNOWN can be shorter
            // than the packet.
            if (dim == null || tgt == null) continue;
            // timestamps and names may be shorter than modes; their missing items become 0 and
            // null.
            long ts = i < p.timestamps().size() ? p.timestamps().get(i) : 0L;
            String nm = i < p.names().size() ? p.names().get(i) : null;
            KNOWN.add(new KnownEntry(p.modes().get(i), dim, tgt,
                    p.xs().get(i), p.ys().get(i), p.zs().get(i), p.marked().get(i), ts, nm));
        }
        VERSION++;
    }

    // 从目录条目构造预计算条目: 读取显示名, 试加载中文名
    private static CatalogEntry makeEntry(String rlStr, List<String> modIds, boolean biome) {
        ResourceLocation rl = ResourceLocation.m_135820_(rlStr);
        // An unparseable id becomes the default-namespace id "invalid". Every packet row still
        // yields an entry, which keeps list positions aligned with the packet.
        if (rl == null) rl = ResourceLocation.withDefaultNamespace("invalid");
        String key = (biome ? "biome." : "structure.") + rl.m_135827_() + "." + rl.m_135815_();
        String zhName = biome ? ZhNames.biome(rl.m_135827_(), rl.m_135815_())
                : ZhNames.structure(rl.m_135827_(), rl.m_135815_());
        String display;
        if (zhName != null) {
            display = zhName; // 中文名优先
        } else {
            String i18n = I18n.m_118938_(key);
            // A translation equal to the key is treated as missing. For example, a biome with path
            // "dark_forest" and no translation shows "dark forest".
            display = i18n.equals(key) ? rl.m_135815_().replace('_', ' ') : i18n;
        }
        return new CatalogEntry(rl, modIds, display, zhName);
    }

    // 显示名: 中文名 > 语言文件翻译 > 路径(下划线换空格)
    public static String displayName(ResourceLocation rl, int mode) {
        boolean biome = (mode == 0);
        // Mode 0 means biome, 2 means entity and any other value means structure. Only modes 0 and
        // 1 look up a Chinese name, so mode 2 with namespace ns and path p goes straight to the
        // key "entity.ns.p".
        String prefix = biome ? "biome." : (mode == 2 ? "entity." : "structure.");
        String key = prefix + rl.m_135827_() + "." + rl.m_135815_();
        String zh = biome ? ZhNames.biome(rl.m_135827_(), rl.m_135815_())
                          : (mode == 1 ? ZhNames.structure(rl.m_135827_(), rl.m_135815_()) : null);
        if (zh != null) return zh; // 中文名优先
        String i18n = I18n.m_118938_(key);
        if (!i18n.equals(key)) return i18n; // 有翻译直接返回
        return rl.m_135815_().replace('_', ' ');
    }

    // 显示名相同但命名空间不同的条目追加命名空间后缀
    private static void applyNamespaceDisambiguation(List<CatalogEntry> list) {
        Map<String, Set<String>> nsByDisplay = new HashMap<>();
        for (CatalogEntry e : list) {
            // Groups namespaces by display name. Two entries showing "Forest" from namespaces a
            // and b give the set {a, b}, so they become "Forest [a]" and "Forest [b]". Duplicates
            // within one namespace give a set of one and get no suffix.
            nsByDisplay.computeIfAbsent(e.display, k -> new HashSet<>()).add(e.rl.m_135827_());
        }
        Set<String> collide = new HashSet<>();
        for (Map.Entry<String, Set<String>> en : nsByDisplay.entrySet()) {
            if (en.getValue().size() > 1) collide.add(en.getKey());
        }
        for (CatalogEntry e : list) {
            if (collide.contains(e.display)) e.nsSuffix = e.rl.m_135827_();
        }
    }

    // 构建拼音搜索器(索引 = 条目在目录中的下标)
    private static void buildPinyin() {
        // Cleared first, so an unavailable or failed rebuild never leaves indexes from an older
        // catalog that point at the wrong positions.
        biomeSearcher = null; structSearcher = null; pinyinReady = false;
        if (!PinyinSupport.isAvailable()) return;
        try {
            biomeSearcher = PinyinSupport.newSearcher();
            for (int i = 0; i < BIOMES.size(); i++) {
                CatalogEntry e = BIOMES.get(i);
                // Each name is stored with the entry's position i, and pinyinMatch returns these
                // positions as hits.
                PinyinSupport.put(biomeSearcher, e.display, i);
                if (e.zhName != null && !e.zhName.equals(e.display)) PinyinSupport.put(biomeSearcher, e.zhName, i);
            }
            structSearcher = PinyinSupport.newSearcher();
            for (int i = 0; i < STRUCTURES.size(); i++) {
                CatalogEntry e = STRUCTURES.get(i);
                PinyinSupport.put(structSearcher, e.display, i);
                if (e.zhName != null && !e.zhName.equals(e.display)) PinyinSupport.put(structSearcher, e.zhName, i);
            }
            pinyinReady = true;
        } catch (Throwable t) {
            // 初始化失败 → 禁用拼音搜索
            biomeSearcher = null; structSearcher = null; pinyinReady = false;
        }
    }

    public static boolean isLoaded() { return loaded; }
    public static boolean isPinyinReady() { return pinyinReady; }

    // modId → 显示名(解析不到时回退 modId)
    public static String modDisplayName(String modId) {
        // The id is lowercased to match how setCatalog stored the keys; an unknown id is returned
        // as given.
        return MOD_NAMES.getOrDefault(modId.toLowerCase(), modId);
    }

    // 判定模组id或显示名(转小写后)是否包含搜索串
    public static boolean modMatches(String modId, String token) {
        // Only the id and the name are lowercased, so the token must already be lowercase for the
        // match to ignore case.
        if (modId.toLowerCase().contains(token)) return true;
        String name = MOD_NAMES.get(modId.toLowerCase());
        return name != null && name.toLowerCase().contains(token);
    }

    // 拼音查询 → 命中条目索引集合(null=不可用)
    public static Set<Integer> pinyinMatch(boolean biome, String query) {
        // null means pinyin search is off or threw, which differs from an empty set meaning no
        // hits.
        if (!pinyinReady) return null;
        try {
            List<Integer> r = PinyinSupport.search(biome ? biomeSearcher : structSearcher, query);
            return new HashSet<>(r);
        } catch (Throwable t) {
            return null;
        }
    }
}

/*
 * Reaches the Jecharacters pinyin searcher only through reflection, so no compile-time reference
 * to that mod exists. The static initializer resolves the method handles once, and the public
 * methods just invoke them. Callers must check isAvailable() first, then create a searcher with
 * newSearcher(), fill it with put() and query it with search().
 */
package com.selromex.client;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraftforge.fml.ModList;

/**
 * Jecharacters 拼音搜索的反射包装（仅在 jecharacters 模组存在时可用）。
 *
 * <p>通过反射取得 {@code me.towdium.jecharacters.utils.Match.searcher()} 以及
 * {@code me.towdium.pinin.searchers.TreeSearcher} 上的 {@code put} / {@code search}，
 * 并用 {@code invoke} 调用。
 */
public final class PinyinSupport {

    private static final boolean AVAILABLE;
    private static final Class<?> MATCH_CLASS;
    private static final Method M_SEARCHER;   // static searcher()
    private static final Method M_PUT;        // put(String, Object)
    private static final Method M_SEARCH;     // search(String)

    static {
        // Lookup runs only when the jecharacters mod is loaded. Any Throwable, such as a missing
        // class or method, leaves AVAILABLE false even if some handles were already found, so
        // AVAILABLE alone decides whether the handles may be used.
        boolean ok = false;
        Class<?> mc = null;
        Method mSearcher = null, mPut = null, mSearch = null;
        try {
            if (ModList.get().isLoaded("jecharacters")) {
                mc = Class.forName("me.towdium.jecharacters.utils.Match");
                mSearcher = mc.getMethod("searcher");
                // put/search 取自 TreeSearcher
                Class<?> sc = Class.forName("me.towdium.pinin.searchers.TreeSearcher");
                mPut = sc.getMethod("put", String.class, Object.class);
                mSearch = sc.getMethod("search", String.class);
                ok = true;
            }
        } catch (Throwable t) {
            ok = false;
        }
        AVAILABLE = ok;
        MATCH_CLASS = mc;
        M_SEARCHER = mSearcher;
        M_PUT = mPut;
        M_SEARCH = mSearch;
    }

    private PinyinSupport() {}

    public static boolean isAvailable() { return AVAILABLE; }

    /** 新建一个 Searcher。 */
    public static Object newSearcher() throws Exception {
        // searcher() is static, so the receiver is null. When the mod is unavailable, M_SEARCHER
        // is null and this call throws NullPointerException.
        return M_SEARCHER.invoke(null);
    }

    /** 把 (key 字符串, 值) 加入索引。 */
    public static void put(Object searcher, String key, int id) throws Exception {
        // id is boxed to Integer to match put(String, Object), which is why search() can cast its
        // hits to Integer.
        M_PUT.invoke(searcher, key, id);
    }

    /** 搜索，返回匹配的值列表。 */
    @SuppressWarnings("unchecked")
    public static List<Integer> search(Object searcher, String query) throws Exception {
        return (List<Integer>) M_SEARCH.invoke(searcher, query);
    }
}

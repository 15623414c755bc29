// Stand-in (stubs/) for Just Enough Characters' Match: hands out pinyin searchers.
package me.towdium.jecharacters.utils;

import me.towdium.pinin.searchers.TreeSearcher;

public final class Match {
    public static TreeSearcher<Object> searcher() { return new TreeSearcher<>(); }

    private Match() {}
}

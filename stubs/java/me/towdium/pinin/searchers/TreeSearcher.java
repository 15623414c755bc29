// Stand-in (stubs/) for PinIn's TreeSearcher: put(key, value) and search(query) matching the query against any
// part of a key, each Chinese character by its pinyin (pinyin4j) in full or by a prefix, or by the character itself.
package me.towdium.pinin.searchers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class TreeSearcher<T> {
    private record Entry<T>(String key, List<Set<String>> readings, T value) {}

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private final List<Entry<T>> entries = new ArrayList<>();

    public void put(String key, T value) {
        String lower = key.toLowerCase();
        List<Set<String>> readings = new ArrayList<>();
        for (char c : lower.toCharArray()) {
            Set<String> r = new LinkedHashSet<>();
            r.add(String.valueOf(c));
            try {
                String[] py = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                if (py != null) r.addAll(List.of(py));
            } catch (Exception ignored) {
                // 无拼音: 只按字符本身匹配
            }
            readings.add(r);
        }
        entries.add(new Entry<>(lower, readings, value));
    }

    public List<T> search(String query) {
        String q = query.toLowerCase().replace(" ", "");
        List<T> out = new ArrayList<>();
        for (Entry<T> e : entries) {
            for (int start = 0; start < e.readings().size(); start++) {
                if (matches(e.readings(), start, q)) {
                    if (!out.contains(e.value())) out.add(e.value());
                    break;
                }
            }
        }
        return out;
    }

    /** The rest of the query matches from character i: each reading in full, or a prefix of it. */
    private static boolean matches(List<Set<String>> readings, int i, String q) {
        if (q.isEmpty()) return true;
        if (i >= readings.size()) return false;
        for (String r : readings.get(i)) {
            for (int n = Math.min(r.length(), q.length()); n > 0; n--) {
                if (q.startsWith(r.substring(0, n)) && (n == q.length() || matches(readings, i + 1, q.substring(n)))) return true;
            }
        }
        return false;
    }
}

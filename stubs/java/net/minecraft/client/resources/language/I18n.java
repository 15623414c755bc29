// Stand-in (stubs/) for Minecraft 1.20.1's I18n: the chosen language's lang files (assets/<mod>/lang/<lang>.json
// on the class path, over en_us), with %s and %n$s arguments.
package net.minecraft.client.resources.language;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

import net.minecraft.network.chat.Component;

public final class I18n {
    private static final Map<String, String> STRINGS = new HashMap<>();

    /** Loads every namespace's en_us file, then the chosen language's over it. */
    public static void load(String lang, Collection<String> namespaces) {
        STRINGS.clear();
        for (String l : lang.equals("en_us") ? new String[]{"en_us"} : new String[]{"en_us", lang}) {
            for (String ns : namespaces) {
                try {
                    Enumeration<URL> urls = I18n.class.getClassLoader().getResources("assets/" + ns + "/lang/" + l + ".json");
                    while (urls.hasMoreElements()) {
                        try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                            new Gson().fromJson(r, JsonObject.class).entrySet()
                                    .forEach(e -> STRINGS.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                } catch (Exception e) {
                    throw new IllegalStateException("Bad lang file for " + ns + "/" + l, e);
                }
            }
        }
    }

    /** get: the translation with its arguments, or the key itself when untranslated */
    public static String m_118938_(String key, Object... args) {
        String s = STRINGS.get(key);
        if (s == null) return key;
        Object[] plain = new Object[args.length];
        for (int i = 0; i < args.length; i++) plain[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        try {
            return String.format(s, plain);
        } catch (IllegalFormatException e) {
            return s;
        }
    }

    private I18n() {}
}

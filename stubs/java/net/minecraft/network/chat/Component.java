// Stand-in (stubs/) for Minecraft 1.20.1's Component: literal and translatable text, resolved through I18n.
package net.minecraft.network.chat;

import net.minecraft.client.resources.language.I18n;

public class Component {
    private final String text;
    private final Object[] args;
    private final boolean translatable;

    private Component(String text, Object[] args, boolean translatable) {
        this.text = text;
        this.args = args;
        this.translatable = translatable;
    }

    /** literal */
    public static Component m_237113_(String text) { return new Component(text, new Object[0], false); }

    /** translatable */
    public static Component m_237115_(String key) { return new Component(key, new Object[0], true); }

    /** translatable with arguments */
    public static Component m_237110_(String key, Object... args) { return new Component(key, args, true); }

    /** empty */
    public static Component m_237119_() { return m_237113_(""); }

    public String getString() { return translatable ? I18n.m_118938_(text, args) : text; }

    /**
     * Gives the resolved text, whereas the game's components print their structure rather than the
     * plain string.
     */
    @Override
    public String toString() { return getString(); }
}

// Stand-in (stubs/) for Minecraft 1.20.1's Font: fixed width, 6 px a character, 9 px a line.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    /** lineHeight */
    public final int f_92710_ = 9;

    /** width of a string */
    public int m_92895_(String text) { return text.codePointCount(0, text.length()) * 6; }

    /** width of a text */
    public int m_92852_(Component text) { return m_92895_(text.getString()); }
}

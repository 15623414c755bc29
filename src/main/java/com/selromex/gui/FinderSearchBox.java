package com.selromex.gui;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * A compact, flat search / rename field for Universal Finder: a translucent dark box with a one-pixel
 * outline and text drawn directly, vertically and horizontally centred, with our own ghost hint instead
 * of the vanilla one. Optionally shows a small clear button on the right that empties the text in one
 * click.
 *
 * <p>Long text scrolls within the box by dropping leading characters. Drawn manually (we skip
 * {@code super.renderWidget}) but keeps EditBox's editing/keyboard behaviour, so typing, Backspace and
 * arrow-selection all work.
 */
public class FinderSearchBox extends EditBox {

    private final Font font;
    private Component hint = Component.m_237119_();
    private final boolean showClear;   // draw the clear button (fields you routinely empty)

    public FinderSearchBox(Font font, int x, int y, int w, int h, Component narration) {
        this(font, x, y, w, h, narration, true);
    }

    public FinderSearchBox(Font font, int x, int y, int w, int h, Component narration, boolean showClear) {
        super(font, x, y, w, h, narration);
        this.font = font;
        this.showClear = showClear;
        m_94182_(false);   // we draw our own box
        m_94199_(64);
        m_94167_(null);
    }

    /**
     * Dim ghost text shown while the box is empty. Drawn by this widget itself, centred like the text.
     */
    public void m_257771_(Component hint) {
        this.hint = hint == null ? Component.m_237119_() : hint;
    }

    @Override
    public void m_87963_(GuiGraphics g, int mx, int my, float partial) {
        int x = m_252754_(), y = m_252907_(), w = f_93618_, h = f_93619_;
        boolean focused = m_93696_();

        // Flat dark translucent box with a one-pixel outline (brighter when focused).
        g.m_280509_(x, y, x + w, y + h, focused ? 0xCC16181F : 0x99141822);
        int borderColor = focused ? 0xFF4C8DDE : 0xFF3A3F4A;
        g.m_280509_(x, y, x + w, y + 1, borderColor);
        g.m_280509_(x, y + h - 1, x + w, y + h, borderColor);
        g.m_280509_(x, y, x + 1, y + h, borderColor);
        g.m_280509_(x + w - 1, y, x + w, y + h, borderColor);

        // Optional clear button on the right (shown whenever the field has text).
        int clearSize = showClear ? h : 0;
        int clearX = x + w - clearSize;
        boolean hasText = showClear && !m_94155_().isEmpty();
        if (hasText) {
            boolean hoverClear = mx >= clearX && mx <= x + w && my >= y && my <= y + h;
            g.m_280509_(clearX, y, x + w, y + h, hoverClear ? 0x33FFFFFF : 0x22FFFFFF);
            int xc = clearX + clearSize / 2, yc = y + h / 2, r = 4;
            g.m_280509_(xc - r, yc - 1, xc + r, yc + 1, 0xFFCCCCCC);
            g.m_280509_(xc - 1, yc - r, xc + 1, yc + r, 0xFFCCCCCC);
        }

        // Text (our own dropped-window scroll), centred — leaves room for the clear button on the right.
        int pad = 5;
        int usable = hasText ? w - clearSize - pad - 2 : w - pad * 2;
        String text = m_94155_();
        String shown = text;
        while (font.m_92895_(shown) > usable && shown.length() > 1) shown = shown.substring(1);
        int dropped = text.length() - shown.length();
        int textH = font.f_92710_;
        int textY = y + Math.max(0, (h - textH) / 2);
        // Centre the text within the region left of the clear button.
        int region = w - clearSize;
        int textX = x + Math.max(pad, (region - font.m_92895_(shown)) / 2);
        if (text.isEmpty() && !hint.getString().isEmpty()) {
            // Ghost hint, shown in place of the (empty) text — same centring as real text.
            String hintShown = hint.getString();
            while (font.m_92895_(hintShown) > usable && !hintShown.isEmpty()) hintShown = hintShown.substring(0, hintShown.length() - 1);
            int hx = x + Math.max(pad, (region - font.m_92895_(hintShown)) / 2);
            g.m_280056_(font, hintShown, hx, textY, 0x88AAAAAA, false);
        } else {
            g.m_280056_(font, shown, textX, textY, 0xFFE2E8F0, false);
        }

        // Selection highlight and caret, drawn by hand since the vanilla rendering is skipped.
        if (m_94213_() && focused) {
            int cur = m_94207_();
            String sel = m_94173_();
            int selStart = cur, selEnd = cur;
            if (!sel.isEmpty()) {
                // 选区一端总在光标处：光标后是选中文本则向后选，否则向前
                int si = text.startsWith(sel, cur) ? cur : cur - sel.length();
                if (si >= 0) { selStart = si; selEnd = si + sel.length(); }
            }
            if (selStart != selEnd) {
                int xs = Math.max(selStart, dropped), xe = Math.max(selEnd, dropped);
                if (xe > xs) {
                    int px0 = textX + font.m_92895_(shown.substring(0, xs - dropped));
                    int px1 = textX + font.m_92895_(shown.substring(0, xe - dropped));
                    px0 = Math.max(textX, Math.min(px0, textX + usable));
                    px1 = Math.max(textX, Math.min(px1, textX + usable));
                    if (px1 > px0) g.m_280509_(px0, textY - 1, px1, textY + textH + 1, 0x554C8DDE);
                }
            }
            // Blinking vertical caret (500 ms on, 500 ms off).
            if ((Util.m_137550_() / 500L) % 2 == 0) {
                int cx = Math.max(cur, dropped);
                int cursorX = textX + font.m_92895_(shown.substring(0, cx - dropped));
                cursorX = Math.max(textX, Math.min(cursorX, textX + usable));
                g.m_280509_(cursorX, textY - 1, cursorX + 1, textY + textH + 1, 0xFFFFFFFF);
            }
        }
    }

    /**
     * Clicking the clear button empties the field in one click; otherwise let EditBox handle the click
     * (placing the cursor etc.).
     */
    @Override
    public boolean m_6375_(double mx, double my, int button) {
        int x = m_252754_(), y = m_252907_(), h = f_93619_;
        if (showClear && !m_94155_().isEmpty()) {
            int clearX = x + f_93618_ - h;
            if (mx >= clearX && mx <= x + f_93618_ && my >= y && my <= y + h) {
                m_94144_("");
                return true;
            }
        }
        return super.m_6375_(mx, my, button);
    }
}

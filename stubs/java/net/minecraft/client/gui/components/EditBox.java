// Stand-in (stubs/) for Minecraft 1.20.1's EditBox: a text field with focus, typing, a cursor and a selection,
// under the SRG names SelroMex calls. Keys are GLFW codes.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int highlightPos;
    private boolean bordered = true;
    private String suggestion;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setBordered */
    public void m_94182_(boolean bordered) { this.bordered = bordered; }

    /** setMaxLength */
    public void m_94199_(int max) {
        maxLength = max;
        if (value.length() > max) m_94144_(value.substring(0, max));
    }

    /** setSuggestion */
    public void m_94167_(String suggestion) { this.suggestion = suggestion; }

    /** setHint */
    public void m_257771_(Component hint) { this.hint = hint; }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    /** tick */
    public void m_94120_() {}

    /** getValue */
    public String m_94155_() { return value; }

    /** getCursorPosition */
    public int m_94207_() { return cursorPos; }

    /** getHighlighted */
    public String m_94173_() { return value.substring(Math.min(cursorPos, highlightPos), Math.max(cursorPos, highlightPos)); }

    /** isVisible */
    public boolean m_94213_() { return f_93624_; }

    /** setValue */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = highlightPos = value.length();
        changed();
    }

    /** insertText: replaces the selection */
    public void m_94164_(String text) {
        int start = Math.min(cursorPos, highlightPos), end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() + (end - start);
        String add = text.length() > room ? text.substring(0, Math.max(0, room)) : text;
        value = value.substring(0, start) + add + value.substring(end);
        cursorPos = highlightPos = start + add.length();
        changed();
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    private void moveCursor(int pos, boolean select) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
        if (!select) highlightPos = cursorPos;
    }

    private void delete(int direction) {
        if (cursorPos == highlightPos) moveCursor(cursorPos + direction, true);
        m_94164_("");
    }

    private boolean canConsumeInput() { return f_93624_ && f_93623_ && m_93696_(); }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        boolean shift = (modifiers & 1) != 0;
        // Only these keys are handled; Minecraft's EditBox also handles copy, cut and paste, and
        // Ctrl word-wise moves and deletes.
        switch (keyCode) {
            case 259 -> delete(-1);                                 // backspace
            case 261 -> delete(1);                                  // delete
            case 263 -> moveCursor(cursorPos - 1, shift);           // left
            case 262 -> moveCursor(cursorPos + 1, shift);           // right
            case 268 -> moveCursor(0, shift);                       // home
            case 269 -> moveCursor(value.length(), shift);          // end
            case 65 -> {                                            // ctrl+A
                if ((modifiers & 2) == 0) return false;
                highlightPos = 0;
                cursorPos = value.length();
            }
            default -> { return false; }
        }
        return true;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        // A '§' is accepted here, whereas Minecraft's EditBox drops it because it is not an
        // allowed chat character.
        if (!canConsumeInput() || c < ' ' || c == 127) return false;
        m_94164_(String.valueOf(c));
        return true;
    }

    private int textX() { return m_252754_() + (bordered ? 4 : 0); }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93624_) return false;
        boolean inside = m_93680_(mouseX, mouseY);
        m_93692_(inside);
        if (!inside || button != 0) return false;
        int i = 0;
        while (i < value.length() && font.m_92895_(value.substring(0, i + 1)) <= mouseX - textX()) i++;
        moveCursor(i, false);
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_();
        if (bordered) {
            g.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            g.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
        }
        int ty = y + (f_93619_ - 8) / 2;
        if (value.isEmpty() && hint != null && !m_93696_()) {
            g.m_280488_(font, hint.getString(), textX(), ty, 0xFF707070);
        } else {
            // The whole value is drawn from the left edge with no scrolling or clipping, where
            // Minecraft's EditBox scrolls the text to keep the cursor in view.
            int end = g.m_280488_(font, value, textX(), ty, 0xFFE0E0E0);
            if (suggestion != null && cursorPos == value.length()) g.m_280488_(font, suggestion, end, ty, 0xFF808080);
        }
        // The cursor is drawn on every frame while the box is focused; Minecraft's EditBox makes
        // it blink from a counter that its tick advances.
        if (m_93696_()) {
            int cx = textX() + font.m_92895_(value.substring(0, cursorPos));
            g.m_280509_(cx, ty - 1, cx + 1, ty + 10, 0xFFD0D0D0);
        }
    }
}

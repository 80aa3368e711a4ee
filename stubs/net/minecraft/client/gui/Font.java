// Stand-in for Minecraft's Font (not the real library): a fixed-width font, 6 units per character.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    /** Every code point is 6 units wide. */
    public int width(String text) {
        return text == null ? 0 : 6 * text.codePointCount(0, text.length());
    }
}

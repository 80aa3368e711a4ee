// Stand-in for Minecraft's EditBox (not the real library): a one-line text field edited at its end.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/** Typing appends and backspace (259) removes the last character, only while visible, active and focused. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int textColor = 0xFFE0E0E0;
    private int textColorUneditable = 0xFF707070;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** Cuts the current value when it is longer. */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) changeTo(value.substring(0, maxLength));
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextColorUneditable(int color) {
        this.textColorUneditable = color;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    /** Cuts the text to the max length and fires the responder. */
    public void setValue(String text) {
        changeTo(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    private void changeTo(String text) {
        value = text;
        if (responder != null) responder.accept(value);
    }

    private boolean canEdit() {
        return visible && active && isFocused();
    }

    /** Control characters and the section sign are refused; a character that would pass the max length is dropped. */
    @Override
    public boolean charTyped(CharacterEvent event) {
        int cp = event.codepoint();
        if (!canEdit() || cp < 32 || cp == 127 || cp == 0xA7 || !Character.isValidCodePoint(cp)) return false;
        String added = new String(Character.toChars(cp));
        if (value.length() + added.length() <= maxLength) changeTo(value + added);
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!canEdit() || event.key() != 259) return false;
        if (!value.isEmpty()) changeTo(value.substring(0, value.offsetByCodePoints(value.length(), -1)));
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        if (!visible) return;
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0xFF000000);
        graphics.text(font, Component.literal(value), getX() + 4, getY() + (getHeight() - 8) / 2,
            active ? textColor : textColorUneditable);
    }
}

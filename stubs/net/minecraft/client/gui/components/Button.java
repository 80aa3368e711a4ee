// Stand-in for Minecraft's Button (not the real library): a clickable control that runs its press action.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress onPress;
    private float alpha = 1.0F;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() {
            return new Button(x, y, width, height, message, onPress);
        }
    }

    /** Alpha 0 makes the button draw nothing; it still takes clicks. */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void onPress() {
        onPress.onPress(this);
    }

    @Override
    protected void onClick(MouseButtonEvent event, boolean doubleClick) {
        onPress();
    }

    /** Enter (257) presses a focused, active, visible button. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only Enter (257) presses the button here, and no click sound plays, unlike Minecraft's
        // Button, which also presses on Space (32) and keypad Enter (335) and plays its click
        // sound first.
        if (event.key() != 257 || !active || !visible) return false;
        onPress();
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        if (!visible || alpha <= 0.0F) return;
        int a = Math.round(alpha * 255.0F) << 24;
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), a | 0x404040);
        graphics.centeredText(Minecraft.getInstance().font, getMessage(), getX() + getWidth() / 2,
            getY() + (getHeight() - 8) / 2, a | (active ? 0xFFFFFF : 0xA0A0A0));
    }
}

// Stand-in for Minecraft's Screen (not the real library): a GUI page that owns widgets and routes input to them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> children = new ArrayList<>();
    private final List<AbstractWidget> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Sets the client, font and size, clears the widgets, then calls init(). */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    protected void init() {
    }

    /** Adds a widget that takes input but is not drawn by extractRenderState. */
    protected <T extends AbstractWidget> T addWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return addWidget(widget);
    }

    protected void clearWidgets() {
        children.clear();
        renderables.clear();
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        for (AbstractWidget widget : List.copyOf(renderables)) widget.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    /**
     * Offers the click to the widgets in the order they were added; the first that takes it gets the
     * focus. A click no widget takes clears the focus.
     */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget widget : List.copyOf(children)) {
            if (widget.mouseClicked(event, doubleClick)) {
                setFocused(widget);
                return true;
            }
        }
        setFocused(null);
        return false;
    }

    /** No stand-in widget reacts to release, drag or scroll, so these take nothing. */
    public boolean mouseReleased(MouseButtonEvent event) {
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    /**
     * Tab (258) moves the focus to the next visible, active EditBox (wrapping); any other key goes to
     * the focused widget.
     */
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == 258) {
            int start = children.indexOf(focusedChild());
            for (int i = 1; i <= children.size(); i++) {
                AbstractWidget next = children.get(Math.floorMod(start + i, children.size()));
                if (next instanceof EditBox && next.visible && next.active) {
                    setFocused(next);
                    return true;
                }
            }
            return false;
        }
        AbstractWidget focused = focusedChild();
        return focused != null && focused.keyPressed(event);
    }

    public boolean charTyped(CharacterEvent event) {
        AbstractWidget focused = focusedChild();
        return focused != null && focused.charTyped(event);
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public void removed() {
    }

    /** Focuses the given child and unfocuses every other one (null unfocuses all). */
    private void setFocused(AbstractWidget target) {
        for (AbstractWidget widget : children) widget.setFocused(widget == target);
    }

    private AbstractWidget focusedChild() {
        for (AbstractWidget widget : children) if (widget.isFocused()) return widget;
        return null;
    }
}

// Stand-in for Minecraft's ConfirmLinkScreen (not the real library): shows a link and offers Cancel back to the last screen.
package net.minecraft.client.gui.screens;

import java.net.URI;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ConfirmLinkScreen extends Screen {
    private final Screen last;
    private final URI uri;

    private ConfirmLinkScreen(Screen last, URI uri) {
        super(Component.literal("Open this link?"));
        this.last = last;
        this.uri = uri;
    }

    /** Opens the confirmation through Minecraft.setScreen. */
    public static void confirmLinkNow(Screen last, URI uri) {
        Minecraft.getInstance().setScreen(new ConfirmLinkScreen(last, uri));
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> onClose())
            .bounds(width / 2 - 75, height / 2 + 20, 150, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.centeredText(font, title, width / 2, height / 2 - 30, 0xFFFFFFFF);
        graphics.centeredText(font, Component.literal(uri.toString()), width / 2, height / 2 - 15, 0xFFA0A0A0);
        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    /** Goes back to the screen the link came from. */
    @Override
    public void onClose() {
        minecraft.setScreen(last);
    }
}

// Stand-in for Minecraft's GuiGraphicsExtractor (not the real library): records drawn text in screen space instead of rendering.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Only text is recorded; fills and item icons leave no trace. */
public class GuiGraphicsExtractor {
    private final Pose pose = new Pose();
    private final List<Drawn> texts = new ArrayList<>();
    private int[] scissor;

    /** One drawn string; x and y are screen coordinates of its top-left corner. */
    public record Drawn(int x, int y, String text) {
    }

    /** The current scale, applied to every drawn position; push/pop save and restore it. */
    public static final class Pose {
        private final Deque<float[]> saved = new ArrayDeque<>();
        private float scaleX = 1.0F;
        private float scaleY = 1.0F;

        public void pushMatrix() {
            saved.push(new float[] {scaleX, scaleY});
        }

        public void popMatrix() {
            if (saved.isEmpty()) throw new IllegalStateException("Pose stack is empty");
            float[] top = saved.pop();
            scaleX = top[0];
            scaleY = top[1];
        }

        public void scale(float x, float y) {
            scaleX *= x;
            scaleY *= y;
        }

        int screenX(double x) {
            return (int) Math.round(x * scaleX);
        }

        int screenY(double y) {
            return (int) Math.round(y * scaleY);
        }
    }

    public Pose pose() {
        return pose;
    }

    public List<Drawn> texts() {
        return Collections.unmodifiableList(texts);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fakeItem(ItemStack stack, int x, int y) {
    }

    public void text(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        int sx = pose.screenX(x);
        int sy = pose.screenY(y);
        int ex = pose.screenX(x + font.width(s));
        int ey = pose.screenY(y + font.lineHeight);
        if (scissor != null && (ex <= scissor[0] || sx >= scissor[2] || ey <= scissor[1] || sy >= scissor[3])) return;
        texts.add(new Drawn(sx, sy, s));
    }

    /** Shifts the text left by half its width so it is centred on centerX. */
    public void centeredText(Font font, Component text, int centerX, int y, int color) {
        text(font, text, centerX - font.width(text.getString()) / 2, y, color);
    }

    /** Clips later text to the rectangle (mapped through the current pose); text wholly outside it is not recorded. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissor = new int[] {pose.screenX(x1), pose.screenY(y1), pose.screenX(x2), pose.screenY(y2)};
    }

    public void disableScissor() {
        scissor = null;
    }
}

// Stand-in for Minecraft's Window (not the real library): a GUI-scaled window size and the GUI scale.
package com.mojang.blaze3d.platform;

/** The scaled size is stored as set; the GUI scale is a separate value (default 427 x 240 at scale 2). */
public class Window {
    private int guiScaledWidth = 427;
    private int guiScaledHeight = 240;
    private double guiScale = 2.0D;

    public double getGuiScale() {
        return guiScale;
    }

    public void setGuiScale(double guiScale) {
        this.guiScale = guiScale;
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }

    public void setGuiScaledSize(int width, int height) {
        this.guiScaledWidth = width;
        this.guiScaledHeight = height;
    }
}

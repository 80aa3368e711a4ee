// Stand-in for Minecraft's MouseButtonEvent (not the real library): a mouse button at a screen position.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}

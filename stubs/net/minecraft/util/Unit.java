// Stand-in for Minecraft's Unit (not the real library): the single value of a flag-like data component.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}

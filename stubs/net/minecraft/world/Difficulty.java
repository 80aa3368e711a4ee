// Stand-in for Minecraft's Difficulty (not the real library): the world difficulty levels.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD
}

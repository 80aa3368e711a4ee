// Stand-in for Minecraft's GameRule (not the real library): a named game rule with its default value.
package net.minecraft.world.level.gamerules;

import net.minecraft.resources.Identifier;

public record GameRule<T>(Identifier id, T defaultValue) {
}

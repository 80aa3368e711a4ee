// Stand-in for Minecraft's Tool component (not the real library): the blocks a tool mines fast and its speed.
package net.minecraft.world.item.component;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public record Tool(TagKey<Block> mineable, float speed) {
}

// Stand-in for Minecraft's BlockEntity (not the real library): extra data of a block; none exist here.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}

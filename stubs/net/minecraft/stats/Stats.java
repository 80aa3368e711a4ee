// Stand-in for Minecraft's Stats (not the real library): the statistic types the mod awards.
package net.minecraft.stats;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class Stats {

    public static final StatType<Block> BLOCK_MINED = new StatType<>("mined");
    public static final StatType<Item> ITEM_USED = new StatType<>("used");

    private Stats() {}
}

// Stand-in for Minecraft's BuiltInRegistries (not the real library): the block, item and enchantment registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<Enchantment> ENCHANTMENT = new Registry<>(Registries.ENCHANTMENT);

    static {
        // Reading any registry fills them all: Blocks registers its blocks and then loads Items, and
        // Enchantments registers its entries. Touching a class that is already loading does nothing.
        Object blocks = Blocks.AIR;
        Object enchantments = Enchantments.SILK_TOUCH;
    }

    private BuiltInRegistries() {}
}

// Stand-in for Minecraft's LeavesBlock (not the real library): leaves, which drop only to a Silk Touch tool.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

public class LeavesBlock extends Block {
    public LeavesBlock(Properties properties) {
        super(properties);
    }

    /** Nothing, unless the tool has Silk Touch at level 1 or more. */
    @Override
    protected List<ItemStack> drops(ItemStack tool) {
        int silkTouch = BuiltInRegistries.ENCHANTMENT.get(Enchantments.SILK_TOUCH)
            .map(silk -> EnchantmentHelper.getItemEnchantmentLevel(silk, tool))
            .orElse(0);
        return silkTouch > 0 ? super.drops(tool) : List.of();
    }
}

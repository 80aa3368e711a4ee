/*
 * Makes a copy of a tool with Silk Touch removed and leaves the caller's stack unchanged. Silk
 * Touch is looked up in the world's enchantment registry, and if that registry has no entry for
 * it, the copy is returned as it is.
 */
package in2bubble.allinone.veinminer.treefelle.compat;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

public final class EnchantCompat {

    private EnchantCompat() {}

    public static ItemStack withoutSilkTouch(Level world, ItemStack tool) {
        // Working on a copy means the original stack keeps its enchantments, including Silk Touch.
        ItemStack copy = tool.copy();

        // Need enchantment's lookup to toggle
        Optional<Holder.Reference<Enchantment>> silkRef =
            world.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .get(Enchantments.SILK_TOUCH);

        if (silkRef.isEmpty()) {
            return copy;
        }

        Holder.Reference<Enchantment> silk = silkRef.get();

        // Setting the level to 0 removes Silk Touch from the copy
        EnchantmentHelper.updateEnchantments(copy, mutable -> mutable.set(silk, 0));
        return copy;
    }
}

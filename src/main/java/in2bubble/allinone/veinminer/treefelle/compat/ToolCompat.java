/*
 * Treats any stack that carries the TOOL data component as a tool, and applies durability damage
 * to it as the item in the player's main hand.
 */
package in2bubble.allinone.veinminer.treefelle.compat;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ToolCompat {

    private ToolCompat() {}

    public static boolean isTool(ItemStack stack) {
        return stack.has(DataComponents.TOOL);
    }

    public static void damage(ItemStack stack, int amount, Player player) {
        stack.hurtAndBreak(amount, player, EquipmentSlot.MAINHAND);
    }
}

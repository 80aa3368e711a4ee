// Stand-in for Minecraft's Enchantment (not the real library): an enchantment, named by its registry id.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;

public final class Enchantment {
    Enchantment() {}

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENCHANTMENT.getKey(this));
    }
}

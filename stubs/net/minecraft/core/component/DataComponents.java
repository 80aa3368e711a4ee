// Stand-in for Minecraft's DataComponents (not the real library): the item data component types the mod uses.
package net.minecraft.core.component;

import net.minecraft.resources.Identifier;
import net.minecraft.util.Unit;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    public static final DataComponentType<Tool> TOOL = create("tool");
    public static final DataComponentType<Unit> UNBREAKABLE = create("unbreakable");
    public static final DataComponentType<CustomData> CUSTOM_DATA = create("custom_data");
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = create("enchantments");
    public static final DataComponentType<Integer> MAX_DAMAGE = create("max_damage");
    public static final DataComponentType<Integer> DAMAGE = create("damage");

    private DataComponents() {}

    /**
     * Only names the type; Minecraft also registers each type, with its codecs, in the data
     * component type registry.
     */
    private static <T> DataComponentType<T> create(String name) {
        return new DataComponentType<>(Identifier.withDefaultNamespace(name));
    }
}

// Stand-in for Minecraft's Item (not the real library): an item kind with default components and item tags.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class Item {
    /** The item form of each block, filled as block items are created. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final DataComponentMap components;
    private final Set<TagKey<Item>> tags;

    public Item(Properties properties) {
        this.components = new DataComponentMap(properties.components);
        this.tags = Set.copyOf(properties.tags);
    }

    /** The components every new stack of this item starts with. */
    public DataComponentMap components() {
        return components;
    }

    public Set<TagKey<Item>> tags() {
        return tags;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        final Set<TagKey<Item>> tags = new HashSet<>();

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        @SafeVarargs
        public final Properties tags(TagKey<Item>... tags) {
            this.tags.addAll(List.of(tags));
            return this;
        }
    }
}

// Stand-in for Minecraft's RegistryAccess (not the real library): finds the built-in registries by key.
package net.minecraft.core;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public final class RegistryAccess {
    public static final RegistryAccess BUILTIN = new RegistryAccess();

    private RegistryAccess() {}

    /** Knows the block, item and enchantment registries; any other key throws. */
    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        for (Registry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.ENCHANTMENT)) {
            if (registry.key().equals(key)) return (Registry<T>) registry;
        }
        throw new IllegalStateException("Missing registry: " + key);
    }
}

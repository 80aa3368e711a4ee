// Stand-in for Minecraft's Registry (not the real library): entries by identifier, in registration order.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Adds an entry; an identifier or a value can be registered only once. */
    public <V extends T> V register(Identifier id, V value) {
        if (byId.containsKey(id) || byValue.containsKey(value)) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + key.location());
        }
        Holder.Reference<T> reference = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, reference);
        byValue.put(value, reference);
        return value;
    }

    public Set<Identifier> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(byId.get(id)).map(Holder.Reference::value);
    }

    /** Null when the value is not registered here. */
    public Identifier getKey(T value) {
        Holder.Reference<T> reference = byValue.get(value);
        return reference == null ? null : reference.key().location();
    }

    /** Empty when the key names another registry or an unknown entry. */
    public Optional<Holder.Reference<T>> get(ResourceKey<T> entry) {
        if (!entry.registry().equals(key.location())) return Optional.empty();
        return Optional.ofNullable(byId.get(entry.location()));
    }

    public Holder.Reference<T> wrapAsHolder(T value) {
        Holder.Reference<T> reference = byValue.get(value);
        if (reference == null) throw new IllegalStateException("Not registered in " + key.location() + ": " + value);
        return reference;
    }
}

// Stand-in for Minecraft's DataComponentMap (not the real library): a read-only snapshot of component values.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class DataComponentMap {
    private final Map<DataComponentType<?>, Object> values;

    /** Copies the given values; later changes to the source map are not seen. */
    public DataComponentMap(Map<DataComponentType<?>, ?> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public boolean has(DataComponentType<?> type) {
        return values.containsKey(type);
    }

    /** Null when the component is absent. */
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) values.get(type);
    }

    public Set<DataComponentType<?>> keySet() {
        return values.keySet();
    }
}

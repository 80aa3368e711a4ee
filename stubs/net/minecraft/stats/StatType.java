// Stand-in for Minecraft's StatType (not the real library): a kind of statistic, such as blocks mined.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public final class StatType<T> {

    private final String name;
    private final Map<T, Stat<T>> stats = new HashMap<>();

    public StatType(String name) {
        this.name = name;
    }

    /** The same Stat object for the same value. */
    public Stat<T> get(T value) {
        return stats.computeIfAbsent(value, v -> new Stat<>(this, v));
    }

    @Override
    public String toString() {
        return name;
    }
}

// Stand-in for Minecraft's Stat (not the real library): one statistic, a stat type applied to a value.
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {
}

// Stand-in for Minecraft's GameRules (not the real library): the game rule values of one level.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class GameRules {

    public static final GameRule<Boolean> BLOCK_DROPS = new GameRule<>(Identifier.withDefaultNamespace("block_drops"), true);

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    /** A rule never set gives its default value. */
    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) {
        return values.containsKey(rule) ? (T) values.get(rule) : rule.defaultValue();
    }

    public <T> void set(GameRule<T> rule, T value) {
        values.put(rule, value);
    }
}

// Stand-in for Minecraft's KeyMapping (not the real library): a named key binding with a pressed state.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private static final Map<InputConstants.Key, List<KeyMapping>> BY_KEY = new HashMap<>();

    private final String name;
    private final InputConstants.Key defaultKey;
    private final Category category;
    private InputConstants.Key key;
    private boolean down;

    public record Category(Identifier id) {
        private static final Set<Identifier> REGISTERED = new HashSet<>();

        /** Each id may be registered once. */
        public static Category register(Identifier id) {
            if (!REGISTERED.add(id)) throw new IllegalArgumentException("Key category already registered: " + id);
            return new Category(id);
        }
    }

    public KeyMapping(String name, int keyCode, Category category) {
        this.name = name;
        this.defaultKey = InputConstants.Type.KEYSYM.getOrCreate(keyCode);
        this.key = defaultKey;
        this.category = category;
        ALL.add(this);
        index(this);
    }

    public String getName() {
        return name;
    }

    public InputConstants.Key getDefaultKey() {
        return defaultKey;
    }

    /** The currently bound key (read by KeyMappingHelper.getBoundKeyOf). */
    public InputConstants.Key getKey() {
        return key;
    }

    /** Rebinds; the key lookup used by set(Key, boolean) changes only at the next resetMapping(). */
    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public boolean isUnbound() {
        return key.equals(InputConstants.UNKNOWN);
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    /** Rebuilds the key lookup from every mapping's current key. */
    public static void resetMapping() {
        BY_KEY.clear();
        for (KeyMapping mapping : ALL) index(mapping);
    }

    /** Presses or releases the mappings the lookup holds for that key; unbound mappings are never indexed. */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : BY_KEY.getOrDefault(key, List.of())) mapping.setDown(down);
    }

    private static void index(KeyMapping mapping) {
        if (mapping.isUnbound()) return;
        BY_KEY.computeIfAbsent(mapping.key, k -> new ArrayList<>()).add(mapping);
    }
}

// Stand-in for Fabric API's KeyMappingHelper (not the real library): registers mod key mappings.
package net.fabricmc.fabric.api.client.keymapping.v1;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private KeyMappingHelper() {
    }

    /** Keeps the mapping and returns it; the same mapping may not be registered twice. */
    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        if (REGISTERED.contains(mapping)) throw new IllegalArgumentException("Key mapping already registered: " + mapping.getName());
        REGISTERED.add(mapping);
        return mapping;
    }

    /** The registered mappings in registration order (read-only). */
    public static List<KeyMapping> registered() {
        return Collections.unmodifiableList(REGISTERED);
    }

    public static InputConstants.Key getBoundKeyOf(KeyMapping mapping) {
        return mapping.getKey();
    }
}

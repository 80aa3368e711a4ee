/*
 * Registers a client key binding for chain activation that starts unbound. On every client tick it
 * reports to the shared client logic whether the binding has a key and whether that key is held.
 * Before each report, and once at init and at client start, a saved keyboard code outside the
 * accepted range is cleared back to unbound. init must run once from the client entry point;
 * loading the class registers the category and the mapping.
 */
package in2bubble.allinone.veinminer.treefelle.fabric;

import com.mojang.blaze3d.platform.InputConstants;

import in2bubble.allinone.veinminer.treefelle.client.AllInOneVeinMinerTreeFelleClient;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

final class ActivationKeyClient {
    private static final int SDL_KEYBOARD_STATE_SIZE = 512;
    private static final int GLFW_KEY_LAST = 348;
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(Identifier.fromNamespaceAndPath(
        "all-in-one-veinminer",
        "options"
    ));
    /**
     * Registered when the class loads, with UNKNOWN as its default, so players must pick a key
     * before chaining can be triggered by it.
     */
    private static final KeyMapping CHAIN_ACTIVATION = KeyMappingHelper.registerKeyMapping(new KeyMapping(
        "key.all-in-one-veinminer.chain_activation",
        InputConstants.UNKNOWN.getValue(),
        CATEGORY
    ));

    private ActivationKeyClient() {
    }

    static void init() {
        // The repair step resets bad bindings to UNKNOWN, so this check stops startup if the
        // default no longer matches that state.
        if (!CHAIN_ACTIVATION.getDefaultKey().equals(InputConstants.UNKNOWN)) {
            throw new IllegalStateException("Chain Activation default key is not InputConstants.UNKNOWN");
        }

        repairSavedKey();
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> repairSavedKey());
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Repairing before reading means a bad saved code is cleared before it is reported as
            // bound in the same tick.
            repairSavedKey();
            // The first argument is true when any key is assigned; the second is whether that key
            // is currently pressed.
            AllInOneVeinMinerTreeFelleClient.onActivationKeyTick(
                !CHAIN_ACTIVATION.isUnbound(),
                CHAIN_ACTIVATION.isDown()
            );
        });
    }

    // Unbinds a saved keyboard key whose code lies outside the valid range of the active input backend.
    private static void repairSavedKey() {
        InputConstants.Key key = KeyMappingHelper.getBoundKeyOf(CHAIN_ACTIVATION);
        int minimum = InputConstants.UNKNOWN.getValue();
        // The range depends on UNKNOWN's own value: if it is -1, valid codes are -1 to 348; if it
        // is 0 or more, they run up to 511, so a saved 400 is cleared only in the first case.
        int maximum = minimum < 0 ? GLFW_KEY_LAST : SDL_KEYBOARD_STATE_SIZE - 1;
        String type = key.getType().name();
        // Mouse buttons and other non-keyboard types are returned early and never cleared.
        if (!type.equals("KEYBOARD") && !type.equals("KEYSYM")) {
            return;
        }
        if (key.getValue() < minimum || key.getValue() > maximum) {
            CHAIN_ACTIVATION.setKey(InputConstants.UNKNOWN);
            // Rebuilds the key lookup so the cleared binding stops matching presses right away.
            KeyMapping.resetMapping();
        }
    }
}

/*
 * Gives Mod Menu a config screen factory, the settings screen's constructor, called with the
 * parent screen.
 */
package in2bubble.allinone.veinminer.treefelle.fabric;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import in2bubble.allinone.veinminer.treefelle.client.gui.ModSettingsScreen;

public final class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ModSettingsScreen::new;
    }
}

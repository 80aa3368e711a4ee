// Stand-in for Mod Menu's ModMenuApi (not the real library): the modmenu entrypoint that offers a config screen.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /** By default a mod has no config screen: the factory returns null. */
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}

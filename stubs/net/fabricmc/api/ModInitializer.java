// Stand-in for the Fabric loader's ModInitializer (not the real library): the common entrypoint of a mod.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}

// Stand-in for the Fabric loader's ClientModInitializer (not the real library): the client entrypoint of a mod.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}

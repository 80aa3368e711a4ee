// Stand-in for Fabric API's DataGeneratorEntrypoint (not the real library): the data generation entrypoint of a mod.
package net.fabricmc.fabric.api.datagen.v1;

@FunctionalInterface
public interface DataGeneratorEntrypoint {
    void onInitializeDataGenerator(FabricDataGenerator generator);
}

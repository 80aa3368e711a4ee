// Stand-in for Fabric API's FabricDataGenerator (not the real library): a data generator with no providers.
package net.fabricmc.fabric.api.datagen.v1;

public final class FabricDataGenerator {
}

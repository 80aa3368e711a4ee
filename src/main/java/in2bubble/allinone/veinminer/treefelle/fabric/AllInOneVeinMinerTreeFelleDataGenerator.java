/*
 * Fabric data-generation entry point; its callback adds no providers, so it generates nothing.
 */
package in2bubble.allinone.veinminer.treefelle.fabric;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

public class AllInOneVeinMinerTreeFelleDataGenerator implements DataGeneratorEntrypoint {
    @Override
    public void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator) {
    }
}

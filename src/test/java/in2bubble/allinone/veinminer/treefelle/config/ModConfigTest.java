package in2bubble.allinone.veinminer.treefelle.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import in2bubble.allinone.veinminer.treefelle.fabric.FabricPlatform;
import in2bubble.allinone.veinminer.treefelle.platform.Platforms;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModConfigTest {

    @TempDir
    Path gameDir;

    private Path file;

    @BeforeEach
    void install() {
        FabricLoader.getInstance().setGameDir(gameDir);
        Platforms.install(new FabricPlatform());
        file = gameDir.resolve("config/veinminer.properties");
    }

    @Test
    void firstLoadWritesEveryKeyWithItsDefaultAndSaveReadsBack() throws IOException {
        ModConfig.activationAxeMode = ModConfig.ActivationMode.ALWAYS_ACTIVE;
        ModConfig.shovelRadius = 2;
        ModConfig.load();
        String written = Files.readString(file);
        assertTrue(written.contains("activationAxeMode=SNEAK_KEY") && written.contains("shovelRadius=1"), written);

        ModConfig.shovelRadius = 2;
        ModConfig.customEntries.add(new ModConfig.CustomEntry(" Minecraft:Glass ", 99, "ANY", true));
        ModConfig.save();
        ModConfig.load();

        assertEquals(2, ModConfig.shovelRadius);
        assertEquals("minecraft:glass", ModConfig.customEntries.get(0).blockId);
        assertEquals(64, ModConfig.customEntries.get(0).count);
    }

    @Test
    void legacyKeysFillTheNewSettings() throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, "fastLeafDecay=false\nallowWorldDifficultySync=false\nmod_difficulty=HARD\n"
            + "activationTriggerMode=ALWAYS_ACTIVE\ntoolDurabilityReserve=25\n"
            + "customBlockId=Minecraft:Stone\ncustomBlockCount=1\n");

        ModConfig.load();

        assertFalse(ModConfig.breakLeavesWithTrees);
        assertEquals(ModConfig.DifficultyControlMode.CUSTOM, ModConfig.difficultyControlMode);
        assertEquals(6, ModConfig.customDurabilityMultiplier);
        assertEquals(ModConfig.ActivationMode.ALWAYS_ACTIVE, ModConfig.activationAxeMode);
        assertEquals(20, ModConfig.toolDurabilityReserve);
        ModConfig.CustomEntry entry = ModConfig.customEntries.get(0);
        assertEquals("minecraft:stone", entry.blockId);
        assertEquals(2, entry.count);
        assertFalse(entry.enabled, "the single legacy entry starts disabled");
    }

    @Test
    void syncStringRoundTripsAndReadsTheLegacyLayout() {
        ModConfig.load();
        ModConfig.instantBreakEnabled = true;
        ModConfig.activationPickaxeMode = ModConfig.ActivationMode.OFF;
        ModConfig.customEntries.add(new ModConfig.CustomEntry("minecraft:clay", 7, "SHOVEL", false));
        String data = ModConfig.serializeAllSettings();
        ModConfig.load();

        ModConfig.deserializeAllSettings(data);
        assertTrue(ModConfig.instantBreakEnabled);
        assertEquals(ModConfig.ActivationMode.OFF, ModConfig.activationPickaxeMode);
        assertEquals(7, ModConfig.customEntries.get(0).count);

        ModConfig.deserializeAllSettings("true|true|false|false|HARD\nminecraft:sand,1,SHOVEL,true;broken;", false);
        assertEquals(ModConfig.DifficultyControlMode.DYNAMIC, ModConfig.difficultyControlMode, "difficulty kept");
        assertFalse(ModConfig.isShovelEnabled);
        assertEquals(1, ModConfig.customEntries.size());
        assertEquals(2, ModConfig.customEntries.get(0).count);

        ModConfig.deserializeAllSettings("true|true|false|false|HARD", true);
        assertEquals(ModConfig.DifficultyControlMode.CUSTOM, ModConfig.difficultyControlMode);
        assertEquals(6, ModConfig.customDurabilityMultiplier);
        assertTrue(ModConfig.customEntries.isEmpty());
    }
}

/*
 * Holds the mod's settings as public static fields shared by every caller and keeps them in a
 * properties file under the platform's config directory. load first resets everything to defaults,
 * then reads the file, or writes a default file when none exists, and converts older keys and
 * layouts. save writes all fields to a temporary file and moves it over the real one.
 * serializeAllSettings and deserializeAllSettings turn the same settings into a two-line text
 * form: pipe-separated toggles, then custom entries. toolMode and setToolMode combine each tool's
 * enable flag with its per-tool activation mode. Only load and save are synchronized on the class.
 */
package in2bubble.allinone.veinminer.treefelle.config;

import in2bubble.allinone.veinminer.treefelle.platform.Platforms;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger("veinminer/config");
    /**
     * Property keys shared by save and load. Renaming one makes existing files fall back to the
     * default for that setting.
     */
    private static final String TREE_KEY = "treeEnabled";
    private static final String ORE_KEY = "oreEnabled";
    private static final String SHOVEL_KEY = "shovelEnabled";
    private static final String TOOL_PROTECTION_KEY = "toolProtectionEnabled";
    private static final String FOCUSED_DROPS_KEY = "focusedDropsEnabled";
    private static final String MOD_SOUNDS_KEY = "modBreakSoundsEnabled";
    private static final String SAKURA_ANIMATION_KEY = "sakuraFallAnimationEnabled";
    private static final String DIFFICULTY_MODE_KEY = "customDifficultyMode";
    private static final String CUSTOM_DURABILITY_KEY = "customDurabilityMultiplier";
    private static final String ACTIVATION_MODE_KEY = "activationTriggerMode";
    private static final String MIXED_ORES_KEY = "mixedOreMiningEnabled";
    private static final String BREAK_LEAVES_KEY = "breakLeavesWithTrees";
    private static final String LOW_DURABILITY_SOUND_KEY = "lowDurabilityWarningSound";
    private static final String TOOL_RESERVE_KEY = "toolDurabilityReserve";
    private static final String SHOVEL_RADIUS_KEY = "shovelRadius";
    private static final String INSTANT_BREAK_KEY = "instantBreakEnabled";
    private static final String ACTIVATION_PICKAXE_KEY = "activationPickaxeMode";
    private static final String ACTIVATION_AXE_KEY = "activationAxeMode";
    private static final String ACTIVATION_SHOVEL_KEY = "activationShovelMode";

    /**
     * Resolved again on every call, so the platform config directory is looked up each time load
     * or save touches the path.
     */
    private static Path configPath() {
        return Platforms.get().configDirectory().resolve("veinminer.properties");
    }

    public enum DifficultyControlMode {
        DYNAMIC, CUSTOM;

        public DifficultyControlMode next() {
            return this == DYNAMIC ? CUSTOM : DYNAMIC;
        }
    }

    public enum ActivationMode {
        SNEAK_KEY, ALWAYS_ACTIVE, OFF;

        /**
         * Cycles only between SNEAK_KEY and ALWAYS_ACTIVE, and OFF leads to SNEAK_KEY. Trace: OFF
         * is not SNEAK_KEY, so the ternary returns SNEAK_KEY.
         */
        public ActivationMode next() {
            return this == SNEAK_KEY ? ALWAYS_ACTIVE : SNEAK_KEY;
        }

        /**
         * Three-way cycle that includes OFF: SNEAK_KEY, then ALWAYS_ACTIVE, then OFF, then back to
         * SNEAK_KEY.
         */
        public ActivationMode nextPerTool() {
            return switch (this) {
                case SNEAK_KEY -> ALWAYS_ACTIVE;
                case ALWAYS_ACTIVE -> OFF;
                case OFF -> SNEAK_KEY;
            };
        }
    }

    public enum ToolKind {
        PICKAXE, AXE, SHOVEL
    }

    /**
     * Returns OFF whenever the tool's enable flag is false, so a stored per-tool mode is hidden
     * rather than erased. The default branch handles SHOVEL, which also needs a positive radius.
     * Example: isShovelEnabled true with shovelRadius 0 gives OFF.
     */
    public static ActivationMode toolMode(ToolKind kind) {
        boolean enabled;
        ActivationMode mode;
        switch (kind) {
            case PICKAXE -> {
                enabled = isOreEnabled;
                mode = activationPickaxeMode;
            }
            case AXE -> {
                enabled = isTreeEnabled;
                mode = activationAxeMode;
            }
            default -> {
                enabled = isShovelEnabled && shovelRadius > 0;
                mode = activationShovelMode;
            }
        }
        return enabled ? mode : ActivationMode.OFF;
    }

    /**
     * Choosing OFF clears only the tool's enable flag. The per-tool mode field keeps its previous
     * value, and save still writes it. Any other mode sets the flag and stores the mode.
     */
    public static void setToolMode(ToolKind kind, ActivationMode mode) {
        boolean enabled = mode != ActivationMode.OFF;
        switch (kind) {
            case PICKAXE -> {
                isOreEnabled = enabled;
                if (enabled)
                    activationPickaxeMode = mode;
            }
            case AXE -> {
                isTreeEnabled = enabled;
                if (enabled)
                    activationAxeMode = mode;
            }
            default -> {
                isShovelEnabled = enabled;
                if (enabled) {
                    activationShovelMode = mode;
                    // Shovel with no range does nothing, so a non-OFF shovel gets at least radius 1.
                    if (shovelRadius == 0)
                        shovelRadius = 1;
                }
            }
        }
    }

    /**
     * These initial values match what resetToDefaults assigns, so keep the two in step when adding
     * or changing a setting.
     */
    public static boolean isTreeEnabled = true;
    public static boolean isOreEnabled = true;
    public static boolean isShovelEnabled = true;
    public static boolean toolProtectionEnabled = true;
    public static boolean focusedDropsEnabled = false;
    public static boolean modBreakSoundsEnabled = true;
    public static boolean sakuraFallAnimationEnabled = true;
    public static DifficultyControlMode difficultyControlMode = DifficultyControlMode.DYNAMIC;
    public static int customDurabilityMultiplier = 1;
    /**
     * General mode, also the fallback for per-tool modes missing from a file or payload. load and
     * deserializeAllSettings never store OFF here, because readGeneralActivationMode maps OFF to
     * SNEAK_KEY.
     */
    public static ActivationMode activationTriggerMode = ActivationMode.SNEAK_KEY;
    public static boolean mixedOreMiningEnabled = false;
    public static boolean breakLeavesWithTrees = true;
    public static boolean lowDurabilityWarningSound = false;
    /**
     * Kept within MIN_TOOL_DURABILITY_RESERVE..MAX_TOOL_DURABILITY_RESERVE (0..20) when read from
     * a file or payload.
     */
    public static int toolDurabilityReserve = 0;
    /**
     * Read within 0..2. A value of 0 makes toolMode report OFF for the shovel even while
     * isShovelEnabled is true.
     */
    public static int shovelRadius = 1;
    public static boolean instantBreakEnabled = false;
    // Per-tool activation modes.
    public static ActivationMode activationPickaxeMode = ActivationMode.SNEAK_KEY;
    public static ActivationMode activationAxeMode = ActivationMode.SNEAK_KEY;
    public static ActivationMode activationShovelMode = ActivationMode.SNEAK_KEY;

    /**
     * Upper bound for custom entry counts. serializeAllSettings also writes it as toggle field 5,
     * which deserializeAllSettings never reads back.
     */
    public static final int MAX_BLOCKS = 64;
    public static final int MIN_CUSTOM_DURABILITY = 1;
    public static final int MAX_CUSTOM_DURABILITY = 10;
    public static final int MIN_CUSTOM_BLOCK_LIMIT = 2;
    /**
     * Cap on the custom entry list. clampCustomEntryLimit enforces it by dropping the tail of the
     * list.
     */
    public static final int MAX_CUSTOM_ENTRIES = 200;
    public static final int MIN_TOOL_DURABILITY_RESERVE = 0;
    public static final int MAX_TOOL_DURABILITY_RESERVE = 20;
    public static final int MIN_SHOVEL_RADIUS = 0;
    public static final int MAX_SHOVEL_RADIUS = 2;

    /**
     * Per-block override. The no-arg constructor leaves fields for the caller to fill, as load
     * does. The four-argument constructor normalizes the id and clamps the count but stores
     * toolType as given. Fields are public and mutable, which is why clampCustomEntryCounts
     * exists.
     */
    public static class CustomEntry {
        public String blockId = "";
        public int count = 5;
        public String toolType = "PICKAXE";
        public boolean enabled = true;

        public CustomEntry() {
        }

        public CustomEntry(String blockId, int count, String toolType, boolean enabled) {
            // A null id becomes "". Otherwise the id is trimmed and lower-cased with the root
            // locale, so " Minecraft:Stone " becomes "minecraft:stone".
            this.blockId = blockId == null ? "" : blockId.trim().toLowerCase(Locale.ROOT);
            // Clamps to MIN_CUSTOM_BLOCK_LIMIT..MAX_BLOCKS (2..64). Example: 100 becomes 64, and 0
            // becomes 2.
            this.count = Math.max(MIN_CUSTOM_BLOCK_LIMIT, Math.min(MAX_BLOCKS, count));
            this.toolType = toolType;
            this.enabled = enabled;
        }
    }

    /**
     * Iterators over a copy-on-write list work on a snapshot, so loops here are not disturbed by
     * concurrent clear or add. A reader can still see the list between a clear and the adds that
     * follow it.
     */
    public static final List<CustomEntry> customEntries = new CopyOnWriteArrayList<>();

    private ModConfig() {
    }

    /**
     * Resets only the advanced group. Tool toggles, difficulty, shovel radius, per-tool modes and
     * custom entries are untouched, and nothing is saved.
     */
    public static void resetAdvancedSettings() {
        toolProtectionEnabled = true;
        focusedDropsEnabled = false;
        modBreakSoundsEnabled = true;
        sakuraFallAnimationEnabled = true;
        activationTriggerMode = ActivationMode.SNEAK_KEY;
        mixedOreMiningEnabled = false;
        breakLeavesWithTrees = true;
        lowDurabilityWarningSound = false;
        toolDurabilityReserve = 0;
        instantBreakEnabled = false;
    }

    /**
     * Resetting first means any key missing from the file, or an IOException during reading,
     * leaves the default value in place. A missing file is created by save, unless saveSuppressed
     * is set.
     */
    public static synchronized void load() {
        resetToDefaults();
        if (!Files.exists(configPath())) {
            save();
            return;
        }
        Properties p = new Properties();
        try (Reader reader = Files.newBufferedReader(configPath(), StandardCharsets.UTF_8)) {
            p.load(reader);
            isTreeEnabled = readBoolean(p, TREE_KEY, true);
            isOreEnabled = readBoolean(p, ORE_KEY, true);
            isShovelEnabled = readBoolean(p, SHOVEL_KEY, true);
            toolProtectionEnabled = readBoolean(p, TOOL_PROTECTION_KEY, true);
            focusedDropsEnabled = readBoolean(p, FOCUSED_DROPS_KEY, false);
            modBreakSoundsEnabled = readBoolean(p, MOD_SOUNDS_KEY, true);
            sakuraFallAnimationEnabled = readBoolean(p, SAKURA_ANIMATION_KEY, true);
            // Unknown or blank names give DYNAMIC. If the key is absent entirely,
            // migrateLegacyDifficultyIfNeeded overwrites this value further down.
            difficultyControlMode = readDifficultyControlMode(p.getProperty(DIFFICULTY_MODE_KEY));
            customDurabilityMultiplier = readInt(p, CUSTOM_DURABILITY_KEY, 1, MIN_CUSTOM_DURABILITY,
                    MAX_CUSTOM_DURABILITY);
            activationTriggerMode = readGeneralActivationMode(p.getProperty(ACTIVATION_MODE_KEY));
            mixedOreMiningEnabled = readBoolean(p, MIXED_ORES_KEY, false);
            // When breakLeavesWithTrees is absent, the value comes from the fastLeafDecay key. If
            // that key is also absent, it is true.
            breakLeavesWithTrees = readBoolean(p, BREAK_LEAVES_KEY, readBoolean(p, "fastLeafDecay", true));
            lowDurabilityWarningSound = readBoolean(p, LOW_DURABILITY_SOUND_KEY, false);
            toolDurabilityReserve = readInt(p, TOOL_RESERVE_KEY, 0, MIN_TOOL_DURABILITY_RESERVE,
                    MAX_TOOL_DURABILITY_RESERVE);
            shovelRadius = readInt(p, SHOVEL_RADIUS_KEY, 1, MIN_SHOVEL_RADIUS, MAX_SHOVEL_RADIUS);
            instantBreakEnabled = readBoolean(p, INSTANT_BREAK_KEY, false);
            // Per-tool modes default to the general mode for configs that predate them.
            activationPickaxeMode = p.containsKey(ACTIVATION_PICKAXE_KEY)
                    ? readActivationMode(p.getProperty(ACTIVATION_PICKAXE_KEY)) : activationTriggerMode;
            activationAxeMode = p.containsKey(ACTIVATION_AXE_KEY)
                    ? readActivationMode(p.getProperty(ACTIVATION_AXE_KEY)) : activationTriggerMode;
            activationShovelMode = p.containsKey(ACTIVATION_SHOVEL_KEY)
                    ? readActivationMode(p.getProperty(ACTIVATION_SHOVEL_KEY)) : activationTriggerMode;
            // Must run after the difficulty mode and multiplier are read. It only acts when the
            // mode key is absent, and then replaces both values with ones derived from
            // allowWorldDifficultySync and mod_difficulty.
            migrateLegacyDifficultyIfNeeded(p);
            // The count is clamped to 0..200, so indexes past 200 are never read. Indexes with an
            // empty blockId are skipped, so the list may be shorter than count. save then
            // renumbers the entries from 0.
            int count = readInt(p, "custom.count", 0, 0, MAX_CUSTOM_ENTRIES);
            customEntries.clear();
            for (int i = 0; i < count; i++) {
                String id = p.getProperty("custom." + i + ".blockId", "");
                if (!id.isEmpty()) {
                    CustomEntry e = new CustomEntry();
                    e.blockId = id.trim().toLowerCase(Locale.ROOT);
                    // The count is clamped to 2..64 and falls back to 5 when missing or not a
                    // number. toolType is taken as written, without validation.
                    e.count = readInt(p, "custom." + i + ".count", 5, MIN_CUSTOM_BLOCK_LIMIT, MAX_BLOCKS);
                    e.toolType = p.getProperty("custom." + i + ".toolType", "PICKAXE");
                    e.enabled = readBoolean(p, "custom." + i + ".enabled", true);
                    customEntries.add(e);
                }
            }
            // Single-entry keys are used only when the indexed entries yield nothing. Unlike
            // indexed entries, this one defaults to disabled.
            if (customEntries.isEmpty()) {
                String oldId = p.getProperty("customBlockId", "");
                if (!oldId.isEmpty()) {
                    CustomEntry e = new CustomEntry();
                    e.blockId = oldId.trim().toLowerCase(Locale.ROOT);
                    e.count = readInt(p, "customBlockCount", 5, MIN_CUSTOM_BLOCK_LIMIT, MAX_BLOCKS);
                    e.toolType = p.getProperty("customToolType", "PICKAXE");
                    e.enabled = readBoolean(p, "customBlockEnabled", false);
                    customEntries.add(e);
                }
            }
        } catch (IOException ex) {
            LOGGER.error("Failed to load VeinMiner config from {}", configPath(), ex);
        } catch (RuntimeException ex) {
            LOGGER.error("VeinMiner config {} is malformed; using defaults and keeping a copy as .bad", configPath(), ex);
            resetToDefaults();
            customEntries.clear();
            try {
                Path bad = configPath().resolveSibling(configPath().getFileName() + ".bad");
                Files.copy(configPath(), bad, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException | RuntimeException copyEx) {
                LOGGER.error("Could not back up the malformed VeinMiner config", copyEx);
            }
            save();
        }
    }

    /** While set, {@link #save()} does nothing. */
    public static volatile boolean saveSuppressed = false;

    /**
     * Trims the list to 200 first, so the file never holds more entries than load will read back.
     * Errors are logged, not thrown, so the caller cannot tell whether the write succeeded.
     */
    public static synchronized void save() {
        if (saveSuppressed) return;
        clampCustomEntryLimit();
        Properties p = new Properties();
        p.setProperty(TREE_KEY, Boolean.toString(isTreeEnabled));
        p.setProperty(ORE_KEY, Boolean.toString(isOreEnabled));
        p.setProperty(SHOVEL_KEY, Boolean.toString(isShovelEnabled));
        p.setProperty(TOOL_PROTECTION_KEY, Boolean.toString(toolProtectionEnabled));
        p.setProperty(FOCUSED_DROPS_KEY, Boolean.toString(focusedDropsEnabled));
        p.setProperty(MOD_SOUNDS_KEY, Boolean.toString(modBreakSoundsEnabled));
        p.setProperty(SAKURA_ANIMATION_KEY, Boolean.toString(sakuraFallAnimationEnabled));
        p.setProperty(DIFFICULTY_MODE_KEY, difficultyControlMode.name());
        p.setProperty(CUSTOM_DURABILITY_KEY, Integer.toString(customDurabilityMultiplier));
        p.setProperty(ACTIVATION_MODE_KEY, activationTriggerMode.name());
        p.setProperty(MIXED_ORES_KEY, Boolean.toString(mixedOreMiningEnabled));
        p.setProperty(BREAK_LEAVES_KEY, Boolean.toString(breakLeavesWithTrees));
        p.setProperty(LOW_DURABILITY_SOUND_KEY, Boolean.toString(lowDurabilityWarningSound));
        p.setProperty(TOOL_RESERVE_KEY, Integer.toString(toolDurabilityReserve));
        p.setProperty(SHOVEL_RADIUS_KEY, Integer.toString(shovelRadius));
        p.setProperty(INSTANT_BREAK_KEY, Boolean.toString(instantBreakEnabled));
        p.setProperty(ACTIVATION_PICKAXE_KEY, activationPickaxeMode.name());
        p.setProperty(ACTIVATION_AXE_KEY, activationAxeMode.name());
        p.setProperty(ACTIVATION_SHOVEL_KEY, activationShovelMode.name());
        // Entries are written with contiguous indexes 0..size-1, matching the custom.count loop in
        // load.
        p.setProperty("custom.count", Integer.toString(customEntries.size()));
        for (int i = 0; i < customEntries.size(); i++) {
            CustomEntry e = customEntries.get(i);
            // A null blockId is written as "", which load skips. A null toolType is written as
            // PICKAXE.
            p.setProperty("custom." + i + ".blockId", e.blockId != null ? e.blockId : "");
            p.setProperty("custom." + i + ".count", Integer.toString(e.count));
            p.setProperty("custom." + i + ".toolType", e.toolType != null ? e.toolType : "PICKAXE");
            p.setProperty("custom." + i + ".enabled", Boolean.toString(e.enabled));
        }
        // Writing to a .tmp sibling and then moving it keeps a partly written file out of place.
        // An atomic replace is used where the file system supports it; otherwise a plain replacing
        // move.
        try {
            Files.createDirectories(configPath().getParent());
            Path temp = configPath().resolveSibling(configPath().getFileName() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(temp, StandardCharsets.UTF_8, StandardOpenOption.CREATE,
                    StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE)) {
                p.store(writer, "VeinMiner settings");
            }
            try {
                Files.move(temp, configPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ex) {
                Files.move(temp, configPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException ex) {
            LOGGER.error("Failed to save VeinMiner config to {}", configPath(), ex);
        }
    }

    /**
     * Produces one pipe-separated toggle line, a newline that is always present, then entries as
     * id,count,tool,enabled; with a trailing semicolon each. Entries with a null or empty id are
     * left out.
     */
    public static String serializeAllSettings() {
        clampCustomEntryLimit();
        StringBuilder sb = new StringBuilder();
        // Field order: 0 tree, 1 ore, 2 shovel, 3 difficulty mode, 4 multiplier, 5 MAX_BLOCKS, 6
        // focused drops, 7 sounds, 8 sakura, 9 protection, 10 general mode, 11 mixed ores, 12
        // leaves, 13 low-durability sound, 14 reserve, 15 radius, 16 instant break, 17 to 19
        // pickaxe, axe and shovel modes.
        sb.append(isTreeEnabled).append("|").append(isOreEnabled).append("|")
                .append(isShovelEnabled).append("|")
                .append(difficultyControlMode.name()).append("|")
                .append(customDurabilityMultiplier).append("|")
                .append(MAX_BLOCKS).append("|")
                .append(focusedDropsEnabled).append("|").append(modBreakSoundsEnabled).append("|")
                .append(sakuraFallAnimationEnabled).append("|")
                .append(toolProtectionEnabled).append("|")
                .append(activationTriggerMode.name()).append("|")
                .append(mixedOreMiningEnabled).append("|")
                .append(breakLeavesWithTrees).append("|")
                .append(lowDurabilityWarningSound).append("|")
                .append(toolDurabilityReserve).append("|")
                .append(shovelRadius).append("|")
                .append(instantBreakEnabled).append("|")
                .append(activationPickaxeMode.name()).append("|").append(activationAxeMode.name())
                .append("|").append(activationShovelMode.name())
                .append("\n");
        for (CustomEntry e : customEntries) {
            if (e.blockId != null && !e.blockId.isEmpty()) {
                sb.append(e.blockId).append(",").append(e.count).append(",").append(e.toolType).append(",")
                        .append(e.enabled).append(";");
            }
        }
        return sb.toString();
    }

    public static void deserializeAllSettings(String data) {
        deserializeAllSettings(data, true);
    }

    /**
     * Writes fields directly and never saves. Null or empty data changes nothing. With fewer than
     * 3 toggle fields, toggles stay as they are, but custom entries are still replaced. When
     * allowDifficultySettings is false, the difficulty mode and multiplier end up unchanged.
     */
    public static void deserializeAllSettings(String data, boolean allowDifficultySettings) {
        if (data == null || data.isEmpty())
            return;
        DifficultyControlMode previousMode = difficultyControlMode;
        int previousDurability = customDurabilityMultiplier;
        // A limit of 2 keeps everything after the first newline as the entry section, even if it
        // contains more newlines.
        String[] lines = data.split("\n", 2);
        String[] toggles = lines[0].split("\\|");
        if (toggles.length >= 3) {
            isTreeEnabled = Boolean.parseBoolean(toggles[0]);
            isOreEnabled = Boolean.parseBoolean(toggles[1]);
            isShovelEnabled = Boolean.parseBoolean(toggles[2]);
            // The current layout is recognised by a mode name in field 3. Field 5 (MAX_BLOCKS) is
            // skipped.
            if (toggles.length >= 9 && isDifficultyControlMode(toggles[3])) {
                difficultyControlMode = readDifficultyControlMode(toggles[3]);
                customDurabilityMultiplier = clampInt(toggles[4], 1, MIN_CUSTOM_DURABILITY, MAX_CUSTOM_DURABILITY);
                focusedDropsEnabled = Boolean.parseBoolean(toggles[6]);
                modBreakSoundsEnabled = Boolean.parseBoolean(toggles[7]);
                sakuraFallAnimationEnabled = Boolean.parseBoolean(toggles[8]);
                if (toggles.length >= 10)
                    toolProtectionEnabled = Boolean.parseBoolean(toggles[9]);
                if (toggles.length >= 11)
                    activationTriggerMode = readGeneralActivationMode(toggles[10]);
                if (toggles.length >= 12)
                    mixedOreMiningEnabled = Boolean.parseBoolean(toggles[11]);
                if (toggles.length >= 13)
                    breakLeavesWithTrees = Boolean.parseBoolean(toggles[12]);
                if (toggles.length >= 14)
                    lowDurabilityWarningSound = Boolean.parseBoolean(toggles[13]);
                if (toggles.length >= 15)
                    toolDurabilityReserve = clampInt(toggles[14], 0, MIN_TOOL_DURABILITY_RESERVE, MAX_TOOL_DURABILITY_RESERVE);
                if (toggles.length >= 16)
                    shovelRadius = clampInt(toggles[15], 1, MIN_SHOVEL_RADIUS, MAX_SHOVEL_RADIUS);
                // Missing fields 9 to 15 keep their current values. Missing fields 16 to 19 do
                // not: instant break becomes false and each tool mode takes the general mode.
                // Example: a 16-field payload sets all three tool modes to activationTriggerMode.
                instantBreakEnabled = toggles.length >= 17 && Boolean.parseBoolean(toggles[16]);
                activationPickaxeMode = toggles.length >= 18 ? readActivationMode(toggles[17]) : activationTriggerMode;
                activationAxeMode = toggles.length >= 19 ? readActivationMode(toggles[18]) : activationTriggerMode;
                activationShovelMode = toggles.length >= 20 ? readActivationMode(toggles[19]) : activationTriggerMode;
            } else if (toggles.length >= 5) {
                boolean oldWorldSync = Boolean.parseBoolean(toggles[3]);
                String oldDifficulty = toggles[4];
                difficultyControlMode = oldWorldSync ? DifficultyControlMode.DYNAMIC : DifficultyControlMode.CUSTOM;
                customDurabilityMultiplier = legacyDurability(oldDifficulty);
                if (toggles.length >= 6)
                    focusedDropsEnabled = Boolean.parseBoolean(toggles[5]);
                if (toggles.length >= 7)
                    modBreakSoundsEnabled = Boolean.parseBoolean(toggles[6]);
                if (toggles.length >= 8)
                    sakuraFallAnimationEnabled = Boolean.parseBoolean(toggles[7]);
            } else if (toggles.length >= 4) {
                difficultyControlMode = DifficultyControlMode.CUSTOM;
                customDurabilityMultiplier = legacyDurability(toggles[3]);
            }
        }
        // Restores the difficulty values captured before parsing, discarding whatever the payload
        // set.
        if (!allowDifficultySettings) {
            difficultyControlMode = previousMode;
            customDurabilityMultiplier = previousDurability;
        }
        // The list is replaced even when the payload has no entry section, leaving it empty.
        customEntries.clear();
        if (lines.length > 1 && !lines[1].isEmpty()) {
            String[] parts = lines[1].split(";");
            for (String part : parts) {
                if (!part.isEmpty()) {
                    String[] fields = part.split(",");
                    if (fields.length >= 4) {
                        // A non-numeric count throws NumberFormatException and that entry alone is
                        // dropped. Fields past the fourth are ignored, and the constructor clamps
                        // the count.
                        try {
                            customEntries.add(new CustomEntry(fields[0], Integer.parseInt(fields[1]), fields[2],
                                    Boolean.parseBoolean(fields[3])));
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
        clampCustomEntryLimit();
    }

    /**
     * Any present value other than "true" in any case reads as false, not as the default. Example:
     * "yes" gives false.
     */
    private static boolean readBoolean(Properties p, String key, boolean def) {
        String v = p.getProperty(key);
        return v == null ? def : Boolean.parseBoolean(v);
    }

    /**
     * Trims, parses and clamps into min..max. A missing or non-numeric value returns def
     * unclamped. Example: "-5" with 0..20 gives 0, and "abc" gives def.
     */
    private static int readInt(Properties p, String key, int def, int min, int max) {
        String v = p.getProperty(key);
        if (v == null)
            return def;
        try {
            return Math.max(min, Math.min(max, Integer.parseInt(v.trim())));
        } catch (NumberFormatException ignored) {
            return def;
        }
    }

    /**
     * Also resets the general activation mode and the advanced group through
     * resetAdvancedSettings, and empties the custom list.
     */
    private static void resetToDefaults() {
        isTreeEnabled = true;
        isOreEnabled = true;
        isShovelEnabled = true;
        difficultyControlMode = DifficultyControlMode.DYNAMIC;
        customDurabilityMultiplier = 1;
        shovelRadius = 1;
        activationPickaxeMode = ActivationMode.SNEAK_KEY;
        activationAxeMode = ActivationMode.SNEAK_KEY;
        activationShovelMode = ActivationMode.SNEAK_KEY;
        resetAdvancedSettings();
        customEntries.clear();
    }

    /**
     * Case-insensitive and whitespace-tolerant. Anything other than ALWAYS_ACTIVE or OFF,
     * including blank, gives SNEAK_KEY.
     */
    private static ActivationMode readActivationMode(String value) {
        if (value == null || value.isBlank())
            return ActivationMode.SNEAK_KEY;
        String normalized = value.trim().toUpperCase(Locale.ROOT);
        if ("ALWAYS_ACTIVE".equals(normalized))
            return ActivationMode.ALWAYS_ACTIVE;
        if ("OFF".equals(normalized))
            return ActivationMode.OFF;
        return ActivationMode.SNEAK_KEY;
    }

    /**
     * For the general mode, which never holds OFF when read from a file or payload.
     */
    private static ActivationMode readGeneralActivationMode(String value) {
        ActivationMode mode = readActivationMode(value);
        return mode == ActivationMode.OFF ? ActivationMode.SNEAK_KEY : mode;
    }

    /**
     * Case-insensitive. Null, blank or unknown names give DYNAMIC.
     */
    private static DifficultyControlMode readDifficultyControlMode(String value) {
        if (value == null || value.isBlank())
            return DifficultyControlMode.DYNAMIC;
        try {
            return DifficultyControlMode.valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return DifficultyControlMode.DYNAMIC;
        }
    }

    /**
     * The same parse as readDifficultyControlMode, but reports whether it succeeded. A blank value
     * fails because valueOf("") throws.
     */
    private static boolean isDifficultyControlMode(String value) {
        if (value == null)
            return false;
        try {
            DifficultyControlMode.valueOf(value.trim().toUpperCase(Locale.ROOT));
            return true;
        } catch (IllegalArgumentException ignored) {
            return false;
        }
    }

    /**
     * CUSTOM returns the stored multiplier clamped to 1..10. Otherwise the world's difficulty
     * decides: peaceful or easy 2, normal 4, hard 6, and a null world 4. These are the same
     * numbers legacyDurability uses.
     */
    public static int getCustomBlockDurabilityMultiplier(Level world) {
        if (difficultyControlMode == DifficultyControlMode.CUSTOM)
            return Math.max(MIN_CUSTOM_DURABILITY, Math.min(MAX_CUSTOM_DURABILITY, customDurabilityMultiplier));
        if (world == null)
            return 4;
        return switch (world.getDifficulty()) {
            case PEACEFUL, EASY -> 2;
            case NORMAL -> 4;
            case HARD -> 6;
        };
    }

    /**
     * Only files without customDifficultyMode reach the body. A missing sync key counts as true,
     * giving DYNAMIC, and a missing difficulty key counts as NORMAL, giving 4.
     */
    private static void migrateLegacyDifficultyIfNeeded(Properties p) {
        if (p.containsKey(DIFFICULTY_MODE_KEY))
            return;
        boolean oldWorldSync = readBoolean(p, "allowWorldDifficultySync", true);
        String oldDifficulty = p.getProperty("mod_difficulty", "NORMAL");
        difficultyControlMode = oldWorldSync ? DifficultyControlMode.DYNAMIC : DifficultyControlMode.CUSTOM;
        customDurabilityMultiplier = legacyDurability(oldDifficulty);
    }

    /**
     * Null, blank or unrecognised names give 4.
     */
    private static int legacyDurability(String difficulty) {
        return switch (difficulty == null ? "" : difficulty.trim().toUpperCase(Locale.ROOT)) {
            case "EASY", "PEACEFUL" -> 2;
            case "HARD" -> 6;
            default -> 4;
        };
    }

    /**
     * Catching RuntimeException also covers a null value, whose trim throws NullPointerException,
     * so null returns def. Example: "25" with 0..20 gives 20.
     */
    private static int clampInt(String value, int def, int min, int max) {
        try {
            return Math.max(min, Math.min(max, Integer.parseInt(value.trim())));
        } catch (RuntimeException ex) {
            return def;
        }
    }

    /**
     * Pulls every entry's count back into 2..64 in place, and returns true when at least one count
     * changed, so a caller can tell whether anything moved.
     */
    public static boolean clampCustomEntryCounts() {
        boolean changed = false;
        for (CustomEntry entry : customEntries) {
            int clamped = Math.max(MIN_CUSTOM_BLOCK_LIMIT, Math.min(MAX_BLOCKS, entry.count));
            if (entry.count != clamped) {
                entry.count = clamped;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Keeps the first 200 entries in order and removes the rest through a subList view. Returns
     * true only when entries were removed.
     */
    public static boolean clampCustomEntryLimit() {
        if (customEntries.size() <= MAX_CUSTOM_ENTRIES) {
            return false;
        }
        customEntries.subList(MAX_CUSTOM_ENTRIES, customEntries.size()).clear();
        return true;
    }
}

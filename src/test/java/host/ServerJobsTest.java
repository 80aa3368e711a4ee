/*
 * Plays scripts through the example host and counts the "block " and "item " lines of its show
 * output to check each server-side chain: felling with leaves and silk touch, ore veins, the
 * shovel square, custom rules, per-tool modes, tool protection, instant break, player-placed logs,
 * focused drops and creative mode. Most tests use a non-dedicated host through Scripts; where two
 * fresh worlds are needed each gets its own subdirectory. The last test starts a dedicated host
 * directly to check the settings files written on start.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server-side jobs, each from the example host's breaks as the mod is joined to the game. */
class ServerJobsTest {

    /**
     * A 3x2x3 block of leaves (18) with a log column at x=3, z=3 from y=64 to 68 overwriting two
     * of them: 5 logs and 16 leaves.
     */
    private static final String TREE = "fill 2 67 2 4 68 4 oak_leaves\nfill 3 64 3 3 68 3 oak_log\n";

    @TempDir
    Path dir;

    @Test
    void treeLeavesFollowTheSettingAndSilkTouchDropsNoLeaves() throws Exception {
        String leavesOff = Scripts.play(dir.resolve("a"), "breakLeavesWithTrees=false",
            TREE + "hold iron_axe\nsneak on\nbreak 3 64 3\ntick 20\nshow");
        // With leaves off only the 5 logs go, leaving the 16 leaves.
        assertEquals(16, count(leavesOff, "block "));

        String silk = Scripts.play(dir.resolve("b"), "",
            TREE + "hold iron_axe 0 minecraft:silk_touch\nsneak on\nbreak 3 64 3\ntick 20\nshow");
        assertEquals(0, count(silk, "block "));
        // The 5 items are the logs; the 16 leaves are broken and drop nothing.
        assertEquals(5, count(silk, "item "));
        // Leaves cost 0, so the 5 logs account for all 5 damage.
        assertTrue(silk.contains("held 1 minecraft:iron_axe damage 5/250"));
    }

    @Test
    void mixedOresJoinTheVeinOnlyWhenEnabled() throws Exception {
        String vein = "fill 0 60 0 2 60 0 iron_ore\nfill 3 60 0 3 60 0 gold_ore\nhold iron_pickaxe\nsneak on\n"
            + "break 0 60 0\ntick 20\nshow";
        // With mixed ores off, the gold at x=3 is not the origin's block and stays.
        assertTrue(Scripts.play(dir.resolve("a"), "", vein).contains("block 3 60 0 minecraft:gold_ore"));
        assertEquals(0, count(Scripts.play(dir.resolve("b"), "mixedOreMiningEnabled=true", vein), "block "));
    }

    @Test
    void shovelDigsFiveByFiveFlat() throws Exception {
        String out = Scripts.play(dir, "shovelRadius=2",
            "fill -3 63 -3 3 64 3 gravel\nhold iron_shovel\nsneak on\nbreak 0 63 0\ntick 20\nshow");
        // The gravel is 7x7x2 = 98 blocks; the 5x5 square at y=63 removes 25, leaving 73.
        assertEquals(98 - 25, count(out, "block "));
        assertTrue(out.contains("block 0 64 0 minecraft:gravel"));
        assertFalse(out.contains("block 2 63 2 "));
        // (2, 63, 2) is inside the radius-2 square and (3, 63, 3) is just outside it.
        assertTrue(out.contains("block 3 63 3 "));
    }

    @Test
    void customRuleChainsWithItsToolAndWearsByWorldDifficulty() throws Exception {
        String out = Scripts.play(dir, "custom.count=1\ncustom.0.blockId=minecraft:glass\ncustom.0.count=3\n"
            + "custom.0.toolType=PICKAXE\n",
            "fill 0 64 0 6 64 0 glass\nsneak on\nhold iron_axe\nbreak 6 64 0\ntick 5\nshow\n"
            + "hold iron_pickaxe\nbreak 0 64 0\ntick 10\nshow");
        // Each show prints the held item, so shows[0] is the first show's blocks and shows[1]
        // holds the second's.
        String[] shows = out.split("held 1 minecraft:iron_axe");
        // Seven glass blocks at x 0..6; the axe does not match the PICKAXE rule, so only x=6
        // breaks.
        assertEquals(6, count(shows[0], "block "), "a wrong tool breaks one block");
        assertEquals(3, count(shows[1], "block "));
        // Three blocks at 4 each give 12 damage.
        assertTrue(out.contains("iron_pickaxe damage 12/250"), "NORMAL difficulty costs 4 a block");
    }

    @Test
    void perToolModesDecideWithoutSneaking() throws Exception {
        String out = Scripts.play(dir, "activationAxeMode=ALWAYS_ACTIVE\noreEnabled=false\n",
            "fill 0 64 0 0 66 0 oak_log\nfill 5 60 0 5 62 0 iron_ore\nfill 9 60 0 9 62 0 sand\n"
            + "hold iron_axe\nbreak 0 64 0\ntick 5\nhold iron_pickaxe\nsneak on\nbreak 5 60 0\nsneak off\n"
            + "hold iron_shovel\nbreak 9 62 0\ntick 20\nshow");
        assertFalse(out.contains("block 0 6"), "ALWAYS fells the tree");
        assertEquals(2, count(out, "block 5 "), "OFF breaks one ore");
        assertEquals(2, count(out, "block 9 "), "SNEAK needs sneaking");
    }

    @Test
    void toolProtectionRefusesTheBreakAndWarns() throws Exception {
        // The axe starts at 240 of 250, leaving 10 uses; three logs would leave 7, under the
        // reserve of 8.
        String out = Scripts.play(dir, "toolDurabilityReserve=8\nlowDurabilityWarningSound=true",
            "fill 0 64 0 0 66 0 oak_log\nhold iron_axe 240\nsneak on\nbreak 0 64 0\ntick 5\nshow");
        assertTrue(out.contains("destroyBlock: false"));
        // All three logs still stand and the damage is unchanged.
        assertEquals(3, count(out, "block "));
        assertTrue(out.contains("damage 240/250"));
        assertTrue(out.contains("chat Tool durability too low - chain break blocked!"));
        assertTrue(out.contains("sounds 1 "));
    }

    @Test
    void instantBreakTakesOneTickAndBatchesTakeMore() throws Exception {
        // Four logs. With instant break all go within one tick; without it only the origin has
        // gone after one tick, leaving three.
        String script = "fill 0 64 0 0 67 0 oak_log\nhold iron_axe\nsneak on\nbreak 0 64 0\ntick 1\nshow";
        assertEquals(0, count(Scripts.play(dir.resolve("a"), "instantBreakEnabled=true", script), "block "));
        assertEquals(3, count(Scripts.play(dir.resolve("b"), "", script), "block "));
    }

    @Test
    void playerPlacedLogsStandAndLoseTheirMarkWhenBroken() throws Exception {
        // place marks both logs; fill later puts back an unmarked log at y=64 while the log at
        // y=65 stays marked.
        String out = Scripts.play(dir, "",
            "place 0 64 0 oak_log\nplace 0 65 0 oak_log\nhold iron_axe\nsneak on\nbreak 0 64 0\ntick 5\nshow\n"
            + "fill 0 64 0 0 64 0 oak_log\nbreak 0 64 0\ntick 5\nshow");
        assertTrue(out.startsWith("destroyBlock: true\nblock 0 65 0 minecraft:oak_log\nitem"), "a placed log breaks alone");
        // The second break starts a chain, but the marked log at y=65 is not felled, so the output
        // ends as it did after the first show.
        assertTrue(out.endsWith("destroyBlock: false\n" + out.substring(out.lastIndexOf("block 0 65 0"))),
            "once broken, its spot holds a tree log again");
    }

    @Test
    void focusedDropsLandAtOneSpotNearThePlayer() throws Exception {
        // A stone floor at y=63 under a three-log column at z=4.
        String out = Scripts.play(dir, "focusedDropsEnabled=true",
            "fill -1 63 -1 1 63 5 stone\nfill 0 64 4 0 66 4 oak_log\nhold iron_axe\nsneak on\nbreak 0 64 4\ntick 10\nshow");
        // All three logs land at one point, (0.50, 64.05, 2.00), between the column and the
        // origin.
        assertEquals(3, count(out, "item 0.50 64.05 2.00 1 minecraft:oak_log"));
    }

    @Test
    void creativeChainsDropNothingAndWearNothing() throws Exception {
        String out = Scripts.play(dir, "",
            TREE + "gamemode creative\nhold iron_axe\nsneak on\nbreak 3 64 3\ntick 20\nshow");
        assertEquals(0, count(out, "block "));
        assertEquals(0, count(out, "item "));
        assertTrue(out.contains("damage 0/250"));
    }

    @Test
    void startWritesFullSettingsAndTheJoinSendsTheServersConfig() throws Exception {
        // Built without Scripts.start, so neither settings file exists before the host starts.
        ExampleHost host = new ExampleHost(true, dir);
        for (Path file : new Path[] {dir.resolve("config/veinminer.properties"),
                dir.resolve("server/config/veinminer.properties")}) {
            assertTrue(Files.readString(file).contains("activationShovelMode=SNEAK_KEY"));
        }
        // A dedicated host's client is not an op, so the screen shows the server's lock.
        assertTrue(Scripts.play(host, "screen\nrender").contains("OP REQUIRED"));
    }

    private static int count(String text, String part) {
        // Same counting as in ClientJobsTest: a limit of -1 keeps trailing empties, so pieces
        // minus one is the number of matches.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}

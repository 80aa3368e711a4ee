/*
 * Drives the example host with text scripts to check the client side: activation key packets, who
 * may edit a dedicated server's settings, the settings screen's tool drawers, advanced cards,
 * custom block manager and comments link. Each test builds a host in a temp directory through
 * Scripts, plays commands and checks the rendered "x y label" lines, the "|"-separated config dump
 * and the settings files. Where a test needs the payloads the client sends, tap reaches the host's
 * private client and server by reflection and puts a recorder between them.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The client-side jobs through the example host: the activation key, the settings sync and the settings screen,
 * driven at the default 960x540 window, where screen and layout coordinates are equal.
 */
class ClientJobsTest {

    /**
     * Each render prints this header first, so splitting output on it gives the frames; index 0 is
     * whatever came before the first render.
     */
    private static final String RENDER = "screen All-in-One Options\n";

    @TempDir
    Path dir;

    @Test
    void activationKeyTravelsWhenItChangesAndDecidesTheChain() throws Exception {
        // A dedicated server with an empty client settings file.
        ExampleHost host = Scripts.start(dir, true, "");
        // Tapped before any command so every payload from the start of the script is recorded.
        List<String> sent = tap(host);
        String out = Scripts.play(host, "fill 0 64 0 0 66 0 oak_log\nfill 2 64 0 2 66 0 oak_log\n"
            + "fill 4 64 0 4 66 0 oak_log\nfill 6 64 0 6 66 0 oak_log\nhold iron_axe\n"
            + "key bind 86\nkey down\ntick 3\nbreak 0 64 0\ntick 10\n"
            + "key up\nsneak on\ntick 3\nbreak 2 64 0\ntick 10\n"
            + "key unbind\ntick 3\nbreak 4 64 0\ntick 10\n"
            + "key bind 400\nkey down\nsneak off\ntick 3\nbreak 6 64 0\ntick 10\nshow");
        // The activation_key entries hold the payload's first byte, as tap formats them.
        assertEquals(List.of("activation_key 1", "activation_key 2", "activation_key 0"), sent,
            "held, released, unbound, each sent once; code 400 is repaired to unbound, which sends nothing new");
        // destroyBlock false marks a started chain: the held key at x=0 and sneaking with the key
        // unbound at x=4. At x=2 (key released) and x=6 (sneak off) vanilla breaks only the base.
        assertEquals("false true false true", breaks(out), "a started chain cancels the vanilla break");
        assertEquals(4, count(out, "block "), "two columns stand but their broken base");
        assertTrue(out.contains("block 2 65 0 ") && out.contains("block 6 65 0 "));
    }

    @Test
    void onlyAnOpEditsADedicatedServerAndTheClientFileStaysItsOwn() throws Exception {
        ExampleHost host = Scripts.start(dir, true, "activationAxeMode=OFF\n");
        List<String> sent = tap(host);
        // Played twice, first as a non-op and then as an op: open the screen, change the axe mode
        // control, render, dump the config and press Done.
        String edit = "screen\nclick 320 120\nclick 630 180\nrender\nconfig\nclose\n";

        String nonOp = Scripts.play(host, edit);
        assertTrue(nonOp.contains("480 54 OP REQUIRED\n"));
        assertTrue(nonOp.contains("601 128 SNEAK\n"));
        // The dump's three activation modes; the middle one is the axe mode the edit targets.
        assertTrue(nonOp.contains("|SNEAK_KEY|SNEAK_KEY|SNEAK_KEY\n"), "the server kept its settings");
        assertFalse(sent.contains("sync_custom_blocks"));
        // Without op rights, Done sends no settings and instead asks the server to resend its own.
        assertEquals("request_server_config", sent.get(sent.size() - 1), "Done asks for the server's config instead");

        String op = Scripts.play(host, "op on\n" + edit);
        assertTrue(op.contains("491 54 OP ACCESS\n"));
        assertTrue(op.contains("598 128 ALWAYS\n"));
        assertTrue(op.contains("|SNEAK_KEY|ALWAYS_ACTIVE|SNEAK_KEY\n"));
        assertTrue(sent.contains("sync_custom_blocks"));
        // The op's edit reaches the server's file under server/config.
        assertTrue(Files.readString(dir.resolve("server/config/veinminer.properties"))
            .contains("activationAxeMode=ALWAYS_ACTIVE"));
        // The client's file keeps exactly the line the test wrote, untouched by either the
        // server's values or the op's edit.
        assertEquals("activationAxeMode=OFF\n", Files.readString(dir.resolve("config/veinminer.properties")));
    }

    @Test
    void featureDrawersSetEachToolAndTheBreaksFollow() throws Exception {
        // A non-dedicated host. The clicks set the axe to ALWAYS, the ore mode to OFF and the
        // shovel to 5x5 before the breaks.
        String out = Scripts.play(dir, "",
            "screen\nclick 320 120\nclick 630 180\nclick 320 225\nclick 525 230\nclick 320 275\nclick 630 316\nrender\n"
            + "close\nconfig\nfill 0 64 0 0 66 0 oak_log\nfill 5 60 0 5 62 0 iron_ore\nfill 10 63 -3 16 63 3 gravel\n"
            + "hold iron_axe\nbreak 0 64 0\ntick 10\nsneak on\nhold iron_pickaxe\nbreak 5 60 0\nhold iron_shovel\nbreak 13 63 0\n"
            + "tick 20\nshow");
        for (String text : new String[] {"598 128 ALWAYS", "607 178 OFF", "601 228 SNEAK", "312 219 Shovel Dig 5x5",
                "288 264 Shovel Mode", "560 314 3 x 3", "626 314 5 x 5"}) {
            assertTrue(out.contains(text + "\n"), text);
        }
        assertFalse(out.contains("Tree Feller Mode") || out.contains("Vein Miner Mode"), "one drawer at a time");
        assertTrue(out.contains("true|false|true|"));
        String file = Files.readString(dir.resolve("config/veinminer.properties"));
        assertTrue(file.contains("activationAxeMode=ALWAYS_ACTIVE") && file.contains("oreEnabled=false")
            && file.contains("shovelRadius=2"));
        assertFalse(out.contains("block 0 6"), "ALWAYS fells the tree without sneaking");
        // Three ore blocks stand and one is broken, so two remain.
        assertEquals(2, count(out, "block 5 "), "OFF breaks one ore");
        // The gravel layer x 10..16 by z -3..3 at y=63 holds 49 blocks. The 5x5 square around (13,
        // 63, 0) takes 25, leaving 24 lines that start with "block 1".
        assertEquals(49 - 25, count(out, "block 1"), "5x5 digs 25 of the gravel");
    }

    @Test
    void advancedCardsOpenOneDrawerFlipTheirSettingsAndResetRestoresThem() throws Exception {
        ExampleHost host = Scripts.start(dir, false, "");
        Path file = dir.resolve("config/veinminer.properties");
        // Opening Focused Drops at (520, 140) closes Tool Protection's drawer, so the first render
        // shows one drawer; the last click closes it again.
        StringBuilder script = new StringBuilder("screen\nclick 590 58\nclick 300 140\nclick 520 140\nrender\nclick 520 140\n");
        // Each toggle card: open it, flip its drawer's switch, close it again.
        int[][] cards = {{300, 135}, {520, 135}, {300, 179}, {520, 179}, {300, 239}, {520, 239}, {300, 283}, {300, 327}};
        for (int[] c : cards) {
            // For card (300, 135) this plays clicks at (300, 140), (646, 197) and (300, 140):
            // open, flip the switch 62 below the card top, close.
            script.append(String.format("click %d %d%nclick 646 %d%nclick %d %d%n", c[0], c[1] + 5, c[1] + 62, c[0], c[1] + 5));
        }
        // Opens the reserve card, presses + three times and − once, taking the reserve from 0 to
        // 2.
        script.append("click 520 288\nclick 655 350\nclick 655 350\nclick 655 350\nclick 595 350\nrender\n");

        String out = Scripts.play(host, script.toString());
        // The first render, taken while only Focused Drops' drawer was open.
        String oneDrawer = out.split(RENDER)[1];
        assertEquals(1, count(oneDrawer, "Tool Protection"));
        assertEquals(2, count(oneDrawer, "Focused Drops"), "its card and its drawer");
        assertTrue(out.endsWith("596 348 \u2212\n626 348 2\n656 348 +\n301 97 Back\n643 97 Reset\n429 97 Advanced Settings\n"
            + "323 62 !\n614 476 Done\n"), "reserve + + + - gives 2");
        String[] flipped = {"toolProtectionEnabled=false", "focusedDropsEnabled=true", "modBreakSoundsEnabled=false",
            "sakuraFallAnimationEnabled=false", "mixedOreMiningEnabled=true", "breakLeavesWithTrees=false",
            "lowDurabilityWarningSound=true", "instantBreakEnabled=true", "toolDurabilityReserve=2"};
        for (String setting : flipped) assertTrue(Files.readString(file).contains(setting), setting);
        // The dump shows the same flips the file holds.
        assertTrue(Scripts.play(host, "config")
            .startsWith("true|true|true|DYNAMIC|4|64|true|false|false|false|SNEAK_KEY|true|false|true|2|"));

        // The Reset button drawn at (643, 97).
        Scripts.play(host, "click 650 100");
        for (String setting : flipped) assertFalse(Files.readString(file).contains(setting), setting);
        // After Reset each flipped line is gone from the file and the dump is back to its
        // defaults.
        assertTrue(Scripts.play(host, "config").startsWith("true|true|true|DYNAMIC|4|64|false|true|true|true|SNEAK_KEY|false|true|false|0|"));
        // Clicks the reserve's number field before typing into it.
        assertTrue(Scripts.play(host, "click 520 288\nclick 629 351\ntype 3a5\nconfig").contains("|false|20|1|"),
            "a typed reserve drops letters and stops at 20");
    }

    @Test
    void customBlockManagerEditsDifficultyAndRules() throws Exception {
        // Eight custom rules, one per block below, written as custom.N.blockId lines.
        StringBuilder rules = new StringBuilder("customDifficultyMode=DYNAMIC\ncustom.count=8\n");
        String[] blocks = {"stone", "obsidian", "dirt", "grass_block", "sand", "gravel", "clay", "oak_planks"};
        for (int i = 0; i < blocks.length; i++) rules.append("custom.").append(i).append(".blockId=minecraft:" + blocks[i] + "\n");
        // Renders in order: the "fire" search, the cleared search, the added campfire rule, the
        // list wheeled up to the top, the drag to the end, the expanded stone card and the
        // difficulty controls.
        String out = Scripts.play(dir, rules.toString(), "screen\nclick 640 306\nclick 300 180\ntype fire\nrender\n"
            + "press backspace\npress backspace\npress backspace\npress backspace\nrender\n"
            + "type fire\nclick 300 245\nclick 300 206\nclick 605 410\nrender\n"
            + "scroll 400 300 1\nscroll 400 300 1\nscroll 400 300 1\nrender\nclick 679 240\ndrag 679 460\nrender\n"
            + "drag 679 240\nrelease 679 240\n"
            + "click 400 235\nclick 388 278\nclick 388 278\nclick 338 278\nrender\nclick 362 278\npress backspace\ntype 9b9\nconfig\n"
            + "click 634 278\nclick 615 138\nclick 660 180\nclick 660 180\nclick 585 180\nrender\n"
            + "click 620 180\npress backspace\ntype x15\nconfig");
        // frames[1] to frames[7] match the seven renders.
        String[] frames = out.split(RENDER);
        assertTrue(frames[1].contains("301 202 campfire\n301 221 soul_campfire\n301 240 fire\n606 240 Unsupported\n"
            + "301 259 soul_fire\n606 259 Unsupported\n"), "supported first, unsupported marked");
        assertTrue(frames[2].contains("282 180 Search for a block...\n276 211 Saved Blocks\n"), "empty search, no suggestions");
        assertTrue(frames[3].contains("308 404 campfire\n308 416 Axe\n601 409 OFF\n"), "added with its tool, then OFF");
        assertTrue(frames[4].contains("308 234 stone\n"), "the wheel up to the top");
        assertTrue(frames[5].contains("308 234 grass_block\n") && frames[5].contains("308 404 campfire\n"), "dragged to the end");
        assertTrue(frames[6].contains("294 276 Count\n336 276 -\n360 276 6\n"));
        // The stone rule's count: typed "9b9" keeps 99, which stops at 64.
        assertTrue(out.contains("\nminecraft:stone,64,PICKAXE,true;minecraft:obsidian"), "typed 99 stops at 64");
        assertTrue(frames[7].contains("615 136 CUSTOM\n") && frames[7].contains("617 178 2\n"));
        // Starts at the last config dump, taken after the difficulty became CUSTOM and the
        // multiplier field was retyped.
        String last = out.substring(out.lastIndexOf("\ntrue|true|true|") + 1);
        assertTrue(last.startsWith("true|true|true|CUSTOM|10|"), "typed 15 stops at 10");
        assertTrue(last.contains("\nminecraft:obsidian,5,") && last.endsWith(";minecraft:campfire,5,AXE,false;\n"), "stone deleted");

        // A second world with only five rules, so the added campfire rule lands directly below the
        // rest.
        String shortList = Scripts.play(dir.resolve("short"), rules.toString().replace("count=8", "count=5"),
            "screen\nclick 640 306\nclick 300 180\ntype fire\nclick 300 206\nclick 605 412\n"
            + "click 400 235\nscroll 400 300 -1\nclick 605 276\nconfig");
        assertTrue(shortList.endsWith("minecraft:dirt,5,PICKAXE,false;minecraft:grass_block,5,PICKAXE,true;"
            + "minecraft:sand,5,PICKAXE,true;minecraft:campfire,5,AXE,false;\n"),
            "a rule added below the others has its switch, and the switches follow the cards past an expanded one");
    }

    @Test
    void commentsAsksToOpenTheLinkAndDoneSavesAndReturnsToTheParent() throws Exception {
        ExampleHost host = Scripts.start(dir, false, "");
        Path file = dir.resolve("config/veinminer.properties");
        String link = Scripts.play(host, "screen\nclick 390 480\nrender\nclick 480 300\nrender");
        assertTrue(link.contains("screen Open this link?\n435 240 Open this link?\n"
            + "258 255 https://www.curseforge.com/minecraft/mc-mods/all-in-one-veinminer/comments\n462 296 Cancel\n"));
        assertTrue(link.endsWith("386 476 Comments\n323 62 !\n614 476 Done\n"), "Cancel goes back");

        Files.writeString(file, "");
        String done = Scripts.play(host, "click 590 58\nscreen\nclick 620 480\nrender");
        assertTrue(done.contains("276 119 BEHAVIOR\n"), "back on the parent, still on its Advanced Settings");
        assertTrue(Files.readString(file).contains("activationShovelMode=SNEAK_KEY"), "Done wrote the settings");
        assertEquals("no screen\n", Scripts.play(host, "click 620 480\nrender"));
    }

    /** Relinks the client to the dedicated server through a tap that records each payload's channel (and key state). */
    @SuppressWarnings("unchecked")
    private static List<String> tap(ExampleHost host) throws Exception {
        // ExampleHost keeps these fields private, so they are read by reflection.
        Object client = field(host, "client");
        Object server = field(host, "server");
        // The server's own receiver; the tap forwards to it so the server still gets every
        // payload.
        var inbox = (BiConsumer<String, byte[]>) server.getClass().getMethod("inbox").invoke(server);
        List<String> sent = new ArrayList<>();
        BiConsumer<String, byte[]> tap = (channel, data) -> {
            // Drops the namespace. If there is no ':', indexOf gives -1 and the whole channel is
            // kept.
            String name = channel.substring(channel.indexOf(':') + 1);
            // For activation_key the first byte is appended, which is how the key test sees 1, 2
            // and 0.
            sent.add(name.equals("activation_key") ? name + " " + data[0] : name);
            inbox.accept(channel, data);
        };
        // Relinks the client so its sends go through the tap, with the server's channel set.
        client.getClass().getMethod("link", BiConsumer.class, Set.class)
            .invoke(client, tap, server.getClass().getMethod("channels").invoke(server));
        return sent;
    }

    private static Object field(ExampleHost host, String name) throws ReflectiveOperationException {
        var field = ExampleHost.class.getDeclaredField(name);
        // Needed because the fields are private.
        field.setAccessible(true);
        return field.get(host);
    }

    private static String breaks(String out) {
        // 14 is the length of "destroyBlock: ", so only each break's true or false is kept, joined
        // by spaces.
        return String.join(" ", out.lines().filter(l -> l.startsWith("destroyBlock: ")).map(l -> l.substring(14)).toList());
    }

    private static int count(String text, String part) {
        // A limit of -1 keeps trailing empty pieces, so pieces minus one is the count; "a,b,"
        // split on "," gives three pieces and two matches. Pattern.quote makes part literal.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}

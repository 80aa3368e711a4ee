/*
 * Classifies an item stack as a pickaxe, axe, shovel or hoe for the chain-breaking logic. Each
 * kind is matched by its vanilla item tag, the matching c: tag, or a destroy-speed test against
 * one reference block. Pickaxes also accept both c: mining-tool tags. A stack can match more than
 * one kind.
 */
package in2bubble.allinone.veinminer.treefelle.logic;

import in2bubble.allinone.veinminer.treefelle.compat.OreTagCompat;

import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Loader-neutral tool-kind detector. Each kind matches the vanilla {@code ItemTags} and the
 * {@code c:} tool tags, or any stack whose destroy speed on a representative block is faster
 * than hand.
 */
public final class ToolMatch {

    /**
     * The tag keys are built once, when the class loads.
     */
    private static final TagKey<Item> C_PICKAXES = OreTagCompat.item("c", "pickaxes");
    private static final TagKey<Item> C_AXES = OreTagCompat.item("c", "axes");
    private static final TagKey<Item> C_SHOVELS = OreTagCompat.item("c", "shovels");
    private static final TagKey<Item> C_HOES = OreTagCompat.item("c", "hoes");
    /**
     * Only the PICKAXE case checks the singular and plural mining-tool tags.
     */
    private static final TagKey<Item> C_MINING_TOOL = OreTagCompat.item("c", "tools/mining_tool");
    private static final TagKey<Item> C_MINING_TOOLS = OreTagCompat.item("c", "tools/mining_tools");

    private ToolMatch() {
    }

    public enum Kind {PICKAXE, AXE, SHOVEL, HOE}

    public static boolean isPickaxe(ItemStack t) {
        return matches(t, Kind.PICKAXE);
    }

    public static boolean isAxe(ItemStack t) {
        return matches(t, Kind.AXE);
    }

    public static boolean isShovel(ItemStack t) {
        return matches(t, Kind.SHOVEL);
    }

    public static boolean isHoe(ItemStack t) {
        return matches(t, Kind.HOE);
    }

    /**
     * A null or empty stack never matches. Tag checks run before the speed test. Example: any item
     * that breaks stone faster than a bare hand counts as a pickaxe even without a pickaxe tag.
     */
    public static boolean matches(ItemStack tool, Kind kind) {
        if (tool == null || tool.isEmpty()) return false;
        return switch (kind) {
            case PICKAXE -> tool.is(ItemTags.PICKAXES) || tool.is(C_PICKAXES)
                    || tool.is(C_MINING_TOOL) || tool.is(C_MINING_TOOLS)
                    || fasterOn(tool, Blocks.STONE.defaultBlockState());
            case AXE -> tool.is(ItemTags.AXES) || tool.is(C_AXES)
                    || fasterOn(tool, Blocks.OAK_LOG.defaultBlockState());
            case SHOVEL -> tool.is(ItemTags.SHOVELS) || tool.is(C_SHOVELS)
                    || fasterOn(tool, Blocks.DIRT.defaultBlockState());
            case HOE -> tool.is(ItemTags.HOES) || tool.is(C_HOES)
                    || fasterOn(tool, Blocks.HAY_BLOCK.defaultBlockState());
        };
    }

    private static boolean fasterOn(ItemStack tool, BlockState reference) {
        // A stack with no speed bonus on the block returns 1.0, the bare-hand speed, so only a
        // strictly greater speed counts.
        return tool.getDestroySpeed(reference) > 1.0F;
    }
}

package in2bubble.allinone.veinminer.treefelle.logic;

import in2bubble.allinone.veinminer.treefelle.compat.OreTagCompat;
import in2bubble.allinone.veinminer.treefelle.compat.VersionCompat;
import in2bubble.allinone.veinminer.treefelle.config.ModConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Finds the blocks of each chain and hands them to {@link ChainBreakScheduler#submit}. Each break
 * method returns what submit returns.
 */
public final class ChainBreakerLogic {

    /** Set while a chain breaks its own blocks, so break hooks let those breaks through. */
    public static boolean inChainBreaking = false;

    private static final TagKey<Block> C_ORES = OreTagCompat.block("c", "ores");
    private static final List<TagKey<Block>> VANILLA_ORES = List.of("coal", "copper", "iron", "gold", "redstone",
            "lapis", "diamond", "emerald").stream().map(kind -> OreTagCompat.create(kind + "_ores")).toList();
    /** Leaves count as part of a tree only within this many steps of one of its logs. */
    private static final int LEAF_REACH = 6;

    private ChainBreakerLogic() {
    }

    public static boolean isLog(BlockState state) {
        return state.is(BlockTags.LOGS);
    }

    public static boolean isTreeFoliage(BlockState state) {
        return state.is(BlockTags.LEAVES);
    }

    public static boolean isShovelMineable(BlockState state) {
        return state.is(BlockTags.MINEABLE_WITH_SHOVEL);
    }

    public static boolean isOre(BlockState state) {
        return state.is(C_ORES) || VANILLA_ORES.stream().anyMatch(state::is);
    }

    public static boolean isUnbreakableTool(ItemStack tool) {
        return VersionCompat.isUnbreakableTool(tool);
    }

    /** The first enabled entry whose blockId is the block's registry id, or null. */
    public static ModConfig.CustomEntry findMatchingEntry(BlockState state) {
        String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
        for (ModConfig.CustomEntry entry : ModConfig.customEntries) {
            if (entry.enabled && id.equals(entry.blockId)) return entry;
        }
        return null;
    }

    /** ANY takes any non-empty stack; an unknown tool type matches nothing. */
    public static boolean customToolMatchesEntry(ItemStack tool, Player player, ModConfig.CustomEntry entry) {
        return switch (entry.toolType == null ? "" : entry.toolType) {
            case "PICKAXE" -> ToolMatch.isPickaxe(tool);
            case "AXE" -> ToolMatch.isAxe(tool);
            case "SHOVEL" -> ToolMatch.isShovel(tool);
            case "HOE" -> ToolMatch.isHoe(tool);
            case "ANY" -> tool != null && !tool.isEmpty();
            default -> false;
        };
    }

    /** Air, fluids and blocks that cannot be broken (negative destroy time) take no custom rule. */
    public static boolean isCustomBlockUnsupported(BlockState state) {
        return state.isAir() || !state.getFluidState().isEmpty() || state.getBlock().defaultDestroyTime() < 0;
    }

    /**
     * Player-placed logs are never felled. With breakLeavesWithTrees the leaves around the logs
     * follow them, without tool wear.
     */
    public static boolean breakTree(Level level, BlockPos pos, Player player, ItemStack tool) {
        if (PlayerPlacedLogTracker.isPlayerPlaced(level, pos)) return false;
        List<BlockPos> logs = connected(pos, ModConfig.MAX_BLOCKS,
                p -> isLog(level.getBlockState(p)) && !PlayerPlacedLogTracker.isPlayerPlaced(level, p));
        List<ChainBreakScheduler.Step> steps = steps(level, logs, 1);
        if (ModConfig.breakLeavesWithTrees) {
            steps.addAll(steps(level, leavesAround(level, logs), 0));
        }
        return ChainBreakScheduler.submit(level, player, tool, steps, ChainBreakScheduler.AnimationStyle.TREE);
    }

    /** With mixedOreMiningEnabled any ore joins the vein, otherwise only the origin's block. */
    public static boolean breakOreVein(Level level, BlockPos pos, Player player, ItemStack tool) {
        Block origin = level.getBlockState(pos).getBlock();
        List<BlockPos> vein = connected(pos, ModConfig.MAX_BLOCKS, p -> {
            BlockState state = level.getBlockState(p);
            return ModConfig.mixedOreMiningEnabled ? isOre(state) : state.getBlock() == origin;
        });
        return ChainBreakScheduler.submit(level, player, tool, steps(level, vein, 1),
                ChainBreakScheduler.AnimationStyle.ORE);
    }

    /** The flat square of side 2 * shovelRadius + 1 around the origin, at its height. */
    public static boolean breakShovelArea(Level level, BlockPos pos, Player player, ItemStack tool) {
        int radius = ModConfig.shovelRadius;
        List<BlockPos> area = new ArrayList<>();
        area.add(pos);
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                BlockPos p = pos.offset(dx, 0, dz);
                if ((dx != 0 || dz != 0) && isShovelMineable(level.getBlockState(p))) area.add(p);
            }
        }
        return ChainBreakScheduler.submit(level, player, tool, steps(level, area, 1),
                ChainBreakScheduler.AnimationStyle.SHOVEL);
    }

    /** Up to entry.count blocks of the origin's block, each costing the custom durability multiplier. */
    public static boolean breakCustomBlocks(Level level, BlockPos pos, Player player, ItemStack tool,
                                            ModConfig.CustomEntry entry) {
        Block origin = level.getBlockState(pos).getBlock();
        List<BlockPos> blocks = connected(pos, entry.count, p -> level.getBlockState(p).getBlock() == origin);
        ChainBreakScheduler.AnimationStyle style = switch (entry.toolType == null ? "" : entry.toolType) {
            case "AXE" -> ChainBreakScheduler.AnimationStyle.CUSTOM_TREE;
            case "PICKAXE" -> ChainBreakScheduler.AnimationStyle.CUSTOM_ORE;
            case "SHOVEL" -> ChainBreakScheduler.AnimationStyle.CUSTOM_SHOVEL;
            default -> ChainBreakScheduler.AnimationStyle.CUSTOM;
        };
        return ChainBreakScheduler.submit(level, player, tool,
                steps(level, blocks, ModConfig.getCustomBlockDurabilityMultiplier(level)), style);
    }

    /** A cost of 0 marks steps that do not wear the tool. */
    private static List<ChainBreakScheduler.Step> steps(Level level, List<BlockPos> positions, int cost) {
        List<ChainBreakScheduler.Step> steps = new ArrayList<>();
        for (BlockPos p : positions) {
            steps.add(new ChainBreakScheduler.Step(p, cost > 0, cost, level.getBlockState(p).getBlock()));
        }
        return steps;
    }

    /** Breadth-first through the 26 neighbours, origin first, at most limit positions. */
    private static List<BlockPos> connected(BlockPos origin, int limit, Predicate<BlockPos> matches) {
        List<BlockPos> found = new ArrayList<>(List.of(origin));
        Set<BlockPos> seen = new HashSet<>(found);
        ArrayDeque<BlockPos> queue = new ArrayDeque<>(found);
        while (!queue.isEmpty()) {
            for (BlockPos next : neighbours(queue.poll())) {
                if (found.size() >= limit) return found;
                if (seen.add(next) && matches.test(next)) {
                    found.add(next);
                    queue.add(next);
                }
            }
        }
        return found;
    }

    /** Leaves reached from the logs through leaves, at most LEAF_REACH steps out and MAX_BLOCKS in all. */
    private static List<BlockPos> leavesAround(Level level, List<BlockPos> logs) {
        List<BlockPos> leaves = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>(logs);
        List<BlockPos> frontier = logs;
        for (int depth = 1; depth <= LEAF_REACH && !frontier.isEmpty(); depth++) {
            List<BlockPos> next = new ArrayList<>();
            for (BlockPos from : frontier) {
                for (BlockPos p : neighbours(from)) {
                    if (leaves.size() >= ModConfig.MAX_BLOCKS) return leaves;
                    if (seen.add(p) && isTreeFoliage(level.getBlockState(p))) {
                        leaves.add(p);
                        next.add(p);
                    }
                }
            }
            frontier = next;
        }
        return leaves;
    }

    private static List<BlockPos> neighbours(BlockPos pos) {
        List<BlockPos> result = new ArrayList<>(26);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx != 0 || dy != 0 || dz != 0) result.add(pos.offset(dx, dy, dz));
                }
            }
        }
        return result;
    }
}

/*
 * Decides on the server whether a block break becomes a chain break. onBreakAttempt picks an
 * activation mode from the block and the held tool, lets tool protection veto the break, then
 * hands off to startChain. startChain runs the matching break routine, checking a custom entry
 * first, then trees, ores and shovel blocks. activationModeFor, startChain and durabilityCost test
 * the same categories in the same order, so the chosen mode, the routine and the cost estimate
 * agree on one block. The only shared state is a per-player record of the game tick when the
 * low-durability message was last sent.
 */
package in2bubble.allinone.veinminer.treefelle.logic;

import in2bubble.allinone.veinminer.treefelle.compat.SoundCompat;
import in2bubble.allinone.veinminer.treefelle.config.ModConfig;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Loader-neutral gameplay predicates. The sneak/hotkey mechanic stays in
 * {@link ActivationKeyState}.
 */
public final class GameplayTriggers {

    // - PROTECTED_COST_PER_CHAIN: approximate durability cost before deciding to abort chain-breaking.
    // - LAST_PROTECT_MESSAGE / PROTECT_MESSAGE_COOLDOWN_TICKS: rate-limit the "tool too low" message to once / 3s.
    private static final int PROTECTED_COST_PER_CHAIN = 2;
    private static final Map<UUID, Long> LAST_PROTECT_MESSAGE = new ConcurrentHashMap<>();
    /**
     * 60 ticks is 3 seconds at the standard 20 ticks per second.
     */
    private static final long PROTECT_MESSAGE_COOLDOWN_TICKS = 60L;

    private GameplayTriggers() {
    }

    /**
     * Uses the global trigger mode and ignores which block or tool is involved.
     */
    public static boolean isActivationRequested(Player player) {
        return isActivationRequested(player, ModConfig.activationTriggerMode);
    }

    public static boolean isActivationRequested(Player player, ModConfig.ActivationMode mode) {
        // OFF never activates and ALWAYS_ACTIVE needs no key; any other mode activates only while
        // ActivationKeyState reports the key held.
        if (mode == ModConfig.ActivationMode.OFF) return false;
        return mode == ModConfig.ActivationMode.ALWAYS_ACTIVE || ActivationKeyState.isHeld(player);
    }

    public static boolean isActivationRequested(Player player, BlockState state, ItemStack tool) {
        return isActivationRequested(player, activationModeFor(state, tool));
    }

    /**
     * A matching custom entry takes priority, and its toolType string selects that tool's
     * configured mode. A built-in category needs both the tool kind and the block kind to match;
     * for example, an axe on ore falls through to the global mode.
     */
    public static ModConfig.ActivationMode activationModeFor(BlockState state, ItemStack tool) {
        ModConfig.CustomEntry customEntry = ChainBreakerLogic.findMatchingEntry(state);
        if (customEntry != null) {
            // A switch on a null String throws NullPointerException, so a missing toolType is
            // mapped to "" and reaches the default branch.
            String toolType = customEntry.toolType != null ? customEntry.toolType : "";
            return switch (toolType) {
                case "PICKAXE" -> ModConfig.toolMode(ModConfig.ToolKind.PICKAXE);
                case "AXE" -> ModConfig.toolMode(ModConfig.ToolKind.AXE);
                case "SHOVEL" -> ModConfig.toolMode(ModConfig.ToolKind.SHOVEL);
                default -> ModConfig.activationTriggerMode;
            };
        }
        if (ToolMatch.isAxe(tool) && ChainBreakerLogic.isLog(state)) {
            return ModConfig.toolMode(ModConfig.ToolKind.AXE);
        }
        if (ToolMatch.isPickaxe(tool) && ChainBreakerLogic.isOre(state)) {
            return ModConfig.toolMode(ModConfig.ToolKind.PICKAXE);
        }
        if (ToolMatch.isShovel(tool) && ChainBreakerLogic.isShovelMineable(state)) {
            return ModConfig.toolMode(ModConfig.ToolKind.SHOVEL);
        }
        return ModConfig.activationTriggerMode;
    }

    /**
     * Server-side break hook. Returns true to cancel the break (and trigger a chain-break).
     * Returns false if the vanilla break should proceed normally (active but not triggering,
     * recursion guard, mode off, etc.).
     */
    public static boolean onBreakAttempt(Level level, BlockPos pos, BlockState state, Player player) {
        if (!(player instanceof ServerPlayer)) return false;
        // Blocks broken by the chain itself come back through this hook, so the hook does nothing
        // while a chain is running.
        if (ChainBreakerLogic.inChainBreaking) return false;
        if (!isActivationRequested(player, state, player.getMainHandItem())) return false;
        ItemStack held = player.getMainHandItem();
        // Returning true cancels the break, so when protection triggers even the single clicked
        // block is not broken.
        if (shouldProtectTool(level, state, player, held)) return true;
        return startChain(level, pos, state, player, held);
    }

    /**
     * False means no routine applied and vanilla breaking goes ahead. A custom entry whose tool
     * check fails returns false at once and is not retried as a tree, ore or shovel block.
     */
    public static boolean startChain(Level level, BlockPos pos, BlockState state, Player player, ItemStack tool) {
        ModConfig.CustomEntry customEntry = ChainBreakerLogic.findMatchingEntry(state);
        if (customEntry != null) {
            if (!ChainBreakerLogic.customToolMatchesEntry(tool, player, customEntry)) return false;
            return ChainBreakerLogic.breakCustomBlocks(level, pos, player, tool, customEntry);
        }
        if (ModConfig.isTreeEnabled && ToolMatch.isAxe(tool) && ChainBreakerLogic.isLog(state)) {
            return ChainBreakerLogic.breakTree(level, pos, player, tool);
        }
        if (ModConfig.isOreEnabled && ToolMatch.isPickaxe(tool) && ChainBreakerLogic.isOre(state)) {
            return ChainBreakerLogic.breakOreVein(level, pos, player, tool);
        }
        return ModConfig.isShovelEnabled && ToolMatch.isShovel(tool) && ChainBreakerLogic.isShovelMineable(state)
                && ChainBreakerLogic.breakShovelArea(level, pos, player, tool);
    }

    /**
     * Cancels the chain break and warns the player when their tool would not survive the next swing.
     *
     * <p>Only an approximate chain cost is compared here.
     */
    public static boolean shouldProtectTool(Level level, BlockState state, Player player, ItemStack tool) {
        // Unbreakable and non-damageable tools are never protected.
        if (!ModConfig.toolProtectionEnabled || ChainBreakerLogic.isUnbreakableTool(tool) || !tool.isDamageableItem()) return false;
        int cost = durabilityCost(level, state, player, tool);
        // A cost of 0 means no chain category applies to this block and tool.
        if (cost <= 0) return false;
        int remaining = tool.getMaxDamage() - tool.getDamageValue();
        // Example: max damage 250 and damage 245 leave 5; with cost 2 and a reserve of 3, 5 > 5 is
        // false, so the break is blocked.
        if (remaining > cost + ModConfig.toolDurabilityReserve) return false;
        // The chat message depends on a live connection and the per-player cooldown, but the sound
        // below plays on every blocked attempt.
        if (player instanceof ServerPlayer serverPlayer && serverPlayer.connection != null
                && protectMessageDue(serverPlayer, level.getGameTime())) {
            serverPlayer.sendSystemMessage(Component.literal("Tool durability too low - chain break blocked!"));
        }
        if (ModConfig.lowDurabilityWarningSound) {
            // A null player argument means no listener is excluded, so the swinging player also
            // hears the sound.
            level.playSound(null, player.blockPosition(), SoundCompat.value(SoundEvents.ITEM_BREAK),
                    SoundSource.PLAYERS, 0.8F, 0.75F);
        }
        return true;
    }

    /**
     * The message is suppressed if the last one was sent less than 60 ticks ago. If game time is
     * below the stored value, the message is sent and the stored time is replaced. Example: last
     * 100, now 130, suppressed; now 160, sent and 160 stored. Suppressed calls do not refresh the
     * timestamp.
     */
    private static boolean protectMessageDue(ServerPlayer player, long now) {
        Long last = LAST_PROTECT_MESSAGE.get(player.getUUID());
        if (last != null && now >= last && now - last < PROTECT_MESSAGE_COOLDOWN_TICKS) return false;
        LAST_PROTECT_MESSAGE.put(player.getUUID(), now);
        return true;
    }

    /**
     * Custom entries cost the level's configured multiplier, or 0 when the tool does not fit the
     * entry. Each built-in category costs the flat PROTECTED_COST_PER_CHAIN.
     */
    private static int durabilityCost(Level level, BlockState state, Player player, ItemStack tool) {
        ModConfig.CustomEntry customEntry = ChainBreakerLogic.findMatchingEntry(state);
        if (customEntry != null) {
            return ChainBreakerLogic.customToolMatchesEntry(tool, player, customEntry)
                    ? ModConfig.getCustomBlockDurabilityMultiplier(level) : 0;
        }
        if (ModConfig.isTreeEnabled && ToolMatch.isAxe(tool) && ChainBreakerLogic.isLog(state)) {
            return PROTECTED_COST_PER_CHAIN;
        }
        if (ModConfig.isOreEnabled && ToolMatch.isPickaxe(tool) && ChainBreakerLogic.isOre(state)) {
            return PROTECTED_COST_PER_CHAIN;
        }
        if (ModConfig.isShovelEnabled && ToolMatch.isShovel(tool) && ChainBreakerLogic.isShovelMineable(state)) {
            return PROTECTED_COST_PER_CHAIN;
        }
        return 0;
    }
}

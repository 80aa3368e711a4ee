/*
 * Runs at the start of ServerPlayerGameMode.destroyBlock and refuses a survival-mode break when
 * the held tool is too worn for the chain break that would be triggered. Refusing sets the return
 * value to false and cancels, so the block stays and destroyBlock reports failure. It repeats the
 * activation and durability test from GameplayTriggers, with a built-in category cost of 1 where
 * GameplayTriggers uses 2. It sends the message on every refusal, with no cooldown.
 */
package in2bubble.allinone.veinminer.treefelle.mixin;

import in2bubble.allinone.veinminer.treefelle.config.ModConfig;
import in2bubble.allinone.veinminer.treefelle.logic.ChainBreakerLogic;
import in2bubble.allinone.veinminer.treefelle.logic.GameplayTriggers;
import in2bubble.allinone.veinminer.treefelle.logic.ToolMatch;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayerGameMode.class)
public class ServerPlayerGameModeMixin {

    /**
     * Gives access to the target class's player field.
     */
    @Shadow
    protected ServerPlayer player;

    @Inject(method = "destroyBlock", at = @At("HEAD"), cancellable = true)
    private void onDestroyBlock(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // Breaks made by a running chain are not rechecked.
        if (ChainBreakerLogic.inChainBreaking) return;
        // Creative, adventure and spectator players pass through unchecked.
        if (player.gameMode.getGameModeForPlayer() != GameType.SURVIVAL) return;

        ItemStack tool = player.getMainHandItem();
        if (!ModConfig.toolProtectionEnabled) return;
        if (ChainBreakerLogic.isUnbreakableTool(tool)) return;
        if (!tool.isDamageableItem()) return;

        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        // Uses the same per-block, per-tool activation mode as the break hook.
        if (!GameplayTriggers.isActivationRequested(player, state, tool)) return;

        int cost = modDurabilityCost(tool, state);
        // Zero when no category applies or a custom entry's tool check fails.
        if (cost == 0) return;

        int remaining = tool.getMaxDamage() - tool.getDamageValue();
        // Example: 4 durability left, cost 1 and a reserve of 3 give 4 <= 4, so the break is
        // refused.
        if (remaining <= cost + ModConfig.toolDurabilityReserve) {
            player.sendSystemMessage(Component.literal("Tool durability too low - chain break blocked!"));
            if (ModConfig.lowDurabilityWarningSound) {
                player.level().playSound(null, player.blockPosition(),
                        SoundEvents.ITEM_BREAK.value(), SoundSource.PLAYERS, 0.8f, 0.75f);
            }
            // destroyBlock returning false means the block was not destroyed.
            cir.setReturnValue(false);
            cir.cancel();
        }
    }

    private boolean isActivationRequested() {
        return ModConfig.activationTriggerMode == ModConfig.ActivationMode.ALWAYS_ACTIVE || player.isCrouching();
    }

    /**
     * Same dispatch order as GameplayTriggers.durabilityCost, but each built-in category costs 1.
     */
    private int modDurabilityCost(ItemStack tool, BlockState state) {
        ModConfig.CustomEntry customEntry = ChainBreakerLogic.findMatchingEntry(state);
        if (customEntry != null) {
            if (ChainBreakerLogic.customToolMatchesEntry(tool, player, customEntry)) {
                return ModConfig.getCustomBlockDurabilityMultiplier(player.level());
            }
            return 0;
        }
        if (ModConfig.isTreeEnabled && ToolMatch.isAxe(tool) && ChainBreakerLogic.isLog(state)) {
            return 1;
        }
        if (ModConfig.isOreEnabled && ToolMatch.isPickaxe(tool) && ChainBreakerLogic.isOre(state)) {
            return 1;
        }
        if (ModConfig.isShovelEnabled && ToolMatch.isShovel(tool) && ChainBreakerLogic.isShovelMineable(state)) {
            return 1;
        }
        return 0;
    }
}

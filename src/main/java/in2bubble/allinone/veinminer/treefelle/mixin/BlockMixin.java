/*
 * Hooks two vanilla Block methods through Mixin injection. After a block is placed, a log placed
 * by a player is recorded in PlayerPlacedLogTracker, which ChainBreakerLogic.breakTree checks so
 * that log is never felled. Before a block pops an item, ChainBreakScheduler is asked for a
 * focused drop position; if one is set on the server, the item spawns there and the vanilla drop
 * is cancelled. The two hooks share no state.
 */
package in2bubble.allinone.veinminer.treefelle.mixin;

import in2bubble.allinone.veinminer.treefelle.logic.ChainBreakScheduler;
import in2bubble.allinone.veinminer.treefelle.logic.ChainBreakerLogic;
import in2bubble.allinone.veinminer.treefelle.logic.PlayerPlacedLogTracker;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Block.class)
public class BlockMixin {

    /**
     * A log that a player places is marked, so the tree feller leaves it standing.
     */
    @Inject(method = "setPlacedBy", at = @At("RETURN"))
    private void onSetPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack,
                               CallbackInfo ci) {
        // Only a Player placer counts. Logs placed any other way stay unmarked, so the tree feller
        // still treats them as tree logs.
        if (placer instanceof Player && ChainBreakerLogic.isLog(state)) {
            PlayerPlacedLogTracker.mark(level, pos);
        }
    }

    /**
     * While a chain publishes a focused drop position, a dropped item spawns there instead of at
     * the broken block.
     */
    @Inject(method = "popResource", at = @At("HEAD"), cancellable = true)
    private static void onPopResource(Level level, BlockPos pos, ItemStack stack, CallbackInfo ci) {
        Vec3 focus = ChainBreakScheduler.currentFocusedDropPosition();
        // Returning without cancelling lets vanilla drop the stack at pos: when no chain publishes
        // a focus, on the client, or for an empty stack.
        if (focus == null || level.isClientSide() || stack.isEmpty()) return;
        level.addFreshEntity(new ItemEntity(level, focus.x, focus.y, focus.z, stack));
        // Cancelling at HEAD stops the vanilla spawn at the block, so the stack appears once, at
        // the focus.
        ci.cancel();
    }
}

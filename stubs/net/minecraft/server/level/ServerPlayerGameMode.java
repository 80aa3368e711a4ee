// Stand-in for Minecraft's ServerPlayerGameMode (not the real library): a player's game mode and the block-breaking sequence.
package net.minecraft.server.level;

import host.MixinHooks;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class ServerPlayerGameMode {

    protected final ServerPlayer player;
    protected ServerLevel level;
    private GameType gameType = GameType.SURVIVAL;

    /** Starts in survival, in the player's level. */
    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
        this.level = (ServerLevel) player.level();
    }

    public GameType getGameModeForPlayer() {
        return gameType;
    }

    public void changeGameModeForPlayer(GameType gameType) {
        this.gameType = gameType;
    }

    /**
     * Breaks the block as the player: HEAD mixins, BEFORE event (may cancel), removal, then outside creative
     * one point of tool wear and drops rolled with the unworn tool, then the AFTER event.
     */
    public boolean destroyBlock(BlockPos pos) {
        CallbackInfoReturnable<Boolean> cir = MixinHooks.headReturnable(ServerPlayerGameMode.class, this, "destroyBlock", pos);
        if (cir.isCancelled()) return cir.getReturnValue();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, blockEntity)) return false;
        Block block = state.getBlock();
        block.playerWillDestroy(level, pos, state, player);
        level.removeBlock(pos, false);
        if (!player.isCreative()) {
            ItemStack tool = player.getMainHandItem();
            ItemStack copy = tool.copy();
            if (tool.has(DataComponents.TOOL)) tool.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
            Block.dropResources(state, level, pos, blockEntity, player, copy);
        }
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, blockEntity);
        return true;
    }
}

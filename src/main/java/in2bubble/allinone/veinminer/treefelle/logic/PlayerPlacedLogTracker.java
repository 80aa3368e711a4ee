package in2bubble.allinone.veinminer.treefelle.logic;

import in2bubble.allinone.veinminer.treefelle.platform.Platforms;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Server-side registry of player-placed log blocks, kept in the platform's placed-log store.
 * This facade just routes MC events to it.
 */
public final class PlayerPlacedLogTracker {
    private PlayerPlacedLogTracker() {
    }

    public static boolean isPlayerPlaced(Level world, BlockPos pos) {
        // Client-side lookups always report not placed; the store is only consulted on the server.
        if (world.isClientSide()) return false;
        if (!Platforms.get().placedLogStore().contains(world, pos)) return false;
        // Self-heal: drop stale entries when the block stops being a log.
        if (!ChainBreakerLogic.isLog(world.getBlockState(pos))) {
            Platforms.get().placedLogStore().remove(world, pos);
            return false;
        }
        return true;
    }

    /**
     * Marking and unmarking are no-ops on the client, so only server events change the store.
     */
    public static void mark(Level world, BlockPos pos) {
        if (world.isClientSide()) return;
        Platforms.get().placedLogStore().add(world, pos);
    }

    public static void unmark(Level world, BlockPos pos) {
        if (world.isClientSide()) return;
        Platforms.get().placedLogStore().remove(world, pos);
    }
}

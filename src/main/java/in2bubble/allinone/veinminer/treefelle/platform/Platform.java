package in2bubble.allinone.veinminer.treefelle.platform;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Loader-specific functionality the shared code cannot implement portably. The mod loader
 * installs one implementation through {@link Platforms#install(Platform)}.
 */
public interface Platform {
    /** The directory holding the mod's config files. */
    Path configDirectory();

    /** Store of player-placed log positions. */
    PlacedLogStore placedLogStore();

    /**
     * Sends the server config to one player: whether the server controls it, whether this player
     * may change it, and the settings as ModConfig.serializeAllSettings writes them.
     *
     * @return {@code true} if the packet was actually sent
     */
    boolean sendServerConfig(ServerPlayer player, boolean serverControlled, boolean operator, String data);

    /** Whether settings can be sent from the client to the server. */
    boolean canSyncSettingsToServer();

    /** Sends the client's settings, as ModConfig.serializeAllSettings writes them, to the server. */
    void syncSettingsToServer(String data);

    /** Whether the client can ask the server for its config. */
    boolean canRequestServerConfig();

    /** Asks the server for its config. */
    void requestServerConfig();

    /** Whether the activation key's state can be forwarded to the server. */
    default boolean canSendActivationKey() {
        // Defaults to false, so callers can check this before calling sendActivationKey, which
        // otherwise does nothing.
        return false;
    }

    /** Sends the activation key's state to the server. No-op by default. */
    default void sendActivationKey(int state) {
    }

    /**
     * Experience the broken block will drop. Implementations without a way to compute it
     * return {@code 0}.
     */
    default int captureBlockExperience(Level level, BlockPos pos, BlockState state,
                                       ItemStack tool, Player player) {
        return 0;
    }

    /** Drops {@code experience} at {@code pos}. No-op by default. */
    default void awardBlockExperience(ServerLevel level, BlockPos pos, int experience,
                                      Vec3 focusedPosition) {
    }

    /**
     * Whether {@code player} may break the block at {@code pos}. Implementations without such
     * a check always return {@code true}.
     */
    default boolean mayBreakBlock(ServerPlayer player, Level level, BlockPos pos, BlockState state) {
        // Defaulting to true lets every break go ahead unless an implementation refuses it.
        return true;
    }

    /**
     * Entries are keyed by level as well as position, since the same coordinates exist separately
     * in each level.
     */
    interface PlacedLogStore {
        boolean contains(Level level, BlockPos pos);

        /**
         * Adding a position already present and removing one that is absent are left to the
         * implementation.
         */
        void add(Level level, BlockPos pos);

        void remove(Level level, BlockPos pos);
    }
}

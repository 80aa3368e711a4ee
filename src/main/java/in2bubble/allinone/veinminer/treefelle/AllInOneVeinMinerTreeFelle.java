/*
 * Server-side entry points. init installs the platform and loads the saved config, and the join,
 * activation-key, sync and request handlers route network events into shared state. The handlers
 * that send config or change it defer that work with server.execute, so it runs on the server
 * thread. A settings sync is accepted only from players who pass canPlayerConfigure. An accepted
 * sync is deserialized, clamped, saved and then broadcast to every online player, while a rejected
 * sender is sent the current config again. sendServerConfig tells each client whether the server
 * controls the settings and whether that client may edit them.
 */
package in2bubble.allinone.veinminer.treefelle;

import in2bubble.allinone.veinminer.treefelle.compat.PlayerIdentityCompat;
import in2bubble.allinone.veinminer.treefelle.compat.VersionCompat;
import in2bubble.allinone.veinminer.treefelle.config.ModConfig;
import in2bubble.allinone.veinminer.treefelle.logic.ActivationKeyState;
import in2bubble.allinone.veinminer.treefelle.platform.Platform;
import in2bubble.allinone.veinminer.treefelle.platform.Platforms;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AllInOneVeinMinerTreeFelle {

    public static final String MOD_VERSION = "1.1.9";

    public static final Logger LOGGER =
        LoggerFactory.getLogger("all-in-one-veinminer");

    private AllInOneVeinMinerTreeFelle() {}

    /**
     * The platform is installed before the config loads, so the later Platforms.get calls made by
     * the send methods can find it.
     */
    public static void init(Platform platform) {
        Platforms.install(platform);
        ModConfig.load();
        LOGGER.info("All-in-One VeinMiner & TreeFelle v" + MOD_VERSION + " by ExampleAuthor - Focused Harvesting Mode Active");
    }

    public static void onPlayerJoin(
        MinecraftServer server,
        ServerPlayer player
    ) {
        // Clears any activation state left under this UUID, so a rejoining player starts fresh
        // until their client reports again.
        ActivationKeyState.clear(player.getUUID());
        server.execute(() -> sendServerConfig(server, player));
    }

    /**
     * Stores the state sent by the client under the player's UUID; the value is not checked here.
     */
    public static void onActivationKey(ServerPlayer player, int state) {
        ActivationKeyState.set(player.getUUID(), state);
    }

    public static void onSyncSettings(
        MinecraftServer server,
        ServerPlayer player,
        String data
    ) {
        server.execute(() -> {
            if (!canPlayerConfigure(server, player)) {
                // Sending the config back to a rejected player brings their client back in line
                // with the server's values.
                sendServerConfig(server, player);
                LOGGER.warn(
                    "Rejected config sync from non-OP player: {}",
                    player.getName().getString()
                );
                return;
            }

            ModConfig.deserializeAllSettings(data, true);
            // Clamping runs before the save, so out-of-range entries sent by a client never reach
            // the disk or other players.
            ModConfig.clampCustomEntryCounts();
            ModConfig.clampCustomEntryLimit();
            ModConfig.save();
            broadcastServerConfig(server);
            LOGGER.info(
                "Config synced from player: {}",
                player.getName().getString()
            );
        });
    }

    public static void onRequestServerConfig(
        MinecraftServer server,
        ServerPlayer player
    ) {
        server.execute(() -> sendServerConfig(server, player));
    }

    /**
     * True only when both arguments are non-null and the player either owns the singleplayer world
     * or passes VersionCompat's check, which returns false unless its override grants permission.
     */
    public static boolean canPlayerConfigure(
        MinecraftServer server,
        ServerPlayer player
    ) {
        return server != null && player != null &&
               (PlayerIdentityCompat.isSingleplayerOwner(
                    server,
                    player
                ) ||
                VersionCompat.canPlayerConfigure(server, player));
    }

    public static void broadcastServerConfig(MinecraftServer server) {
        if (server == null) return;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            sendServerConfig(server, player);
        }
    }

    public static void sendServerConfig(
        MinecraftServer server,
        ServerPlayer player
    ) {
        if (server == null || player == null) return;

        // On a dedicated server every player is server-controlled. On an integrated server only
        // the world owner is not, so any other player joining that world sees the owner's settings
        // as fixed.
        boolean controlledByServer =
            server.isDedicatedServer() ||
            !PlayerIdentityCompat.isSingleplayerOwner(
                server,
                player
            );

        // This can be true even when controlledByServer is false, for example for the singleplayer
        // owner.
        boolean operator = canPlayerConfigure(server, player);
        Platforms.get().sendServerConfig(
            player,
            controlledByServer,
            operator,
            ModConfig.serializeAllSettings()
        );
    }
}

/*
 * Three checks on a server player: whether the player is on the operator list, whether they hold
 * the game-master command permission, and whether they own the singleplayer world. Each builds its
 * answer from the player's game profile or permission set.
 */
package in2bubble.allinone.veinminer.treefelle.compat;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.server.players.NameAndId;

public final class PlayerIdentityCompat {

    private PlayerIdentityCompat() {}

    public static boolean isOperator(
        MinecraftServer server,
        ServerPlayer player
    ) {
        // The operator list is queried with a NameAndId built from the player's game profile, so
        // the name and the id are checked together.
        return server.getPlayerList().isOp(
            new NameAndId(player.getGameProfile())
        );
    }

    public static boolean isGameMaster(
        MinecraftServer server,
        ServerPlayer player
    ) {
        return player.permissions().hasPermission(
            Permissions.COMMANDS_GAMEMASTER
        );
    }

    public static boolean isSingleplayerOwner(
        MinecraftServer server,
        ServerPlayer player
    ) {
        return server.isSingleplayerOwner(
            new NameAndId(player.getGameProfile())
        );
    }
}

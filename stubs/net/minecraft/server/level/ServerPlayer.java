// Stand-in for Minecraft's ServerPlayer (not the real library): a player on a server with a game mode, permissions and chat.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {

    public final ServerPlayerGameMode gameMode;
    /** Set by the host; null until the player is connected. */
    public ServerGamePacketListenerImpl connection;
    /** System messages sent to this player, in order. */
    public final List<Component> messages = new ArrayList<>();

    private final MinecraftServer server;

    /** Joins the server's player list. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
        server.getPlayerList().getPlayers().add(this);
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** An op holds every permission, including COMMANDS_GAMEMASTER; anyone else holds none. */
    public PermissionSet permissions() {
        return permission -> getServer().getPlayerList().isOp(new NameAndId(getGameProfile()));
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }
}

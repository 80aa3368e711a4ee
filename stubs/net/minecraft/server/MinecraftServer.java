// Stand-in for Minecraft's MinecraftServer (not the real library): a dedicated or integrated server with one level.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {

    private final boolean dedicated;
    private final GameProfile owner;
    private final PlayerList playerList = new PlayerList(this);
    private final ServerLevel overworld = new ServerLevel(this);

    /** The owner is the integrated server's player, null for a dedicated server. */
    public MinecraftServer(boolean dedicated, GameProfile owner) {
        this.dedicated = dedicated;
        this.owner = owner;
    }

    public boolean isDedicatedServer() {
        return dedicated;
    }

    /** True only on an integrated server, for the owner's id. */
    public boolean isSingleplayerOwner(NameAndId player) {
        return !dedicated && owner != null && owner.id().equals(player.id());
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /** Single-threaded: the task runs at once. */
    public void execute(Runnable task) {
        task.run();
    }

    /** Advances the game time by one, then fires END_SERVER_TICK. */
    public void tickServer() {
        overworld.setGameTime(overworld.getGameTime() + 1);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}

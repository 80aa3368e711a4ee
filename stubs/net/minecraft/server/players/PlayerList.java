// Stand-in for Minecraft's PlayerList (not the real library): the players on a server and its op list.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** The live list; a new ServerPlayer adds itself. */
    public List<ServerPlayer> getPlayers() {
        return players;
    }

    /** Ops are matched by id; the integrated-server owner always counts as op. */
    public boolean isOp(NameAndId player) {
        return ops.contains(player.id()) || server.isSingleplayerOwner(player);
    }

    public void op(NameAndId player) {
        ops.add(player.id());
    }

    public void deop(NameAndId player) {
        ops.remove(player.id());
    }
}

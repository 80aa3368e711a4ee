// Stand-in for Minecraft's ServerGamePacketListenerImpl (not the real library): a player's server end of a connection, carrying payloads as (channel id, bytes).
package net.minecraft.server.network;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BiConsumer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** Delivers (channel id, encoded bytes) to the client; set by the host. */
    public BiConsumer<String, byte[]> toClient;
    /** Channels the client has receivers for; set by the host. */
    public Set<String> clientChannels = new HashSet<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** Decodes with the serverbound codec and runs the server receiver for this player. */
    public void receive(String channel, byte[] data) {
        ServerPlayNetworking.handle(player, PayloadTypeRegistry.serverboundPlay().decode(channel, data));
    }
}

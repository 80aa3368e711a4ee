// Stand-in for Minecraft's ClientPacketListener (not the real library): the client end of a connection, carrying payloads as (channel id, bytes).
package net.minecraft.client.multiplayer;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BiConsumer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public class ClientPacketListener {
    /** Delivers (channel id, encoded bytes) to the server; set by the host. */
    public BiConsumer<String, byte[]> toServer;
    /** Channels the server has receivers for; set by the host. */
    public Set<String> serverChannels = new HashSet<>();

    public ClientPacketListener() {
    }

    /** Decodes with the clientbound codec and runs the client receiver. */
    public void receive(String channel, byte[] data) {
        ClientPlayNetworking.handle(PayloadTypeRegistry.clientboundPlay().decode(channel, data));
    }
}

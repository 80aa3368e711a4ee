// Stand-in for Fabric API's ClientPlayNetworking (not the real library): client payload receivers and sends to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private static final Map<String, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    /**
     * The type must already be registered in PayloadTypeRegistry.clientboundPlay(), else this throws.
     * Returns false, keeping the old receiver, when the channel already has one.
     */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        String id = type.id().toString();
        if (!PayloadTypeRegistry.clientboundPlay().isRegistered(id)) {
            throw new IllegalArgumentException("Register the clientbound payload type before its receiver: " + id);
        }
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    /** True only when connected and the server registered a receiver for the channel. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        ClientPacketListener connection = connection();
        return connection != null && connection.serverChannels != null && connection.serverChannels.contains(type.id().toString());
    }

    /** Encodes with the serverbound codec and hands (channel, bytes) to the connection. */
    public static void send(CustomPacketPayload payload) {
        ClientPacketListener connection = connection();
        if (connection == null || connection.toServer == null) {
            throw new IllegalStateException("Client is not connected to a server");
        }
        byte[] data = PayloadTypeRegistry.serverboundPlay().encode(payload);
        connection.toServer.accept(payload.type().id().toString(), data);
    }

    /** Live view of the channels with a client receiver. */
    public static Set<String> channels() {
        return Collections.unmodifiableSet(RECEIVERS.keySet());
    }

    /** Runs the receiver of the payload's channel; a channel without one is ignored. */
    @SuppressWarnings("unchecked")
    public static void handle(CustomPacketPayload payload) {
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id().toString());
        if (handler != null) {
            handler.receive(payload, new Context(Minecraft.getInstance()));
        }
    }

    private static ClientPacketListener connection() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft == null ? null : minecraft.getConnection();
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /** The client that received the payload. */
    public record Context(Minecraft client) {
    }
}

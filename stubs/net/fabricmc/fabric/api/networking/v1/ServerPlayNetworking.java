// Stand-in for Fabric API's ServerPlayNetworking (not the real library): server payload receivers and sends to one player.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayNetworking {
    private static final Map<String, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    /**
     * The type must already be registered in PayloadTypeRegistry.serverboundPlay(), else this throws.
     * Returns false, keeping the old receiver, when the channel already has one.
     */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        String id = type.id().toString();
        if (!PayloadTypeRegistry.serverboundPlay().isRegistered(id)) {
            throw new IllegalArgumentException("Register the serverbound payload type before its receiver: " + id);
        }
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    /** True only when the player's client registered a receiver for the channel. */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        ServerGamePacketListenerImpl connection = player.connection;
        return connection != null && connection.clientChannels != null && connection.clientChannels.contains(type.id().toString());
    }

    /** Encodes with the clientbound codec and hands (channel, bytes) to the player's connection. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        ServerGamePacketListenerImpl connection = player.connection;
        if (connection == null || connection.toClient == null) {
            throw new IllegalStateException("Player has no client connection");
        }
        byte[] data = PayloadTypeRegistry.clientboundPlay().encode(payload);
        connection.toClient.accept(payload.type().id().toString(), data);
    }

    /** Live view of the channels with a server receiver. */
    public static Set<String> channels() {
        return Collections.unmodifiableSet(RECEIVERS.keySet());
    }

    /** Runs the receiver of the payload's channel for a player; a channel without one is ignored. */
    @SuppressWarnings("unchecked")
    public static void handle(ServerPlayer player, CustomPacketPayload payload) {
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id().toString());
        if (handler != null) {
            handler.receive(payload, new Context(player.getServer(), player));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /** The server and player of the connection that received the payload. */
    public record Context(MinecraftServer server, ServerPlayer player) {
    }
}

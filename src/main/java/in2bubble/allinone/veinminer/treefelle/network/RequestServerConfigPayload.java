/*
 * Defines the empty request a client sends for the server's settings. The codec writes no bytes
 * and read builds a fresh instance, so the TYPE id alone tells the packet apart.
 */
package in2bubble.allinone.veinminer.treefelle.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Client to server: asks for the server's settings. It carries no data.
 */
public record RequestServerConfigPayload() implements CustomPacketPayload {
    public static final Type<RequestServerConfigPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("all-in-one-veinminer", "request_server_config"));

    public static final StreamCodec<FriendlyByteBuf, RequestServerConfigPayload> STREAM_CODEC =
            CustomPacketPayload.codec(RequestServerConfigPayload::write, RequestServerConfigPayload::read);

    /**
     * The record has no components, so the encoded body is empty and read consumes nothing.
     */
    private void write(FriendlyByteBuf buf) {
    }

    private static RequestServerConfigPayload read(FriendlyByteBuf buf) {
        return new RequestServerConfigPayload();
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

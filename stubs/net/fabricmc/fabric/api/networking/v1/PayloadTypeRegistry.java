// Stand-in for Fabric API's PayloadTypeRegistry (not the real library): the payload codecs of one direction, by channel id.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry SERVERBOUND = new PayloadTypeRegistry("serverbound");
    private static final PayloadTypeRegistry CLIENTBOUND = new PayloadTypeRegistry("clientbound");

    private final String direction;
    private final Map<String, StreamCodec<FriendlyByteBuf, CustomPacketPayload>> codecs = new HashMap<>();

    private PayloadTypeRegistry(String direction) {
        this.direction = direction;
    }

    /** Payloads the client sends to the server. */
    public static PayloadTypeRegistry serverboundPlay() {
        return SERVERBOUND;
    }

    /** Payloads the server sends to the client. */
    public static PayloadTypeRegistry clientboundPlay() {
        return CLIENTBOUND;
    }

    /** A channel may be registered once per direction; a second registration throws. */
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec) {
        String id = type.id().toString();
        if (codecs.containsKey(id)) {
            throw new IllegalArgumentException(direction + " payload type already registered: " + id);
        }
        codecs.put(id, (StreamCodec<FriendlyByteBuf, CustomPacketPayload>) (StreamCodec<?, ?>) Objects.requireNonNull(codec));
    }

    public boolean isRegistered(String channel) {
        return codecs.containsKey(channel);
    }

    /** Encodes with the codec registered for the payload's type; an unregistered type throws. */
    public byte[] encode(CustomPacketPayload payload) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        codec(payload.type().id().toString()).encode(buf, payload);
        return buf.toByteArray();
    }

    /** Decodes with the channel's codec; an unregistered channel or bytes left unread throw. */
    public CustomPacketPayload decode(String channel, byte[] data) {
        FriendlyByteBuf buf = new FriendlyByteBuf(data);
        CustomPacketPayload payload = codec(channel).decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException(channel + " payload has " + buf.readableBytes() + " bytes left unread");
        }
        return payload;
    }

    private StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec(String channel) {
        StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec = codecs.get(channel);
        if (codec == null) {
            throw new IllegalArgumentException("No " + direction + " payload type registered for " + channel);
        }
        return codec;
    }
}

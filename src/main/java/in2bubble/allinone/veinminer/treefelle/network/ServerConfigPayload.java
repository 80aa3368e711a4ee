package in2bubble.allinone.veinminer.treefelle.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server to client: the server's settings, whether the server controls them, and whether this
 * player may change them.
 *
 * @param serverControlled whether the client treats the settings as the server's
 * @param operator whether the player may configure the server
 * @param data the settings as ModConfig.serializeAllSettings writes them
 */
public record ServerConfigPayload(boolean serverControlled, boolean operator, String data) implements CustomPacketPayload {
    public static final Type<ServerConfigPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("all-in-one-veinminer", "server_config"));

    public static final StreamCodec<FriendlyByteBuf, ServerConfigPayload> STREAM_CODEC =
            CustomPacketPayload.codec(ServerConfigPayload::write, ServerConfigPayload::read);

    private void write(FriendlyByteBuf buf) {
        buf.writeBoolean(this.serverControlled);
        buf.writeBoolean(this.operator);
        buf.writeUtf(this.data);
    }

    private static ServerConfigPayload read(FriendlyByteBuf buf) {
        return new ServerConfigPayload(buf.readBoolean(), buf.readBoolean(), buf.readUtf());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

/*
 * Carries the client's serialized settings to the server as one string. write puts the data with
 * writeUtf and read rebuilds the record with readUtf, so both sides must keep that single-field
 * layout.
 */
package in2bubble.allinone.veinminer.treefelle.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Client to server: the client's settings, for the server to save and broadcast.
 *
 * @param data the settings as ModConfig.serializeAllSettings writes them
 */
public record SyncCustomBlocksPayload(String data) implements CustomPacketPayload {
    /**
     * The id both sides register. The client test's tap strips the namespace and records it as
     * sync_custom_blocks.
     */
    public static final Type<SyncCustomBlocksPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("all-in-one-veinminer", "sync_custom_blocks"));

    public static final StreamCodec<FriendlyByteBuf, SyncCustomBlocksPayload> STREAM_CODEC =
            CustomPacketPayload.codec(SyncCustomBlocksPayload::write, SyncCustomBlocksPayload::read);

    private void write(FriendlyByteBuf buf) {
        buf.writeUtf(this.data);
    }

    private static SyncCustomBlocksPayload read(FriendlyByteBuf buf) {
        return new SyncCustomBlocksPayload(buf.readUtf());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

/*
 * Sends an integer key state as one byte: STREAM_CODEC pairs the private write and read methods,
 * and type() returns TYPE so the payload maps to its channel id.
 */
package in2bubble.allinone.veinminer.treefelle.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Packet carrying the activation key's state, encoded as a single byte.
 *
 * @param state the activation key's state
 */
public record ActivationKeyPayload(int state) implements CustomPacketPayload {
    public static final Type<ActivationKeyPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("all-in-one-veinminer", "activation_key"));

    public static final StreamCodec<FriendlyByteBuf, ActivationKeyPayload> STREAM_CODEC =
            CustomPacketPayload.codec(ActivationKeyPayload::write, ActivationKeyPayload::read);

    private void write(FriendlyByteBuf buf) {
        // Only the low eight bits are written and readByte sign-extends them, so a state survives
        // the round trip unchanged only within -128 to 127; 200 would arrive as -56.
        buf.writeByte(this.state);
    }

    private static ActivationKeyPayload read(FriendlyByteBuf buf) {
        return new ActivationKeyPayload(buf.readByte());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

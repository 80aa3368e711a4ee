// Stand-in for Minecraft's CustomPacketPayload (not the real library): a mod packet identified by its channel id.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.codec.StreamDecoder;
import net.minecraft.network.codec.StreamMemberEncoder;
import net.minecraft.resources.Identifier;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** Joins a member encoder and a decoder into one codec. */
    static <B, T extends CustomPacketPayload> StreamCodec<B, T> codec(StreamMemberEncoder<B, T> encoder, StreamDecoder<B, T> decoder) {
        return new StreamCodec<>() {
            @Override
            public void encode(B buf, T value) {
                encoder.encode(value, buf);
            }

            @Override
            public T decode(B buf) {
                return decoder.decode(buf);
            }
        };
    }

    /** The channel id is id().toString(). */
    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}

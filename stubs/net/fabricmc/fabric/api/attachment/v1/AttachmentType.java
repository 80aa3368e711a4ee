// Stand-in for Fabric API's AttachmentType (not the real library): names a kind of data attached to chunks.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;
import net.minecraft.resources.Identifier;

public final class AttachmentType<A> {
    private final Identifier identifier;
    private final Supplier<A> initializer;
    private final Codec<A> persistenceCodec;

    AttachmentType(Identifier identifier, Supplier<A> initializer, Codec<A> persistenceCodec) {
        this.identifier = identifier;
        this.initializer = initializer;
        this.persistenceCodec = persistenceCodec;
    }

    public Identifier identifier() {
        return identifier;
    }
}

// Stand-in for Fabric API's AttachmentRegistry (not the real library): builds attachment types.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.resources.Identifier;

/**
 * This stub only builds the type and keeps no record of identifiers, unlike Fabric API, which
 * registers each attachment type it creates.
 */
public final class AttachmentRegistry {
    private AttachmentRegistry() {
    }

    public static <A> AttachmentType<A> create(Identifier identifier, Consumer<Builder<A>> setup) {
        Builder<A> builder = new Builder<>();
        setup.accept(builder);
        return new AttachmentType<>(Objects.requireNonNull(identifier), builder.initializer, builder.codec);
    }

    public static final class Builder<A> {
        private Supplier<A> initializer;
        private Codec<A> codec;

        private Builder() {
        }

        public Builder<A> initializer(Supplier<A> initializer) {
            this.initializer = Objects.requireNonNull(initializer);
            return this;
        }

        public Builder<A> persistent(Codec<A> codec) {
            this.codec = Objects.requireNonNull(codec);
            return this;
        }
    }
}

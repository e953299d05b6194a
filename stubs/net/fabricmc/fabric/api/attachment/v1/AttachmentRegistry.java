// Stand-in for the Fabric API: creates attachment types.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public final class AttachmentRegistry {
    /** Every type created, so the player list can save and copy them. */
    public static final List<AttachmentType<?>> TYPES = new ArrayList<>();

    private AttachmentRegistry() {
    }

    public static <A> AttachmentType<A> create(Identifier id, Consumer<Builder<A>> initializer) {
        Builder<A> builder = new Builder<>();
        initializer.accept(builder);
        AttachmentType<A> type = new Built<>(id, builder.codec, builder.copyOnDeath);
        // A reused id just adds another type here, while the Fabric API throws on a duplicate
        // attachment id.
        TYPES.add(type);
        return type;
    }

    public static final class Builder<A> {
        private @Nullable Codec<A> codec;
        private boolean copyOnDeath;

        public Builder<A> persistent(Codec<A> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<A> copyOnDeath() {
            copyOnDeath = true;
            return this;
        }
    }

    private record Built<A>(Identifier identifier, @Nullable Codec<A> persistenceCodec, boolean copyOnDeath)
            implements AttachmentType<A> {
    }
}

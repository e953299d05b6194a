// Stand-in for the Fabric API: a kind of attached data, maybe saved through a codec.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public interface AttachmentType<A> {
    Identifier identifier();

    /** The codec that saves it, or null when it is not persistent. */
    @Nullable Codec<A> persistenceCodec();

    boolean copyOnDeath();
}

// Stand-in for the Fabric API: something that carries data attachments.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.function.Supplier;

import org.jspecify.annotations.Nullable;

public interface AttachmentTarget {
    <A> @Nullable A getAttached(AttachmentType<A> type);

    <A> A getAttachedOrCreate(AttachmentType<A> type, Supplier<A> initializer);

    <A> @Nullable A setAttached(AttachmentType<A> type, @Nullable A value);
}

// Stand-in for net.neoforged.neoforge.attachment.AttachmentType (NeoForge): only what the mod calls.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

/** A kind of data mods attach to entities (and other holders), with an optional serializer. */
public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    private final IAttachmentSerializer<T> serializer;

    private AttachmentType(Supplier<T> defaultValue, IAttachmentSerializer<T> serializer) {
        this.defaultValue = defaultValue;
        this.serializer = serializer;
    }

    public static <T> AttachmentType<T> create(Supplier<T> defaultValue, IAttachmentSerializer<T> serializer) {
        return new AttachmentType<>(defaultValue, serializer);
    }

    public T createDefault() {
        return defaultValue.get();
    }

    public IAttachmentSerializer<T> serializer() {
        return serializer;
    }
}

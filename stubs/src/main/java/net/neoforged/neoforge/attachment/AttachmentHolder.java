// Stand-in for net.neoforged.neoforge.attachment.AttachmentHolder (NeoForge): only what the mod calls.
package net.neoforged.neoforge.attachment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Holds attachments by type; serializable ones are saved under their registry ids. */
public abstract class AttachmentHolder {
    private static final Logger LOGGER = LoggerFactory.getLogger(AttachmentHolder.class);
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public final <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, AttachmentType::createDefault);
    }

    @SuppressWarnings("unchecked")
    public final <T> T setData(AttachmentType<T> type, T value) {
        return (T) attachments.put(type, value);
    }

    protected final boolean hasSerializableAttachments() {
        return attachments.keySet().stream().anyMatch(type -> type.serializer() != null);
    }

    /** Writes each serializable attachment into a child named by its type's id; one whose serializer fails is logged and skipped. */
    @SuppressWarnings("unchecked")
    public final void serializeAttachments(ValueOutput output) {
        for (Map.Entry<AttachmentType<?>, Object> entry : attachments.entrySet()) {
            IAttachmentSerializer<Object> serializer = (IAttachmentSerializer<Object>) entry.getKey().serializer();
            if (serializer == null) continue;
            String key = String.valueOf(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(entry.getKey()));
            try {
                if (!serializer.write(entry.getValue(), output.child(key))) output.discard(key);
            } catch (Exception exception) {
                output.discard(key);
                LOGGER.error("Failed to serialize data attachment {}. Skipping.", key, exception);
            }
        }
    }

    /** Reads every attachment whose type is registered; unknown ids are skipped. */
    @SuppressWarnings("unchecked")
    public final void deserializeAttachments(ValueInput input) {
        for (Identifier id : NeoForgeRegistries.ATTACHMENT_TYPES.keySet()) {
            AttachmentType<Object> type = (AttachmentType<Object>) NeoForgeRegistries.ATTACHMENT_TYPES.getValue(id);
            if (type.serializer() == null) continue;
            input.child(id.toString()).ifPresent(child -> attachments.put(type, type.serializer().read(this, child)));
        }
    }
}

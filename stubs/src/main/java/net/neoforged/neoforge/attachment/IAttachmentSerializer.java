// Stand-in for net.neoforged.neoforge.attachment.IAttachmentSerializer (NeoForge): only what the mod calls.
package net.neoforged.neoforge.attachment;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Saves and loads one attachment's value. */
public interface IAttachmentSerializer<T> {
    T read(AttachmentHolder holder, ValueInput input);

    /** Writes the value; false when there is nothing to keep. */
    boolean write(T attachment, ValueOutput output);
}

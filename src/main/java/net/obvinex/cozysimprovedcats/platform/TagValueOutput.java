/*
 * Gives a ValueOutput backed by a new CompoundTag, reachable only through createWithContext since
 * the constructor is private.
 */
package net.obvinex.cozysimprovedcats.platform;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;

public final class TagValueOutput extends ValueOutput {
    private TagValueOutput() { super(new CompoundTag()); }

    public static TagValueOutput createWithContext(ProblemReporter ignored,
                                                   RegistryAccess lookup) {
        return new TagValueOutput();
    }
}

package net.obvinex.cozysimprovedcats.platform;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;

/** Adapts native Mojang NBT to the small [ValueInput] API. */
public final class TagValueInput {
    private TagValueInput() {}

    /**
     * The reporter is ignored, and tag is held by reference rather than copied at this point.
     */
    public static ValueInput create(ProblemReporter ignored, RegistryAccess lookup,
                                    CompoundTag tag) {
        return new ValueInput(tag, lookup);
    }
}

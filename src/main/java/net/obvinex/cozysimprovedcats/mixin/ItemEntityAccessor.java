package net.obvinex.cozysimprovedcats.mixin;

import java.util.UUID;

import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/// Exposes an item entity's pickup target and pickup delay.
@Mixin(ItemEntity.class)
public interface ItemEntityAccessor {
    /**
     * Mixin generates these read-only bodies, so the quoted names must match ItemEntity's private
     * fields exactly.
     */
    @Accessor("target")
    UUID cozycats$pickupTarget();

    @Accessor("pickupDelay")
    int cozycats$pickupDelay();
}

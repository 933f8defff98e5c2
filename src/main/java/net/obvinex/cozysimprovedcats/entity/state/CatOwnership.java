/*
 * Resolves a cat's owner UUID, preferring the tamed-owner reference in entity data and parsing the
 * owner string from getOwnerUuid only when that reference is empty.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import java.util.Optional;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.mixin.TameableEntityAccessor;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Owner identity from the tamed owner reference, falling back to the stored owner string. */
public final class CatOwnership {
    private CatOwnership() {
    }

    public static Optional<UUID> ownerId(ImprovedCatEntity cat) {
        Optional<EntityReference<LivingEntity>> reference = cat.getEntityData()
            .get(TameableEntityAccessor.getOWNER_UUID());
        if (reference.isPresent()) return Optional.of(reference.get().getUUID());
        try {
            // A string that UUID.fromString rejects yields an empty result instead of an
            // exception.
            return Optional.of(UUID.fromString(cat.getOwnerUuid()));
        } catch (IllegalArgumentException ignored) {
            return Optional.empty();
        }
    }

    /**
     * Unlike ownerId, this also requires a non-null player and a tame cat.
     */
    public static boolean isOwner(ImprovedCatEntity cat, Player player) {
        return player != null && cat.isTame()
            && ownerId(cat).filter(player.getUUID()::equals).isPresent();
    }
}

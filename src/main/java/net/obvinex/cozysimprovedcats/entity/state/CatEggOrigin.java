/*
 * Records the CatOrigin of the spot where a cat spawned. apply looks the origin up at the entity's
 * block position and stores it through this interface, and ImprovedCatEntity also gets it through
 * setOrigin.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.level.ServerLevelAccessor;

/** Holds the origin recorded for a cat spawned from an egg. */
public interface CatEggOrigin {
    CatOrigin cozycats$getEggOrigin();
    void cozycats$setEggOrigin(CatOrigin origin);

    static void apply(Entity entity, ServerLevelAccessor world) {
        // Accepts exactly Cat, not its subclasses, plus ImprovedCatEntity. The cast below relies
        // on both types implementing this interface.
        if (entity.getClass() != Cat.class && !(entity instanceof ImprovedCatEntity)) return;
        CatOrigin origin = DimensionalSpawns.originAt(world, entity.blockPosition());
        ((CatEggOrigin) entity).cozycats$setEggOrigin(origin);
        if (entity instanceof ImprovedCatEntity improved) improved.setOrigin(origin);
    }
}

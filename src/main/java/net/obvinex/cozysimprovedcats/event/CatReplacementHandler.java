package net.obvinex.cozysimprovedcats.entity;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.mixin.ImprovedCatEntityAccessor;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1451;
import net.minecraft.class_1657;
import net.minecraft.class_1937;

public class CatSpawnListener {
  public static void init() {
    ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
      // Improved cats are class_1451 too, as the accessor cast below depends on that. Skipping
      // them stops the spawned replacement from being replaced again when it loads.
      if (entity instanceof class_1451 && !(entity instanceof ImprovedCatEntity)) {
        replaceVanillaCat((class_1451) entity);
      }
    });
  }

  private static void replaceVanillaCat(class_1451 cat) {
    class_1937 world = cat.method_37908();

    // Create new improved cat
    ImprovedCatEntity improvedCat = new ImprovedCatEntity(ModEntities.IMPROVED_CAT, world);
    // Copy this before adding the replacement to the world, so it appears with the original's look
    // from the start.
    improvedCat.method_47842(cat.method_47843()); // Copy variant

    // Copy position and rotation
    improvedCat.method_5719(cat);

    // Copy custom name if exists
    if (cat.method_5797() != null) {
      improvedCat.method_5665(cat.method_5797());
    }

    // Handle tamed status
    if (cat.method_6181()) {
      // The owner is cast to class_1657, so only a player owner carries over.
      improvedCat.method_6170((class_1657) cat.method_35057());
      improvedCat.method_6173(true, true);
      // Sync collar color through Accessor
      ((ImprovedCatEntityAccessor) improvedCat).setCC(cat.method_16096());
      improvedCat.method_24346(true);
    }

    // Remove original cat and add improved one
    cat.method_5650(class_1297.class_5529.field_26999);
    world.method_8649(improvedCat);
  }
}

/*
 * Registers a server entity-load hook that replaces each loaded class_1548 that is not already a
 * NewCreeperEntity with a new NewCreeperEntity. The replacement takes over from the original
 * through method_5719, the original is removed, and the replacement is added to the same world.
 * The hook is only active after init has been called.
 */
package net.obvinex.cozysimprovedcats.entity;

import net.obvinex.cozysimprovedcats.entity.custom.NewCreeperEntity;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1548;
import net.minecraft.class_3218;

public class CreeperSpawnListener {
    public static void init() {
        // Every vanilla creeper that loads on the server is swapped for the custom one
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            // NewCreeperEntity is itself a class_1548, so without the second check, adding each
            // replacement would fire this hook again and replace it endlessly.
            if (!(entity instanceof class_1548) || entity instanceof NewCreeperEntity) return;

            class_1548 vanilla = (class_1548) entity;
            replaceVanillaCreeper(vanilla);
        });
    }

    private static void replaceVanillaCreeper(class_1548 creeper) {
        // This cast holds because ServerEntityEvents only reports entities loading in server
        // worlds.
        class_3218 world = (class_3218) creeper.method_37908();

        NewCreeperEntity newCreeper = new NewCreeperEntity(ModEntities.NEW_CREEPER, world);
        newCreeper.method_5719(creeper);

        creeper.method_5650(class_1297.class_5529.field_26999);
        world.method_8649(newCreeper);
    }
}

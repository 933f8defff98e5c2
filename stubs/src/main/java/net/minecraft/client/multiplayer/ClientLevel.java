// Stand-in for net.minecraft.client.multiplayer.ClientLevel (Minecraft): the client's copy of a level and its entities.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The level the client shows: the entities it was sent, ticked on the client side each client tick. */
public class ClientLevel extends Level {
    public ClientLevel(RegistryAccess registryAccess, ResourceKey<Level> dimension) {
        super(dimension, registryAccess, true);
    }

    public void addEntity(Entity entity) {
        addFreshEntity(entity);
    }

    public void tickEntities() {
        for (Entity entity : getAllEntities()) if (!entity.isRemoved() && !entity.isPassenger()) entity.tick();
    }
}

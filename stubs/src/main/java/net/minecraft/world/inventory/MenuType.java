// Stand-in for net.minecraft.world.inventory.MenuType (Minecraft): only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.neoforged.neoforge.network.IContainerFactory;

/** A kind of menu and how the client makes its copy. */
public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
        this.constructor = constructor;
    }

    public T create(int containerId, Inventory inventory) {
        return constructor.create(containerId, inventory);
    }

    /** NeoForge: the client's copy, made from the opening data the server wrote. */
    public T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        return constructor instanceof IContainerFactory<T> factory ? factory.create(containerId, inventory, extraData)
                : create(containerId, inventory);
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}

/*
 * Builds a menu type whose factory first decodes the opening value from the incoming buffer with
 * the given codec, then hands it to a typed Factory together with the window id and inventory.
 */
package net.obvinex.cozysimprovedcats.platform;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.network.IContainerFactory;

/** Menu type whose factory receives opening data decoded from the buffer. */
public final class ExtendedMenuType<M extends AbstractContainerMenu, T> extends MenuType<M> {
    public ExtendedMenuType(Factory<M, T> factory, StreamCodec<RegistryFriendlyByteBuf, T> codec) {
        // The cast selects NeoForge's buffer-aware IContainerFactory, and the codec must read
        // exactly what the provider's openingCodec wrote; DEFAULT_FLAGS keeps the type enabled
        // without extra feature flags.
        super((IContainerFactory<M>) (id, inventory, buffer) -> factory.create(id, inventory, codec.decode(buffer)),
                FeatureFlags.DEFAULT_FLAGS);
    }

    @FunctionalInterface
    public interface Factory<M, T> {
        M create(int id, Inventory inventory, T openingData);
    }
}

/*
 * Pairs a menu provider with a per-player opening value and the codec that serializes it.
 * writeOpening builds the value for the given player and encodes it with that codec, the
 * counterpart of the decode step in ExtendedMenuType.
 */
package net.obvinex.cozysimprovedcats.platform;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

/** Menu provider that writes extra opening data to a buffer. */
public interface ExtendedMenuProvider<T> extends MenuProvider {
    T getScreenOpeningData(ServerPlayer player);

    StreamCodec<RegistryFriendlyByteBuf, T> openingCodec();

    default void writeOpening(ServerPlayer player, RegistryFriendlyByteBuf buffer) {
        // getScreenOpeningData is called on every write, so the encoded value reflects the player
        // at that moment.
        openingCodec().encode(buffer, getScreenOpeningData(player));
    }
}

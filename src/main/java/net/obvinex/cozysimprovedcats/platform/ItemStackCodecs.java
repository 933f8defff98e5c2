/*
 * Holds an optional-stack Codec over CompoundTag. Empty tags and stacks where m_41619_ is true map
 * to each other. Any other tag must pass NativeSnapshotSafety.validateItem, name an id found in
 * Registry.f_122827_, decode to a non-empty stack, and re-encode with the same ForgeCaps entries
 * it started with. A RuntimeException from any step becomes a DataResult error carrying its
 * message.
 */
package net.obvinex.cozysimprovedcats.platform;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Objects;

import net.obvinex.cozysimprovedcats.entity.state.NativeSnapshotSafety;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;

public final class ItemStackCodecs {
    public static final Codec<ItemStack> OPTIONAL =
        CompoundTag.f_128325_.comapFlatMap(
            tag -> {
                // An empty tag short-circuits to f_41583_, skipping validation and the registry
                // lookup.
                if (tag.m_128456_()) return DataResult.success(ItemStack.f_41583_);
                try {
                    NativeSnapshotSafety.validateItem(tag);
                    if (!Registry.f_122827_.m_7804_(
                            ResourceLocation.m_135820_(tag.m_128461_("id"))))
                        throw new IllegalArgumentException("Unavailable native item identifier");
                    // The decoder gets tag.m_6426_() rather than tag, so the ForgeCaps comparison
                    // below still reads the caller's tag.
                    var stack = ItemStack.m_41712_(tag.m_6426_());
                    if (stack.m_41619_()) {
                        throw new IllegalArgumentException("Native item decoder returned empty");
                    }
                    // The item-handler capability is requested before the stack is re-encoded for
                    // the comparison; the returned value is not kept.
                    stack.getCapability(ForgeCapabilities.ITEM_HANDLER);
                    var roundTrip = stack.m_41739_(new CompoundTag()).m_128469_("ForgeCaps");
                    var original = tag.m_128469_("ForgeCaps");
                    // Only keys in the original ForgeCaps are compared. Original {A:1} with round
                    // trip {A:1,B:2} passes; round trip {A:2} throws.
                    for (var key : original.m_128431_()) {
                        if (!Objects.equals(original.m_128423_(key), roundTrip.m_128423_(key))) {
                            throw new IllegalArgumentException("Native item capability data cannot be restored; original inventory protected. Restore the owning mod or use an explicit adapter.");
                        }
                    }
                    return DataResult.success(stack);
                } catch (RuntimeException exception) {
                    // The IllegalArgumentException messages above end up here as the error text.
                    return DataResult.error(exception.getMessage());
                }
            },
            stack -> stack.m_41619_()
                ? new CompoundTag()
                : stack.m_41739_(new CompoundTag())
        );

    private ItemStackCodecs() {}
}

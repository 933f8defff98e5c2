/*
 * Wraps each attachment serializer write inside NeoForge's attachment serialization. A
 * RuntimeException is first reported to ForeignCatData and then rethrown. The caller sees the same
 * result or the same exception as without the wrapper.
 */
package net.obvinex.cozysimprovedcats.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.obvinex.cozysimprovedcats.compat.ForeignCatData;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import net.neoforged.neoforge.attachment.IAttachmentSerializer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

// Records attachment serializer failures and rethrows them unchanged.
@Mixin(AttachmentHolder.class)
public abstract class AttachmentCaptureMixin {
    /**
     * The second selector matches its serializeAttachments overload zero or one time; require and
     * allow of 1 demand exactly one wrapped write call across both targets.
     */
    @WrapOperation(
        method = {
            "serializeAttachments(Lnet/minecraft/world/level/storage/ValueOutput;)V",
            "serializeAttachments{0,1}(Lnet/minecraft/world/level/storage/ValueOutput;Ljava/util/function/Predicate;)V"
        },
        require = 1,
        allow = 1,
        at = @At(value = "INVOKE", target = "Lnet/neoforged/neoforge/attachment/IAttachmentSerializer;write(Ljava/lang/Object;Lnet/minecraft/world/level/storage/ValueOutput;)Z"))
    private boolean cozycats$captureFailure(
        final IAttachmentSerializer<?> serializer,
        final Object value,
        final ValueOutput output,
        final Operation<Boolean> original
    ) {
        try {
            return original.call(serializer, value, output);
        } catch (final RuntimeException failure) {
            ForeignCatData.attachmentCaptureFailed(failure);
            throw failure;
        }
    }
}

/*
 * Server-side effects for three cat events: naming, teleporting and breeding. named also returns
 * the given name recoloured for display. It shows hearts and triggers the CUSTOM_NAME criterion
 * only the first time a cat gets a non-blank name. teleported adds soul particles and, when
 * enabled in config, an enderman teleport sound. bred plays a chime three times, then the cat's
 * purr.
 */
package net.obvinex.cozysimprovedcats.entity.behavior;

import net.obvinex.cozysimprovedcats.advancements.ModCriteria;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.mixin.CatEntityAccessor;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public final class CatFeedback {
    private CatFeedback() {}

    public static Component named(ImprovedCatEntity cat, Component name) {
        // Read from the cat's current state, so if the cat already has a custom name, renaming it
        // skips the hearts and the criterion.
        boolean hadNoName = !cat.hasCustomName();
        if (hadNoName && name != null && !name.getString().isBlank() && !cat.level().isClientSide()) {
            ((ServerLevel) cat.level()).sendParticles(ParticleTypes.HEART, cat.getX(), cat.getY() + 1.0, cat.getZ(), 5, 0.3, 0.5, 0.3, 0.1);
            ServerPlayer serverOwner = cat.getServerOwner();
            if (serverOwner != null) ModCriteria.CUSTOM_NAME.trigger(serverOwner);
        }
        // Uses the gender colour when the gender system is enabled, and fixed orange 0xFFAA00
        // otherwise.
        Style nameColor = ModConfig.INSTANCE.toggles.genderSystemEnabled ? cat.getGender().getNameColor() : Style.EMPTY.withColor(0xFFAA00);
        // Works on a copy so the caller's component is not restyled. Only the colour is taken from
        // nameColor, and the other style settings are kept.
        return name.copy().withStyle(style -> style.withColor(nameColor.getColor()));
    }

    public static void teleported(ImprovedCatEntity cat) {
        if (!cat.level().isClientSide()) {
            ServerLevel serverWorld = (ServerLevel) cat.level();
            serverWorld.sendParticles(ParticleTypes.SOUL, cat.getX(), cat.getY() + 0.5, cat.getZ(), 30, 0.3, 0.5, 0.3, 0.1);
            // The pitch falls in [0.9, 1.1): a nextFloat of 0.75 gives 1 + 0.25 × 0.2 = 1.05. It
            // is computed even when the teleport sound is turned off.
            float pitch = 1.0F + (cat.getRandom().nextFloat() - 0.5F) * 0.2F;
            if (ModConfig.INSTANCE.toggles.teleportSoundEnabled) {
                serverWorld.playSound(null, cat.getX(), cat.getY(), cat.getZ(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.NEUTRAL, 0.25F, pitch);
            }
        }
    }

    public static void bred(ImprovedCatEntity cat, ServerLevel world) {
        SoundEvent chime = SoundEvents.AMETHYST_BLOCK_CHIME;
        // Reads the purr sound from the cat's sound set through the accessor mixin.
        SoundEvent purr = ((CatEntityAccessor) cat).getSoundSetInvoked().purrSound().value();
        // All three chimes play at the same position in the same call, before the purr.
        for (int i = 0; i < 3; i++) world.playSound(null, cat.blockPosition(), chime, SoundSource.NEUTRAL, 1.2F, 1.0F);
        world.playSound(null, cat.blockPosition(), purr, SoundSource.NEUTRAL, 1.2F, 1.0F);
    }
}

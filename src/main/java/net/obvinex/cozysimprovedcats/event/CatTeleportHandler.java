/*
 * Adds feedback at the destination when an improved cat teleports. register must run before any
 * teleport is seen. The listener ignores every other entity and reads the event's target
 * coordinates. On a server level it spawns particles there and, if the config toggle is on, plays
 * a sound with a slightly randomised pitch.
 */
package net.obvinex.cozysimprovedcats.event;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTeleportEvent;

/**
 * Shows particles and, when enabled in the config, plays a sound at an improved cat's teleport target.
 */
public final class CatTeleportHandler {
    private CatTeleportHandler() {}

    public static void register() {
        MinecraftForge.EVENT_BUS.addListener(CatTeleportHandler::onEntityTeleport);
    }

    private static void onEntityTeleport(EntityTeleportEvent event) {
        if (!(event.getEntity() instanceof ImprovedCatEntity cat)) {
            return;
        }

        double targetX = event.getTargetX();
        double targetY = event.getTargetY();
        double targetZ = event.getTargetZ();
        // On any level that is not a ServerLevel, nothing is shown or played.
        if (cat.m_9236_() instanceof ServerLevel level) {
            // The particles are centred half a block above the target point rather than at its
            // base.
            level.m_8767_(
                    ParticleTypes.f_123746_,
                    targetX,
                    targetY + 0.5,
                    targetZ,
                    30,
                    0.3,
                    0.5,
                    0.3,
                    0.1
            );
            if (ModConfig.INSTANCE.toggles.teleportSoundEnabled) {
                // With a value v from the level's random source, the pitch is 1.0 + (v - 0.5) *
                // 0.2. For example, v = 0.75 gives 1.05, and v in [0, 1) keeps the pitch between
                // 0.9 and 1.1.
                float pitch = 1.0F + ((level.f_46441_.m_188501_() - 0.5F) * 0.2F);
                level.m_6263_(
                        null,
                        targetX,
                        targetY,
                        targetZ,
                        SoundEvents.f_11852_,
                        SoundSource.NEUTRAL,
                        0.25F,
                        pitch
                );
            }
        }
    }
}

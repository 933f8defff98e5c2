package net.obvinex.cozysimprovedcats.entity.behavior;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;

/** Ambient particles around Nether and End cats; ordinary cats show none. */
public final class CatAmbientParticles {
    private CatAmbientParticles() {}

    /**
     * Called on both sides every tick, but only the client draws. Sending particles from the
     * server every tick for every cat would flood the connection.
     */
    public static void tick(ImprovedCatEntity cat) {
        if (!cat.level().isClientSide() || cat.isInvisible()) return;
        ParticleOptions particle = switch (cat.origin()) {
            case NETHER -> ParticleTypes.SMALL_FLAME;
            case END -> ParticleTypes.PORTAL;
            case ORDINARY -> null;
        };
        // About one particle every 8 ticks, somewhere on the cat's body.
        if (particle == null || cat.getRandom().nextInt(8) != 0) return;
        cat.level().addParticle(particle, cat.getRandomX(0.5), cat.getRandomY(), cat.getRandomZ(0.5),
                0.0, 0.0, 0.0);
    }
}

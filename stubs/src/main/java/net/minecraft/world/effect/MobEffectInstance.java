// Stand-in for net.minecraft.world.effect.MobEffectInstance (Minecraft): only what the mod calls.
package net.minecraft.world.effect;

import java.util.Objects;

import net.minecraft.core.Holder;

/** An effect on an entity: amplifier and remaining ticks (-1 for infinite). */
public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;
    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean isAmbient() {
        return ambient;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean showIcon() {
        return showIcon;
    }

    public boolean isInfiniteDuration() {
        return duration == INFINITE_DURATION;
    }

    /** Counts down a tick; false once the effect has run out. */
    public boolean tick() {
        if (isInfiniteDuration()) return true;
        if (duration > 0) duration--;
        return duration > 0;
    }

    /** Takes over a stronger or longer instance of the same effect. */
    public boolean update(MobEffectInstance other) {
        // A stronger but shorter effect simply replaces this one here, and the ambient, visible
        // and icon flags never change; the game keeps the longer weaker effect hidden to resume
        // later, and takes over those flags too.
        if (other.amplifier > amplifier || other.amplifier == amplifier && (other.isInfiniteDuration()
                || !isInfiniteDuration() && other.duration > duration)) {
            duration = other.duration;
            amplifier = other.amplifier;
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MobEffectInstance instance && instance.effect.equals(effect) && instance.duration == duration
                && instance.amplifier == amplifier && instance.ambient == ambient && instance.visible == visible
                && instance.showIcon == showIcon;
    }

    @Override
    public int hashCode() {
        return Objects.hash(effect, duration, amplifier, ambient, visible, showIcon);
    }
}

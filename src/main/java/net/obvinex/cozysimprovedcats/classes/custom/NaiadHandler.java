/*
 * Heals a naiad cat's owner with regeneration once their health falls below an affinity-based
 * fraction of their maximum. Each tick grows affinity while the cat is in water or under open sky,
 * counts down the cooldown, and tries the ability when the entity allows it. A successful
 * activation sets the cooldown, optionally messages the owner, fires the advancement trigger and
 * counts the use.
 */
package net.obvinex.cozysimprovedcats.classes.custom;

import net.obvinex.cozysimprovedcats.advancements.ModCriteria;
import net.obvinex.cozysimprovedcats.classes.CatClassHandler;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.util.MessageUtil;
import net.obvinex.cozysimprovedcats.util.StringUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

public class NaiadHandler implements CatClassHandler {

    @Override
    public void tick(ImprovedCatEntity cat) {
        updateAffinity(cat);
        cat.decrementAbilityCooldown();
        if (cat.ableToUseAbility()) tryActivateAbility(cat);
    }

    @Override
    public boolean tryActivateAbility(ImprovedCatEntity cat) {
        if (!canUseAbility(cat)) return false;

        int affinity = cat.getAffinityLevel();

        // The threshold grows by 0.04 per level from 0.2: at level 3, an owner with 20 max health
        // must drop below 5.6.
        float healthActivationPercentage = switch (affinity){
            case 2 -> 0.24f;
            case 3 -> 0.28f;
            case 4 -> 0.32f;
            case 5 -> 0.36f;
            default -> 0.2f;
        };

        // Regeneration lasts 50 ticks at level 1 or any unlisted level, rising to 200 ticks at
        // level 5.
        int duration = switch (affinity){
            case 2 -> 75;
            case 3 -> 100;
            case 4 -> 150;
            case 5 -> 200;
            default -> 50;
        };

        int amplifier = switch (affinity){
            case 3, 4 -> 1;
            case 5 -> 2;
            default -> 0;
        };

        Player owner = (cat.getOwner() instanceof Player p) ? p : null;
        // The negated comparison also fails when health equals the threshold, so only strictly
        // lower health activates; returning here leaves the cooldown untouched.
        if (owner == null || !(owner.getHealth() < (owner.getMaxHealth() * healthActivationPercentage))) return false;

        owner.addEffect(new MobEffectInstance(MobEffects.REGENERATION, duration, amplifier));
        // Uses the same cooldown table as the guardian, e.g. 12000 ticks at level 3.
        cat.setAbilityCooldown(getCooldownTicks(affinity));

        if (ModConfig.INSTANCE.notifs.catAbilityNotif) {
            // Converts ticks to seconds at 20 per second, e.g. 9600 at level 5 shows 480.
            int cooldownSeconds = getCooldownTicks(affinity) / 20;
            MessageUtil.send(
                    owner,
                    Component.translatable("class.cozys-improved-cats.naiad.ability",
                                    StringUtil.getColoredNameForChat(cat),
                                    Component.literal(String.valueOf(cooldownSeconds))
                                            .withStyle(Style.EMPTY.withColor(0xFFAA00)))
                            .withStyle(Style.EMPTY.withColor(0xFFFFFF)),
                    true
            );
        }

        ServerPlayer serverOwner = cat.getServerOwner();
        if (serverOwner != null) {
            ModCriteria.ABILITY_NAIAD.trigger(serverOwner);
        }
        cat.incrementAbilityCount();

        return true;
    }

    @Override
    public void updateAffinity(ImprovedCatEntity cat) {
        // Either condition grants 1 xp per tick; being both in water and under open sky still
        // gives only 1.
        if (cat.isInWater() || cat.level().canSeeSky(cat.blockPosition())){
            cat.incrementAffinityXp(1);
        }
    }


    private boolean canUseAbility(ImprovedCatEntity cat) {
        return cat.getRemainingAbilityCooldown() <= 0;
    }

    private int getCooldownTicks(int affinity){
        return switch (affinity){
            case 1 -> 14400;
            case 2 -> 13200;
            case 3 -> 12000;
            case 4 -> 10800;
            case 5 -> 9600;
            default -> 16000;
        };
    }
}

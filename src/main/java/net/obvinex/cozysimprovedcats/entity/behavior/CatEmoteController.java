/*
 * Decides, when tick is called for a cat, whether that cat sends a grey chat emote and which kind
 * it sends. tick needs an owner that is a ServerPlayer, an optional distance limit and a random
 * roll to pass, and then chooses a paired or a solo emote. The paired path messages the owners of
 * both cats, each player once. The solo path messages only the cat's owner. contextualSolo is used
 * by both the solo path and pickContextualSoloMessage, so both pick emotes by the same context
 * rules.
 */
package net.obvinex.cozysimprovedcats.entity.behavior;

import java.util.List;
import java.util.stream.Stream;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.util.Emotes;
import net.obvinex.cozysimprovedcats.util.MessageUtil;
import net.obvinex.cozysimprovedcats.util.StringUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.phys.AABB;

public final class CatEmoteController {
    private CatEmoteController() {}

    private static void performSoloEmote(ImprovedCatEntity cat) {
        // The emote is chosen before the owner check, so the cat's random source advances even
        // when no message ends up being sent.
        Emotes.Definition definition = contextualSolo(cat);
        if (cat.getOwner() instanceof ServerPlayer owner && !cat.level().isClientSide()) {
            Component name = StringUtil.getColoredNameForChat(cat);
            MessageUtil.send(owner, Emotes.message(definition, Emotes.Audience.SOLO, name)
                .withStyle(Style.EMPTY.withColor(0xAAAAAA)), false);
        }
    }

    private static void performPairedEmote(ImprovedCatEntity cat) {
        // The search box is the cat's bounding box grown by pairedActionRange on every side. It
        // keeps only tame cats other than this one, and they may belong to a different owner.
        List<ImprovedCatEntity> nearby = cat.level().getEntitiesOfClass(
            ImprovedCatEntity.class,
            cat.getBoundingBox().inflate(ModConfig.INSTANCE.behavior.pairedActionRange),
            e -> e != cat && e.isTame()
        );
        // tick already checked for a partner, but the world is queried again here, so an empty
        // result just returns without sending anything.
        if (nearby.isEmpty()) return;
        // The partner is chosen uniformly: with three cats nearby, nextInt(3) gives index 0, 1 or
        // 2.
        ImprovedCatEntity partner = nearby.get(cat.getRandom().nextInt(nearby.size()));
        Component catName = StringUtil.getColoredNameForChat(cat);
        Component partnerName = StringUtil.getColoredNameForChat(partner);
        Emotes.Definition definition = Emotes.paired(cat.getRandom());
        if (!cat.level().isClientSide()) {
            // Both owners get the same text. distinct() stops a player who owns both cats from
            // receiving it twice, and owners that are not a ServerPlayer, null included, are
            // filtered out.
            Stream.of(cat, partner)
                .map(OwnableEntity::getOwner)
                .filter(p -> p instanceof ServerPlayer)
                .map(p -> (ServerPlayer) p)
                .distinct()
                .forEach(p -> MessageUtil.send(p,
                    Emotes.message(definition, Emotes.Audience.PAIRED, catName, partnerName)
                        .withStyle(Style.EMPTY.withColor(0xAAAAAA)),
                    false));
        }
    }

    public static String pickContextualSoloMessage(ImprovedCatEntity cat) { return contextualSolo(cat).translationKey(); }
    /**
     * The checks run in a fixed order, each drawing a fresh random value: owner-bond emote, then
     * water, then night (coin flip), then day (coin flip), then idle. Sitting selects the sitting
     * variant of each category. With ownerBondEmoteChance 0.1, a roll of 0.05 returns an owner
     * emote; a roll of 0.5 on a dry cat at night then leaves a coin flip for a night emote.
     */
    public static Emotes.Definition contextualSolo(ImprovedCatEntity cat) {
        boolean isSitting = cat.isOrderedToSit();
        int bond = cat.getBondLevel();
        RandomSource rand = cat.getRandom();
        float roll = rand.nextFloat();
        if (roll < ModConfig.INSTANCE.behavior.ownerBondEmoteChance) return Emotes.owner(isSitting, bond, rand);
        if (cat.isInWater()) return Emotes.pick(isSitting ? Emotes.Category.SOLO_WATER_SITTING : Emotes.Category.SOLO_WATER_STANDING, rand);
        if (cat.level().isDarkOutside() && cat.getRandom().nextBoolean()) return Emotes.pick(isSitting ? Emotes.Category.SOLO_NIGHT_SITTING : Emotes.Category.SOLO_NIGHT_STANDING, rand);
        if (cat.level().isBrightOutside() && cat.getRandom().nextBoolean()) return Emotes.pick(isSitting ? Emotes.Category.SOLO_DAY_SITTING : Emotes.Category.SOLO_DAY_STANDING, rand);
        return Emotes.pick(isSitting ? Emotes.Category.SOLO_IDLE_SITTING : Emotes.Category.SOLO_IDLE_STANDING, rand);
    }

    /**
     * Unlike the paired emote path, this picks a key without looking for a partner cat.
     */
    public static String pickContextualPairedMessage(ImprovedCatEntity cat) {
        return Emotes.pickRandomPaired(cat.getRandom());
    }

    /**
     * Возможно, отправляет текстовое сообщение-эмоцию от имени кота.
     *
     * <p>Сначала проверяет дальность до хозяина и шанс срабатывания. Затем выбирает
     * парный эмоут (если рядом есть ручной кот) или одиночный; если разрешены оба,
     * тип выбирается случайно.</p>
     *
     * @param cat экземпляр кота, который может вызвать эмоут
     */
    public static void tick(ImprovedCatEntity cat) {
        // Returns when the owner is not a ServerPlayer, which includes cats with no owner.
        if (!(cat.getOwner() instanceof ServerPlayer owner)) return;

        // Ограничение по дальности до владельца
        float maxDist = ModConfig.INSTANCE.behavior.emoteMaxDistance;
        // A limit of 0 or below turns the check off. Squared distances are compared, so a limit of
        // 16 rejects squared distances above 256.
        if (maxDist > 0f && cat.distanceToSqr(owner) > maxDist * maxDist) return;

        // Случайность срабатывания
        if (cat.getRandom().nextFloat() >= ModConfig.INSTANCE.behavior.emoteChance) return;

        // Because of short-circuiting, the world is searched for a partner only when paired emotes
        // are enabled.
        boolean canDoPaired = ModConfig.INSTANCE.behavior.enablePairedEmotes && hasNearbyTamedPartner(cat);
        boolean canDoSolo = ModConfig.INSTANCE.behavior.enableSoloEmotes;

        if (canDoPaired && canDoSolo) {
            // When both kinds are allowed, each has a 50% chance.
            if (cat.getRandom().nextBoolean()) {
                performPairedEmote(cat);
            } else {
                performSoloEmote(cat);
            }
        } else if (canDoPaired) {
            performPairedEmote(cat);
        } else if (canDoSolo) {
            performSoloEmote(cat);
        }
    }

    /**
     * Uses the same box and filter as performPairedEmote, so a true result here matches what that
     * method will query.
     */
    private static boolean hasNearbyTamedPartner(ImprovedCatEntity cat) {
        double radius = ModConfig.INSTANCE.behavior.pairedActionRange;
        AABB searchBox = cat.getBoundingBox().inflate(radius);

        return !cat.level()
            .getEntitiesOfClass(
                ImprovedCatEntity.class,
                searchBox,
                other -> other != cat && other.isTame()
            )
            .isEmpty();
    }
}

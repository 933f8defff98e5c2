/*
 * Fills in this mod's fields on load, on the server side only, for tamed cats saved without a data
 * version. Each field is read with a fallback that a real value cannot take (a sentinel string,
 * NaN or Integer.MIN_VALUE), which tells a missing key apart from a stored one. Missing or
 * out-of-range values are rolled, clamped or reset on the entity. Any change then resets movement
 * speed, refreshes the follow-food goal and optionally logs.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import java.util.Optional;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.obvinex.cozysimprovedcats.classes.CatClasses;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.mixin.TameableEntityAccessor;
import net.obvinex.cozysimprovedcats.util.Gender;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.ValueInput;

final class CatLegacyMigration {

    /**
     * Marks an absent string key. It is also not a valid gender, so parseGenderValue turns a
     * missing gender into null as well.
     */
    private static final String MISSING_DATA_SENTINEL = "__missing__";

    private CatLegacyMigration() {
    }

    static void restore(ImprovedCatEntity cat, ValueInput view) {
        if (cat.level() == null || cat.level().isClientSide()) {
            return;
        }

        // A missing version reads as 0, and any cat written with a version of 1 or more is left
        // alone.
        int dataVersion = view.getIntOr("CozyCatsDataVersion", 0);
        if (dataVersion >= 1) {
            return;
        }

        if (!cat.isTame()) {
            return;
        }

        boolean updated = false;

        String ownerUuidValue = view.getStringOr("OwnerUuid", MISSING_DATA_SENTINEL);
        if (ownerUuidValue.equals(MISSING_DATA_SENTINEL) || ownerUuidValue.equals("Unknown")) {
            // Prefers the owner recorded in the tameable entity data, which exists even when the
            // owner isn't loaded, and falls back to a loaded owner entity.
            Optional<EntityReference<LivingEntity>> ownerRef =
                    cat.getEntityData().get(TameableEntityAccessor.getOWNER_UUID());
            if (ownerRef.isPresent()) {
                cat.setOwnerUuid(ownerRef.get().getUUID().toString());
                updated = true;
            } else if (cat.getOwner() != null) {
                cat.setOwnerUuid(cat.getOwner().getStringUUID());
                updated = true;
            }
        }

        String ownerNameValue = view.getStringOr("OwnerDisplayName", MISSING_DATA_SENTINEL);
        if ((ownerNameValue.equals(MISSING_DATA_SENTINEL) || ownerNameValue.equals("Unknown"))
                && cat.getOwner() instanceof Player owner) {
            cat.setOwnerDisplayName(owner.getDisplayName().getString());
            updated = true;
        }

        String genderValue = view.getStringOr("Gender", MISSING_DATA_SENTINEL);
        // Gender is settled before the class, because the class roll below depends on it.
        Gender gender = parseGenderValue(genderValue);
        if (gender == null) {
            gender = ModConfig.INSTANCE.toggles.genderSystemEnabled
                    ? Gender.random(cat.getRandom())
                    : Gender.FEMALE;
            cat.setGender(gender);
            updated = true;
        }

        String classValue = view.getStringOr("CatClass", MISSING_DATA_SENTINEL);
        // An id missing from the class registry is replaced by a random class suited to the
        // gender.
        if (classValue.equals(MISSING_DATA_SENTINEL) || !CatClasses.REGISTERED.containsKey(classValue)) {
            cat.setCatClass(CatClasses.getRandom(cat.getRandom(), gender));
            updated = true;
        }

        float maxHealth = view.getFloatOr("MaxHealth", Float.NaN);
        float minHealth = ModConfig.INSTANCE.catStats.tamedMinHealth;
        float maxHealthLimit = ModConfig.INSTANCE.catStats.tamedMaxHealth;
        if (Float.isNaN(maxHealth) || maxHealth <= 0.0f) {
            // Rolls evenly between the configured bounds: with 10 and 20 and a draw of 0.25, max
            // health becomes 12.5 and the cat starts at full health.
            float rolledHealth = Mth.clamp(minHealth + (cat.getRandom().nextFloat() * (maxHealthLimit - minHealth)), minHealth, maxHealthLimit);
            cat.setCustomMaxHealth(rolledHealth);
            cat.setHealth(rolledHealth);
            updated = true;
        } else if (maxHealth < minHealth || maxHealth > maxHealthLimit) {
            float clampedHealth = Mth.clamp(maxHealth, minHealth, maxHealthLimit);
            cat.setCustomMaxHealth(clampedHealth);
            cat.setHealth(Math.min(cat.getHealth(), clampedHealth));
            updated = true;
        }

        int affinity = view.getIntOr("AffinityXp", Integer.MIN_VALUE);
        // Missing affinity is rolled below the level-three threshold, while stored values are
        // clamped into 0 to the level-five threshold, so -5 becomes 0.
        if (affinity == Integer.MIN_VALUE) {
            cat.setAffinityXp(roll(cat, ModConfig.INSTANCE.catStats.affinityLevelThree));
            updated = true;
        } else if (affinity < 0 || affinity > Math.max(0, ModConfig.INSTANCE.catStats.affinityLevelFive)) {
            cat.setAffinityXp(Mth.clamp(affinity, 0, Math.max(0, ModConfig.INSTANCE.catStats.affinityLevelFive)));
            updated = true;
        }

        int bond = view.getIntOr("BondXp", Integer.MIN_VALUE);
        if (bond == Integer.MIN_VALUE) {
            cat.setBondXp(roll(cat, ModConfig.INSTANCE.catStats.bondLevelTwo));
            updated = true;
        } else if (bond < 0 || bond > Math.max(0, ModConfig.INSTANCE.catStats.bondLevelFive)) {
            cat.setBondXp(Mth.clamp(bond, 0, Math.max(0, ModConfig.INSTANCE.catStats.bondLevelFive)));
            updated = true;
        }

        int deaths = view.getIntOr("Deaths", Integer.MIN_VALUE);
        // Missing and negative counts are both reset to zero.
        if (deaths == Integer.MIN_VALUE || deaths < 0) {
            cat.setDeathCount(0);
            updated = true;
        }

        int ability = view.getIntOr("AbilityCount", Integer.MIN_VALUE);
        if (ability == Integer.MIN_VALUE || ability < 0) {
            cat.setAbilityCount(0);
            updated = true;
        }

        String favoriteFoodValue = view.getStringOr("FavoriteFood", MISSING_DATA_SENTINEL);
        if (favoriteFoodValue.equals(MISSING_DATA_SENTINEL) || favoriteFoodValue.equals("Unknown")) {
            cat.assignFavoriteFood();
            updated = true;
        }

        if (updated) {
            cat.getAttribute(Attributes.MOVEMENT_SPEED)
                    .setBaseValue(ModConfig.INSTANCE.catStats.tamedDefaultSpeed);
            cat.updateFollowFoodHoldingOwnerGoal();
            if (ModConfig.INSTANCE.debug.debugLoggingEnabled) {
                CozysImprovedCats.LOGGER.info("Initialized legacy cat data for {}", cat.getStringUUID());
            }
        }
    }

    private static Gender parseGenderValue(String value) {
        try {
            return Gender.valueOf(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Random.nextInt rejects a bound of zero or less, so a non-positive threshold yields 0
     * instead.
     */
    private static int roll(ImprovedCatEntity cat, int upperExclusive) {
        return upperExclusive <= 0 ? 0 : cat.getRandom().nextInt(upperExclusive);
    }
}

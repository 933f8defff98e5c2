/*
 * Carries this mod's persisted cat fields as one value. It can be taken from a live cat, read from
 * NBT, built from collar data, applied back to a cat and written to save output. read validates
 * current data strictly and legacy data leniently, and every rejection is an
 * IllegalArgumentException naming the bad key. write stamps the current persistence version, which
 * CatLegacyMigration checks to decide whether to run.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import java.util.Optional;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.classes.CatClasses;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.mixin.CatEntityAccessor;
import net.obvinex.cozysimprovedcats.util.Gender;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.storage.ValueOutput;

public record CatMetadata(String owner, String ownerName, String catClass, Gender gender, float maxHealth,
                          String favoriteFood, boolean favoriteDiscovered, int deaths, int abilities,
                          int affinity, int bond, Optional<Identifier> variant, CatOrigin origin) {

    public static CatMetadata capture(ImprovedCatEntity cat) {
        // The live owner id wins, and the stored owner string is used only when there is none.
        return new CatMetadata(CatOwnership.ownerId(cat).map(UUID::toString).orElse(cat.getOwnerUuid()),
                cat.getOwnerDisplayName(),
                cat.getCatClassId(), cat.getGender(), cat.getCustomMaxHealth(), cat.getFavoriteFood(),
                cat.getFavoriteFoodDiscovered(), cat.getDeathCount(), cat.getAbilityCount(),
                cat.getAffinityXp(), cat.getBondXp(),
                ((CatEntityAccessor) cat).getVariantInvoked().unwrapKey().map(key -> key.identifier()),
                cat.origin());
    }

    public static CatMetadata read(CompoundTag tag, boolean legacy) {
        String owner = text(tag, "OwnerUuid", "Unknown");
        // Besides malformed text, this rejects strings that UUID.fromString accepts loosely:
        // "1-1-1-1-1" parses, but its canonical form differs, so it counts as invalid. Uppercase
        // UUIDs pass through the case-insensitive comparison.
        if (!owner.equals("Unknown") && !UUID.fromString(owner).toString().equalsIgnoreCase(owner)) throw invalid("OwnerUuid");
        String catClass = text(tag, "CatClass", "naiad");
        if (!legacy && !CatClasses.REGISTERED.containsKey(catClass)) throw invalid("CatClass");
        String genderText = text(tag, "Gender", Gender.FEMALE.name());
        Gender gender;
        // A bad gender fails current data but falls back to FEMALE for legacy data.
        try { gender = Gender.valueOf(genderText); } catch (IllegalArgumentException e) {
            if (!legacy) throw invalid("Gender");
            gender = Gender.FEMALE;
        }

        float health = tag.getFloat("MaxHealth").orElse(ModConfig.INSTANCE.catStats.tamedMaxHealth);
        // A MaxHealth present but not readable as a float fails current data. Legacy data falls
        // back to the configured tamed maximum, as it does for NaN, infinite, zero or negative
        // values.
        if (!legacy && tag.contains("MaxHealth") && tag.getFloat("MaxHealth").isEmpty()) throw invalid("MaxHealth");
        if (!Float.isFinite(health) || health <= 0.0F) {
            if (!legacy) throw invalid("MaxHealth");
            health = ModConfig.INSTANCE.catStats.tamedMaxHealth;
        }
        String food = text(tag, "FavoriteFood", "Unknown");
        // FavoriteFood must be "Unknown" or parse as an identifier, for legacy data too.
        if (!food.equals("Unknown") && Identifier.tryParse(food) == null) throw invalid("FavoriteFood");

        Optional<Identifier> variant = Optional.empty();
        // Variant stays empty when absent, matching write, which stores it only when present.
        if (tag.contains("Variant")) {
            Identifier id = Identifier.tryParse(text(tag, "Variant", ""));
            if (id == null) throw invalid("Variant");
            variant = Optional.of(id);
        }
        return new CatMetadata(owner,
                text(tag, "OwnerDisplayName", "Unknown"), catClass, gender, health, food,
                bool(tag, "FavoriteFoodDiscovered"), counter(tag, "Deaths", legacy), counter(tag, "AbilityCount", legacy),
                counter(tag, "AffinityXp", legacy), counter(tag, "BondXp", legacy), variant, CatOrigin.read(tag));
    }

    public static CatMetadata fromCollar(CollarData data) {
        return new CatMetadata(data.owner().toString(), data.ownerName(), data.catClass(), data.gender(),
                data.maxHealth(), data.favoriteFood(), data.favoriteDiscovered(), data.deaths(),
                data.abilities(), data.affinity(), data.bond(), Optional.of(data.variant()), data.origin());
    }

    public void apply(ImprovedCatEntity cat) {
        cat.setOrigin(origin);
        cat.setOwnerDisplayName(ownerName);
        // A cat that already has an owner reference keeps that UUID rather than the recorded
        // string.
        cat.setOwnerUuid(cat.getOwnerReference() == null ? owner : cat.getOwnerReference().getUUID().toString());
        cat.setCatClass(catClass);
        cat.setGender(gender);
        cat.setCustomMaxHealth(maxHealth);
        cat.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(ModConfig.INSTANCE.catStats.tamedDefaultSpeed);
        // The cat is restored at full health, equal to the recorded maximum.
        cat.setHealth(maxHealth);
        cat.setFavoriteFood(favoriteFood);
        cat.setFavoriteFoodDiscovered(favoriteDiscovered);
        cat.setDeathCount(deaths);
        cat.setAbilityCount(abilities);
        cat.setAffinityXp(affinity);
        cat.setBondXp(bond);
    }

    public void write(ValueOutput output) {
        output.store(CatOrigin.KEY, CatOrigin.CODEC, origin);
        output.putString("OwnerUuid", owner);
        output.putString("OwnerDisplayName", ownerName);
        output.putString("CatClass", catClass);
        output.putString("Gender", gender.name());
        output.putFloat("MaxHealth", maxHealth);
        output.putString("FavoriteFood", favoriteFood);
        output.putBoolean("FavoriteFoodDiscovered", favoriteDiscovered);
        output.putInt("Deaths", deaths);
        output.putInt("AbilityCount", abilities);
        output.putInt("AffinityXp", affinity);
        output.putInt("BondXp", bond);
        output.putInt("CozyCatsDataVersion", CatPersistence.VERSION);
        variant.ifPresent(id -> output.putString("Variant", id.toString()));
    }

    private static String text(CompoundTag tag, String key, String fallback) {
        // getString is empty when the key holds a non-string tag, so a present key of the wrong
        // type is an error rather than silently taking the fallback.
        if (tag.contains(key) && tag.getString(key).isEmpty()) throw invalid(key);
        return tag.getStringOr(key, fallback);
    }

    private static int counter(CompoundTag tag, String key, boolean legacy) {
        // Only an int tag is accepted, so a byte or long under a counter key is rejected even when
        // its value would fit. Negative values pass only for legacy data.
        if (tag.contains(key) && !(tag.get(key) instanceof IntTag)) throw invalid(key);
        int value = tag.getIntOr(key, 0);
        if (!legacy && value < 0) throw invalid(key);
        return value;
    }

    private static boolean bool(CompoundTag tag, String key) {
        // Booleans must be stored as byte tags, and an absent key reads as false.
        if (tag.contains(key) && !(tag.get(key) instanceof ByteTag)) throw invalid(key);
        return tag.getBooleanOr(key, false);
    }

    private static IllegalArgumentException invalid(String key) {
        return new IllegalArgumentException("Invalid cat field: " + key);
    }
}

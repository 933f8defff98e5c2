/*
 * Holds the NBT key strings for cat data, plus two collar helpers. isValidCollarNbt defers all
 * checking to CollarData.parse and only adds optional logging. toCollarNbt lets the entity fill a
 * fresh compound with its own fields.
 */
package net.obvinex.cozysimprovedcats.util;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CollarData;
import net.minecraft.nbt.CompoundTag;

public class DataUtils {
    /**
     * These values are the literal keys in stored compounds. Changing one means data written under
     * the old string is no longer found.
     */
    public static final String OWNER_UUID = "OwnerUuid";
    public static final String OWNER_DISPLAY_NAME = "OwnerDisplayName";
    public static final String NAME = "CustomName";
    public static final String GENDER = "Gender";
    public static final String CAT_CLASS = "CatClass";
    public static final String STATS = "Stats";
    public static final String MAX_HEALTH = "MaxHealth";
    public static final String DEATHS = "Deaths";
    public static final String VARIANT = "Variant";
    public static final String COLLAR_COLOR = "CollarColor";
    public static final String ABILITY_COUNT = "AbilityCount";
    public static final String AFFINITY_XP = "AffinityXp";
    public static final String BOND_XP = "BondXp";
    public static final String FAVORITE_FOOD = "FavoriteFood";
    public static final String FAVORITE_FOOD_DISCOVERED = "FavoriteFoodDiscovered";

    /** Cat data version key. */
    public static final String CAT_DATA_VERSION = "CozyCatsDataVersion";
    /** Feature-state key. */
    public static final String FEATURE_STATE = "CozyCatsFeatures";
    /** Revival ticket key. */
    public static final String REVIVAL_TICKET = "CozyCatsRevivalTicket";

    public static final String AGE = "CozyCatsAge";
    public static final String AGE_LOCKED = "CozyCatsAgeLocked";

    public static final String SOUND_VARIANT = "CozyCatsSoundVariant";

    public static final String NAME_COMPONENT = "CozyCatsNameComponent";
    public static final String NAME_VISIBLE = "CozyCatsNameVisible";
    /**
     * Checks whether the given NBT compound is a valid cat collar.
     */
    public static boolean isValidCollarNbt(final CompoundTag nbt) {
        // The parse result carries both the verdict and an error text. Only the verdict is
        // returned to the caller.
        final CollarData.Result result = CollarData.parse(nbt);
        final boolean valid = result.valid();
        // Valid collars never log. An invalid one logs its error only while debug logging is
        // enabled, so the same input behaves identically either way.
        if (!valid && ModConfig.INSTANCE.debug.debugLoggingEnabled) {
            CozysImprovedCats.LOGGER.info("Invalid collar: {}", result.error());
        }
        return valid;
    }

    /**
     * Writes all relevant cat info from the entity into a CompoundTag.
     */
    public static CompoundTag toCollarNbt(final ImprovedCatEntity cat) {
        // A new compound is made on each call, so callers never share one. Which keys end up in it
        // is decided entirely by the entity's addCatInfoToNbt.
        final CompoundTag nbt = new CompoundTag();
        cat.addCatInfoToNbt(nbt);
        return nbt;
    }
}

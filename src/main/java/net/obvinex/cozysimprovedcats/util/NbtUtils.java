/*
 * Holds the string keys used to store cat data, builds a collar tag by having an ImprovedCatEntity
 * write its info into a new class_2487, and checks whether a tag has the keys a collar record
 * requires.
 */
package net.obvinex.cozysimprovedcats.util;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.class_2487;

public class NbtUtils {

  // NBT keys for ImprovedCatEntity fields
  public static final String OWNER_UUID = "OwnerUuid";
  public static final String OWNER_DISPLAY_NAME = "OwnerDisplayName";
  public static final String NAME = "CustomName";
  public static final String GENDER = "Gender";
  public static final String CAT_CLASS = "CatClass";
  public static final String STATS = "Stats";
  public static final String DEATHS = "Deaths";
  public static final String VARIANT = "Variant";
  public static final String COLLAR_COLOR = "CollarColor";
  public static final String ABILITY_COUNT = "AbilityCount";
  public static final String AFFINITY_XP = "AffinityXp";
  public static final String BOND_XP = "BondXp";
  public static final String FAVORITE_FOOD = "FavoriteFood";
  public static final String FAVORITE_FOOD_DISCOVERED = "FavoriteFoodDiscovered";

  /**
   * Returns true only when all twelve listed keys pass method_10545; the && chain stops at the
   * first key that fails. OWNER_DISPLAY_NAME and COLLAR_COLOR are not among the required keys.
   */
  public static boolean isValidCollarNbt(class_2487 nbt) {
    return nbt.method_10545(OWNER_UUID)
          && nbt.method_10545(NAME)
          && nbt.method_10545(VARIANT)
          && nbt.method_10545(STATS)
          && nbt.method_10545(GENDER)
          && nbt.method_10545(CAT_CLASS)
          && nbt.method_10545(AFFINITY_XP)
          && nbt.method_10545(BOND_XP)
          && nbt.method_10545(DEATHS)
          && nbt.method_10545(FAVORITE_FOOD_DISCOVERED)
          && nbt.method_10545(FAVORITE_FOOD)
          && nbt.method_10545(ABILITY_COUNT);
  }

  /**
   * Starts from an empty class_2487, so the result holds only what addCatInfoToNbt writes, and
   * each call returns a separate object.
   */
  public static class_2487 toCollarNbt(ImprovedCatEntity cat) {
    class_2487 nbt = new class_2487();
    cat.addCatInfoToNbt(nbt);
    return nbt;
  }
}

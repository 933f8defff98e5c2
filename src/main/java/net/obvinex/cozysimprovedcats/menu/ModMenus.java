/*
 * Registers the menu types for the cat bed and the cat food bowl, each paired with its Opening
 * codec so the client can rebuild the menu from the opening data. Registration happens in the
 * static field initializers, which run when init first loads this class.
 */
package net.obvinex.cozysimprovedcats.menu;

import net.obvinex.cozysimprovedcats.block.ModBlocks;
import net.obvinex.cozysimprovedcats.platform.ExtendedMenuType;
import net.obvinex.cozysimprovedcats.platform.PlatformRegistries;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ModMenus {
    private ModMenus() {
    }

    /**
     * Each menu type is registered under the matching block's id.
     */
    public static final ExtendedMenuType<CatBedMenu, CatBedMenu.Opening> CAT_BED = PlatformRegistries.register(BuiltInRegistries.MENU, ModBlocks.BED_ID, new ExtendedMenuType<>(CatBedMenu::new, CatBedMenu.Opening.STREAM_CODEC));

    public static final ExtendedMenuType<CatFoodBowlMenu, CatFoodBowlMenu.Opening> CAT_FOOD_BOWL = PlatformRegistries.register(BuiltInRegistries.MENU, ModBlocks.BOWL_ID, new ExtendedMenuType<>(CatFoodBowlMenu::new, CatFoodBowlMenu.Opening.STREAM_CODEC));

    // Loads this class so the menu types above get registered.
    public static void init() {
    }
}

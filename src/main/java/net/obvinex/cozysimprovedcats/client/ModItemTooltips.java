/*
 * Adds extra lines to the tooltips of some of the mod's items while they are being built. register
 * installs one listener on the NeoForge event bus. For the four ancient fish items, the listener
 * appends a single colored description line. For the training string and the cat collar, it
 * appends a description line and then, if the stack's custom data passes
 * DataUtils.isValidCollarNbt, the stored cat's name, owner, favorite food, gender, class and stat
 * bars. The static registered flag keeps the listener from being added twice.
 */
package net.obvinex.cozysimprovedcats.client;

import java.util.List;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.item.ModItems;
import net.obvinex.cozysimprovedcats.util.DataUtils;
import net.obvinex.cozysimprovedcats.util.StatisticUtil;
import net.obvinex.cozysimprovedcats.util.StringUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class ModItemTooltips {
    /**
     * RGB value passed to withColor for highlighted values and for the item description lines.
     */
    private static final int tooltipColorCode = 16755200;
    /**
     * RGB value passed to withColor for the label text that surrounds each value.
     */
    private static final int tooltipColorNormalColor = 11184810;

    /**
     * Only set after the listener has been added, so a second call to register returns before
     * adding a duplicate listener.
     */
    private static boolean registered;

    private ModItemTooltips() {
    }

    public static void register() {
        //Prevents the method from being invoked more than once by mistake
        if(registered) {
            return;
        }

        // Runs for every item tooltip. Stacks that match none of the branches leave the list
        // unchanged.
        NeoForge.EVENT_BUS.addListener((ItemTooltipEvent event) -> {
            ItemStack itemStack = event.getItemStack();
            List<Component> tooltipList = event.getToolTip();

            if(itemStack.is(ModItems.ANCIENT_COD)) {
                tooltipList.add(Component.translatable("tooltip.cozys-improved-cats.ancient_cod.tooltip")
                        .withStyle(Style.EMPTY.withColor(tooltipColorCode)));
            } else if(itemStack.is(ModItems.ANCIENT_SALMON)) {
                tooltipList.add(Component.translatable("tooltip.cozys-improved-cats.ancient_salmon.tooltip")
                        .withStyle(Style.EMPTY.withColor(tooltipColorCode)));
            } else if(itemStack.is(ModItems.ANCIENT_COOKED_COD)) {
                tooltipList.add(Component.translatable("tooltip.cozys-improved-cats.ancient_cooked_cod.tooltip")
                        .withStyle(Style.EMPTY.withColor(tooltipColorCode)));
            } else if(itemStack.is(ModItems.ANCIENT_COOKED_SALMON)) {
                tooltipList.add(Component.translatable("tooltip.cozys-improved-cats.ancient_cooked_salmon.tooltip")
                        .withStyle(Style.EMPTY.withColor(tooltipColorCode)));
            } else if(itemStack.is(ModItems.TRAINING_STRING) || itemStack.is(ModItems.CAT_COLLAR)) {
                // Both items share the same data path below; only the first description line
                // differs between them.
                boolean isCollar = itemStack.is(ModItems.CAT_COLLAR);

                if(isCollar) {
                    tooltipList.add(Component.translatable("tooltip.cozys-improved-cats.cat_collar.tooltip")
                            .withStyle(Style.EMPTY.withColor(tooltipColorCode)));
                } else {
                    tooltipList.add(Component.translatable("tooltip.cozys-improved-cats.training_string.tooltip")
                            .withStyle(Style.EMPTY.withColor(tooltipColorCode)));
                }

                // A stack without custom data shows just the description line and nothing else.
                CustomData component = itemStack.get(DataComponents.CUSTOM_DATA);
                if(component == null) {
                    return;
                }

                // The readers below call get() on each Optional lookup, which throws if a key is
                // absent. Reading therefore only goes ahead once DataUtils.isValidCollarNbt
                // accepts the copied tag.
                CompoundTag nbt = component.copyTag();
                if(!DataUtils.isValidCollarNbt(nbt)) {
                    // The rejection is logged only when debug logging is enabled in the config;
                    // otherwise the stack silently shows just its description.
                    if(ModConfig.INSTANCE.debug.debugLoggingEnabled)
                        CozysImprovedCats.LOGGER.info("Warning - registerTooltips - Nbt does not contain all of the required cat info");

                    return;
                }

                // The call order fixes the line order in the tooltip: name, owner, food, gender
                // and class come first, then the stat bars.
                addBasicCatMetadataTooltip(nbt, tooltipList);
                addCatStatsTooltip(nbt, tooltipList);
            }
        });

        registered = true;
    }

    /**
     * The cat's name and some values are highlighted, while the owner name has no style of its own
     * and so takes the label color. The favorite food is shown through StringUtil.getNameFromId
     * only once FavoriteFoodDiscovered is true; otherwise the same translation key receives the
     * literal "Unknown".
     */
    private static void addBasicCatMetadataTooltip(CompoundTag nbt, List<Component> tooltipList) {
        tooltipList.add(Component.translatable("tooltip.cozys-improved-cats.cat_collar.cat_name",
                Component.literal(nbt.getString("CustomName").get())
                        .withStyle(Style.EMPTY.withColor(tooltipColorCode))
        ).withStyle(Style.EMPTY.withColor(tooltipColorNormalColor)));

        tooltipList.add(Component.translatable("tooltip.cozys-improved-cats.cat_collar.owner_name",
                Component.literal(nbt.getString("OwnerDisplayName").get())
        ).withStyle(Style.EMPTY.withColor(tooltipColorNormalColor)));

        if(nbt.getBoolean("FavoriteFoodDiscovered").get())
            tooltipList.add(Component.translatable("tooltip.cozys-improved-cats.cat_collar.favorite_food",
                    Component.literal(StringUtil.getNameFromId(nbt.getString("FavoriteFood").get()))
                            .withStyle(Style.EMPTY.withColor(tooltipColorCode))
            ).withStyle(Style.EMPTY.withColor(tooltipColorNormalColor)));
        else
            tooltipList.add(Component.translatable("tooltip.cozys-improved-cats.cat_collar.favorite_food",
                    Component.literal("Unknown")
            ).withStyle(Style.EMPTY.withColor(tooltipColorNormalColor)));

        // With the gender system disabled, the stored Gender is ignored and "Unknown" is both
        // shown and used to choose the color.
        String genderValue = ModConfig.INSTANCE.toggles.genderSystemEnabled ? nbt.getString("Gender").get() : "Unknown";
        tooltipList.add(Component.translatable("tooltip.cozys-improved-cats.cat_collar.gender",
                Component.literal(genderValue)
                        .withStyle(StatisticUtil.getNameColorFromString(genderValue))
        ).withStyle(Style.EMPTY.withColor(tooltipColorNormalColor)));

        // CatClass is read twice, once for the text and once to pick its color through
        // StatisticUtil.getClassColorFromString.
        tooltipList.add(Component.translatable("tooltip.cozys-improved-cats.cat_collar.class",
                Component.literal(nbt.getString("CatClass").get())
                        .withStyle(StatisticUtil.getClassColorFromString(nbt.getString("CatClass").get()))
        ).withStyle(Style.EMPTY.withColor(tooltipColorNormalColor)));
    }

    /**
     * Responsible for adding the cat stats tooltip
     * @param nbt Nbt
     * @param tooltipList List of tooltips
     */
    private static void addCatStatsTooltip(CompoundTag nbt, List<Component> tooltipList) {
        // Affinity and bond are turned into bars by StatisticUtil from the raw XP values stored on
        // the item.
        tooltipList.add(Component.translatable("tooltip.cozys-improved-cats.cat_collar.affinity")
                .append(StatisticUtil.affinityBar(nbt.getInt("AffinityXp").get()))
                .withStyle(Style.EMPTY.withColor(tooltipColorNormalColor)));

        tooltipList.add(Component.translatable("tooltip.cozys-improved-cats.cat_collar.bond")
                .append(StatisticUtil.bondBar(nbt.getInt("BondXp").get()))
                .withStyle(Style.EMPTY.withColor(tooltipColorNormalColor)));

        // Max health is drawn as a bar scaled between the configured tamed minimum and maximum
        // health, with its own fixed color.
        tooltipList.add(Component.translatable("tooltip.cozys-improved-cats.cat_collar.health")
                .append(StatisticUtil.statBarColored(nbt.getFloat("MaxHealth").get(),
                        ModConfig.INSTANCE.catStats.tamedMinHealth, ModConfig.INSTANCE.catStats.tamedMaxHealth,
                        Style.EMPTY.withColor(0x55FF55)))
                .withStyle(Style.EMPTY.withColor(tooltipColorNormalColor)));

        // Deaths and ability count are shown as plain integers with no bar.
        tooltipList.add(Component.translatable("tooltip.cozys-improved-cats.cat_collar.deaths",
                Component.literal(String.valueOf(nbt.getInt("Deaths").get()))
        ).withStyle(Style.EMPTY.withColor(tooltipColorNormalColor)));

        tooltipList.add(Component.translatable("tooltip.cozys-improved-cats.cat_collar.ability_count",
                Component.literal(String.valueOf(nbt.getInt("AbilityCount").get()))
        ).withStyle(Style.EMPTY.withColor(tooltipColorNormalColor)));
    }

}

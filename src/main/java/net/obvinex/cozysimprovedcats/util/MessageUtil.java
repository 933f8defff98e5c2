/*
 * Sends chat text to a player and builds a cat's stat card. sendCatStatsToPlayer reads the cat's
 * fields and the config, builds one component per line using the collar tooltip translation keys,
 * then sends the lines in a fixed order between two dividers. The components are built on both
 * sides, but they are only sent when the cat's level is not client-side.
 */
package net.obvinex.cozysimprovedcats.util;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.player.Player;

public class MessageUtil {
    /**
     * Every line of the stat card passes false, so each lands in chat history through
     * sendSystemMessage rather than in the overlay.
     */
    public static void send(Player player, Component message, boolean overlay) {
        if (overlay) {
            player.sendOverlayMessage(message);
        } else {
            player.sendSystemMessage(message);
        }
    }

    public static void sendCatStatsToPlayer(
            ImprovedCatEntity cat,
            Player player
    ) {
        // This trait bar uses the cat's custom max health, while the live status line further down
        // reads getMaxHealth through CatStatusText.current.
        float maxHealth = cat.getCustomMaxHealth();
        boolean genderEnabled = ModConfig.INSTANCE.toggles.genderSystemEnabled;
        // With the gender system off, the literal "Unknown" is shown. The colour helper therefore
        // receives either an enum name (MALE or FEMALE) or "Unknown".
        String genderStr = genderEnabled ? cat.getGender().name() : "Unknown";
        String classStr = cat.getCatClass().id();
        // The favourite food stays "Unknown" until the cat has it marked as discovered. After
        // that, StringUtil turns the stored id into a name.
        String favoriteFoodStr = cat.getFavoriteFoodDiscovered() ? StringUtil.getNameFromId(cat.getFavoriteFood()) : "Unknown";

        // One divider component is sent both before and after the card.
        Component divider = Component.literal("------------").withStyle(Style.EMPTY.withColor(0x555555));

        Component favoriteFoodNameComponent = Component.literal(favoriteFoodStr).withStyle(Style.EMPTY.withColor(0xFFAA00));
        Component favoriteFoodComponent = Component.translatable("tooltip.cozys-improved-cats.cat_collar.favorite_food", favoriteFoodNameComponent).withStyle(Style.EMPTY.withColor(0xAAAAAA));

        Component genderNameComponent = Component.literal(genderStr).withStyle(StatisticUtil.getNameColorFromString(genderStr));
        Component genderComponent = Component.translatable("tooltip.cozys-improved-cats.cat_collar.gender", genderNameComponent).withStyle(Style.EMPTY.withColor(0xAAAAAA));

        Component classNameComponent = Component.literal(classStr).withStyle(StatisticUtil.getClassColorFromString(classStr));
        Component classComponent = Component.translatable("tooltip.cozys-improved-cats.cat_collar.class", classNameComponent).withStyle(Style.EMPTY.withColor(0xAAAAAA));

        Component deathsComponent = Component.translatable("tooltip.cozys-improved-cats.cat_collar.deaths", Component.literal(String.valueOf(cat.getDeathCount()))).withStyle(Style.EMPTY.withColor(0xAAAAAA));
        Component abilityComponent = Component.translatable("tooltip.cozys-improved-cats.cat_collar.ability_count", Component.literal(String.valueOf(cat.getAbilityCount()))).withStyle(Style.EMPTY.withColor(0xAAAAAA));

        // Health section
        Component healthBaseName = Component.translatable("status.cozys-improved-cats.health_trait")
                .withStyle(Style.EMPTY.withColor(0xAAAAAA));
        Component statBar = StatisticUtil.statBarColored(maxHealth, ModConfig.INSTANCE.catStats.tamedMinHealth, ModConfig.INSTANCE.catStats.tamedMaxHealth, Style.EMPTY.withColor(0x55FF55));
        // copy() turns the declared Component back into a MutableComponent so the bar can be
        // appended to it.
        Component healthComponent = healthBaseName.copy().append(statBar);

        // Affinity section
        Component affinityComponent = Component.translatable("tooltip.cozys-improved-cats.cat_collar.affinity")
                .withStyle(Style.EMPTY.withColor(0xAAAAAA))
                .append(StatisticUtil.affinityBar(cat.getAffinityXp()));

        // Bond section
        Component bondComponent = Component.translatable("tooltip.cozys-improved-cats.cat_collar.bond")
                .withStyle(Style.EMPTY.withColor(0xAAAAAA))
                .append(StatisticUtil.bondBar(cat.getBondXp()));

        // Send all messages
        if (!cat.level().isClientSide()) {
            // The send order is the order of lines on screen, with current health and hunger
            // placed between the health trait and the death count.
            send(player, divider, false);
            send(player, favoriteFoodComponent, false);
            send(player, genderComponent, false);
            send(player, classComponent, false);
            send(player, affinityComponent, false);
            send(player, bondComponent, false);
            send(player, healthComponent, false);
            // Current health and hunger.
            send(player, CatStatusText.current(cat), false);
            send(player, deathsComponent, false);
            send(player, abilityComponent, false);
            send(player, divider, false);
        }
    }
}

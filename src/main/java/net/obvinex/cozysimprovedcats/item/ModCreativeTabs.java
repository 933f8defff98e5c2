/*
 * Adds one creative mode tab for the mod through Forge's RegisterEvent. register hooks a listener
 * onto the mod bus group. That listener ignores events for other registries and, for the creative
 * tab registry, hands over a builder that sets the title, the icon and the listed items. Each
 * ModItems field is null-checked when the icon and contents are built, so missing items are
 * skipped and the icon falls back to a name tag.
 */
package net.obvinex.cozysimprovedcats.item;

import java.util.Objects;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.registries.RegisterEvent;

public final class ModCreativeTabs {

        /**
         * If the id does not parse, requireNonNull throws with this message when the class loads.
         */
        private static final Identifier TAB_ID = Objects.requireNonNull(
            Identifier.tryParse("cozys_improved_cats:cozys_improved_cats"),
            "Invalid creative tab id"
        );

        /**
         * Built from the same id used at registration, so other code can refer to the tab through
         * this key.
         */
        public static final ResourceKey<CreativeModeTab> COZYS_IMPROVED_CATS_TAB = ResourceKey.create(
            Registries.CREATIVE_MODE_TAB,
            TAB_ID
        );

    private ModCreativeTabs() {
    }

    /**
     * This must run before registry events are posted, or the tab is never registered.
     */
    public static void register(BusGroup modBusGroup) {
        RegisterEvent.getBus(modBusGroup).addListener(ModCreativeTabs::onRegisterTabs);
    }

    private static void onRegisterTabs(RegisterEvent event) {
        // RegisterEvent is posted once per registry, so only the creative tab one is handled.
        if (!event.getRegistryKey().equals(Registries.CREATIVE_MODE_TAB)) {
            return;
        }

        event.register(
                Registries.CREATIVE_MODE_TAB,
            TAB_ID,
                () -> CreativeModeTab.builder()
                        .title(Component.translatable("itemGroup.cozys_improved_cats"))
                        .icon(() -> new ItemStack(ModItems.CAT_COLLAR != null ? ModItems.CAT_COLLAR : Items.NAME_TAG))
                        .displayItems((parameters, output) -> {
                            // Items are added in the order tested here, so the tab lists raw fish,
                            // then cooked fish, then training string and collar.
                            if (ModItems.ANCIENT_COD != null) {
                                output.accept(ModItems.ANCIENT_COD);
                            }
                            if (ModItems.ANCIENT_SALMON != null) {
                                output.accept(ModItems.ANCIENT_SALMON);
                            }
                                if (ModItems.ANCIENT_COOKED_COD != null) {
                                    output.accept(ModItems.ANCIENT_COOKED_COD);
                                }
                                if (ModItems.ANCIENT_COOKED_SALMON != null) {
                                    output.accept(ModItems.ANCIENT_COOKED_SALMON);
                                }
                            if (ModItems.TRAINING_STRING != null) {
                                output.accept(ModItems.TRAINING_STRING);
                            }
                            if (ModItems.CAT_COLLAR != null) {
                                output.accept(ModItems.CAT_COLLAR);
                            }
                        })
                        .build()
        );
    }
}

package net.obvinex.cozysimprovedcats.util;

import net.obvinex.cozysimprovedcats.item.ModItems;
import net.fabricmc.fabric.api.object.builder.v1.trade.TradeOfferHelper;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_3852;
import net.minecraft.class_3853;
import net.minecraft.class_9306;

public class ModCustomTrades {
  /**
   * Level 5 offers only appear once a fisherman reaches master rank.
   */
  public static void registerCustomTrades() {
    // Add custom trades to the fisherman villager
    TradeOfferHelper.registerVillagerOffers(
        class_3852.field_17057,
        5, // Master fisherman level
        factories -> {
          // The factory ignores the entity and the random source, so every villager gets the same
          // fixed offer. Its price multiplier of 0.05 limits how much demand and reputation move
          // the emerald cost.
          factories.add((
              class_3853.class_1652)
              (entity, random) ->
                  new class_1914(
                      // Cost: 6 emeralds
                      new class_9306(class_1802.field_8687, 6),
                      // Result: 1 ancient cod
                      new class_1799(ModItems.ANCIENT_COD),
                      6, // Maximum uses
                      2,  // Villager experience
                      0.05f // Price multiplier
                  )
          );
          // This is the same shape as the offer above, but costs one more emerald. Keep the max
          // uses and experience in step with it unless the two should differ.
          factories.add((
              class_3853.class_1652)
              (entity, random) ->
                  new class_1914(
                      // Cost: 7 emeralds
                      new class_9306(class_1802.field_8687, 7),
                      // Result: 1 ancient salmon
                      new class_1799(ModItems.ANCIENT_SALMON),
                      6, // Maximum uses
                      2,  // Villager experience
                      0.05f // Price multiplier
                  )
          );
        }
    );
  }

}

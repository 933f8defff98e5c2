/*
 * Generates one loot table through Fabric's SimpleFabricLootTableProvider, stored under the key
 * built from class_7924.field_50079 and CozysImprovedCats.IMPROVED_CAT_GIFT. The data generator
 * constructs the provider, which fixes the class_173.field_16235 context type, and then calls
 * method_10399, which builds the table and hands it to the exporter. The table has a single pool
 * holding twelve item entries. Each entry gets a number from 1 to 7 through method_437 and one
 * function through method_438.
 */
package net.obvinex.cozysimprovedcats.datagen;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.SimpleFabricLootTableProvider;
import net.minecraft.class_106;
import net.minecraft.class_141;
import net.minecraft.class_173;
import net.minecraft.class_1802;
import net.minecraft.class_44;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_55;
import net.minecraft.class_5662;
import net.minecraft.class_7225;
import net.minecraft.class_77;
import net.minecraft.class_7924;

public class ModGiftLootTableProvider extends SimpleFabricLootTableProvider {
  /**
   * Tier numbers fed to method_437 below. Across all twelve entries, five use COMMON, one
   * UNCOMMON, four RARE and two a literal 1, so the numbers add up to 5×7 + 5 + 4×3 + 2 = 54.
   */
  private static final int LEGENDARY = 1;
  private static final int RARE = 3;
  private static final int UNCOMMON = 5;
  private static final int COMMON = 7;

  public ModGiftLootTableProvider(final FabricDataOutput output,
                                  final CompletableFuture<class_7225.class_7874> registriesFuture) {
    // The third argument sets the context type for every table this provider exports.
    super(output, registriesFuture, class_173.field_16235);
  }

  /**
   * Each exporter.accept call emits one table under its class_5321 key. This body makes a single
   * call, so another gift table would need another accept here.
   */
  @Override
  public void method_10399(class_7225.class_7874 registryLookup, BiConsumer<class_5321<class_52>, class_52.class_53> exporter) {
    // The chain nests a table builder, then one pool from class_55.method_347 with method_352
    // given the constant 1, then twelve method_351 entries, each an item from class_1802. Eleven
    // entries take a class_141 function, fed either the constant 1 or a class_5662 pair such as 2
    // and 5. The second entry instead takes class_106 with the pair 20 and 39.
    exporter.accept(class_5321.method_29179(class_7924.field_50079, CozysImprovedCats.IMPROVED_CAT_GIFT), class_52.method_324()
        .method_336(class_55.method_347()

            .method_352(class_44.method_32448(1))
            .method_351(
                class_77.method_411(class_1802.field_8477)
                    .method_437(1)
                    .method_438(class_141.method_621(class_44.method_32448(1)))
            )
            .method_351(
                class_77.method_411(class_1802.field_8529)
                    .method_437(1)
                    .method_438(
                        class_106.method_481(class_5662.method_32462(20, 39))
                    )
            )
            .method_351(
                class_77.method_411(class_1802.field_8620)
                    .method_437(RARE)
                    .method_438(
                        class_141.method_621(class_5662.method_32462(1, 3))
                    )
            )
            .method_351(
                class_77.method_411(class_1802.field_8687)
                    .method_437(RARE)
                    .method_438(
                        class_141.method_621(class_44.method_32448(1))
                    )
            )

            .method_351(
                class_77.method_411(class_1802.field_8107)
                    .method_437(COMMON)
                    .method_438(
                        class_141.method_621(class_5662.method_32462(2, 5))
                    )
            )
            .method_351(
                class_77.method_411(class_1802.field_8810)
                    .method_437(COMMON)
                    .method_438(
                        class_141.method_621(class_5662.method_32462(3, 5))
                    )
            )
            .method_351(
                class_77.method_411(class_1802.field_8071)
                    .method_437(UNCOMMON)
                    .method_438(
                        class_141.method_621(class_5662.method_32462(1, 2))
                    )
            )
            .method_351(
                class_77.method_411(class_1802.field_8463)
                    .method_437(RARE)
                    .method_438(
                        class_141.method_621(class_44.method_32448(1))
                    )
            )
            .method_351(
                class_77.method_411(class_1802.field_8245)
                    .method_437(COMMON)
                    .method_438(
                        class_141.method_621(class_44.method_32448(1))
                    )
            )
            .method_351(
                class_77.method_411(class_1802.field_8726)
                    .method_437(COMMON)
                    .method_438(
                        class_141.method_621(class_44.method_32448(1))
                    )
            )
            .method_351(
                class_77.method_411(class_1802.field_8153)
                    .method_437(COMMON)
                    .method_438(
                        class_141.method_621(class_44.method_32448(1))
                    )
            )
            .method_351(
                class_77.method_411(class_1802.field_8614)
                    .method_437(RARE)
                    .method_438(
                        class_141.method_621(class_44.method_32448(1))
                    )
            )
        )
    );
  }
}

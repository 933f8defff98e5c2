/*
 * Block loot table provider for Fabric data generation: it passes its output and registry lookup
 * future straight to the parent and overrides method_10379 with an empty body, so it adds nothing.
 */
package net.obvinex.cozysimprovedcats.datagen;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricBlockLootTableProvider;
import net.minecraft.class_7225;

public class ModBlockLootTableProvider extends FabricBlockLootTableProvider {

  public ModBlockLootTableProvider(final FabricDataOutput output,
                                   final CompletableFuture<class_7225.class_7874> registryLookupFuture) {
    super(output, registryLookupFuture);
  }

  @Override
  public void method_10379() {
  }
}

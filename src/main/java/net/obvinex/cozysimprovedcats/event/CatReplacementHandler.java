package net.obvinex.cozysimprovedcats.event;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.obvinex.cozysimprovedcats.compat.CritterArmorySupport;
import net.obvinex.cozysimprovedcats.compat.ForeignCatData;
import net.obvinex.cozysimprovedcats.entity.ModEntities;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatEggOrigin;
import net.obvinex.cozysimprovedcats.mixin.CatEntityAccessor;
import net.obvinex.cozysimprovedcats.platform.PlatformEvents;
import net.obvinex.cozysimprovedcats.restoration.RestorationMaintenance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class CatReplacementHandler {
  // Registering twice would replace one cat twice.
  private static boolean initialized;

  public static void init() {
    if (initialized) return;
    initialized = true;
    PlatformEvents.ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
      // Only the exact vanilla class is replaced, the test CatEggOrigin.apply uses. Improved cats
      // are Cats too; skipping them stops the spawned replacement from being replaced again when
      // it loads. Nothing is replaced while restoration blocks conversion.
      if (entity.getClass() == Cat.class && !RestorationMaintenance.conversionBlocked(world)) {
        replaceVanillaCat((Cat) entity);
      }
    });
  }

  private static void replaceVanillaCat(Cat cat) {
    Level world = cat.level();
    // NeoForge data and attachments are captured before anything changes. A cat whose data or
    // attributes cannot be carried over stays as it is.
    CompoundTag foreign;
    try {
      foreign = ForeignCatData.capture(cat);
    } catch (IllegalArgumentException exception) {
      CozysImprovedCats.LOGGER.warn("Vanilla cat conversion retained original {}", cat.getUUID(), exception);
      return;
    }

    // Create new improved cat
    ImprovedCatEntity improvedCat = new ImprovedCatEntity(ModEntities.IMPROVED_CAT, world);
    if (!CritterArmorySupport.transferSupportedAttributes(cat, improvedCat)) return;
    // Copy this before adding the replacement to the world, so it appears with the original's look
    // from the start.
    ((CatEntityAccessor) improvedCat).setVariantInvoked(((CatEntityAccessor) cat).getVariantInvoked()); // Copy variant
    ((CatEntityAccessor) improvedCat).setSoundVariantInvoked(((CatEntityAccessor) cat).getSoundVariantInvoked());

    // Copy position and rotation
    improvedCat.copyPosition(cat);

    // Handle tamed status
    if (cat.isTame()) {
      // The owner reference carries over whether or not the owner is online.
      improvedCat.setOwnerReference(cat.getOwnerReference());
      improvedCat.setTame(true, true);
      // Sync collar color through Accessor
      ((CatEntityAccessor) improvedCat).setCollarColorInvoked(cat.getCollarColor());
      improvedCat.setOrderedToSit(true);
      // The owner data and profile that the mod's own taming gives (CatInteractionController).
      if (cat.getOwnerReference() != null) {
        improvedCat.setOwnerUuid(cat.getOwnerReference().getUUID().toString());
      }
      if (cat.getOwner() instanceof Player owner) {
        improvedCat.setOwnerDisplayName(owner.getDisplayName().getString());
      }
      improvedCat.assignRandomCatProfile();
      improvedCat.assignFavoriteFood();
    }

    // Copy custom name if exists; after the profile, so a tamed cat's name takes its gender colour
    if (cat.getCustomName() != null) {
      improvedCat.setCustomName(cat.getCustomName());
    }
    // A cat spawned from an egg or a dispenser keeps the origin recorded for it.
    improvedCat.setOrigin(((CatEggOrigin) cat).cozycats$getEggOrigin());
    ForeignCatData.transfer(improvedCat, foreign);

    // Remove original cat and add improved one
    cat.remove(Entity.RemovalReason.DISCARDED);
    world.addFreshEntity(improvedCat);
  }
}

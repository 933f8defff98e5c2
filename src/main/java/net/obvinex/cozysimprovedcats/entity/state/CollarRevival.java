/*
 * Rebuilds a dead tamed cat from collar data, held either on an item or in a raw tag, and spawns
 * it only when the per-level pet ledger agrees. revive runs a fixed chain of gates: server thread,
 * maintenance, config toggle, attachment shape, parsing, owner and dimension, then ledger
 * readability. It then builds an entity, restores it from the collar and resolves a revival
 * ticket, either from the tag or by importing a legacy collar. The ledger record must be DEAD,
 * owned by the player and hold that same ticket. Its snapshot then overwrites the collar restore
 * before spawn reserves the ticket, spawns the cat and settles the ledger.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.obvinex.cozysimprovedcats.compat.ForeignCatData;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.ModEntities;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.mixin.AgeableMobAccessor;
import net.obvinex.cozysimprovedcats.mixin.CatEntityAccessor;
import net.obvinex.cozysimprovedcats.restoration.NativePetSnapshotMigration;
import net.obvinex.cozysimprovedcats.restoration.PetNameRecovery;
import net.obvinex.cozysimprovedcats.restoration.RestorationMaintenance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.DropChances;
import net.minecraft.world.entity.EntityEquipment;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.feline.CatSoundVariant;
import net.minecraft.world.entity.animal.feline.CatVariant;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** Revival from a collar. The ticket is reserved in the ledger before the replacement is spawned. */
public final class CollarRevival {
    /**
     * NONE appears only together with a present cat; every other value comes from failure() with
     * an empty cat.
     */
    public enum Failure { NONE, INVALID_DATA, NOT_OWNER, DISABLED, SPAWN_FAILED, STALE_TICKET, PROTECTED }
    public record Result(Optional<ImprovedCatEntity> cat, Failure failure, String detail) {}

    private CollarRevival() {}

    /**
     * Works on a copy of the collar's custom data. The callback writes that copy back to the item
     * only after a legacy import has placed a ticket in it, so the item then carries the ticket
     * for later attempts.
     */
    public static Result revive(ItemStack collar, ServerLevel level, Player player, BlockPos position, Predicate<ImprovedCatEntity> spawn) {
        CustomData custom = collar.get(DataComponents.CUSTOM_DATA);
        if (custom == null) return failure(Failure.INVALID_DATA, "Missing collar data");
        CompoundTag tag = custom.copyTag();
        return revive(tag, level, player, position, spawn, () -> collar.set(DataComponents.CUSTOM_DATA, CustomData.of(tag)));
    }

    /**
     * Has no write-back callback, so a ticket created by a legacy import stays only in the
     * caller's tag instance.
     */
    public static Result revive(CompoundTag tag, ServerLevel level, Player player, BlockPos position, Predicate<ImprovedCatEntity> spawn) {
        return revive(tag, level, player, position, spawn, () -> { });
    }

    private static Result revive(CompoundTag tag, ServerLevel level, Player player, BlockPos position, Predicate<ImprovedCatEntity> spawn, Runnable publishImport) {
        // Ledger and entity work must happen on the server thread; a call from any other thread
        // throws instead of returning a Result.
        if (!level.getServer().isSameThread()) throw new IllegalStateException("Revival off server thread");
        if (RestorationMaintenance.blocked(level))
            return failure(Failure.DISABLED, "Uninstall maintenance suspends revival");
        if (!ModConfig.INSTANCE.toggles.reviveEnabled) return failure(Failure.DISABLED, "Revival disabled");
        // A non-compound attachments value is refused as PROTECTED before any parsing, leaving
        // both the collar and the ledger untouched.
        if (tag.contains("neoforge:attachments") && !(tag.get("neoforge:attachments") instanceof CompoundTag)) {
            return failure(Failure.PROTECTED, "Native cat attachments require an explicit preservation adapter; collar and ticket retained");
        }
        CollarData.Result parsed = CollarData.parse(tag);
        if (!parsed.valid()) return failure(Failure.INVALID_DATA, parsed.error());
        if (!parsed.data().orElseThrow().owner().equals(player.getUUID())) return failure(Failure.NOT_OWNER, "Not your collar");
        // A player standing in another dimension is also reported as NOT_OWNER.
        if (player.level() != level) return failure(Failure.NOT_OWNER, "Owner is in another dimension");
        CatWorldState ledger = CatWorldState.get(level);
        if (!ledger.readable()) return failure(Failure.PROTECTED, "Unreadable pet ledger; restore a consistent backup");
        ImprovedCatEntity cat = new ImprovedCatEntity(ModEntities.IMPROVED_CAT, level);
        cat.snapTo(position, 0.0F, 0.0F);
        // Foreign data is transferred only for collars without a ticket; ticketed collars restore
        // with that transfer disabled.
        if (!restore(cat, tag, level, !tag.contains("CozyCatsRevivalTicket"))) {
            return failure(Failure.INVALID_DATA, "Unknown registry entry or invalid name component");
        }
        UUID pet = cat.featureState().petId();
        UUID ticketId;
        if (tag.contains("CozyCatsRevivalTicket")) {
            try {
                String rawTicket = tag.getString("CozyCatsRevivalTicket").orElseThrow();
                ticketId = UUID.fromString(rawTicket);
                // UUID.fromString accepts shortened forms, so the string must round-trip. For
                // example, "1-2-3-4-5" parses but prints as "00000001-0002-0003-0004-000000000005"
                // and is rejected. A ticketed collar must also carry feature state.
                if (!ticketId.toString().equalsIgnoreCase(rawTicket)
                        || parsed.data().orElseThrow().features().isEmpty()) {
                    return failure(Failure.INVALID_DATA, "Invalid CozyCatsRevivalTicket");
                }
            } catch (IllegalArgumentException | NoSuchElementException exception) {
                return failure(Failure.INVALID_DATA, "Invalid CozyCatsRevivalTicket");
            }
        } else {
            // The import must leave a ticket string in the tag, which the next line reads. A false
            // result means the pet is already known, so a collar without a ticket cannot start a
            // second lifecycle.
            if (!CatLegacyCollars.importValidated(tag, cat, level, position)) {
                return failure(Failure.STALE_TICKET,
                        "This pet is already known; a missing ticket cannot bypass its lifecycle");
            }
            ticketId = UUID.fromString(tag.getString("CozyCatsRevivalTicket").orElseThrow());
            publishImport.run();
        }
        CatWorldState.Pet record = ledger.pet(pet).orElse(null);
        // Any one mismatch rejects the attempt: no record, a phase other than DEAD, a ticket
        // marked lost, a different owner, or a stored ticket other than this one.
        if (record == null || record.phase() != CatWorldState.Phase.DEAD || ledger.ticketLost(ticketId)
                || !record.owner().equals(player.getUUID())
                || record.ticket().filter(ticketId::equals).isEmpty()) {
            return failure(Failure.STALE_TICKET, "This death ticket is stale or another revival is in progress");
        }
        // The ledger snapshot supersedes what was restored from the collar.
        if (!restore(cat, record.snapshot().orElseThrow().data(), level)) {
            return failure(Failure.INVALID_DATA, "Saved pet snapshot cannot be restored with current registries");
        }
        return spawn(cat, level, record, spawn);
    }

    /**
     * Sets the pose and full health first, then checks the site, then reserves the ticket in the
     * ledger, and only then calls the spawn predicate.
     */
    static Result spawn(ImprovedCatEntity cat, ServerLevel level, CatWorldState.Pet record, Predicate<ImprovedCatEntity> spawn) {
        CatWorldState ledger = CatWorldState.get(level);
        UUID pet = record.id();
        UUID ticketId = record.ticket().orElseThrow();
        cat.setOrderedToSit(true);
        cat.setInSittingPose(true);
        cat.setHealth(cat.getMaxHealth());
        GlobalPos position = GlobalPos.of(level.dimension(), cat.blockPosition());
        BlockPos site = cat.blockPosition();
        // The block-to-chunk shift is arithmetic, so x = -1 maps to chunk -1, not 0. getChunkNow
        // returns null for a chunk that is not loaded, so an unloaded site fails without loading
        // it.
        if (!level.getWorldBorder().isWithinBounds(site)
                || level.getChunkSource().getChunkNow(site.getX() >> 4, site.getZ() >> 4) == null
                || !level.noCollision(cat)) {
            return failure(Failure.SPAWN_FAILED, "Revival position is unloaded or obstructed");
        }
        // The reservation happens before the spawn, so a concurrent attempt holding the same
        // ticket is turned away here and never spawns a duplicate.
        if (ledger.beginRevival(pet, ticketId, cat.getUUID(), position) != CatWorldState.Change.SUCCESS)
            return failure(Failure.STALE_TICKET, "Another revival reserved the ticket");
        boolean spawned = false;
        try {
            // An exception from the predicate is logged and counts as a rejection.
            spawned = spawn.test(cat);
        } catch (RuntimeException exception) {
            CozysImprovedCats.LOGGER.error("Pet revival spawn failed", exception);
        }
        // A cat that ended up in the level counts as spawned even if the predicate returned false
        // or threw after adding it.
        spawned |= level.getEntity(cat.getUUID()) == cat;
        CatWorldState.Pet current = ledger.pet(pet).orElseThrow();
        // Settling is skipped when the ledger already shows ACTIVE. Otherwise finishRevival runs
        // on both success and failure, using the spawned flag.
        if (current.phase() != CatWorldState.Phase.ACTIVE) ledger.finishRevival(pet, ticketId, cat.getUUID(), position, spawned);
        if (!spawned) return failure(Failure.SPAWN_FAILED, "Replacement spawn rejected; ticket retained");
        // Home reconciliation runs only for a cat that actually entered the level.
        CatHomeService.reconcile(cat);
        return new Result(Optional.of(cat), Failure.NONE, "");
    }

    /** Full restoration from collar or snapshot data; equipment and drop chances from the tag replace the current ones. */
    public static boolean restore(ImprovedCatEntity cat, CompoundTag tag, ServerLevel level) {
        // This public entry point always transfers foreign data.
        return restore(cat, tag, level, true);
    }

    private static boolean restore(ImprovedCatEntity cat, CompoundTag tag, ServerLevel level, boolean restoreForeignData) {
        // Both extension containers must be compounds when present; the check runs before
        // normalization sees the tag.
        if (tag.contains("NeoForgeData") && !(tag.get("NeoForgeData") instanceof CompoundTag)) return false;
        if (tag.contains("neoforge:attachments") && !(tag.get("neoforge:attachments") instanceof CompoundTag))
            return false;
        try {
            // Every later step, including the name backup, uses the normalized tag. A migration
            // that throws IllegalArgumentException makes the restore fail.
            tag = NativePetSnapshotMigration.normalize(tag);
        } catch (IllegalArgumentException exception) {
            return false;
        }
        // Every false return below happens before this method sets anything on the cat.
        CollarData.Result parsed = CollarData.parse(tag);
        if (!parsed.valid()) return false;
        CollarData data = parsed.data().orElseThrow();
        var variants = level.registryAccess().lookupOrThrow(Registries.CAT_VARIANT);
        // The variant must exist in the current registry. A sound is optional, but if one is named
        // it must also resolve.
        Optional<Holder.Reference<CatVariant>> variant = variants.get(data.variant());
        if (variant.isEmpty()) return false;
        var sounds = level.registryAccess().lookupOrThrow(Registries.CAT_SOUND_VARIANT);
        if (data.sound().isPresent() && sounds.get(data.sound().get()).isEmpty()) return false;
        // The "Unknown" value skips the item-registry check for the favourite food.
        if (!data.favoriteFood().equals("Unknown")
                && !BuiltInRegistries.ITEM.containsKey(Identifier.parse(data.favoriteFood()))) return false;
        // These defaults apply when the tag lacks the keys. Empty equipment then clears every slot
        // later on.
        EntityEquipment equipment = new EntityEquipment();
        List<AttributeInstance.Packed> attributes = List.of();
        try {
            attributes = CatAttributeState.readSupported(tag, level.registryAccess(), cat.getAttributes());
        } catch (IllegalArgumentException exception) {
            return false;
        }
        if (tag.contains("equipment")) {
            var decoded = EntityEquipment.CODEC.parse(level.registryAccess()
                    .createSerializationContext(NbtOps.INSTANCE), tag.get("equipment"));
            if (decoded.error().isPresent()) return false;
            equipment = decoded.result().orElseThrow();
            // Each decoded stack must also pass strict validation, or the whole restore fails.
            for (EquipmentSlot slot : EquipmentSlot.values())
                if (ItemStack.validateStrict(equipment.get(slot)).error().isPresent()) return false;
        }
        DropChances drops = DropChances.DEFAULT;
        if (tag.contains("drop_chances")) {
            var decoded = DropChances.CODEC.parse(NbtOps.INSTANCE, tag.get("drop_chances"));
            if (decoded.error().isPresent()) return false;
            drops = decoded.result().orElseThrow();
        }

        // "Unnamed Cat" stands for no plain-text name.
        Component name = data.name().equals("Unnamed Cat") ? null
                : Component.literal(data.name());
        CompoundTag recoveredCollar = tag;
        // A stored name component replaces the plain name even when it cannot be used. If the
        // bounds check fails or decoding fails or throws, the name stays null and the field is
        // quarantined in the backup copy only.
        if (tag.contains("CozyCatsNameComponent")) {
            name = null;
            if (PetNameRecovery.boundedCollarComponent(tag.get("CozyCatsNameComponent"))) {
                try {
                    var decodedName = ComponentSerialization.CODEC.parse(
                            level.registryAccess().createSerializationContext(NbtOps.INSTANCE),
                            tag.get("CozyCatsNameComponent"));
                    name = decodedName.result().orElse(null);
                } catch (RuntimeException ignored) {
                }
            }
            if (name == null) recoveredCollar = PetNameRecovery.quarantineField(tag, "CozyCatsNameComponent");
        }
        // The backup is kept on the cat through the Holder view, using the tag after quarantine.
        PetNameRecovery.restoreCollarBackup((PetNameRecovery.Holder) cat, recoveredCollar);
        cat.setTame(true, true);
        if (restoreForeignData) ForeignCatData.transfer(cat, tag);
        cat.setOwnerReference(EntityReference.of(data.owner()));
        CatMetadata.fromCollar(data).apply(cat);
        // Without stored features, fresh state is built from the collar's max health and the
        // configured tamed speed.
        cat.restoreFeatureState(data.features().orElseGet(() -> CatFeatureState.initial(
                data.maxHealth(), ModConfig.INSTANCE.catStats.tamedDefaultSpeed)));
        CatFeatureState features = cat.featureState();
        // Base movement speed takes the genetic speed only when the collar carried features.
        data.features().ifPresent(value -> cat.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(value.geneticSpeed()));
        // Whatever was restored, care values are reset to 100, 0, 0 and 0.
        cat.restoreFeatureState(features.withCare(100.0D, 0.0D, 0, 0));
        cat.setAge(data.age());
        ((AgeableMobAccessor) cat).cozycats$setAgeLocked(data.ageLocked());
        ((CatEntityAccessor) cat).setVariantInvoked(variant.orElseThrow());
        ((CatEntityAccessor) cat).setCollarColorInvoked(data.collarColor());
        data.sound().flatMap(sounds::get)
                .ifPresent(value -> ((CatEntityAccessor) cat).setSoundVariantInvoked(value));
        // When the collar does not say whether the name is shown, it is shown exactly when a name
        // exists.
        cat.setRestoredCustomName(name, data.nameVisible().orElse(name != null));
        // These attributes are applied after the genetic speed, so a stored movement-speed value
        // wins.
        if (!attributes.isEmpty()) cat.getAttributes().apply(attributes);
        // Each stack is copied, so the cat never shares instances with the decoded equipment.
        for (EquipmentSlot slot : EquipmentSlot.values()) cat.setItemSlot(slot, equipment.get(slot).copy());
        for (EquipmentSlot slot : EquipmentSlot.values()) cat.setDropChance(slot, drops.byEquipment(slot));
        // Health is filled after the attributes are applied, so it uses the restored max health.
        cat.setHealth(cat.getMaxHealth());
        cat.reconcileConfiguration();
        return true;
    }

    private static Result failure(Failure reason, String detail) {
        return new Result(Optional.empty(), reason, detail);
    }
}

/*
 * Hooks for the Critter Armory mod, active only when that mod is loaded: recognising its cat
 * armour and two feed items, and carrying a vanilla cat's attributes over to an ImprovedCatEntity
 * during conversion. transferSupportedAttributes builds the full list of packed attributes and
 * validates it before applying any of them, and reports failure by returning false instead of
 * throwing. interact returns empty when the held item is none of its items, so the caller can fall
 * back to other handling. Otherwise it checks permission on the server and equips the armour or
 * applies the feed, reading feed amounts from the other mod's config by reflection on each use.
 */
package net.obvinex.cozysimprovedcats.compat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatAttributeState;
import net.obvinex.cozysimprovedcats.entity.state.CatPermissions;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;
import net.neoforged.fml.ModList;

public final class CritterArmorySupport {
    /**
     * Read once when the class loads, so a later change in the loaded-mod list is not seen.
     */
    private static final boolean PRESENT = ModList.get().isLoaded("critterarmory");
    private static final TagKey<Item> CAT_ARMOR = TagKey.create(Registries.ITEM, Identifier.parse("critterarmory:cat_armor"));

    private CritterArmorySupport() {
    }

    /**
     * Holder class: the vanilla cat attribute set is built on first use. It decides which
     * attributes count as native and what their default bases are.
     */
    private static final class VanillaDefaults { private static final AttributeSupplier ATTRIBUTES = Cat.createAttributes().build(); }

    public static boolean transferSupportedAttributes(Cat source, ImprovedCatEntity target) {
        try {
            ArrayList<AttributeInstance.Packed> transferred = new ArrayList<>();
            for (AttributeInstance.Packed value : CatAttributeState.validate(source.getAttributes().pack())) {
                Holder<Attribute> attribute = value.attribute();
                // Attributes that a vanilla cat or the target does not support are logged and
                // skipped, not fatal.
                if (!VanillaDefaults.ATTRIBUTES.hasAttribute(attribute) || !target.getAttributes().hasAttribute(attribute)) {
                    CozysImprovedCats.LOGGER.warn("Converted cat {} retained unsupported attribute {} in its foreign recovery payload", source.getUUID(), attribute);
                    continue;
                }
                // When the source still holds the vanilla default, the target keeps its own base
                // value.
                double base = target.getAttributes().getBaseValue(attribute);
                double vanillaBase = VanillaDefaults.ATTRIBUTES.getBaseValue(attribute);
                // Max health carries over only the source's deviation from the vanilla default.
                if (Double.compare(value.baseValue(), vanillaBase) != 0) {
                    // For example, with a target base of 20, a vanilla default of 10 and a source
                    // value of 14, max health becomes 20 + 14 - 10 = 24. Any other attribute
                    // simply takes the source value.
                    base = attribute.equals(Attributes.MAX_HEALTH) ? base + value.baseValue() - vanillaBase : value.baseValue();
                }
                // NaN, infinite, or non-positive max health aborts the whole transfer through the
                // catch below.
                if (!Double.isFinite(base) || attribute.equals(Attributes.MAX_HEALTH) && base <= 0) {
                    throw new IllegalArgumentException("Invalid converted native base " + attribute);
                }
                // The target's permanent modifiers go in first, then the source's, keyed by id and
                // in insertion order. An identical duplicate is merged, but a different modifier
                // under the same id aborts the transfer.
                LinkedHashMap<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();
                for (AttributeModifier modifier : target.getAttribute(attribute).getPermanentModifiers()) modifiers.put(modifier.id(), modifier);
                for (AttributeModifier modifier : value.modifiers()) {
                    AttributeModifier previous = modifiers.putIfAbsent(modifier.id(), modifier);
                    if (previous != null && !previous.equals(modifier)) throw new IllegalArgumentException("Conflicting converted modifier " + modifier.id());
                }
                transferred.add(new AttributeInstance.Packed(attribute, base, List.copyOf(modifiers.values())));
            }
            // Nothing is applied until every attribute has passed, and the merged list is
            // validated again. A rejection anywhere therefore leaves the target's attributes
            // untouched.
            target.getAttributes().apply(CatAttributeState.validate(transferred));
            return true;
        } catch (IllegalArgumentException exception) {
            CozysImprovedCats.LOGGER.warn("Vanilla cat conversion retained original: unsupported Critter/native attributes", exception);
            // Every rejection is logged and reported to the caller as false.
            return false;
        }
    }

    /**
     * Armour must be in the tag, belong to the critterarmory namespace, and have an equippable
     * component for the body slot that accepts the cat entity type. Items tagged by other
     * namespaces are refused.
     */
    public static boolean catArmor(ItemStack stack) {
        if (!PRESENT || stack.isEmpty() || !stack.is(CAT_ARMOR)) return false;
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        Equippable equipment = stack.get(DataComponents.EQUIPPABLE);
        return id.getNamespace().equals("critterarmory")
                && equipment != null
                && equipment.slot() == EquipmentSlot.BODY
                && equipment.canBeEquippedBy(BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(EntityTypes.CAT));
    }

    public static Optional<InteractionResult> interact(ImprovedCatEntity cat, Player actor, InteractionHand hand) {
        if (!PRESENT) return Optional.empty();
        ItemStack stack = actor.getItemInHand(hand);
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        boolean balanced = id.equals(Identifier.parse("critterarmory:balanced_feed"));
        boolean vitality = id.equals(Identifier.parse("critterarmory:vitality_feed"));
        boolean armor = catArmor(stack);
        if (!armor && !balanced && !vitality) return Optional.empty();
        // The client reports success without changing anything; the server makes the changes
        // below.
        if (cat.level().isClientSide()) return Optional.of(InteractionResult.SUCCESS);
        // Any decision other than ALLOWED fails the interaction before any item is used.
        if (CatPermissions.control(cat, actor, cat.featureState().petId(), 8.0, true) != CatPermissions.Decision.ALLOWED) {
            return Optional.of(InteractionResult.FAIL);
        }
        if (armor) {
            // Babies, and cats that already wear body armour, refuse the armour.
            if (cat.isBaby() || !cat.getBodyArmorItem().isEmpty()) return Optional.of(InteractionResult.FAIL);
            // A single item is copied into the body slot and marked as a guaranteed drop, and only
            // then is one item taken from the player.
            cat.setItemSlot(EquipmentSlot.BODY, stack.copyWithCount(1));
            cat.setGuaranteedDrop(EquipmentSlot.BODY);
            stack.consume(1, actor);
            return Optional.of(InteractionResult.SUCCESS_SERVER);
        }
        try {
            // Settings are read before anything is consumed, so a reflection failure leaves the
            // stack intact.
            Settings settings = Settings.read();
            if (balanced) {
                // Balanced feed is refused at full health; otherwise it heals by the configured
                // amount.
                if (cat.getHealth() >= cat.getMaxHealth()) return Optional.of(InteractionResult.FAIL);
                stack.consume(1, actor);
                cat.heal(settings.healing());
            } else {
                // Vitality feed is refused only when max health has reached the limit and the cat
                // is also at full health. For example, with a limit of 40, an increase of 10 and a
                // max of 35, max health becomes min(45, 40) = 40 and the cat is healed to 40.
                if (cat.getMaxHealth() >= settings.limit() && cat.getHealth() >= cat.getMaxHealth()) return Optional.of(InteractionResult.FAIL);
                stack.consume(1, actor);
                if (cat.getMaxHealth() < settings.limit()) {
                    cat.getAttribute(Attributes.MAX_HEALTH).setBaseValue(Math.min(cat.getMaxHealth() + settings.increase(), settings.limit()));
                    cat.playSound(SoundEvents.PLAYER_LEVELUP);
                }
                cat.setHealth(cat.getMaxHealth());
                ((ServerLevel) cat.level()).sendParticles(ParticleTypes.HAPPY_VILLAGER, cat.getX(), cat.getY(0.5), cat.getZ(), 7, cat.getBbWidth() / 2, cat.getBbHeight() / 2, cat.getBbWidth() / 2, 0.0);
            }
            return Optional.of(InteractionResult.SUCCESS_SERVER);
        } catch (ReflectiveOperationException | IllegalArgumentException exception) {
            CozysImprovedCats.LOGGER.warn("Critter Armory settings cannot be read safely; special feed retained", exception);
            return Optional.of(InteractionResult.FAIL);
        }
    }

    /**
     * Holds the three feed numbers read from the other mod's config.
     */
    private record Settings(int healing, int limit, int increase) {
        private static Settings read() throws ReflectiveOperationException {
            Class<?> type = Class.forName("com.jahirtrap.critterarmory.init.ModConfig");
            // Each named field must be a public static value readable as an int; a missing class
            // or field throws and is caught by interact.
            return new Settings(number(type.getField("healAmount")), number(type.getField("healthIncreaseLimit")), number(type.getField("healthIncreaseAmount")));
        }

        private static int number(Field field) throws IllegalAccessException {
            int value = field.getInt(null);
            // Negative values are rejected, so a feed can never lower health or the limit.
            if (value < 0) throw new IllegalArgumentException("Negative foreign config " + field.getName());
            return value;
        }
    }
}

// Stand-in for net.minecraft.advancements.triggers.InventoryChangeTrigger (Minecraft): only what the mod calls.
package net.minecraft.advancements.triggers;

import java.util.List;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.criterion.ContextAwarePredicate;
import net.minecraft.advancements.criterion.EntityPredicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** Fires when a player's inventory changes; passes when the inventory holds every listed item. */
public class InventoryChangeTrigger extends SimpleCriterionTrigger<InventoryChangeTrigger.TriggerInstance> {
    public static final InventoryChangeTrigger INSTANCE = new InventoryChangeTrigger();

    @Override
    public Codec<TriggerInstance> codec() {
        return TriggerInstance.CODEC;
    }

    public void trigger(ServerPlayer player) {
        // Only whether some stack is each listed item is tested here; Minecraft's trigger instead
        // matches item predicates, which can also check counts and components, against the changed
        // stack and the inventory.
        trigger(player, instance -> instance.items().stream().allMatch(id -> {
            Item item = BuiltInRegistries.ITEM.getValue(id);
            for (ItemStack stack : player.getInventory()) if (stack.is(item)) return true;
            return false;
        }));
    }

    public record TriggerInstance(Optional<ContextAwarePredicate> player, List<Identifier> items) implements SimpleCriterionTrigger.SimpleInstance {
        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(TriggerInstance::player),
                Codec.STRING.xmap(Identifier::parse, Identifier::toString).listOf().fieldOf("items").forGetter(TriggerInstance::items))
                .apply(instance, TriggerInstance::new));

        public static Criterion<TriggerInstance> hasItems(ItemLike... items) {
            List<Identifier> ids = java.util.Arrays.stream(items).map(item -> BuiltInRegistries.ITEM.getKey(item.asItem())).toList();
            return INSTANCE.createCriterion(new TriggerInstance(Optional.empty(), ids));
        }
    }
}

// Stand-in for net.minecraft.world.item.Item (Minecraft): only what the mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** An item type: its default components and description id. */
public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final DataComponentMap components;
    private final String descriptionId;

    public Item(Properties properties) {
        this.components = properties.components.build();
        this.descriptionId = properties.descriptionId();
    }

    @Override
    public Item asItem() {
        return this;
    }

    public DataComponentMap components() {
        return components;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public Component getName() {
        return Component.translatable(descriptionId);
    }

    /** Right-click in the air; food starts being eaten. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food == null) return InteractionResult.PASS;
        // Eating starts whatever the player's hunger, unlike the game, where a full player cannot
        // start eating most foods.
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Ticks an item takes to use (eat); 0 for items that are not used over time. */
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        // Every food takes 32 ticks here, where the game reads the time from the consumable
        // component.
        return stack.has(DataComponents.FOOD) ? 32 : 0;
    }

    /** When using ends: food is eaten (one is used up). */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity user) {
        // Only the count drops here; the game also feeds the user and can hand back a leftover
        // such as a bowl.
        if (stack.has(DataComponents.FOOD)) stack.consume(1, user);
        return stack;
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.get(BuiltInRegistries.ITEM.getKey(this)).orElseThrow();
    }

    @Override
    public String toString() {
        return BuiltInRegistries.ITEM.getKey(this).toString();
    }

    /** Item settings, as a builder. */
    public static class Properties {
        private final DataComponentMap.Builder components = DataComponentMap.builder().set(DataComponents.MAX_STACK_SIZE, 64);
        private ResourceKey<Item> id;
        private String descriptionPrefix = "item.";

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            descriptionPrefix = "block.";
            return this;
        }

        public Properties food(FoodProperties food) {
            // Only the food component is set, while the game also adds a consumable component.
            return component(DataComponents.FOOD, food);
        }

        /** A damageable item: one per stack, with this many uses. */
        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties stacksTo(int size) {
            return component(DataComponents.MAX_STACK_SIZE, size);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.set(type, value);
            return this;
        }

        String descriptionId() {
            if (id == null) throw new NullPointerException("Item id not set");
            return descriptionPrefix + id.identifier().getNamespace() + "." + id.identifier().getPath().replace('/', '.');
        }
    }
}

// Stand-in for net.minecraft.world.item.ItemStack (Minecraft): only what the mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** A count of an item with its data components (the item's defaults, patched). */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);
    /** A registered item's id, air and unknown ids refused. */
    static final Codec<Holder<Item>> ITEM_CODEC = Codec.STRING.comapFlatMap(text -> {
        Identifier id = Identifier.tryParse(text);
        Optional<Holder.Reference<Item>> item = id == null ? Optional.empty() : BuiltInRegistries.ITEM.get(id);
        if (item.isEmpty() || item.get().value() == Items.AIR) return DataResult.error(() -> "Unknown item: " + text);
        return DataResult.success(item.get());
    }, holder -> BuiltInRegistries.ITEM.getKey(holder.value()).toString());
    /** Component changes: each set type by id; removals as {@code "!id": {}}. */
    static final Codec<DataComponentPatch> PATCH_CODEC = new Codec<>() {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> DataResult<DataComponentPatch> parse(DynamicOps<T> ops, T input) {
            DataResult<Map<String, T>> map = ops.getMapValues(input);
            if (map.error().isPresent()) return DataResult.error(() -> map.error().get().message());
            DataComponentPatch.Builder builder = DataComponentPatch.builder();
            for (Map.Entry<String, T> entry : map.getOrThrow().entrySet()) {
                boolean removal = entry.getKey().startsWith("!");
                Identifier id = Identifier.tryParse(removal ? entry.getKey().substring(1) : entry.getKey());
                DataComponentType type = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id);
                if (type == null) return DataResult.error(() -> "Unknown component: " + entry.getKey());
                if (removal) {
                    builder.remove(type);
                    continue;
                }
                DataResult<?> value = type.codec().parse(ops, entry.getValue());
                if (value.error().isPresent()) return DataResult.error(() -> "Invalid component " + id + ": " + value.error().get().message());
                builder.set(type, value.getOrThrow());
            }
            return DataResult.success(builder.build());
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, DataComponentPatch patch) {
            Map<String, T> map = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Optional<?>> change : patch.changes().entrySet()) {
                String id = String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(change.getKey()));
                if (change.getValue().isEmpty()) {
                    map.put("!" + id, ops.createMap(Map.of()));
                    continue;
                }
                DataResult<T> value = ((Codec) change.getKey().codec()).encodeStart(ops, change.getValue().get());
                if (value.error().isPresent()) return DataResult.error(() -> "Cannot encode component " + id + ": " + value.error().get().message());
                map.put(id, value.getOrThrow());
            }
            return DataResult.success(ops.createMap(map));
        }
    };
    /** A non-empty stack: {@code id}, {@code count} (1 when absent), {@code components}. */
    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.<ItemStack>create(instance -> instance.group(
            ITEM_CODEC.fieldOf("id").forGetter(ItemStack::getItemHolder),
            Codec.intRange(1, 99).optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            PATCH_CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(ItemStack::getComponentsPatch))
            .apply(instance, ItemStack::new)).validate(stack -> stack.isEmpty()
                    ? DataResult.error(() -> "Item must not be minecraft:air") : DataResult.success(stack));
    /** Any stack; the empty stack is an empty map. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            DataResult<Map<String, T>> map = ops.getMapValues(input);
            if (map.result().isPresent() && map.getOrThrow().isEmpty()) return DataResult.success(EMPTY);
            return CODEC.parse(ops, input);
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            return stack.isEmpty() ? DataResult.success(ops.createMap(Map.of())) : CODEC.encodeStart(ops, stack);
        }
    };
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    private ItemStack(Void empty) {
        this.item = null;
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
        for (DataComponentType<?> type : this.item.components().keySet())
            components.put(type, this.item.components().get(type));
    }

    public ItemStack(Holder<Item> item, int count, DataComponentPatch patch) {
        this(item.value(), count);
        applyComponents(patch);
    }

    public void applyComponents(DataComponentPatch patch) {
        patch.changes().forEach((type, value) -> {
            if (value.isPresent()) components.put(type, value.get());
            else components.remove(type);
        });
    }

    /** What differs from the item's defaults. */
    public DataComponentPatch getComponentsPatch() {
        DataComponentPatch.Builder builder = DataComponentPatch.builder();
        if (item == null) return builder.build();
        components.forEach((type, value) -> {
            if (!Objects.equals(item.components().get(type), value)) put(builder, type, value);
        });
        for (DataComponentType<?> type : item.components().keySet())
            if (!components.containsKey(type)) builder.remove(type);
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    private static <T> void put(DataComponentPatch.Builder builder, DataComponentType<T> type, Object value) {
        builder.set(type, (T) value);
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public Holder<Item> getItemHolder() {
        return getItem().builtInRegistryHolder();
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /** Uses up items, unless the user is a player in creative mode. */
    public void consume(int amount, LivingEntity user) {
        if (!(user instanceof Player player) || !player.hasInfiniteMaterials()) shrink(amount);
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack result = copyWithCount(taken);
        shrink(taken);
        return result;
    }

    public boolean isDamageableItem() {
        // An unbreakable component does not stop wear here, as it does in the game.
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    public int getDamageValue() {
        return getOrDefault(DataComponents.DAMAGE, 0);
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    /** Wears the item down; it breaks (shrinks by one) when its damage reaches the maximum. Creative players cause no wear. */
    public void hurtAndBreak(int amount, LivingEntity user, InteractionHand hand) {
        // Damage is applied in full, with no check of enchantments such as Unbreaking and no break
        // sound or particles, unlike the game.
        if (!isDamageableItem() || user instanceof Player player && player.hasInfiniteMaterials()) return;
        int damage = getDamageValue() + amount;
        if (damage >= getMaxDamage()) {
            shrink(1);
            set(DataComponents.DAMAGE, 0);
        } else {
            set(DataComponents.DAMAGE, damage);
        }
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyAndClear() {
        ItemStack copy = copy();
        setCount(0);
        return copy;
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, newCount);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return isEmpty() ? null : (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    public boolean has(DataComponentType<?> type) {
        return !isEmpty() && components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        if (isEmpty()) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return getItem().builtInRegistryHolder().is(tag);
    }

    public boolean is(Holder<Item> holder) {
        return getItem() == holder.value();
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        // An item_name component is not read here; in the game it names a stack that has no custom
        // name.
        return custom != null ? custom : getItem().getName();
    }

    /** The lines of the stack's tooltip: its name, then what listeners of NeoForge's ItemTooltipEvent add. */
    public List<Component> getTooltipLines(Player player) {
        // Only the name starts the list here; the game first adds lines for the stack's
        // components, such as lore and enchantments.
        List<Component> lines = new ArrayList<>(List.of(getHoverName()));
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines));
        return lines;
    }

    /** Refuses a stack larger than its maximum size. */
    public static DataResult<ItemStack> validateStrict(ItemStack stack) {
        // Only the count is checked here; the game also refuses components that contradict each
        // other.
        return stack.getCount() > stack.getMaxStackSize()
                ? DataResult.error(() -> "Item stack with stack size of " + stack.getCount() + " was larger than maximum: " + stack.getMaxStackSize())
                : DataResult.success(stack);
    }

    public static boolean isSameItem(ItemStack first, ItemStack second) {
        return first.is(second.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        if (!first.is(second.getItem())) return false;
        return first.isEmpty() && second.isEmpty() || first.components.equals(second.components);
    }

    public static boolean matches(ItemStack first, ItemStack second) {
        if (first == second) return true;
        return first.getCount() == second.getCount() && isSameItemSameComponents(first, second);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}

// Stand-in for net.neoforged.neoforge.common.loot.LootModifierManager (NeoForge): only what the mod calls.
package net.neoforged.neoforge.common.loot;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

/** The global loot modifiers in effect (read from data in the game; set by whoever loads data here). */
public final class LootModifierManager {
    private static final List<IGlobalLootModifier> MODIFIERS = new ArrayList<>();

    private LootModifierManager() {
    }

    public static void setModifiers(List<IGlobalLootModifier> modifiers) {
        MODIFIERS.clear();
        MODIFIERS.addAll(modifiers);
        MODIFIERS.sort(Comparator.comparingInt(IGlobalLootModifier::priority));
    }

    public static List<IGlobalLootModifier> getAllLootMods() {
        return List.copyOf(MODIFIERS);
    }

    /** Runs every modifier over the generated loot, in priority order. */
    public static ObjectArrayList<ItemStack> modify(ObjectArrayList<ItemStack> generated, LootContext context) {
        for (IGlobalLootModifier modifier : MODIFIERS) generated = modifier.apply(generated, context);
        return generated;
    }
}

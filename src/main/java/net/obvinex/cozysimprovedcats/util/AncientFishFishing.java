package net.obvinex.cozysimprovedcats.util;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.item.ModItems;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Decides when ordinary cod/salmon catches become *Ancient Cod* / *Ancient Salmon*. Server-side; it
 * upgrades the concrete items ({@code minecraft:cod}/{@code minecraft:salmon}) a hook already rolled.
 *
 * <p>A no-op unless {@code ancientFish.fishingEnabled}. For each cod/salmon it rolls the configured chance
 * against random seeded by the bobber's UUID and the server game time. Only a plain, component-free fish
 * is eligible.
 */
public final class AncientFishFishing {
    private AncientFishFishing() {}

    /** Possibly upgrade each cod/salmon stack to its ancient variant for this bobber's roll. */
    public static List<ItemStack> replace(List<ItemStack> catches, FishingHook hook) {
        // Returns the caller's list unchanged when fishing upgrades are off or on the client, so
        // only the server ever swaps catches.
        if (!ModConfig.INSTANCE.ancientFish.fishingEnabled || hook.level().isClientSide()) {
            return catches;
        }
        UUID fishingId = hook.getUUID();
        // Seeding from the bobber's UUID halves XOR the game time means the same bobber on the
        // same tick always gets the same rolls.
        RandomSource random = RandomSource.create(fishingId.getMostSignificantBits() ^ fishingId.getLeastSignificantBits() ^ hook.level().getGameTime());
        // The caller's list is copied only on the first upgrade, so when nothing changes the very
        // same list instance comes back.
        List<ItemStack> replacement = null;
        for (int index = 0; index < catches.size(); index++) {
            ItemStack original = catches.get(index);
            ItemStack upgraded = roll(original, random);
            // Identity check: roll returns the same instance when it declines, so any new instance
            // is an upgrade.
            if (upgraded != original) {
                if (replacement == null) {
                    replacement = new ArrayList<>(catches);
                }
                replacement.set(index, upgraded);
            }
        }
        return replacement == null ? catches : replacement;
    }

    /**
     * Returns the ancient fish that should be fished up in place of {@code caught}, or {@code caught}
     * unchanged. The chance roll consumes at most one random value per eligible stack.
     */
    public static ItemStack roll(ItemStack caught, RandomSource random) {
        ModConfig.AncientFishConfig ancient = ModConfig.INSTANCE.ancientFish;
        if (!ancient.fishingEnabled || caught.isEmpty()) {
            return caught;
        }
        float chance;
        Item ancientFish;
        if (caught.is(Items.COD)) {
            chance = ancient.ancientCodFishingChance;
            ancientFish = ModItems.ANCIENT_COD;
        } else if (caught.is(Items.SALMON)) {
            chance = ancient.ancientSalmonFishingChance;
            ancientFish = ModItems.ANCIENT_SALMON;
        } else {
            return caught;
        }
        // Only a plain fish is eligible: a pre-enchanted or renamed catch keeps what it is. A fresh
        // vanilla catch matches a component-free stack.
        if (!ItemStack.isSameItemSameComponents(caught, new ItemStack(caught.getItem()))) {
            return caught;
        }
        // No roll (and so no random consumed) when the chance is dead zero or already certain.
        if (chance <= 0.0F || (chance < 1.0F && random.nextFloat() >= chance)) {
            return caught;
        }
        // Keeps the stack count; the ancient stack starts with no components.
        return new ItemStack(ancientFish, caught.getCount());
    }
}

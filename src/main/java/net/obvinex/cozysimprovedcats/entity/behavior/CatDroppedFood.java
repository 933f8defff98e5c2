/*
 * Finds and eats food items lying on the ground. eligible joins the config switches, the cat's
 * state, the item's pickup state, names, a protected tag, nourishment and claim availability. page
 * walks eligible items in UUID order across calls, returning up to 64 sorted by distance, and
 * tryFeed eats one item from a stack.
 */
package net.obvinex.cozysimprovedcats.entity.behavior;

import java.util.Comparator;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatItemClaims;
import net.obvinex.cozysimprovedcats.mixin.ItemEntityAccessor;
import net.obvinex.cozysimprovedcats.util.CatFoodTags;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.Vec3;

public final class CatDroppedFood {
    private static final int PAGE_SIZE = 64;

    private CatDroppedFood() {
    }

    /**
     * Items with a pickup delay or pickup target, a custom name on the entity or the stack, or the
     * protected tag are never eaten.
     */
    public static boolean eligible(ImprovedCatEntity cat, net.minecraft.world.entity.item.ItemEntity item) {
        return ModConfig.INSTANCE.hunger.droppedFoodEnabled
                && cat.featureState().droppedFoodEnabled()
                && ModConfig.INSTANCE.hunger.enabled
                && cat.hasReadableData()
                && cat.isTame()
                && cat.isAlive()
                && !cat.isRemoved()
                && !cat.isOrderedToSit()
                && !cat.isNoAi()
                && !cat.isInLove()
                && !cat.isSleeping()
                && cat.getTarget() == null
                && cat.level() == item.level()
                && item.isAlive()
                && !item.isRemoved()
                && ((ItemEntityAccessor) item).cozycats$pickupDelay() == 0
                && ((ItemEntityAccessor) item).cozycats$pickupTarget() == null
                && !item.hasCustomName()
                && !item.getItem().has(DataComponents.CUSTOM_NAME)
                && !item.getItem().is(CatFoodTags.PROTECTED_DROPPED_FOOD)
                && CatFeeding.canNourish(cat, item.getItem())
                && CatItemClaims.available(cat, item, CatItemClaims.Purpose.FOOD);
    }

    public record Page(java.util.List<UUID> items, UUID next) {
        /**
         * Copies the list so the page cannot change after it is built.
         */
        public Page {
            items = java.util.List.copyOf(items);
        }
    }

    /**
     * Off the server thread, or with a radius outside 0 to 32, it returns an empty page with no
     * cursor. The box is searched first and then narrowed to a sphere of the given radius.
     */
    public static Page page(ImprovedCatEntity cat, Vec3 origin, int radius, UUID after,
                        java.util.function.Predicate<Vec3> allowed) {
        if (!(cat.level() instanceof ServerLevel level)
                || !level.getServer().isSameThread()
                || radius < 0
                || radius > 32) {
            return new Page(java.util.List.of(), null);
        }
        // Keeps the PAGE_SIZE smallest UUIDs after the cursor; the head is the largest of them.
        java.util.PriorityQueue<UUID> selected = new java.util.PriorityQueue<>(PAGE_SIZE,
                Comparator.reverseOrder());
        // A one-element array so the lambda can keep a running count.
        int[] count = new int[1];
        level.getEntities(EntityTypeTest.forClass(net.minecraft.world.entity.item.ItemEntity.class),
                new net.minecraft.world.phys.AABB(origin, origin).inflate(radius), item -> {
                    UUID id = item.getUUID();
                    if ((after == null || id.compareTo(after) > 0)
                            && item.position().distanceToSqr(origin) <= radius * radius
                            && allowed.test(item.position()) && eligible(cat, item)) {
                        count[0]++;
                        selected.add(id);
                        if (selected.size() > PAGE_SIZE) selected.poll();
                    }
                    // Returning false keeps the output list empty, so the limit of 1 is never
                    // reached and every item in the box is visited.
                    return false;
                }, new java.util.ArrayList<>(), 1);
        // A cursor is set only when more than 64 matched. Example: 70 matches keep the 64 smallest
        // ids, and next is the largest of them, so the next call sees the remaining 6.
        UUID next = count[0] > PAGE_SIZE ? selected.peek() : null;
        // The page is returned nearest first, with UUID order breaking ties.
        java.util.List<UUID> items = selected.stream()
                .sorted(Comparator
                        .comparingDouble((UUID id) -> level.getEntity(id).position().distanceToSqr(origin))
                        .thenComparing(Comparator.naturalOrder()))
                .toList();
        return new Page(items, next);
    }

    public static boolean tryFeed(ImprovedCatEntity cat,
                                  net.minecraft.world.entity.item.ItemEntity item) {
        // Rechecks eligibility, range within 2 blocks, a clear ray and the claim right before
        // eating.
        if (!(cat.level() instanceof ServerLevel level)
                || !level.getServer().isSameThread()
                || !eligible(cat, item)
                || cat.distanceToSqr(item) > 4
                || !CatBowlSeeking.visible(cat, item.getEyePosition(), null)
                || !CatItemClaims.claim(cat, item, CatItemClaims.Purpose.FOOD)) {
            return false;
        }
        // A single-item copy is fed, and the ground stack shrinks only if that feeding was
        // effective, so a refused meal leaves the item unchanged.
        net.minecraft.world.item.ItemStack eaten = item.getItem().copyWithCount(1);
        if (!CatFeeding.feed(cat, eaten, CatFeeding.Source.DROPPED, null).effective()) {
            return false;
        }
        net.minecraft.world.item.ItemStack remaining = item.getItem().copy();
        remaining.shrink(1);
        // The last item is discarded; otherwise a copy reduced by one replaces the stack.
        if (remaining.isEmpty()) {
            item.discard();
        } else {
            item.setItem(remaining);
        }
        CatFeeding.feedback(cat, eaten.getItem(), cat.blockPosition());
        return true;
    }
}

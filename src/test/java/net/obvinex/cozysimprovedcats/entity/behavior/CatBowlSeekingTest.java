package net.obvinex.cozysimprovedcats.entity.behavior;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.advancements.ModCriteria;
import net.obvinex.cozysimprovedcats.advancements.criterion.CatCriterionTrigger;
import net.obvinex.cozysimprovedcats.block.CatFoodBowlBlockEntity;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatFeatureState;
import net.minecraft.advancements.triggers.SimpleCriterionTrigger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Hungry tamed cats find food for themselves, ticked as the game ticks them. */
class CatBowlSeekingTest extends GameFixture.SharedWorld {
    /** Job 50: a hungry cat walks to its owner's stocked bowl and eats there until fed; a stranger's nearer bowl is ignored. */
    @Test
    void hungryCatWalksToItsOwnersBowlAndEats() {
        ServerPlayer owner = game.join("Host", 100.5, -60, 0.5);
        CatFoodBowlBlockEntity own = stockedBowl(owner, new BlockPos(108, -60, 0));
        CatFoodBowlBlockEntity other = stockedBowl(game.join("Neighbour", 100.5, -60, -3.5), new BlockPos(104, -60, 0));
        ImprovedCatEntity cat = hungryCat(owner, new Vec3(101.5, -60, 1.5), 30.0);
        int[] meals = {0};
        ModCriteria.BOWL_MEAL.addPlayerListener(owner, new SimpleCriterionTrigger.Listener<>(
                new CatCriterionTrigger.Conditions(Optional.empty()), () -> meals[0]++));
        game.tick(300);
        assertTrue(cat.featureState().hunger() >= 80.0, "hunger " + cat.featureState().hunger());
        assertTrue(meals[0] >= 1);
        assertEquals(10 - meals[0], own.inventory().getItem(0).getCount());
        assertEquals(10, other.inventory().getItem(0).getCount());
        assertTrue(cat.position().distanceTo(Vec3.atCenterOf(own.getBlockPos())) <= 2.0, cat.position().toString());
    }

    /**
     * Job 51: with no bowl about, a hungry cat eats dropped cat food one item at a time, and renamed food is left
     * alone; the item it claimed is not chased by a second hungry cat meanwhile.
     */
    @Test
    void hungryCatEatsDroppedFoodOneItemAtATime() {
        ServerPlayer owner = game.join("Picnicker", 206.5, -60, -6.5);
        ItemStack lunch = new ItemStack(Items.COD);
        lunch.set(DataComponents.CUSTOM_NAME, Component.literal("Lunch"));
        ItemEntity named = drop(lunch, new Vec3(202.5, -60, 0.5));
        ItemEntity food = drop(new ItemStack(Items.COD, 3), new Vec3(206.5, -60, 0.5));
        ImprovedCatEntity first = hungryCat(owner, new Vec3(200.5, -60, 0.5), 10.0);
        Vec3 waiting = new Vec3(212.5, -60, 0.5);
        ImprovedCatEntity second = hungryCat(owner, waiting, 10.0);
        for (int tick = 0; tick < 200 && food.getItem().getCount() == 3; tick++) game.tick(1);
        assertEquals(2, food.getItem().getCount());
        assertTrue(food.isAlive());
        assertTrue(first.featureState().hunger() > 10.0);
        assertTrue(second.position().distanceTo(waiting) < 0.5, second.position().toString());
        game.tick(400);
        assertTrue(food.isRemoved());
        assertTrue(named.isAlive() && named.getItem().getCount() == 1);
    }

    private static CatFoodBowlBlockEntity stockedBowl(ServerPlayer owner, BlockPos pos) {
        game.bowl(owner, pos);
        CatFoodBowlBlockEntity bowl = (CatFoodBowlBlockEntity) game.level().getBlockEntity(pos);
        bowl.inventory().setItem(0, new ItemStack(Items.COD, 10));
        return bowl;
    }

    /** A standing tamed cat of the owner whose hunger is set through its own state. */
    private static ImprovedCatEntity hungryCat(ServerPlayer owner, Vec3 at, double hunger) {
        ImprovedCatEntity cat = game.standingCat(owner, at.x, at.y, at.z);
        CatFeatureState state = cat.featureState();
        cat.restoreFeatureState(state.withCare(hunger, state.depletionProgress(), state.regenerationTicks(), 0));
        return cat;
    }

    private static ItemEntity drop(ItemStack stack, Vec3 at) {
        ItemEntity item = new ItemEntity(game.level(), at.x, at.y, at.z, stack);
        game.level().addFreshEntity(item);
        return item;
    }
}

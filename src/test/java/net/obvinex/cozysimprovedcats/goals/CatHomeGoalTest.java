package net.obvinex.cozysimprovedcats.goals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatHomeService;
import net.obvinex.cozysimprovedcats.entity.state.CatMode;
import net.obvinex.cozysimprovedcats.entity.state.CatWorldState;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Job 48: in the home modes the cat keeps to its home area, ticked as the game ticks it. */
class CatHomeGoalTest extends GameFixture.SharedWorld {
    /**
     * Outside its home area (radius 4, which the owner picks in the bed menu) a STAY cat takes a
     * path back, never planned again, then goes to its bed and stays there. The search area must be loaded: a player
     * stands in the cat's chunk.
     */
    @Test
    void stayCatWalksBackToItsBedAndStaysThere() {
        ImprovedCatEntity cat = homeCat("Stayer", 96, CatMode.STAY);
        ServerPlayer owner = (ServerPlayer) cat.getOwner();
        BlockPos bed = bed(cat).location().pos();
        GameFixture.useOn(owner, ItemStack.EMPTY, bed);
        assertTrue(owner.containerMenu.clickMenuButton(owner, 10));
        cat.setOrderedToSit(true);
        game.join("Neighbour", 104.5, -60, 8.5);
        game.tick(1);
        // The owner goes offline, then the cat stands up: it is not left to the game's sit goal.
        game.server().getPlayerList().remove(owner);
        cat.setOrderedToSit(false);
        cat.setPos(104.5, -60, 0.5);
        assertTrue(distance(cat, bed) > 4.0);
        game.tick(5);
        assertTrue(cat.getNavigation().isInProgress());
        // A block set beside the checked way back stops it rather than having it planned again.
        game.level().setBlock(cat.blockPosition().offset(-1, 0, 2), Blocks.STONE.defaultBlockState(), 3);
        assertTrue(cat.getNavigation().isDone());
        game.tick(120);
        for (int tick = 0; tick < 200; tick++) {
            game.tick(1);
            assertTrue(distance(cat, bed) <= 1.0, cat.position().toString());
        }
    }

    @Test
    void wanderCatRoamsInsideItsHomeArea() {
        ImprovedCatEntity cat = homeCat("Wanderer", 200, CatMode.WANDER);
        BlockPos bed = bed(cat).location().pos();
        double farthest = 0;
        for (int tick = 0; tick < 300; tick++) {
            game.tick(1);
            assertTrue(distance(cat, bed) <= 8.0, cat.position().toString());
            farthest = Math.max(farthest, distance(cat, bed));
        }
        assertTrue(farthest > 3.0, "roamed " + farthest);
    }

    /** GUARD patrols inside the area and warns of a monster inside it, which glows; one outside goes unnoticed. */
    @Test
    void guardCatPatrolsAndWarnsOfMonstersInside() {
        ImprovedCatEntity cat = homeCat("Guard", 300, CatMode.GUARD);
        ServerPlayer owner = (ServerPlayer) cat.getOwner();
        BlockPos bed = bed(cat).location().pos();
        Creeper outside = EntityTypes.CREEPER.spawn(game.level(), new BlockPos(314, -60, 0), EntitySpawnReason.COMMAND);
        for (int tick = 0; tick < 200; tick++) {
            game.tick(1);
            assertTrue(distance(cat, bed) <= 8.0, cat.position().toString());
        }
        assertTrue(owner.getOverlayMessages().stream().noneMatch(message -> message.translationKey().endsWith("guard_warning")));
        Creeper inside = EntityTypes.CREEPER.spawn(game.level(), new BlockPos(305, -60, 3), EntitySpawnReason.COMMAND);
        game.tick(20);
        assertEquals("home.cozys-improved-cats.guard_warning", GameFixture.lastNotice(owner));
        assertTrue(inside.hasEffect(MobEffects.GLOWING));
        assertFalse(outside.hasEffect(MobEffects.GLOWING));
    }

    /** A standing tame cat of a new owner at (x, z) linked to a bed beside it, in the given mode. */
    private static ImprovedCatEntity homeCat(String name, int x, CatMode mode) {
        ServerPlayer owner = game.join(name, x + 0.5, -60, 0.5);
        BlockPos bed = game.bed(owner, new BlockPos(x + 2, -60, 0));
        ImprovedCatEntity cat = game.tamedCat(owner, x + 1.5, -60, 1.5);
        GameFixture.link(owner, bed, cat);
        assertEquals(CatHomeService.Result.MODE_CHANGED, CatHomeService.mode(owner, cat, cat.featureState().petId(), mode));
        cat.setOrderedToSit(false);
        return cat;
    }

    /** Horizontal distance from the middle of the bed block. */
    private static double distance(ImprovedCatEntity cat, BlockPos bed) {
        return Math.hypot(cat.getX() - bed.getX() - 0.5, cat.getZ() - bed.getZ() - 0.5);
    }

    private static CatWorldState.Home bed(ImprovedCatEntity cat) {
        return CatWorldState.get(game.level()).homeFor(cat.featureState().petId()).orElseThrow();
    }
}

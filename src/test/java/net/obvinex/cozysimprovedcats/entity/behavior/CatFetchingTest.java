/*
 * Tests the yarn-ball fetch game. The cat helper joins an owner at y -60 facing east and slightly
 * upward, and tames a cat two blocks to his side. A test clicks the cat with an empty hand so it
 * follows, throws the ball through ServerPlayerGameMode.useItem, and then polls CatFetchLedger by
 * the ball's marker id until the wanted stage is reached. A static flag, read by a NeoForge
 * listener registered once before all tests, lets one test make the world turn away item entities
 * for a tick.
 */
package net.obvinex.cozysimprovedcats.entity.behavior;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.advancements.ModCriteria;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatFetchLedger;
import net.obvinex.cozysimprovedcats.entity.state.CatFetchTransfers;
import net.obvinex.cozysimprovedcats.entity.state.CatHomeService;
import net.obvinex.cozysimprovedcats.entity.state.CatMode;
import net.obvinex.cozysimprovedcats.item.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 53: the owner throws the yarn ball and a following cat fetches it; each test's owner stands 64 blocks from the others'. */
class CatFetchingTest extends GameFixture.SharedWorld {
    /** While set, a NeoForge listener refuses every item entity joining the level, as another mod's may, before the mod sees it. */
    static boolean refuseItems;

    @BeforeAll
    static void listen() {
        // The listener stays registered for the rest of the run but only acts while refuseItems is
        // true. HIGHEST priority makes it run ahead of listeners at lower priorities.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, EntityJoinLevelEvent.class, event -> {
            if (refuseItems && event.getEntity() instanceof ItemEntity) event.setCanceled(true);
        });
    }

    /** A tamed cat 2 blocks beside its owner, who stands at (x, 0.5) looking east. */
    private static ImprovedCatEntity cat(String owner, double x) {
        ServerPlayer player = game.join(owner, x, -60, 0.5);
        // A yaw of -90 faces positive x, and a pitch of -10 tilts the view upward. This sends the
        // throw east, and the first test checks that it lands beyond x 4.
        player.setYRot(-90.0F);
        player.setXRot(-10.0F);
        return game.tamedCat(player, x + 1, -60, 2.5);
    }

    /** The owner throws a yarn ball (uses it in the air); the ball in flight. */
    private static ItemEntity thrown(ServerPlayer owner) {
        ItemStack ball = new ItemStack(ModItems.YARN_BALL);
        owner.setItemInHand(InteractionHand.MAIN_HAND, ball);
        // The throw must succeed on the server before the search. If no yarn ball lies within 2
        // blocks of the owner's box, getFirst throws and the test fails there.
        assertEquals(InteractionResult.SUCCESS_SERVER, ServerPlayerGameMode.useItem(owner, game.level(), ball, InteractionHand.MAIN_HAND));
        return game.level().getEntitiesOfClass(ItemEntity.class, owner.getBoundingBox().inflate(2.0), item -> item.getItem().is(ModItems.YARN_BALL))
                .getFirst();
    }

    private static Optional<CatFetchLedger.Ball> ledger(UUID ball) {
        return CatFetchLedger.get(game.level()).ball(ball);
    }

    /** Ticks until the ledger holds the ball at the stage (at most 200 ticks); the ball then. */
    private static CatFetchLedger.Ball until(UUID ball, CatFetchLedger.Stage stage) {
        // Ticks one at a time and stops as soon as the stage matches. After 200 ticks it returns
        // whatever stage the ball has reached, so the caller's assertions report the failure.
        // orElseThrow fails only if the ledger has no entry at all.
        for (int tick = 0; tick < 200 && ledger(ball).filter(value -> value.stage() == stage).isEmpty(); tick++) game.tick(1);
        return ledger(ball).orElseThrow();
    }

    private static UUID id(ItemEntity thrown) {
        // The ledger is keyed by the id in the marker on the thrown stack. A stack without a
        // marker fails the test here.
        return CatFetchTransfers.marker(thrown.getItem()).orElseThrow().id();
    }

    @Test
    void aFollowingCatFetchesTheThrownBallAndDropsItBesideItsOwner() {
        ImprovedCatEntity cat = cat("Owner", 0.5);
        ServerPlayer owner = cat.getServerOwner();
        int[] returns = GameFixture.listen(owner, ModCriteria.FETCH_RETURN);
        // The empty-handed click must leave the cat standing, since only a following cat is
        // expected to fetch.
        GameFixture.useOn(owner, ItemStack.EMPTY, cat);
        assertFalse(cat.isOrderedToSit());
        ItemEntity thrown = thrown(owner);
        UUID ball = id(thrown);

        CatFetchLedger.Ball carried = until(ball, CatFetchLedger.Stage.CARRIED);
        assertTrue(thrown.isRemoved());
        // Once picked up, the thrown entity is gone, and the ledger records the pickup within a
        // block of where it lay.
        assertTrue(carried.position().distanceTo(thrown.position()) <= 1.0);
        assertTrue(thrown.position().x > 4.0, "thrown to " + thrown.position());
        assertTrue(cat.carriedYarn().is(ModItems.YARN_BALL));

        CatFetchLedger.Ball returned = until(ball, CatFetchLedger.Stage.RETURNED);
        ItemEntity dropped = (ItemEntity) game.level().getEntity(returned.dropped().orElseThrow());
        assertTrue(dropped.position().distanceTo(owner.position()) <= 2.0);
        // The dropped stack keeps its marker, but the marker is no longer active.
        assertFalse(CatFetchTransfers.marker(dropped.getItem()).orElseThrow().active());
        assertTrue(cat.carriedYarn().isEmpty());
        assertEquals(1, returns[0]);
    }

    @Test
    void anInterruptedFetchDropsTheBallWhereTheCatStandsOnceTheWorldTakesIt() {
        ImprovedCatEntity cat = cat("Interrupted", 64.5);
        ServerPlayer owner = cat.getServerOwner();
        GameFixture.useOn(owner, ItemStack.EMPTY, cat);
        UUID ball = id(thrown(owner));
        until(ball, CatFetchLedger.Stage.CARRIED);
        // Set on fire while carrying, the cat lets go where it stands; the world refuses the ball at first.
        Vec3 stood = cat.position();
        // The flag is cleared in finally, so a failed assertion cannot leave later tests refusing
        // items.
        refuseItems = true;
        try {
            cat.igniteForSeconds(1.0F);
            game.tick(1);
            assertTrue(cat.carriedYarn().isEmpty());
            // While the world refuses the drop, the cat is already empty-handed and the ledger
            // holds the ball at READY instead of losing it.
            assertEquals(CatFetchLedger.Stage.READY, ledger(ball).orElseThrow().stage());
        } finally {
            refuseItems = false;
        }
        CatFetchLedger.Ball returned = until(ball, CatFetchLedger.Stage.RETURNED);
        ItemEntity dropped = (ItemEntity) game.level().getEntity(returned.dropped().orElseThrow());
        assertTrue(dropped.getItem().is(ModItems.YARN_BALL));
        // The ball is later placed at the exact spot where the cat stood when it was set on fire,
        // not where it has walked since.
        assertEquals(stood, returned.position());
    }

    @Test
    void aCatStayingHomeNeverFetches() {
        ImprovedCatEntity cat = cat("Stayer", 128.5);
        ServerPlayer owner = cat.getServerOwner();
        BlockPos bed = game.bed(owner, new BlockPos(131, -60, 0));
        GameFixture.link(owner, bed, cat);
        GameFixture.useOn(owner, ItemStack.EMPTY, cat);
        // A home bed, a following cat and then STAY mode: the mode change must report MODE_CHANGED
        // for the check below to mean anything.
        assertEquals(CatHomeService.Result.MODE_CHANGED, CatHomeService.mode(owner, cat, cat.featureState().petId(), CatMode.STAY));
        // Thrown down, to land within the home.
        owner.setXRot(30.0F);
        ItemEntity thrown = thrown(owner);
        game.tick(100);
        assertTrue(thrown.position().distanceTo(Vec3.atCenterOf(bed)) < 4.0, thrown.toString());
        assertFalse(thrown.isRemoved());
        // A throw into a staying cat's home never enters the ledger, and the cat's fetching state
        // stays inactive.
        assertTrue(ledger(id(thrown)).isEmpty());
        assertFalse(cat.fetching().active());
    }
}

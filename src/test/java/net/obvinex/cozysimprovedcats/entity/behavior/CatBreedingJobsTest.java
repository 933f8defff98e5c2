/*
 * Tests treats and breeding in a shared game world. Each test joins an owner and spawns tamed cats
 * through the local cat helper, which fixes each cat's gender, genetic health and speed. The owner
 * feeds them treats through GameFixture.useOn, the world is ticked, and kittens searches a box
 * around the parents for babies. Each test works at its own x range (100, 200 and 230, 300), and
 * the 16-block search boxes at those spots do not overlap, so a kitten from one test is never
 * counted in another. Settings changed with GameFixture.publish run under the RestoreConfig
 * extension.
 */
package net.obvinex.cozysimprovedcats.entity.behavior;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.advancements.ModCriteria;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.item.ModItems;
import net.obvinex.cozysimprovedcats.util.Gender;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Jobs 16 and 17: a treat puts a tamed cat in love, and two cats in love breed as the game's breeding goal has them. */
@ExtendWith(GameFixture.RestoreConfig.class)
class CatBreedingJobsTest extends GameFixture.SharedWorld {
    /** A tamed cat standing on the floor, with the given gender and genetic health and speed. */
    private static ImprovedCatEntity cat(ServerPlayer owner, double x, Gender gender, double health, double speed) {
        ImprovedCatEntity cat = game.standingCat(owner, x, -60, 1.5);
        cat.setGender(gender);
        // The genetics are replaced before any treat, so the kitten's values can be checked
        // against known parents. For example, health 22 and 30 with speed 0.3 and 0.5 are expected
        // to give 26 and 0.4.
        cat.restoreFeatureState(cat.featureState().withGenetics(health, speed, false));
        return cat;
    }

    private static List<ImprovedCatEntity> kittens(double x) {
        // The box spans x ± 8 and z ± 8, and y from -64 to 0 around the floor. The isBaby filter
        // keeps the adult parents out of the result.
        return game.level().getEntitiesOfClass(ImprovedCatEntity.class, new AABB(x - 8, -64, -8, x + 8, 0, 8), ImprovedCatEntity::isBaby);
    }

    /** Job 16: the owner's treat puts a healthy, fed adult in love; a hurt cat refuses it. */
    @Test
    void treatPutsAHealthyCatInLoveAndAHurtOneRefuses() {
        ServerPlayer owner = game.join("Treater", 100.5, -60, 0.5);
        ImprovedCatEntity cat = cat(owner, 101.5, Gender.MALE, 25, 0.4);
        ItemStack treats = new ItemStack(ModItems.CAT_TREAT, 2);
        // One point below maximum is enough to count as hurt: the treat is refused and the stack
        // stays at 2.
        cat.setHealth(cat.getMaxHealth() - 1);
        GameFixture.useOn(owner, treats, cat);
        assertFalse(cat.isInLove());
        assertEquals(2, treats.getCount());

        // Back at full health, the same stack now works and exactly one treat is used.
        cat.setHealth(cat.getMaxHealth());
        GameFixture.useOn(owner, treats, cat);
        assertTrue(cat.isInLove());
        assertEquals(1, treats.getCount());
    }

    /** Job 17: a male and a female in love have a wild kitten with the parents' averaged genes; two males do not. */
    @Test
    void twoCatsOfOppositeGenderInLoveHaveAKittenWithTheirGenes() {
        // With no mutation, the kitten's genes must equal the plain average of the parents', which
        // makes the exact checks below possible.
        GameFixture.publish(config -> config.genetics.mutationChance = 0);
        ServerPlayer owner = game.join("Breeder", 200.5, -60, 0.5);
        int[] bred = GameFixture.listen(owner, ModCriteria.BREED_TAMED_CATS);
        ImprovedCatEntity first = cat(owner, 200.5, Gender.MALE, 22, 0.3);
        ImprovedCatEntity second = cat(owner, 202.5, Gender.FEMALE, 30, 0.5);
        ItemStack treats = new ItemStack(ModItems.CAT_TREAT, 2);
        GameFixture.useOn(owner, treats, first);
        GameFixture.useOn(owner, treats, second);
        // Chimes are counted before ticking because playedSounds records every sound in the shared
        // world. Breeding must then add exactly three.
        int chimes = (int) game.level().playedSounds().stream().filter(sound -> sound.sound() == SoundEvents.AMETHYST_BLOCK_CHIME).count();
        game.tick(70);

        List<ImprovedCatEntity> kittens = kittens(201.5);
        assertEquals(1, kittens.size());
        ImprovedCatEntity kitten = kittens.getFirst();
        // (22 + 30) / 2 = 26 for health, and (0.3 + 0.5) / 2 = 0.4 for speed.
        assertEquals(26.0, kitten.getMaxHealth(), 1e-6);
        assertEquals(0.4, kitten.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue(), 1e-6);
        assertTrue(List.of(first.getCatClassId(), second.getCatClassId()).contains(kitten.getCatClassId()));
        assertFalse(kitten.isTame());
        assertEquals(0, kitten.getBondXp());
        assertTrue(kitten.getAge() < -23000);
        assertFalse(first.isInLove() || second.isInLove());
        assertEquals(1, bred[0]);
        assertEquals(chimes + 3, game.level().playedSounds().stream().filter(sound -> sound.sound() == SoundEvents.AMETHYST_BLOCK_CHIME).count());

        // The owner moves 30 blocks on, so the second pair breeds near him and outside the first
        // kitten box.
        owner.setPos(230.5, -60, 0.5);
        ImprovedCatEntity third = cat(owner, 230.5, Gender.MALE, 25, 0.4);
        ImprovedCatEntity fourth = cat(owner, 232.5, Gender.MALE, 25, 0.4);
        GameFixture.useOn(owner, new ItemStack(ModItems.CAT_TREAT), third);
        GameFixture.useOn(owner, new ItemStack(ModItems.CAT_TREAT), fourth);
        game.tick(70);
        // Two males get no kitten, and both stay in love, because the love is not used up.
        assertTrue(kittens(231.5).isEmpty());
        assertTrue(third.isInLove() && fourth.isInLove());
    }

    /** Job 17: when kittens need not be wild, the kitten is tamed to the parent's owner and has a favourite food. */
    @Test
    void withoutWildKittensTheKittenBelongsToTheParentsOwner() {
        // With this off, the test expects the kitten to be tamed at birth rather than wild.
        GameFixture.publish(config -> config.behavior.babyCatsAlwaysWild = false);
        ServerPlayer owner = game.join("Raiser", 300.5, -60, 0.5);
        ImprovedCatEntity first = cat(owner, 300.5, Gender.MALE, 25, 0.4);
        ImprovedCatEntity second = cat(owner, 302.5, Gender.FEMALE, 25, 0.4);
        GameFixture.useOn(owner, new ItemStack(ModItems.CAT_TREAT), first);
        GameFixture.useOn(owner, new ItemStack(ModItems.CAT_TREAT), second);
        game.tick(70);
        ImprovedCatEntity kitten = kittens(301.5).getFirst();
        assertTrue(kitten.isTame() && kitten.isOwnedBy(owner));
        // The kitten must have been given a real favourite, not one left as "Unknown".
        assertFalse("Unknown".equals(kitten.getFavoriteFood()));
    }
}

/*
 * Checks each cat class's ability as the cat's own server tick runs it. Each test builds its owner
 * and cat through cat at its own x (0.5, 64.5, 128.5, 192.5, 256.5), so they cannot reach one
 * another in the shared world. The class is set before any tick runs. Config changes go through
 * GameFixture.publish, and the RestoreConfig extension undoes them. Time moves only through
 * game.tick, and the tests read the owner's effects and inventory along with the cat's cooldown
 * and ability count.
 */
package net.obvinex.cozysimprovedcats.classes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * Jobs 31-35: each class ability run by the cat's own server tick, on the class's cooldown or chance and the config
 * it reads. Each test has its owner and (sitting) cat 64 blocks from the others'.
 */
@ExtendWith(GameFixture.RestoreConfig.class)
class CatClassAbilitiesTest extends GameFixture.SharedWorld {
    /** The owner on the floor at (x, 0.5) and its newly tamed cat of the class 2 blocks east. */
    private static ImprovedCatEntity cat(String owner, double x, String catClass) {
        // y -60 puts the owner on the floor of the shared world.
        ServerPlayer player = game.join(owner, x, -60, 0.5);
        ImprovedCatEntity cat = game.tamedCat(player, x + 2, -60, 0.5);
        // The class is set after taming, before any tick lets the ability run.
        cat.setCatClass(catClass);
        return cat;
    }

    private static ServerPlayer owner(ImprovedCatEntity cat) {
        return cat.getServerOwner();
    }

    private static int count(ServerPlayer player, Item item) {
        // Sums counts over every non-equipment slot, since the same item may be split across
        // stacks.
        return player.getInventory().getNonEquipmentItems().stream().filter(stack -> stack.is(item)).mapToInt(stack -> stack.getCount()).sum();
    }

    @Test
    void naiadHealsItsOwnerBelowItsAffinitysThresholdOncePerCooldown() {
        ImprovedCatEntity cat = cat("Naiad", 0.5, CatClasses.NAIAD_ID);
        ServerPlayer owner = owner(cat);
        // Sets the XP exactly at the level-three threshold, the lowest amount that gives affinity
        // 3.
        cat.setAffinityXp(ModConfig.INSTANCE.catStats.affinityLevelThree);
        // Affinity 3 heals below 28% of the owner's 20 health.
        owner.setHealth(6.0F);
        // 28% of 20 is 5.6, so 6 health is above the threshold and nothing heals.
        game.tick(1);
        assertFalse(owner.hasEffect(MobEffects.REGENERATION));
        // 5 health is below 5.6, so the next tick heals.
        owner.setHealth(5.0F);
        game.tick(1);
        MobEffectInstance regeneration = owner.getEffect(MobEffects.REGENERATION);
        // Amplifier 1 for 100 ticks; the delta of 1 allows for the tick that has already run down
        // the effect.
        assertEquals(1, regeneration.getAmplifier());
        assertEquals(100, regeneration.getDuration(), 1);
        assertEquals(12000, cat.getRemainingAbilityCooldown());
        assertEquals("class.cozys-improved-cats.naiad.ability", GameFixture.lastNotice(owner));

        owner.removeEffect(MobEffects.REGENERATION);
        // The cooldown of 12000 ticks has started, so even with health still at 5 nothing heals
        // again.
        game.tick(1);
        assertFalse(owner.hasEffect(MobEffects.REGENERATION));
        // With one tick of cooldown left, the next tick ends it and the ability fires again.
        cat.setAbilityCooldown(1);
        game.tick(1);
        assertTrue(owner.hasEffect(MobEffects.REGENERATION));
    }

    @Test
    void guardianGlowsNearCreepersAndPhantomsWithinTheirRadiiAndShieldsItsHurtOwner() {
        GameFixture.publish(config -> {
            // The cat stands at x 66.5: a creeper at 71.5 is 5 away, outside 3, while a phantom
            // there is inside 6, and a creeper at 69.5 is exactly 3 away.
            config.classes.guardianCreeperDetectionRadius = 3;
            config.classes.guardianPhantomDetectionRadius = 6;
        });
        ImprovedCatEntity cat = cat("Guardian", 64.5, CatClasses.GUARDIAN_ID);
        ServerPlayer owner = owner(cat);
        // Level-five affinity gives the resistance numbers checked below.
        cat.setAffinityXp(ModConfig.INSTANCE.catStats.affinityLevelFive);
        // Hurt before the cat's first look: that only sets the baseline.
        owner.setHealth(16.0F);
        game.console("summon minecraft:creeper 71.5 -60 0.5");
        game.tick(10);
        assertFalse(owner.hasEffect(MobEffects.RESISTANCE));
        assertFalse(cat.hasGlowingTag());
        game.console("summon minecraft:phantom 71.5 -60 0.5");
        game.tick(10);
        assertTrue(cat.hasGlowingTag());
        // The killed phantom lies dying for 20 ticks before it leaves the level.
        game.console("kill @e[type=minecraft:phantom]");
        game.tick(30);
        assertFalse(cat.hasGlowingTag());
        game.console("summon minecraft:creeper 69.5 -60 0.5");
        game.tick(10);
        assertTrue(cat.hasGlowingTag());

        // A drop from 16 to 12 after the baseline counts as hurt and shields the owner.
        owner.setHealth(12.0F);
        game.tick(1);
        MobEffectInstance resistance = owner.getEffect(MobEffects.RESISTANCE);
        // Amplifier 2 for 250 ticks, then a cooldown of 9600 ticks.
        assertEquals(2, resistance.getAmplifier());
        assertEquals(250, resistance.getDuration(), 1);
        assertEquals(9600, cat.getRemainingAbilityCooldown());
        assertEquals("class.cozys-improved-cats.guardian.ability", GameFixture.lastNotice(owner));
        owner.removeEffect(MobEffects.RESISTANCE);
        // A further drop while on cooldown gives no shield.
        owner.setHealth(8.0F);
        game.tick(1);
        assertFalse(owner.hasEffect(MobEffects.RESISTANCE));
        // Removes the creepers so they do not linger in the shared world.
        game.console("kill @e[type=minecraft:creeper]");
    }

    @Test
    void witchlingGiftsAtTheConfiguredChanceToAnOwnerWithinTheAbilityRange() {
        ImprovedCatEntity cat = cat("Witchling", 128.5, CatClasses.WITCHLING_ID);
        ServerPlayer owner = owner(cat);
        // At chance 0, 20 ticks bring no gift.
        GameFixture.publish(config -> config.classes.witchlingGiftChance = 0.0F);
        game.tick(20);
        assertEquals(0, cat.getAbilityCount());

        GameFixture.publish(config -> {
            config.classes.witchlingGiftChance = 1.0F;
            // Range 1 leaves the owner, 2 blocks from the cat, out of reach for these 3 ticks.
            config.behavior.abilityRange = 1.0F;
        });
        game.tick(3);
        assertEquals(0, cat.getAbilityCount());
        // Within range, every tick gifts; a sitting cat carries nothing, so each goes straight into the inventory.
        owner.setPos(cat.getX() - 1, -60, 0.5);
        game.tick(3);
        assertEquals(3, cat.getAbilityCount());
        // At least one item per gift has reached the inventory.
        assertTrue(owner.getInventory().getNonEquipmentItems().stream().mapToInt(stack -> stack.getCount()).sum() >= 3);
    }

    @Test
    void dreamerBottlesItsStoredXpAtTheThresholdByAffinity() {
        ImprovedCatEntity cat = cat("Dreamer", 192.5, CatClasses.DREAMER_ID);
        ServerPlayer owner = owner(cat);
        int affinity = ModConfig.INSTANCE.catStats.affinityLevelTwo;
        cat.setAffinityXp(affinity);
        // 23,990 stored XP starts the cat just short of where it bottles.
        cat.setDreamerStoredXp(23_990);
        game.tick(1);
        // A sitting Dreamer gains no affinity; each tick stores 0 to 2 XP at affinity 2.
        assertEquals(affinity, cat.getAffinityXp());
        // Ticks until the first bottle appears, at most 60, because each tick adds a random 0 to 2
        // XP.
        for (int tick = 0; tick < 60 && count(owner, Items.EXPERIENCE_BOTTLE) == 0; tick++) game.tick(1);
        assertEquals(2, count(owner, Items.EXPERIENCE_BOTTLE));
        // Bottling empties the stored XP and counts as one ability use.
        assertEquals(0, cat.getDreamerStoredXp());
        assertEquals(1, cat.getAbilityCount());

        // At affinity 0 nothing is stored.
        cat.setAffinityXp(0);
        cat.setDreamerStoredXp(23_999);
        game.tick(5);
        assertEquals(23_999, cat.getDreamerStoredXp());
    }

    @Test
    void luckyGivesLuckWheneverItsOwnerHasNone() {
        ImprovedCatEntity cat = cat("Lucky", 256.5, CatClasses.LUCKY_ID);
        ServerPlayer owner = owner(cat);
        game.tick(1);
        // The first tick gives Luck for 200 ticks.
        assertEquals(200, owner.getEffect(MobEffects.LUCK).getDuration(), 1);
        game.tick(5);
        // While the owner still has Luck, 5 more ticks add no use.
        assertEquals(1, cat.getAbilityCount());
        owner.removeEffect(MobEffects.LUCK);
        // Once the effect is gone, the very next tick gives it again.
        game.tick(1);
        assertEquals(200, owner.getEffect(MobEffects.LUCK).getDuration(), 1);
        assertEquals(2, cat.getAbilityCount());
    }
}

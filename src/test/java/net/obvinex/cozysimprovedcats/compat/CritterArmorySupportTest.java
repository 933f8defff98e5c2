/*
 * Launches a separate game process with the Critter Armory stubs on the class path, runs this
 * class's main there, and compares its whole standard output with an expected transcript. The run
 * must exit with code 0; otherwise the error stream becomes the failure message. main opens a
 * world, tames a cat, and uses the mod's items on it through the fixture. It prints one line each
 * for armour, a kitten, the balanced feed, the vitality feed, and the vitality feed at its health
 * limit. Every line is matched exactly, so changing a print in main means changing the expected
 * text as well.
 */
package net.obvinex.cozysimprovedcats.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 77: with Critter Armory installed, its armour and feeds work on a tamed cat. */
public class CritterArmorySupportTest {
    @Test
    void critterArmoryArmourAndFeedsWorkOnATamedCat(@TempDir Path folder) {
        // The arguments are the stubs folder, the temporary working folder, empty standard input,
        // and the class whose main the new process runs.
        GameFixture.Run run = GameFixture.launchWith(Path.of("stubs/critterarmory"), folder, "", CritterArmorySupportTest.class.getName());
        assertEquals(0, run.exitCode(), run.errors());
        assertEquals("""
                armour critterarmory:iron_cat_armor, 0 left, then 1 left
                kitten minecraft:air, 1 left
                balanced at full health 2 left, then 1 left and 2.0 missing
                vitality 0 left, max health +2.0, health full true, level-up true
                vitality at the limit 1 left
                """, run.output());
    }

    /** The game {@link #critterArmoryArmourAndFeedsWorkOnATamedCat} starts, with Critter Armory on the class path. */
    public static void main(String[] args) {
        try (GameFixture game = GameFixture.open(Path.of("world").toAbsolutePath())) {
            ServerPlayer owner = game.join("Owner", 0.5, 0.5);
            ImprovedCatEntity cat = game.tamedCat(owner, 1.5, 1.5);
            ItemStack armour = new ItemStack(item("iron_cat_armor"));
            ItemStack spare = new ItemStack(item("iron_cat_armor"));
            // The first armour is equipped and used up (0 left). The spare then goes to a cat that
            // already wears armour and stays in hand (1 left).
            GameFixture.useOn(owner, armour, cat);
            GameFixture.useOn(owner, spare, cat);
            System.out.println("armour " + BuiltInRegistries.ITEM.getKey(cat.getBodyArmorItem().getItem()) + ", " + armour.getCount()
                    + " left, then " + spare.getCount() + " left");

            ImprovedCatEntity kitten = game.tamedCat(owner, 2.5, 1.5);
            // An age of -24000 makes the cat a kitten. The expected line shows no armour equipped
            // (minecraft:air) and the stack untouched.
            kitten.setAge(-24000);
            ItemStack forKitten = new ItemStack(item("iron_cat_armor"));
            GameFixture.useOn(owner, forKitten, kitten);
            System.out.println("kitten " + BuiltInRegistries.ITEM.getKey(kitten.getBodyArmorItem().getItem()) + ", " + forKitten.getCount() + " left");

            ItemStack balanced = new ItemStack(item("balanced_feed"), 2);
            GameFixture.useOn(owner, balanced, cat);
            // At full health the feed is not eaten (2 left). With health set 6 below max, one is
            // eaten and 2.0 stay missing, so that use healed 4.
            int atFull = balanced.getCount();
            cat.setHealth(cat.getMaxHealth() - 6);
            GameFixture.useOn(owner, balanced, cat);
            System.out.println("balanced at full health " + atFull + " left, then " + balanced.getCount() + " left and "
                    + (cat.getMaxHealth() - cat.getHealth()) + " missing");

            // The limit is set 10 above the current max health so the vitality feed may raise it.
            // The expected line is +2.0 max health, health refilled, and a level-up sound.
            com.jahirtrap.critterarmory.init.ModConfig.healthIncreaseLimit = (int) cat.getMaxHealth() + 10;
            float max = cat.getMaxHealth();
            // The sound count taken before the use lets the subList cover only sounds played by
            // this one feed.
            int sounds = game.level().playedSounds().size();
            ItemStack vitality = new ItemStack(item("vitality_feed"));
            GameFixture.useOn(owner, vitality, cat);
            System.out.println("vitality " + vitality.getCount() + " left, max health +" + Math.round(cat.getMaxHealth() - max) + ".0, health full "
                    + (cat.getHealth() == cat.getMaxHealth()) + ", level-up " + game.level().playedSounds().subList(sounds,
                    game.level().playedSounds().size()).stream().anyMatch(sound -> sound.sound() == SoundEvents.PLAYER_LEVELUP));

            // The limit and the max-health base value are both set to the cat's current max
            // health, cut to an int. The cat is then healed to full, and the feed is expected to
            // be refused (1 left).
            com.jahirtrap.critterarmory.init.ModConfig.healthIncreaseLimit = (int) cat.getMaxHealth();
            cat.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH).setBaseValue((int) cat.getMaxHealth());
            cat.setHealth(cat.getMaxHealth());
            ItemStack atLimit = new ItemStack(item("vitality_feed"));
            GameFixture.useOn(owner, atLimit, cat);
            System.out.println("vitality at the limit " + atLimit.getCount() + " left");
        }
    }

    /**
     * Looks up an item in the critterarmory namespace of the item registry.
     */
    private static net.minecraft.world.item.Item item(String path) {
        return BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("critterarmory", path));
    }
}

/*
 * Tests handlers reached from the host's events: a vanilla cat swapped for the mod's cat,
 * friendly-fire refusals, and config changes reaching a loaded cat. Each test opens its own world
 * in a temporary folder, and try-with-resources closes it at the end. The class runs with the
 * GameFixture.RestoreConfig extension registered. The third test shows that the 0xffaa00 name
 * colour appears once the gender system is off, so the first test's check that the name is not
 * that colour means gender colouring was applied.
 */
package net.obvinex.cozysimprovedcats.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 9, 27 and 30: the handlers the mod's constructor starts, reached from the host's events. */
@ExtendWith(GameFixture.RestoreConfig.class)
class CatHandlerJobsTest {
    @Test
    void aVanillaCatJoiningTheLevelIsReplacedByAnImprovedCatCarryingItsData(@TempDir Path folder) {
        try (GameFixture game = GameFixture.open(folder)) {
            ServerPlayer owner = game.join("Owner", 0.5, 0.5);
            // A vanilla cat is created with the command spawn reason and set up fully before it
            // joins the level.
            Cat cat = EntityTypes.CAT.create(game.level(), EntitySpawnReason.COMMAND);
            cat.setPos(2.5, 0, 2.5);
            cat.tame(owner);
            cat.setCustomName(Component.literal("Tom"));
            // A key written by something other than this mod checks that foreign persistent data
            // survives the swap.
            cat.getPersistentData().putString("other_mod", "kept");
            // Adding the cat fires the join event that the replacement handler acts on.
            game.level().addFreshEntity(cat);

            // Only entities whose class is exactly Cat count, so the improved cat cannot satisfy
            // this check even if it is a Cat subclass.
            assertTrue(game.level().getEntitiesOfClass(Cat.class, new AABB(-8, -8, -8, 8, 8, 8),
                    entity -> entity.getClass() == Cat.class).isEmpty());
            List<ImprovedCatEntity> cats = game.level().getEntitiesOfClass(ImprovedCatEntity.class,
                    new AABB(-8, -8, -8, 8, 8, 8));
            assertEquals(1, cats.size());
            ImprovedCatEntity improved = cats.getFirst();
            assertEquals(cat.position(), improved.position());
            assertTrue(improved.isTame() && improved.isOwnedBy(owner));
            assertEquals("Tom", improved.getCustomName().getString());
            assertEquals("kept", improved.getPersistentData().getStringOr("other_mod", ""));
            // The owner data and profile of the mod's taming, the name coloured by its gender.
            assertEquals(owner.getStringUUID(), improved.getOwnerUuid());
            assertEquals("Owner", improved.getOwnerDisplayName());
            // A favourite food other than Unknown shows the mod's taming profile was filled in.
            assertNotEquals("Unknown", improved.getFavoriteFood());
            assertNotEquals(TextColor.fromRgb(0xffaa00), improved.getCustomName().getStyle().getColor());
        }
    }

    @Test
    void attacksOnATamedCatAreRefusedAsTheFriendlyFireSettingsSay(@TempDir Path folder) {
        try (GameFixture game = GameFixture.open(folder)) {
            ServerPlayer owner = game.join("Owner", 0.5, 0.5);
            ServerPlayer other = game.join("Other", 0.5, 1.5);
            ImprovedCatEntity cat = game.tamedCat(owner, 1.5, 1.5);
            float full = cat.getHealth();

            // Under the default settings the owner's hit is refused and leaves full health, while
            // another player's hit lands.
            owner.attack(cat);
            assertEquals(full, cat.getHealth());
            other.attack(cat);
            float hit = cat.getHealth();
            assertTrue(hit < full);

            // Owner protection is turned off and protection from any player is turned on.
            GameFixture.publish(config -> {
                config.behavior.preventOwnerFriendlyFireToCat = false;
                config.behavior.preventAnyFriendlyFireToCat = true;
            });
            other.attack(cat);
            owner.attack(cat);
            // Neither hit changes health, so the broader setting also covers the owner.
            assertEquals(hit, cat.getHealth());
        }
    }

    @Test
    void aPublishedConfigIsAppliedToALoadedCatWithinATick(@TempDir Path folder) {
        try (GameFixture game = GameFixture.open(folder)) {
            ServerPlayer owner = game.join("Owner", 0.5, 0.5);
            ImprovedCatEntity cat = game.tamedCat(owner, 1.5, 1.5);
            cat.setCustomName(Component.literal("Tom"));
            TextColor genderColor = cat.getCustomName().getStyle().getColor();
            assertNotEquals(TextColor.fromRgb(0xffaa00), genderColor);

            GameFixture.publish(config -> config.toggles.genderSystemEnabled = false);
            // Publishing alone leaves the loaded cat's name colour unchanged.
            assertEquals(genderColor, cat.getCustomName().getStyle().getColor());
            // One server tick is enough for the new config to reach the cat.
            game.server().tickServer();
            assertEquals(TextColor.fromRgb(0xffaa00), cat.getCustomName().getStyle().getColor());
        }
    }
}

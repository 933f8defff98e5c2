/*
 * Tests the Nether and End origins of the mod's cats: where natural spawning, spawn eggs and
 * dispensers give an origin, how lava treats a Nether cat, and what a following Nether or End cat
 * gives its owner. All tests share one world through GameFixture.SharedWorld. To keep later counts
 * from seeing earlier cats, tests discard the cats they made with kill or discard, and several
 * also remove their players from the player list. A fresh config before each test sets both
 * acceptance chances to zero, so spawns come only where a test raises a chance with
 * GameFixture.publish. The private helpers build the scenes: joined players, spawn cycles, cats
 * standing in lava, companion cats and an enderman stared at.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.ModEntities;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.Enderman;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 54 to 58: Nether and End cats, where they spawn and what they give their owners. */
class DimensionalCatsTest extends GameFixture.SharedWorld {
    /** No natural spawns unless a test asks for them. */
    @BeforeEach
    void quiet() {
        // A new DimensionalCatsConfig also undoes settings an earlier test changed, such as
        // netherFireImmunity switched off by the lava test, before both chances are set to zero.
        GameFixture.publish(config -> {
            config.dimensionalCats = new ModConfig.DimensionalCatsConfig();
            config.dimensionalCats.netherSpawnAcceptanceChance = 0.0F;
            config.dimensionalCats.endSpawnAcceptanceChance = 0.0F;
        });
    }

    @AfterAll
    static void defaults() {
        // Puts back a default DimensionalCatsConfig so the zero chances do not carry over into
        // whatever runs later in the shared world.
        GameFixture.publish(config -> config.dimensionalCats = new ModConfig.DimensionalCatsConfig());
    }

    /** Job 54: natural spawning in a habitat keeps the cats its acceptance chance lets through, with the habitat's origin. */
    @Test
    void catsSpawnNaturallyInNetherAndFarEndHabitatsAtTheirAcceptanceChance() {
        // Natural spawning happens around players, so a player must stand in the Nether for a
        // spawn cycle to try anything there.
        ServerPlayer nether = joinIn(Level.NETHER, "NetherWalker", 0.5, 0.5);
        spawnCycle();
        // At chance 0 every candidate is refused, so a full cycle leaves the Nether without cats.
        assertEquals(List.of(), cats(Level.NETHER));

        // Chance 1 accepts every candidate the cycle offers.
        GameFixture.publish(config -> config.dimensionalCats.netherSpawnAcceptanceChance = 1.0F);
        spawnCycle();
        assertFalse(cats(Level.NETHER).isEmpty());
        assertTrue(cats(Level.NETHER).stream().allMatch(cat -> cat.origin() == CatOrigin.NETHER));
        // The Nether player leaves first so the End checks do not depend on spawning around them.
        game.server().getPlayerList().remove(nether);

        // The End's habitat starts more than 1024 blocks from the world's centre.
        GameFixture.publish(config -> config.dimensionalCats.endSpawnAcceptanceChance = 1.0F);
        ServerPlayer centre = joinIn(Level.END, "CentreWalker", 0.5, 0.5);
        spawnCycle();
        // At x 0.5 the player is inside the 1024-block zone around the centre, so even at chance 1
        // no End cat appears.
        assertEquals(List.of(), cats(Level.END));
        game.server().getPlayerList().remove(centre);
        // At x 2000.5 the player is past the 1024-block boundary and inside the habitat.
        ServerPlayer far = joinIn(Level.END, "FarWalker", 2000.5, 0.5);
        spawnCycle();
        assertFalse(cats(Level.END).isEmpty());
        assertTrue(cats(Level.END).stream().allMatch(cat -> cat.origin() == CatOrigin.END));
        game.server().getPlayerList().remove(far);
        kill(Level.NETHER);
        kill(Level.END);
    }

    /** Job 55: a cat from a spawn egg or a dispenser in a habitat takes the habitat's origin; a summoned one does not. */
    @Test
    void eggsAndDispensersGiveTheHabitatsOriginAndOtherSpawnsDoNot() {
        // The egg is used on the block at y -61 under the player's level, so the cat appears at
        // about (42, -60, 0).
        ServerPlayer player = joinIn(Level.NETHER, "EggUser", 40.5, 0.5);
        ServerLevel nether = player.level();
        GameFixture.useOn(player, new ItemStack(Items.CAT_SPAWN_EGG), new BlockPos(42, -61, 0));
        assertEquals(List.of(CatOrigin.NETHER), cats(Level.NETHER).stream().map(ImprovedCatEntity::origin).toList());
        kill(Level.NETHER);

        BlockPos dispenser = new BlockPos(44, -60, 4);
        // Flag 3 makes the block change send updates and notify clients; facing up, the dispenser
        // releases the egg above itself.
        nether.setBlock(dispenser, Blocks.DISPENSER.defaultBlockState().setValue(DispenserBlock.FACING, Direction.UP), 3);
        ((DispenserBlockEntity) nether.getBlockEntity(dispenser)).setItem(0, new ItemStack(Items.CAT_SPAWN_EGG));
        // The tick is scheduled 4 ticks ahead and game.tick(4) runs through it, so the dispenser
        // fires before the assertion.
        nether.scheduleTick(dispenser, Blocks.DISPENSER, 4);
        game.tick(4);
        assertEquals(List.of(CatOrigin.NETHER), cats(Level.NETHER).stream().map(ImprovedCatEntity::origin).toList());
        kill(Level.NETHER);

        // A summoned cat has no habitat origin even inside the Nether; joinIn made the player an
        // operator, so the command is allowed.
        game.command(player, "summon minecraft:cat 46 -60 0");
        assertEquals(List.of(CatOrigin.ORDINARY), cats(Level.NETHER).stream().map(ImprovedCatEntity::origin).toList());
        kill(Level.NETHER);
        game.server().getPlayerList().remove(player);
    }

    /** Job 56: lava sets an ordinary cat on fire and hurts it, but not a Nether cat, unless Nether fire immunity is off. */
    @Test
    void netherCatsStandInLavaUnhurtWhileTheSettingIsOn() {
        // Each cat gets its own lava block, at x 20.5, 22.5 and 24.5.
        ImprovedCatEntity ordinary = wildCat(Level.OVERWORLD, 20.5, CatOrigin.ORDINARY);
        ImprovedCatEntity nether = wildCat(Level.OVERWORLD, 22.5, CatOrigin.NETHER);
        // One tick in lava is enough to hurt the ordinary cat while the Nether cat keeps full
        // health and does not burn.
        game.tick(1);
        assertTrue(ordinary.getHealth() < ordinary.getMaxHealth());
        assertEquals(nether.getMaxHealth(), nether.getHealth());
        assertFalse(nether.isOnFire());

        // With immunity off, a new Nether cat in lava is hurt like an ordinary one.
        GameFixture.publish(config -> config.dimensionalCats.netherFireImmunity = false);
        ImprovedCatEntity unprotected = wildCat(Level.OVERWORLD, 24.5, CatOrigin.NETHER);
        game.tick(1);
        assertTrue(unprotected.getHealth() < unprotected.getMaxHealth());
        // The cats are discarded, but the lava blocks stay in the shared world.
        List.of(ordinary, nether, unprotected).forEach(Entity::discard);
    }

    /** Job 57: a following Nether cat keeps its owner fire resistant, an End cat slows the owner's fall; a sitting one gives nothing. */
    @Test
    void followingDimensionalCatsProtectTheirOwners() {
        // companion puts a standing tamed cat one block east of the owner; 20 ticks give it time
        // to apply fire resistance.
        ServerPlayer owner = joinIn(Level.NETHER, "NetherOwner", 80.5, 0.5);
        ImprovedCatEntity cat = companion(owner, CatOrigin.NETHER);
        game.tick(20);
        assertTrue(owner.hasEffect(MobEffects.FIRE_RESISTANCE));

        // The effect is removed by hand, so its absence after 40 ticks shows the sitting cat did
        // not apply it again.
        cat.setOrderedToSit(true);
        owner.removeEffect(MobEffects.FIRE_RESISTANCE);
        game.tick(40);
        assertFalse(owner.hasEffect(MobEffects.FIRE_RESISTANCE));
        cat.discard();

        // The End at x 2100.5; the player is then lifted to y -40, 20 blocks above the -60 floor,
        // moving down with a fall distance already counted.
        ServerPlayer jumper = joinIn(Level.END, "EndJumper", 2100.5, 0.5);
        companion(jumper, CatOrigin.END);
        jumper.setPos(2100.5, -40, 0.5);
        jumper.setDeltaMovement(0, -0.5, 0);
        jumper.fallDistance = 4.0;
        game.tick(1);
        assertTrue(jumper.hasEffect(MobEffects.SLOW_FALLING));
    }

    /** Job 58: an enderman an owner stares at turns on them, unless a following End cat protects the owner's gaze. */
    @Test
    void aFollowingEndCatKeepsEndermenCalmUnderItsOwnersStare() {
        ServerPlayer stranger = joinIn(Level.END, "Unprotected", 2200.5, 0.5);
        // Without a cat the enderman targets the player who stares at it, and staredAt returns
        // that player.
        assertEquals(stranger, staredAt(stranger));
        ServerPlayer owner = joinIn(Level.END, "Protected", 2300.5, 0.5);
        companion(owner, CatOrigin.END);
        // A null target means the enderman stayed calm under the owner's stare.
        assertNull(staredAt(owner));
    }

    private static ServerPlayer joinIn(ResourceKey<Level> dimension, String name, double x, double z) {
        // nameUUIDFromBytes gives the same UUID for the same name every run.
        ServerPlayer player = new ServerPlayer(game.server(), game.server().getLevel(dimension), UUID.nameUUIDFromBytes(name.getBytes()), name);
        // The player stands at y -60, the level the other positions in these tests use.
        player.snapTo(x, -60, z);
        // Operator status lets the player run the summon command.
        game.server().getPlayerList().op(player.getUUID());
        game.server().getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** Ticks up to and through the next natural spawn cycle. */
    private static void spawnCycle() {
        // Ticks to the next multiple of SPAWN_INTERVAL: with an interval of 20 and game time 45,
        // 20 - 45 % 20 = 15 ticks reach 60; at an exact multiple it runs a full interval rather
        // than zero.
        game.tick((int) (NaturalSpawner.SPAWN_INTERVAL - game.level().getGameTime() % NaturalSpawner.SPAWN_INTERVAL));
    }

    private static List<ImprovedCatEntity> cats(ResourceKey<Level> dimension) {
        List<ImprovedCatEntity> cats = new ArrayList<>();
        // Discarded entities can still be listed until the level drops them, so removed cats are
        // left out.
        for (Entity entity : game.server().getLevel(dimension).getAllEntities())
            if (entity instanceof ImprovedCatEntity cat && !cat.isRemoved()) cats.add(cat);
        return cats;
    }

    private static void kill(ResourceKey<Level> dimension) {
        // Discarding without a death keeps cleanup from going through the death handling.
        cats(dimension).forEach(Entity::discard);
    }

    /** A wild cat of the origin standing in lava. */
    private static ImprovedCatEntity wildCat(ResourceKey<Level> dimension, double x, CatOrigin origin) {
        ServerLevel level = game.server().getLevel(dimension);
        // The cat is placed at y -60 and z 0.5 and added before its origin is set.
        ImprovedCatEntity cat = new ImprovedCatEntity(ModEntities.IMPROVED_CAT, level);
        cat.setPos(x, -60, 0.5);
        level.addFreshEntity(cat);
        cat.setOrigin(origin);
        // Lava goes into the cat's own block so it is standing in lava on the next tick.
        level.setBlock(cat.blockPosition(), Blocks.LAVA.defaultBlockState(), 3);
        return cat;
    }

    /** A cat of the origin tamed by the owner, following them. */
    private static ImprovedCatEntity companion(ServerPlayer owner, CatOrigin origin) {
        // A standing cat one block east of the owner, so it counts as following rather than
        // sitting.
        ImprovedCatEntity cat = game.standingCat(owner, owner.getX() + 1, owner.getY(), owner.getZ());
        cat.setOrigin(origin);
        return cat;
    }

    /** The target of an enderman the player stares at, after a tick. */
    private static Entity staredAt(ServerPlayer player) {
        Enderman enderman = new Enderman(EntityTypes.ENDERMAN, player.level());
        // The enderman stands 8 blocks along +z and one block lower than the player.
        enderman.setPos(player.getX(), player.getY() - 1.0, player.getZ() + 8);
        player.level().addFreshEntity(enderman);
        // The vector from the player's eyes to the enderman's eyes sets the yaw and pitch that
        // make the player look straight at it.
        Vec3 view = enderman.getEyePosition().subtract(player.getEyePosition());
        // Yaw 0 faces +z here: for a view of (0, y, 8), atan2(-0, 8) gives 0 degrees.
        player.setYRot((float) Math.toDegrees(Math.atan2(-view.x, view.z)));
        // Pitch is the negated elevation angle, so a target above the eyes gives a negative pitch.
        player.setXRot((float) Math.toDegrees(-Math.atan2(view.y, Math.sqrt(view.x * view.x + view.z * view.z))));
        game.tick(1);
        // The target is read before the enderman is discarded so the shared world is left without
        // it.
        Entity target = enderman.getTarget();
        enderman.discard();
        return target;
    }
}

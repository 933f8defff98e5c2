/*
 * Drives tamed improved cats through server ticks and checks what they do unprompted: hunger and
 * health, bond growth, emotes to owners, fall damage, teleporting back to the owner, a copied pet
 * going inert, and client-side origin particles. Each test first publishes the config values it
 * needs through GameFixture. It then places its owners and cats at its own x position (100, 200 …
 * 900), ticks the game a set number of times, and reads back state, chat and overlay messages, or
 * recorded sounds and particles. Sizes taken before ticking mark where the new messages, sounds or
 * particles begin.
 */
package net.obvinex.cozysimprovedcats.entity.behavior;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatOrigin;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Jobs 14, 15, 20, 22, 23, 28 and 29: what a tamed cat does on its own as the game ticks it. */
@ExtendWith(GameFixture.RestoreConfig.class)
class CatTickJobsTest extends GameFixture.SharedWorld {
    /**
     * The hunger test switches the server to Peaceful; putting Normal back after each test keeps
     * that from reaching later tests on the same server.
     */
    @AfterEach
    void restore() {
        game.server().setDifficulty(Difficulty.NORMAL);
    }

    /**
     * Returns only the messages received from index from onward, so a caller records the list size
     * before ticking and sees just what the ticks produced; the result is a subList view, so each
     * check calls this again rather than keeping it.
     */
    private static List<Component> messages(ServerPlayer player, int from) {
        return player.getSystemMessages().subList(from, player.getSystemMessages().size());
    }

    /** Job 14: hunger drops per interval, a starving cat loses health down to the floor, a fed one heals; Peaceful keeps hunger. */
    @Test
    void hungerDepletesStarvesAndRegeneratesOverTicks() {
        // Short intervals make each phase visible within a few ticks: hunger falls every 2 ticks,
        // a starving cat loses 2 health every 4, and a fed cat heals every 3.
        GameFixture.publish(config -> {
            config.hunger.depletionIntervalTicks = 2;
            config.hunger.starvationIntervalTicks = 4;
            config.hunger.starvationAmount = 2;
            config.hunger.regenerationIntervalTicks = 3;
        });
        ServerPlayer owner = game.join("Hungry", 100.5, -60, 0.5);
        ImprovedCatEntity cat = game.tamedCat(owner, 101.5, -60, 0.5);
        cat.restoreFeatureState(cat.featureState().withCare(3.0, 0.0, 0, 0));
        cat.setHealth(5);
        // The test expects hunger 3 to be exactly 0 after 6 ticks, three 2-tick depletion
        // intervals, with health still 5, so no starvation hit has landed yet.
        game.tick(6);
        assertEquals(0.0, cat.featureState().hunger(), 1e-9);
        assertEquals(5, cat.getHealth(), 1e-6);
        // Three more ticks bring one starvation hit of 2, taking health from 5 to 3; over the next
        // 12 ticks, three more 4-tick intervals, health reaches 1 and goes no lower, so starvation
        // stops at a floor of 1.
        game.tick(3);
        assertEquals(3, cat.getHealth(), 1e-6);
        game.tick(12);
        assertEquals(1, cat.getHealth(), 1e-6);

        // With hunger refilled, regeneration runs: 3 ticks at the 3-tick interval heal 1 point,
        // from 1 to 2, while depletion keeps pulling hunger below 100.
        cat.restoreFeatureState(cat.featureState().withCare(100.0, 0.0, 0, 0));
        game.tick(3);
        assertEquals(2, cat.getHealth(), 1e-6);
        assertTrue(cat.featureState().hunger() < 100.0);

        // On Peaceful, hunger of 50 stays 50 across 6 ticks, which would otherwise be three
        // depletion intervals.
        game.server().setDifficulty(Difficulty.PEACEFUL);
        cat.restoreFeatureState(cat.featureState().withCare(50.0, 0.0, 0, 0));
        game.tick(6);
        assertEquals(50.0, cat.featureState().hunger(), 1e-9);
    }

    /** Job 15: a tamed cat near its owner gains bond XP each tick at the ring's chance; beyond the rings, none. */
    @Test
    void bondGrowsNearTheOwnerOnly() {
        // With both ring chances at 1 the gain happens every tick, so 5 ticks at 2 XP give exactly
        // +10 whichever ring the cat is in.
        GameFixture.publish(config -> {
            config.catStats.smallProximityBondIncreaseChance = 1;
            config.catStats.largeProximityBondIncreaseChance = 1;
            config.catStats.proximityBondXp = 2;
        });
        ServerPlayer owner = game.join("Bonded", 200.5, -60, 0.5);
        ImprovedCatEntity cat = game.tamedCat(owner, 202.5, -60, 0.5);
        int bond = cat.getBondXp();
        game.tick(5);
        assertEquals(bond + 10, cat.getBondXp());

        // 32 blocks away: beyond the outer ring, still in sight of the cat's chunk.
        owner.setPos(234.5, -60, 0.5);
        // Five ticks at that distance add nothing, so the total stays at the earlier +10.
        game.tick(5);
        assertEquals(bond + 10, cat.getBondXp());
    }

    /** Job 20: emotes go to the owner in grey, picked by context (here: sitting in water, then by a bond of 0); paired ones to both owners; none out of range. */
    @Test
    void emotesReachTheOwnersWithinRange() {
        // Emote chance 1 forces an emote each tick; owner-bond chance 0 and paired emotes off
        // leave only context-picked solo emotes, so the water under the cat decides the pool.
        GameFixture.publish(config -> {
            config.behavior.emoteChance = 1;
            config.behavior.ownerBondEmoteChance = 0;
            config.behavior.enablePairedEmotes = false;
        });
        ServerPlayer owner = game.join("Listener", 300.5, -60, 0.5);
        ImprovedCatEntity cat = game.tamedCat(owner, 302.5, -60, 0.5);
        // Flag 3 makes setBlock both update neighbours and send the change to clients; water on
        // the cat's own block puts it in the water context.
        game.level().setBlock(new BlockPos(302, -60, 0), Blocks.WATER.defaultBlockState(), 3);
        int seen = owner.getSystemMessages().size();
        game.tick(1);
        List<Component> solo = messages(owner, seen);
        assertEquals(1, solo.size());
        // Only the key prefix is fixed by the context, so the check is on the prefix, and the
        // assertion message shows the key that was drawn.
        assertTrue(solo.getFirst().translationKey().startsWith("emote.cozys-improved-cats.solo.water.sitting."), solo.getFirst().translationKey());
        assertEquals(TextColor.fromRgb(0xAAAAAA), solo.getFirst().getStyle().getColor());

        // A cat with no bond to its owner draws from the bond_0 pool.
        GameFixture.publish(config -> config.behavior.ownerBondEmoteChance = 1);
        cat.setBondXp(0);
        seen = owner.getSystemMessages().size();
        game.tick(1);
        assertTrue(messages(owner, seen).getFirst().translationKey().startsWith("emote.cozys-improved-cats.solo.owner.bond_0.sitting."));

        // With paired emotes on and solo ones off, any message must come from the two cats as a
        // pair; the neighbour's cat stands 4 blocks from the first.
        GameFixture.publish(config -> {
            config.behavior.enablePairedEmotes = true;
            config.behavior.enableSoloEmotes = false;
        });
        ServerPlayer neighbour = game.join("Neighbour", 300.5, -60, 4.5);
        game.tamedCat(neighbour, 302.5, -60, 4.5);
        seen = owner.getSystemMessages().size();
        int neighbourSeen = neighbour.getSystemMessages().size();
        game.tick(1);
        assertTrue(messages(owner, seen).stream().allMatch(message -> message.translationKey().startsWith("emote.cozys-improved-cats.paired.")));
        // Each owner gets both paired lines, and the two owners see the same lines in the same
        // order.
        assertEquals(2, messages(owner, seen).size());
        assertEquals(messages(owner, seen), messages(neighbour, neighbourSeen));

        // Both owners move 32 blocks away; with emotes still forced, a tick adds no message, so
        // emotes reach less far than that.
        owner.setPos(334.5, -60, 0.5);
        neighbour.setPos(334.5, -60, 4.5);
        seen = owner.getSystemMessages().size();
        game.tick(1);
        assertEquals(seen, owner.getSystemMessages().size());
    }

    /** Job 22: a cat lands unhurt unless fall damage is switched on. */
    @Test
    void catsTakeNoFallDamageUnlessEnabled() {
        ServerPlayer owner = game.join("Dropper", 400.5, -60, 0.5);
        ImprovedCatEntity cat = game.tamedCat(owner, 401.5, -60, 0.5);
        float health = cat.getHealth();
        // A 20-block drop from y -40 to the floor at -60; within 40 ticks the cat lands exactly on
        // -60, and the default config leaves its health unchanged.
        cat.setPos(401.5, -40, 0.5);
        game.tick(40);
        assertEquals(-60, cat.getY(), 1e-9);
        assertEquals(health, cat.getHealth());

        // The same drop with fall damage switched on must cost health.
        GameFixture.publish(config -> config.toggles.enableFallDamage = true);
        cat.setPos(401.5, -40, 0.5);
        game.tick(40);
        assertTrue(cat.getHealth() < health);
    }

    /** Job 23: a following cat far from its owner teleports to him with soul particles and, if enabled, a quiet sound. */
    @Test
    void aFollowingCatTeleportsToItsOwnerWithFeedback() {
        ServerPlayer owner = game.join("Walker", 500.5, -60, 0.5);
        // The cat starts 15 blocks from its owner, and 2 ticks must bring it within 5.
        ImprovedCatEntity cat = game.standingCat(owner, 515.5, -60, 0.5);
        int sounds = game.level().playedSounds().size();
        game.tick(2);
        assertTrue(cat.distanceTo(owner) < 5, "" + cat.distanceTo(owner));
        // Matching x exactly ties the burst of 30 soul particles to where the cat now stands; the
        // teleport sound is sought only among sounds played since the recorded count, and at
        // volume 0.25.
        assertTrue(game.level().sentParticles().stream().anyMatch(sent -> sent.type() == ParticleTypes.SOUL
                && sent.x() == cat.getX() && sent.count() == 30));
        assertTrue(game.level().playedSounds().subList(sounds, game.level().playedSounds().size()).stream()
                .anyMatch(sound -> sound.sound() == SoundEvents.ENDERMAN_TELEPORT && sound.volume() == 0.25F));

        // With the sound off, the owner moves about 30 blocks away; the cat must again end up
        // within 5 blocks in 20 ticks, with no teleport sound played.
        GameFixture.publish(config -> config.toggles.teleportSoundEnabled = false);
        owner.setPos(530.5, -60, 0.5);
        sounds = game.level().playedSounds().size();
        game.tick(20);
        assertTrue(cat.distanceTo(owner) < 5, "" + cat.distanceTo(owner));
        assertTrue(game.level().playedSounds().subList(sounds, game.level().playedSounds().size()).stream()
                .noneMatch(sound -> sound.sound() == SoundEvents.ENDERMAN_TELEPORT));
    }

    /** Job 28: a second entity carrying the same pet is made inert: its ticks stop and every interaction is refused. */
    @Test
    void aDuplicateOfAPetIsKeptInert() {
        ServerPlayer owner = game.join("Copier", 600.5, -60, 0.5);
        ImprovedCatEntity cat = game.tamedCat(owner, 601.5, -60, 0.5);
        game.tick(1);
        // The cat is saved through a value output, and a new entity is built from that data with
        // spawn reason LOAD, so the copy carries the same pet data as the original.
        TagValueOutput saved = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, game.level().registryAccess());
        cat.save(saved);
        ImprovedCatEntity copy = (ImprovedCatEntity) EntityType.create(TagValueInput.create(ProblemReporter.DISCARDING,
                game.level().registryAccess(), saved.buildResult()), game.level(), EntitySpawnReason.LOAD).orElseThrow();
        // A fresh entity UUID lets the level take the copy, since vanilla refuses a second entity
        // with a UUID already in use; only the pet data is shared.
        copy.setUUID(UUID.randomUUID());
        copy.setPos(602.5, -60, 0.5);
        game.level().addFreshEntity(copy);
        // tickCount still holding this value after 3 ticks shows the copy was not ticked at all.
        int ticked = copy.tickCount;
        game.tick(3);

        // The original keeps readable data while the copy loses it, so the later entity is the one
        // made inert.
        assertTrue(cat.hasReadableData());
        assertFalse(copy.hasReadableData());
        assertEquals(ticked, copy.tickCount);
        // An empty-hand use on the copy must yield the unreadable-data notice as the owner's
        // latest overlay message.
        GameFixture.useOn(owner, net.minecraft.world.item.ItemStack.EMPTY, copy);
        assertEquals("This cat's saved data cannot be read safely. Use a compatible mod version or restore a backup.",
                owner.getOverlayMessages().getLast().getString());
    }

    /**
     * Job 29: the client draws flames around Nether cats and portal particles around End cats near its player, about one
     * tick in eight; no others, and the server sends none.
     */
    @Test
    void netherAndEndCatsGiveOffParticlesOnTheClient() {
        ServerPlayer player = game.player();
        player.setPos(900.5, -60, 0.5);
        // Four cats stand 3 blocks apart along x, 2 blocks from the player: a Nether cat, an End
        // cat, one with its origin left as spawned, and an invisible Nether cat that must give off
        // nothing.
        ImprovedCatEntity nether = game.tamedCat(player, 900.5, -60, 2.5);
        nether.setOrigin(CatOrigin.NETHER);
        ImprovedCatEntity end = game.tamedCat(player, 903.5, -60, 2.5);
        end.setOrigin(CatOrigin.END);
        game.tamedCat(player, 906.5, -60, 2.5);
        ImprovedCatEntity hidden = game.tamedCat(player, 909.5, -60, 2.5);
        hidden.setOrigin(CatOrigin.NETHER);
        hidden.setInvisible(true);
        // Particles are read from the client level, and the server level's list is counted
        // separately to show it gains nothing.
        ClientLevel client = Minecraft.getInstance().level;
        int from = client.addedParticles().size();
        int sent = game.level().addedParticles().size();
        // 160 ticks at about one in eight comes to about 20 particles per glowing cat; the bounds
        // of 5 to 45 allow for chance.
        game.tick(160);
        player.setPos(0.5, -60, 0.5);

        List<Level.AddedParticle> added = client.addedParticles().subList(from, client.addedParticles().size());
        List<Level.AddedParticle> flames = added.stream().filter(particle -> particle.type() == ParticleTypes.SMALL_FLAME).toList();
        List<Level.AddedParticle> portals = added.stream().filter(particle -> particle.type() == ParticleTypes.PORTAL).toList();
        // Every new client particle must be a flame or a portal, and each kind must lie within 1
        // block in x of its own cat; with the cats 3 blocks apart, the cats at 906.5 and 909.5 can
        // have added none.
        assertEquals(added.size(), flames.size() + portals.size());
        assertTrue(flames.size() >= 5 && flames.size() <= 45, "" + flames.size());
        assertTrue(portals.size() >= 5 && portals.size() <= 45, "" + portals.size());
        assertTrue(flames.stream().allMatch(particle -> Math.abs(particle.x() - nether.getX()) < 1));
        assertTrue(portals.stream().allMatch(particle -> Math.abs(particle.x() - end.getX()) < 1));
        assertEquals(sent, game.level().addedParticles().size());
    }
}

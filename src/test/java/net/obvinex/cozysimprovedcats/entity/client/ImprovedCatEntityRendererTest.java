/*
 * Spawns improved cats and submits one frame of each through the client's entity render
 * dispatcher, then inspects what the registered renderer submitted. It covers skins by origin and
 * age, a glowing-eyes layer for End cats, and an item held in the mouth. The helpers spawn a cat
 * with an origin, collect one frame's submissions, and pull out the textures of those that have a
 * render type.
 */
package net.obvinex.cozysimprovedcats.entity.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.entity.ModEntities;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatOrigin;
import net.obvinex.cozysimprovedcats.item.ModItems;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Job 63: what the renderer registered for the improved cat draws of it. */
class ImprovedCatEntityRendererTest extends GameFixture.SharedWorld {
    @Test
    void originCatsWearTheirOriginsSkinAndOrdinaryCatsTheirCoat() {
        ImprovedCatEntity cat = cat(CatOrigin.NETHER);
        // A Nether cat's skin comes from the mod's namespace, and a baby switches to its own
        // texture; an ordinary cat falls back to a texture in the minecraft namespace.
        assertEquals(List.of(texture("nether")), textures(draw(cat)));
        cat.setBaby(true);
        assertEquals(List.of(texture("nether_baby")), textures(draw(cat)));
        cat.setOrigin(CatOrigin.ORDINARY);
        assertEquals("minecraft", textures(draw(cat)).getFirst().getNamespace());
    }

    @Test
    void endCatsEyesGlowUnlessInvisibleLyingOrSleeping() {
        ImprovedCatEntity cat = cat(CatOrigin.END);
        List<SubmitNodeCollector.Submission> drawn = draw(cat);
        // The body comes first with an entity_cutout type, then the eyes layer with the eyes type;
        // lying or sleeping leaves only the body, and an invisible cat draws nothing.
        assertEquals(List.of(texture("end"), texture("end_eyes")), textures(drawn));
        assertEquals(List.of("entity_cutout", "eyes"), drawn.stream().map(submission -> submission.renderType().name()).toList());
        cat.setLying(true);
        assertEquals(List.of(texture("end")), textures(draw(cat)));
        cat.setLying(false);
        cat.startSleeping(cat.blockPosition());
        assertEquals(List.of(texture("end")), textures(draw(cat)));
        cat.stopSleeping();
        cat.setInvisible(true);
        assertTrue(draw(cat).isEmpty());
    }

    @Test
    void itemInTheMouthIsDrawnAndARewardIsTilted() {
        ImprovedCatEntity cat = cat(CatOrigin.ORDINARY);
        cat.setCarriedYarn(new ItemStack(ModItems.YARN_BALL));
        // The item in the mouth is the last submission; yarn is cleared before the reward is set,
        // so only one item is carried at a time.
        SubmitNodeCollector.Submission yarn = draw(cat).getLast();
        assertTrue(yarn.what() instanceof ItemStack stack && stack.is(ModItems.YARN_BALL));
        cat.setCarriedYarn(ItemStack.EMPTY);
        cat.setCarriedReward(new ItemStack(Items.DIAMOND));
        SubmitNodeCollector.Submission reward = draw(cat).getLast();
        assertTrue(reward.what() instanceof ItemStack stack && stack.is(Items.DIAMOND));
        // Turned 90 degrees about X: the item's up axis becomes its forward axis.
        assertEquals(0.0F, reward.pose()[5], 1.0E-5F);
        assertEquals(0.7F, yarn.pose()[5], 1.0E-5F);
        cat.setCarriedReward(ItemStack.EMPTY);
        // With both cleared, the last submission is no longer an item stack.
        assertFalse(draw(cat).getLast().what() instanceof ItemStack);
    }

    private static ImprovedCatEntity cat(CatOrigin origin) {
        // Each call spawns a new cat at the same block with spawn reason COMMAND, and only its
        // origin is set afterwards.
        ImprovedCatEntity cat = ModEntities.IMPROVED_CAT.spawn(game.level(), new BlockPos(2, -60, 2), EntitySpawnReason.COMMAND);
        cat.setOrigin(origin);
        return cat;
    }

    /** One frame of the cat through the client's entity renderers: what was submitted. */
    private static List<SubmitNodeCollector.Submission> draw(ImprovedCatEntity cat) {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        // Partial tick 0 and a fresh PoseStack; a new collector means the list holds this one
        // cat's frame only.
        Minecraft.getInstance().getEntityRenderDispatcher().submit(cat, 0.0F, new PoseStack(), collector);
        return collector.submissions();
    }

    private static List<Identifier> textures(List<SubmitNodeCollector.Submission> drawn) {
        // Submissions with no render type are skipped, as they have no texture to report.
        return drawn.stream().filter(submission -> submission.renderType() != null).map(submission -> submission.renderType().texture()).toList();
    }

    private static Identifier texture(String name) {
        // For example, "end_eyes" gives textures/entity/cat/end_eyes.png in the
        // cozys-improved-cats namespace.
        return Identifier.fromNamespaceAndPath("cozys-improved-cats", "textures/entity/cat/" + name + ".png");
    }
}

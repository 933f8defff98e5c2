/*
 * Registers two attachment types under another namespace: one whose serializer saves an int under
 * "value", and one whose serializer throws when saving. The test then follows a cat through death
 * and revival. The first cat gets a persistent-data flag and a counter of 7, is killed, and after
 * 20 ticks the collar the owner received is used to bring it back. The revived cat must carry the
 * flag, the recovery key and the 7. A second cat carrying the failing attachment is killed, and
 * the owner's collar count must not grow.
 */
package net.obvinex.cozysimprovedcats.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentSerializer;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.item.ModItems;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 70: another mod's NeoForge data and attachments on a cat, kept across its death and revival. */
class ForeignCatDataTest {
    /** Another mod's attachment: a number, or a serializer that fails when asked to save. */
    private record Counter(boolean failing) implements IAttachmentSerializer<Integer> {
        @Override
        public Integer read(AttachmentHolder holder, ValueInput input) {
            // A saved value that is missing reads as 0.
            return input.getIntOr("value", 0);
        }

        @Override
        public boolean write(Integer value, ValueOutput output) {
            // This throw stands for another mod's data that cannot be written. The second half of
            // the test expects no collar to result from it.
            if (failing) throw new IllegalStateException("Other mod's attachment cannot be saved");
            output.putInt("value", value);
            return true;
        }
    }

    /**
     * Both types are registered in static fields, so registration happens when the class loads,
     * before the test opens its world.
     */
    private static final AttachmentType<Integer> COUNTER = Registry.register(NeoForgeRegistries.ATTACHMENT_TYPES,
            Identifier.fromNamespaceAndPath("other_mod", "counter"), AttachmentType.create(() -> 0, new Counter(false)));
    private static final AttachmentType<Integer> BROKEN = Registry.register(NeoForgeRegistries.ATTACHMENT_TYPES,
            Identifier.fromNamespaceAndPath("other_mod", "broken"), AttachmentType.create(() -> 0, new Counter(true)));

    private static long collars(ServerPlayer owner) {
        // Counts the collars in the owner's main inventory slots, leaving out equipment slots.
        return owner.getInventory().getNonEquipmentItems().stream().filter(stack -> stack.is(ModItems.CAT_COLLAR)).count();
    }

    @Test
    void aRevivedCatGetsItsNeoForgeDataAndAttachmentsBackAndAFailingAttachmentMakesNoCollar(@TempDir Path world) {
        try (GameFixture game = GameFixture.open(world)) {
            ServerPlayer owner = game.join("Owner", 0.5, 0.5);
            ImprovedCatEntity cat = game.tamedCat(owner, 1.5, 1.5);
            cat.getPersistentData().putBoolean("test", true);
            cat.setData(COUNTER, 7);
            cat.kill(game.level());
            game.tick(20);
            // A copy of the collar is used on the block at (3, -1, 3). The revived cat is then
            // looked for in the block space just above it, at (3, 0, 3).
            ItemStack collar = GameFixture.collar(owner).copy();
            GameFixture.useOn(owner, collar, new BlockPos(3, -1, 3));
            ImprovedCatEntity revived = game.level().getEntitiesOfClass(ImprovedCatEntity.class,
                    new AABB(new BlockPos(3, 0, 3)), entity -> true).getFirst();
            assertTrue(revived.getPersistentData().getBooleanOr("test", false));
            assertTrue(revived.getPersistentData().contains(ForeignCatData.RECOVERY_KEY));
            assertEquals(7, revived.getData(COUNTER));

            ImprovedCatEntity broken = game.tamedCat(owner, 1.5, 1.5);
            broken.setData(BROKEN, 1);
            // This count is taken before the kill, so the later comparison sees only collars given
            // for this cat's death.
            long before = collars(owner);
            broken.kill(game.level());
            game.tick(20);
            assertEquals(before, collars(owner));
        }
    }
}

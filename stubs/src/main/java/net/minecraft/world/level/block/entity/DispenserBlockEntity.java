// Stand-in for net.minecraft.world.level.block.entity.DispenserBlockEntity (Minecraft): only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A dispenser's nine slots. */
public class DispenserBlockEntity extends BlockEntity {
    /**
     * Holds nine slots in memory only. Unlike Minecraft, it saves none of them and, being no
     * Container, drops none when removed.
     */
    public static final BlockEntityType<DispenserBlockEntity> TYPE = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
            Identifier.withDefaultNamespace("dispenser"), new BlockEntityType<>(DispenserBlockEntity::new, java.util.Set.of(Blocks.DISPENSER)));
    private final NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);

    public DispenserBlockEntity(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    /** A slot picked at random among the non-empty ones (each as likely), or -1 when all are empty. */
    public int getRandomSlot(RandomSource random) {
        int picked = -1;
        int seen = 0;
        for (int slot = 0; slot < items.size(); slot++)
            if (!items.get(slot).isEmpty() && random.nextInt(++seen) == 0) picked = slot;
        return picked;
    }
}

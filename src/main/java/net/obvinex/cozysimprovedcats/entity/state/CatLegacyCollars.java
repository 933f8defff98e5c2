/*
 * Turns a collar item that carries valid collar data, but no revival ticket yet, into a recorded
 * cat death in the world state. encounter builds a throwaway cat from the tag through
 * CollarRevival. importValidated then registers a snapshot built from that cat under a fresh
 * ticket at the given position. Only on success is the ticket written back onto the stack, so any
 * later encounter of the same stack stops at the ticket check.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import java.util.UUID;

import net.obvinex.cozysimprovedcats.entity.ModEntities;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.item.ModItems;
import net.obvinex.cozysimprovedcats.restoration.RestorationMaintenance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class CatLegacyCollars {

    private CatLegacyCollars() {}

    public static void encounter(ItemStack stack, ServerLevel level, BlockPos position) {
        if (RestorationMaintenance.blocked(level)) return;
        if (!stack.is(ModItems.CAT_COLLAR)) return;
        // The maintenance and item checks come first, so only a collar met off the server thread
        // reaches the exception.
        if (!level.getServer().isSameThread()) {
            throw new IllegalStateException("Collar import off server thread");
        }
        CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
        if (custom == null) return;
        // Work is done on a copy, so the stack changes only through the set call below, after a
        // successful import.
        CompoundTag tag = custom.copyTag();
        if (tag.contains("CozyCatsRevivalTicket")
                || !CollarData.parse(tag).valid()) return;

        CatWorldState state = CatWorldState.get(level);
        if (!state.readable()) return;
        ImprovedCatEntity cat = new ImprovedCatEntity(ModEntities.IMPROVED_CAT, level);
        if (!CollarRevival.restore(cat, tag, level)) return;
        if (importValidated(tag, cat, level, position)) stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * The snapshot is built from a copy, so a failed importDeath leaves the caller's tag
     * untouched. The ticket is added only after SUCCESS, and the merge then overwrites the tag's
     * matching keys with the upgraded values.
     */
    static boolean importValidated(CompoundTag tag, ImprovedCatEntity cat, ServerLevel level, BlockPos position) {
        CatWorldState state = CatWorldState.get(level);
        CompoundTag upgraded = tag.copy();
        upgraded.putInt("CozyCatsDataVersion", CatPersistence.VERSION);
        // Version 3 holds the colour by its dye name; a legacy collar may hold the dye number. The
        // cat was restored from this collar, so it holds the colour already read.
        upgraded.putString("CollarColor", cat.getCollarColor().getName());
        upgraded.put("CozyCatsFeatures", CatFeatureState.CODEC.encodeStart(NbtOps.INSTANCE, cat.featureState()).getOrThrow());
        UUID ticket = UUID.randomUUID();
        if (state.importDeath(new CatSnapshot(CatSnapshot.VERSION, upgraded), ticket, GlobalPos.of(level.dimension(), position))
                != CatWorldState.Change.SUCCESS) return false;
        upgraded.putString("CozyCatsRevivalTicket", ticket.toString());
        tag.merge(upgraded);
        return true;
    }
}

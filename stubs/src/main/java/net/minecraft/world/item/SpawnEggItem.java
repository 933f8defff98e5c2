// Stand-in for net.minecraft.world.item.SpawnEggItem (Minecraft): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.context.UseOnContext;

/** Spawns its mob where it is used on a block, or where a dispenser points. */
public class SpawnEggItem extends Item {
    private final EntityType<?> type;

    public SpawnEggItem(EntityType<?> type, Properties properties) {
        super(properties);
        this.type = type;
    }

    public EntityType<?> getType() {
        return type;
    }

    /** The mob spawns in the clicked block if nothing collides there, else on the clicked face; one egg is used. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        BlockPos clicked = context.getClickedPos();
        Direction face = context.getClickedFace();
        BlockPos pos = level.getBlockState(clicked).getCollisionShape(level, clicked).isEmpty() ? clicked : clicked.relative(face);
        if (type.spawn(level, pos, EntitySpawnReason.SPAWN_ITEM_USE) != null) context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}

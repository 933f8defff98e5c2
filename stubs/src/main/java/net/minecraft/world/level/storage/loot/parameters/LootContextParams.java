// Stand-in for net.minecraft.world.level.storage.loot.parameters.LootContextParams (Minecraft): only what the mod calls.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** The loot parameters the mod reads. */
public final class LootContextParams {
    /**
     * Only six of the game's keys are here; others the game defines, such as BLOCK_ENTITY and
     * ATTACKING_ENTITY, are absent.
     */
    public static final ContextKey<Entity> THIS_ENTITY = new ContextKey<>(Identifier.withDefaultNamespace("this_entity"));
    public static final ContextKey<net.minecraft.world.level.block.state.BlockState> BLOCK_STATE =
            new ContextKey<>(Identifier.withDefaultNamespace("block_state"));
    public static final ContextKey<Vec3> ORIGIN = new ContextKey<>(Identifier.withDefaultNamespace("origin"));
    public static final ContextKey<net.minecraft.world.item.ItemStack> TOOL = new ContextKey<>(Identifier.withDefaultNamespace("tool"));
    public static final ContextKey<net.minecraft.world.damagesource.DamageSource> DAMAGE_SOURCE =
            new ContextKey<>(Identifier.withDefaultNamespace("damage_source"));
    public static final ContextKey<Float> EXPLOSION_RADIUS = new ContextKey<>(Identifier.withDefaultNamespace("explosion_radius"));

    private LootContextParams() {
    }
}

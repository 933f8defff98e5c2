// Stand-in for net.minecraft.world.level.block.state.BlockState (Minecraft): only what the mod calls.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** An immutable block state: a block and one value per property. Equal states are the same object. */
public class BlockState {
    /**
     * Holds a block and its property values; setValue finds the changed state through the
     * definition's table, so it returns a shared state rather than a new one.
     */
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;
    private final Function<Map<Property<?>, Comparable<?>>, BlockState> table;

    BlockState(Block owner, Map<Property<?>, Comparable<?>> values, Function<Map<Property<?>, Comparable<?>>, BlockState> table) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(values);
        this.table = table;
    }

    public Block getBlock() {
        return owner;
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value);
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return table.apply(changed);
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean is(TagKey<Block> tag) {
        return owner.builtInRegistryHolder().is(tag);
    }

    public boolean isAir() {
        return owner.isAir();
    }

    public boolean canBeReplaced() {
        return owner.properties().replaceable;
    }

    public boolean hasBlockEntity() {
        return owner instanceof net.minecraft.world.level.block.EntityBlock;
    }

    public FluidState getFluidState() {
        return owner.getFluidState(this);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return owner.getShape(this, level, pos, CollisionContext.empty());
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return owner.getCollisionShape(this, level, pos, CollisionContext.empty());
    }

    /** A face is sturdy when the collision shape covers the full block. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction direction) {
        // The direction is ignored here: a face counts as sturdy only when the whole collision
        // shape is a full block, while Minecraft tests the shape of the given face.
        return getCollisionShape(level, pos).isFullBlock();
    }

    public net.minecraft.world.InteractionResult useItemOn(net.minecraft.world.item.ItemStack stack, net.minecraft.world.level.Level level,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public net.minecraft.world.InteractionResult useWithoutItem(net.minecraft.world.level.Level level,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.phys.BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public void tick(net.minecraft.server.level.ServerLevel level, BlockPos pos, net.minecraft.util.RandomSource random) {
        owner.tick(this, level, pos, random);
    }

    @Override
    public String toString() {
        return "Block{" + owner + "}" + (values.isEmpty() ? "" : values.toString());
    }
}

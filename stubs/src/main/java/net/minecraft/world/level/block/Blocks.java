// Stand-in for net.minecraft.world.level.block.Blocks (Minecraft): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ColoredVariants;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;

/** The vanilla blocks the mod names, plus the ground of the stand-in's flat worlds. */
public final class Blocks {
    /**
     * Registers each block as it is built. Apart from water, lava and the dispenser, each one is a
     * plain Block, so unlike Minecraft the fire, cactus, magma block, berry bush, wither rose,
     * powder snow and brewing stand lack their own behaviour, such as contact damage or spreading.
     */
    public static final Block AIR = register("air", BlockBehaviour.Properties.of().air());
    public static final Block STONE = register("stone", BlockBehaviour.Properties.of().strength(1.5F, 6.0F));
    public static final Block WATER = register("water", key -> new LiquidBlock(Fluids.WATER, BlockBehaviour.Properties.of().setId(key).replaceable()));
    public static final Block LAVA = register("lava", key -> new LiquidBlock(Fluids.LAVA, BlockBehaviour.Properties.of().setId(key).replaceable()));
    public static final Block FIRE = register("fire", BlockBehaviour.Properties.of().noCollision().replaceable());
    public static final Block BREWING_STAND = register("brewing_stand", BlockBehaviour.Properties.of().strength(0.5F).noOcclusion());
    public static final Block CACTUS = register("cactus", BlockBehaviour.Properties.of().strength(0.4F));
    public static final Block NETHERRACK = register("netherrack", BlockBehaviour.Properties.of().strength(0.4F));
    public static final Block END_STONE = register("end_stone", BlockBehaviour.Properties.of().strength(3.0F, 9.0F));
    public static final Block OAK_PLANKS = register("oak_planks", BlockBehaviour.Properties.of().strength(2.0F, 3.0F));
    public static final Block DISPENSER = register("dispenser", key -> new DispenserBlock(BlockBehaviour.Properties.of().strength(3.5F).setId(key)));
    public static final Block MAGMA_BLOCK = register("magma_block", BlockBehaviour.Properties.of().strength(0.5F));
    public static final Block POWDER_SNOW = register("powder_snow", BlockBehaviour.Properties.of().strength(0.25F).noCollision());
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", BlockBehaviour.Properties.of().noCollision());
    public static final Block WITHER_ROSE = register("wither_rose", BlockBehaviour.Properties.of().noCollision());
    public static final ColoredVariants<Block> WOOL = new ColoredVariants<>(color ->
            register(color.getName() + "_wool", BlockBehaviour.Properties.of().strength(0.8F)));

    private Blocks() {
    }

    private static Block register(String name, BlockBehaviour.Properties properties) {
        return register(name, key -> new Block(properties.setId(key)));
    }

    private static Block register(String name, java.util.function.Function<ResourceKey<Block>, Block> factory) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(key));
    }
}

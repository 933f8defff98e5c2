/*
 * Generates the cat bed's blockstate and item model definitions for every dye color. White uses
 * the base cat bed model. Every other color gets a model created from a template whose parent is
 * that base, with the all texture slot set to the matching wool block texture. The blockstate
 * dispatches the COLOR property to these models. The item model selects on the item's COLOR
 * block-state property and falls back to the white model.
 */
package net.obvinex.cozysimprovedcats.datagen;

import java.util.EnumMap;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import net.obvinex.cozysimprovedcats.block.CatBedBlock;
import net.obvinex.cozysimprovedcats.block.ModBlocks;
import net.minecraft.client.data.models.ItemModelOutput;
import net.minecraft.client.data.models.MultiVariant;
import net.minecraft.client.data.models.blockstates.BlockModelDefinitionGenerator;
import net.minecraft.client.data.models.blockstates.MultiVariantGenerator;
import net.minecraft.client.data.models.blockstates.PropertyDispatch;
import net.minecraft.client.data.models.model.ItemModelUtils;
import net.minecraft.client.data.models.model.ModelInstance;
import net.minecraft.client.data.models.model.ModelLocationUtils;
import net.minecraft.client.data.models.model.ModelTemplate;
import net.minecraft.client.data.models.model.TextureMapping;
import net.minecraft.client.data.models.model.TextureSlot;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Blocks;

public final class ColoredBedModels {
    private ColoredBedModels() {}

    public static void generate(Consumer<BlockModelDefinitionGenerator> blocks,
                                ItemModelOutput itemOutput,
                                BiConsumer<Identifier, ModelInstance> models,
                                Function<Identifier, MultiVariant> variant) {
        Identifier base = ModelLocationUtils.getModelLocation(ModBlocks.CAT_BED);
        TextureSlot cushion = TextureSlot.ALL;
        // Parent is the base model with no suffix, and the single required slot is ALL, which the
        // base model's cushion texture reference is expected to use.
        ModelTemplate template = new ModelTemplate(Optional.of(base), Optional.empty(), cushion);
        EnumMap<DyeColor, Identifier> ids = new EnumMap<>(DyeColor.class);
        EnumMap<DyeColor, ItemModel.Unbaked> items = new EnumMap<>(DyeColor.class);

        for (DyeColor color : DyeColor.values()) {
            // White reuses the base model, so no extra model is written for it. RED, for example,
            // creates the model named with suffix "_red", textured with red wool.
            Identifier id = color == DyeColor.WHITE ? base : template.create(
                    ModelLocationUtils.getModelLocation(ModBlocks.CAT_BED, "_" + color.getName()),
                    new TextureMapping().put(cushion,
                            TextureMapping.getBlockTexture(Blocks.WOOL.pick(color))),
                    models);
            ids.put(color, id);
            items.put(color, ItemModelUtils.plainModel(id));
        }
        // Every COLOR value has a model, because the loop above filled ids for all dye colors.
        blocks.accept(MultiVariantGenerator.dispatch(ModBlocks.CAT_BED)
                .with(PropertyDispatch.initial(CatBedBlock.COLOR)
                        .generate(color -> variant.apply(ids.get(color)))));
        // The white model is the fallback for stacks whose COLOR property is absent or unmatched.
        itemOutput.accept(ModBlocks.CAT_BED.asItem(),
                ItemModelUtils.selectBlockItemProperty(CatBedBlock.COLOR, items.get(DyeColor.WHITE), items));
    }
}

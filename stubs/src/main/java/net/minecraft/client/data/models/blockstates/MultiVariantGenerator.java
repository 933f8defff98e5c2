// Stand-in for net.minecraft.client.data.models.blockstates.MultiVariantGenerator (Minecraft): only what the mod calls.
package net.minecraft.client.data.models.blockstates;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.client.data.models.MultiVariant;
import net.minecraft.world.level.block.Block;

/** A block-state file choosing a model per state. */
public record MultiVariantGenerator(Block block, PropertyDispatch<MultiVariant> dispatch) implements BlockModelDefinitionGenerator {
    /** {@code variants}: each state's model. */
    @Override
    public JsonElement create() {
        JsonObject variants = new JsonObject();
        dispatch.values().forEach((state, variant) -> {
            JsonObject model = new JsonObject();
            model.addProperty("model", variant.model().toString());
            variants.add(state, model);
        });
        JsonObject json = new JsonObject();
        json.add("variants", variants);
        return json;
    }

    public static Empty dispatch(Block block) {
        return new Empty(block);
    }

    /** The generator before its dispatch is given. */
    public record Empty(Block block) {
        public MultiVariantGenerator with(PropertyDispatch<MultiVariant> dispatch) {
            return new MultiVariantGenerator(block, dispatch);
        }
    }
}

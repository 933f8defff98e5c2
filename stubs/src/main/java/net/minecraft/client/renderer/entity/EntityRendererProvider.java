// Stand-in for net.minecraft.client.renderer.entity.EntityRendererProvider (Minecraft): only what the mod calls.
package net.minecraft.client.renderer.entity;

import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.Entity;

/** Makes a renderer for an entity type. */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /** What renderers are built with: baked model layers and the item model resolver. */
    class Context {
        private final ItemModelResolver itemModelResolver = new ItemModelResolver();

        public ItemModelResolver getItemModelResolver() {
            return itemModelResolver;
        }

        /** A cat-shaped part tree (body, head, legs, tails) for any layer. */
        public ModelPart bakeLayer(ModelLayerLocation layer) {
            ModelPart leaf = new ModelPart(Map.of());
            return new ModelPart(Map.of("body", leaf, "head", new ModelPart(Map.of()), "tail1", new ModelPart(Map.of()),
                    "tail2", new ModelPart(Map.of()), "left_hind_leg", new ModelPart(Map.of()), "right_hind_leg", new ModelPart(Map.of()),
                    "left_front_leg", new ModelPart(Map.of()), "right_front_leg", new ModelPart(Map.of())));
        }
    }
}

// Stand-in for net.minecraft.client.renderer.entity.EntityRenderDispatcher (Minecraft): only what the mod calls.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.client.ClientHooks;

/** The entity types' renderers, made from the providers registered at client loading, and drawing entities with them. */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();

    /** The renderer for the entity's type, or null when none is registered. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        EntityRendererProvider<?> provider = ClientHooks.ENTITY_RENDERERS.get(entity.getType());
        if (provider == null) return null;
        return (EntityRenderer<? super T, ?>) renderers.computeIfAbsent(entity.getType(),
                type -> provider.create(new EntityRendererProvider.Context()));
    }

    /** One frame of the entity: its renderer extracts its state, then submits what to draw; the state is returned. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public EntityRenderState submit(Entity entity, float partialTick, PoseStack poses, SubmitNodeCollector collector) {
        EntityRenderer renderer = getRenderer(entity);
        EntityRenderState state = renderer.createRenderState(entity, partialTick);
        renderer.submit(state, poses, collector);
        return state;
    }
}

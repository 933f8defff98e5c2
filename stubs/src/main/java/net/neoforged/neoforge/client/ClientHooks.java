// Stand-in for net.neoforged.neoforge.client.ClientHooks (NeoForge): only what the mod calls.
package net.neoforged.neoforge.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/** The client side of mod loading: renderers, menu screens, then client setup. */
public final class ClientHooks {
    public static final Map<EntityType<?>, EntityRendererProvider<?>> ENTITY_RENDERERS = new HashMap<>();
    public static final Map<MenuType<?>, RegisterMenuScreensEvent.ScreenConstructor<?, ?>> MENU_SCREENS = new HashMap<>();

    private ClientHooks() {
    }

    public static void postClientEvents(List<ModContainer> mods) {
        ModLoader.post(mods, new EntityRenderersEvent.RegisterRenderers(ENTITY_RENDERERS));
        // Work that mods enqueued runs here, synchronously, after every mod has handled the event.
        // The futures that enqueueWork returned were already complete before the work ran, unlike
        // NeoForge's, which completes after the work.
        ModLoader.post(mods, new RegisterMenuScreensEvent(MENU_SCREENS));
        FMLClientSetupEvent setup = new FMLClientSetupEvent();
        ModLoader.post(mods, setup);
        setup.runEnqueuedWork();
    }
}

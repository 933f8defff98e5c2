/*
 * Client-only registration: binds the improved cat entity to its renderer and the bed and food
 * bowl menus to their screens, then on client setup registers tooltips, decides who may edit the
 * config, and exposes the config screen.
 */
package net.obvinex.cozysimprovedcats;

import net.obvinex.cozysimprovedcats.client.CatBedScreen;
import net.obvinex.cozysimprovedcats.client.CatFoodBowlScreen;
import net.obvinex.cozysimprovedcats.client.CozysImprovedCatsConfigScreen;
import net.obvinex.cozysimprovedcats.client.ModItemTooltips;
import net.obvinex.cozysimprovedcats.config.NativeConfigCoordinator;
import net.obvinex.cozysimprovedcats.entity.ModEntities;
import net.obvinex.cozysimprovedcats.entity.client.ImprovedCatEntityRenderer;
import net.obvinex.cozysimprovedcats.menu.ModMenus;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@EventBusSubscriber(modid = CozysImprovedCats.MOD_ID, value = Dist.CLIENT)
public class CozysImprovedCatsClient {
	@SubscribeEvent
	public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
		event.registerEntityRenderer(ModEntities.IMPROVED_CAT, ImprovedCatEntityRenderer::new);
	}

	@SubscribeEvent
	public static void menus(RegisterMenuScreensEvent event) {
		event.register(ModMenus.CAT_BED, CatBedScreen::new);
		event.register(ModMenus.CAT_FOOD_BOWL, CatFoodBowlScreen::new);
	}

	@SubscribeEvent
	public static void client(FMLClientSetupEvent event) {
		// enqueueWork defers these steps to the main client thread instead of running them on the
		// setup event's thread.
		event.enqueueWork(() -> {
			ModItemTooltips.register();
			NativeConfigCoordinator.setClientEditAuthority(() -> {
				Minecraft client = Minecraft.getInstance();
				// Evaluated on each call of the supplier: true with no server connection or when
				// this client hosts an integrated server, false on a remote server.
				return client.getConnection() == null || client.getSingleplayerServer() != null;
			});
			// orElseThrow fails setup if no container exists for MOD_ID; the factory ignores the
			// container and builds the screen from the parent alone.
			ModList.get().getModContainerById(CozysImprovedCats.MOD_ID).orElseThrow()
				.registerExtensionPoint(IConfigScreenFactory.class,
					(IConfigScreenFactory) (container, parent) -> CozysImprovedCatsConfigScreen.create(parent));
		});
	}
}

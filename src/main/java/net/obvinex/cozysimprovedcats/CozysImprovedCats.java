/*
 * Mod entry point: the constructor, handed the mod event bus, loads the config and then starts
 * each service and event handler, passing the bus only to those that subscribe on it.
 * registerContent separately registers items, blocks, menus, entities, advancement triggers,
 * villager trades and loot changes, at most once per run.
 */
package net.obvinex.cozysimprovedcats;

import net.obvinex.cozysimprovedcats.advancements.ModCriteria;
import net.obvinex.cozysimprovedcats.block.ModBlocks;
import net.obvinex.cozysimprovedcats.compat.AncientFishingModifier;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.ModEntities;
import net.obvinex.cozysimprovedcats.entity.state.CatBowlIndex;
import net.obvinex.cozysimprovedcats.entity.state.CatFetchTransfers;
import net.obvinex.cozysimprovedcats.entity.state.CatHomeService;
import net.obvinex.cozysimprovedcats.entity.state.CatItemClaims;
import net.obvinex.cozysimprovedcats.entity.state.CatOriginBenefits;
import net.obvinex.cozysimprovedcats.entity.state.CatRecovery;
import net.obvinex.cozysimprovedcats.entity.state.CatRevivalTickets;
import net.obvinex.cozysimprovedcats.entity.state.ClassRewardDelivery;
import net.obvinex.cozysimprovedcats.entity.state.DimensionalSpawnRegistration;
import net.obvinex.cozysimprovedcats.event.CatConfigReconciliation;
import net.obvinex.cozysimprovedcats.event.CatDamageHandler;
import net.obvinex.cozysimprovedcats.event.CatDeathHandler;
import net.obvinex.cozysimprovedcats.event.CatReplacementHandler;
import net.obvinex.cozysimprovedcats.item.ModItems;
import net.obvinex.cozysimprovedcats.menu.ModMenus;
import net.obvinex.cozysimprovedcats.platform.NativeEvents;
import net.obvinex.cozysimprovedcats.restoration.NativePetSavedDataMigration;
import net.obvinex.cozysimprovedcats.util.ModLootTableModifiers;
import net.obvinex.cozysimprovedcats.util.ModVillagerTrades;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(CozysImprovedCats.MOD_ID)
public final class CozysImprovedCats {
    public static final String MOD_ID = "cozys_improved_cats";
    public static final String MOD_NAMESPACE = "cozys-improved-cats";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    /**
     * Static guard for registerContent: false until its first call, then true for the rest of the
     * run.
     */
    private static boolean contentInitialized;

    public CozysImprovedCats(IEventBus modBus) {
        // The config directory is given to ModConfig before load, and both come before every other
        // init call, so each later call in this constructor runs after the config file has been
        // loaded.
        ModConfig.initialize(FMLPaths.CONFIGDIR.get());
        ModConfig.load();
        AncientFishingModifier.init(modBus);
        DimensionalSpawnRegistration.init(modBus);
        CatReplacementHandler.init();
        CatDeathHandler.init();
        CatDamageHandler.init();
        CatConfigReconciliation.init();
        CatHomeService.init();
        CatRecovery.init();
        ClassRewardDelivery.init();
        CatBowlIndex.init();
        CatItemClaims.init();
        CatFetchTransfers.init();
        CatRevivalTickets.init();
        CatOriginBenefits.init();
        NativePetSavedDataMigration.init();
        NativeEvents.install(modBus);
    }

    public static void registerContent() {
        // A second or later call returns here, so none of the registration calls below runs twice.
        if (contentInitialized) {
            return;
        }
        // The flag is set before anything is registered, so a call that re-enters registerContent
        // during registration also returns early.
        contentInitialized = true;
        ModItems.registerModItems();
        ModBlocks.init();
        ModMenus.init();
        ModEntities.registerModEntities();
        ModCriteria.init();
        ModVillagerTrades.init();
        ModLootTableModifiers.modifyLootTables();
    }
}

/*
 * A global loot modifier that, for the vanilla fishing loot table only, passes the rolled catch
 * and the fishing hook to AncientFishFishing.replace and adopts whatever list comes back. The
 * codec carries no fields, so every instance behaves the same. The static block queues that codec
 * under the ancient_fish_fishing name, and init must be called with the mod event bus for the
 * registration to take effect.
 */
package net.obvinex.cozysimprovedcats.compat;

import com.mojang.serialization.MapCodec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.obvinex.cozysimprovedcats.util.AncientFishFishing;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class AncientFishingModifier implements IGlobalLootModifier {
    public static final MapCodec<AncientFishingModifier> CODEC = MapCodec.unit(AncientFishingModifier::new);

    private static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> TYPES = DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "cozys-improved-cats");

    static {
        TYPES.register("ancient_fish_fishing", () -> CODEC);
    }

    public static void init(IEventBus bus) {
        TYPES.register(bus);
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }

    @Override
    public int priority() {
        return 0;
    }

    @Override
    public ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generated, LootContext context) {
        if (!BuiltInLootTables.FISHING.identifier().equals(context.getQueriedLootTableId())) {
            return generated;
        }
        // Fishing loot rolled without a hook as the context's entity passes through unchanged,
        // because replace needs the hook.
        if (!(context.getOptional(LootContextParams.THIS_ENTITY) instanceof FishingHook hook)) {
            return generated;
        }
        List<ItemStack> replaced = AncientFishFishing.replace(generated, hook);
        // An identical reference means replace made no change. Otherwise the new items are copied
        // into generated, because apply must return an ObjectArrayList while replace returns a
        // plain List.
        if (replaced != generated) {
            generated.clear();
            generated.addAll(replaced);
        }
        return generated;
    }
}

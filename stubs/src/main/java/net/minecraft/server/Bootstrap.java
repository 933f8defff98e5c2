// Stand-in for net.minecraft.server.Bootstrap (Minecraft): only what the mod calls.
package net.minecraft.server;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

/** Loads the vanilla content into the built-in registries, once, and binds the vanilla tags. */
public final class Bootstrap {
    private static boolean isBootstrapped;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (isBootstrapped) return;
        isBootstrapped = true;
        // Loading each holder class registers its content, in dependency order.
        java.util.Objects.requireNonNull(Fluids.EMPTY);
        java.util.Objects.requireNonNull(Blocks.AIR);
        java.util.Objects.requireNonNull(DataComponents.CUSTOM_DATA);
        java.util.Objects.requireNonNull(Items.AIR);
        java.util.Objects.requireNonNull(Attributes.MAX_HEALTH);
        java.util.Objects.requireNonNull(MobEffects.LUCK);
        java.util.Objects.requireNonNull(SoundEvents.CAT_EAT);
        java.util.Objects.requireNonNull(ParticleTypes.HEART);
        java.util.Objects.requireNonNull(EntityTypes.CAT);
        java.util.Objects.requireNonNull(CreativeModeTabs.FUNCTIONAL_BLOCKS);
        java.util.Objects.requireNonNull(VillagerProfession.FISHERMAN);
        java.util.Objects.requireNonNull(net.minecraft.world.item.crafting.RecipeSerializer.SHAPED_RECIPE);
        java.util.Objects.requireNonNull(net.minecraft.world.level.block.entity.DispenserBlockEntity.TYPE);
        net.minecraft.core.Registry.register(BuiltInRegistries.TRIGGER_TYPES, net.minecraft.resources.Identifier.withDefaultNamespace("tick"),
                net.minecraft.advancements.triggers.PlayerTrigger.TICK);
        net.minecraft.core.Registry.register(BuiltInRegistries.TRIGGER_TYPES, net.minecraft.resources.Identifier.withDefaultNamespace("inventory_changed"),
                net.minecraft.advancements.triggers.InventoryChangeTrigger.INSTANCE);
        net.minecraft.core.Registry.register(BuiltInRegistries.TRIGGER_TYPES, net.minecraft.resources.Identifier.withDefaultNamespace("recipe_unlocked"),
                net.minecraft.advancements.triggers.RecipeUnlockedTrigger.INSTANCE);
        // These tags get fixed members here, and CAMPFIRES and PORTALS get none. In the game,
        // bootstrap binds no tags; they are loaded from the data packs when a server loads its
        // resources.
        BuiltInRegistries.FLUID.bindTag(FluidTags.WATER, Fluids.WATER);
        BuiltInRegistries.FLUID.bindTag(FluidTags.LAVA, Fluids.LAVA);
        BuiltInRegistries.ITEM.bindTag(net.minecraft.tags.ItemTags.PLANKS, Items.OAK_PLANKS);
        BuiltInRegistries.BLOCK.bindTag(BlockTags.FIRE, Blocks.FIRE);
        BuiltInRegistries.BLOCK.bindTag(BlockTags.CAMPFIRES);
        BuiltInRegistries.BLOCK.bindTag(BlockTags.PORTALS);
    }
}

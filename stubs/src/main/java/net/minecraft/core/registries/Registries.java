// Stand-in for net.minecraft.core.registries.Registries (Minecraft): only what the mod calls.
package net.minecraft.core.registries;

import net.minecraft.advancements.triggers.CriterionTrigger;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.animal.feline.CatSoundVariant;
import net.minecraft.world.entity.animal.feline.CatVariant;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.loot.LootTable;

/** The keys of the registries. */
public final class Registries {
    public static final ResourceKey<Registry<Item>> ITEM = create("item");
    public static final ResourceKey<Registry<Block>> BLOCK = create("block");
    public static final ResourceKey<Registry<Fluid>> FLUID = create("fluid");
    public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE = create("entity_type");
    public static final ResourceKey<Registry<BlockEntityType<?>>> BLOCK_ENTITY_TYPE = create("block_entity_type");
    public static final ResourceKey<Registry<MenuType<?>>> MENU = create("menu");
    public static final ResourceKey<Registry<CriterionTrigger<?>>> TRIGGER_TYPE = create("trigger_type");
    public static final ResourceKey<Registry<MobEffect>> MOB_EFFECT = create("mob_effect");
    public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENT = create("sound_event");
    public static final ResourceKey<Registry<ParticleType<?>>> PARTICLE_TYPE = create("particle_type");
    public static final ResourceKey<Registry<Attribute>> ATTRIBUTE = create("attribute");
    public static final ResourceKey<Registry<DataComponentType<?>>> DATA_COMPONENT_TYPE = create("data_component_type");
    public static final ResourceKey<Registry<CreativeModeTab>> CREATIVE_MODE_TAB = create("creative_mode_tab");
    public static final ResourceKey<Registry<VillagerProfession>> VILLAGER_PROFESSION = create("villager_profession");
    public static final ResourceKey<Registry<Biome>> BIOME = create("worldgen/biome");
    public static final ResourceKey<Registry<CatVariant>> CAT_VARIANT = create("cat_variant");
    public static final ResourceKey<Registry<CatSoundVariant>> CAT_SOUND_VARIANT = create("cat_sound_variant");
    public static final ResourceKey<Registry<DamageType>> DAMAGE_TYPE = create("damage_type");
    public static final ResourceKey<Registry<LootTable>> LOOT_TABLE = create("loot_table");
    public static final ResourceKey<Registry<Recipe<?>>> RECIPE = create("recipe");
    public static final ResourceKey<Registry<RecipeSerializer<?>>> RECIPE_SERIALIZER = create("recipe_serializer");
    public static final ResourceKey<Registry<TradeSet>> TRADE_SET = create("trade_set");
    public static final ResourceKey<Registry<Level>> DIMENSION = create("dimension");
    public static final ResourceKey<Registry<net.minecraft.advancements.Advancement>> ADVANCEMENT = create("advancement");

    private Registries() {
    }

    /** The folder of a data registry's files under {@code data/<namespace>/}: its path, after its namespace unless vanilla. */
    public static String elementsDirPath(ResourceKey<? extends Registry<?>> registry) {
        Identifier id = registry.identifier();
        return id.getNamespace().equals(Identifier.DEFAULT_NAMESPACE) ? id.getPath() : id.getNamespace() + "/" + id.getPath();
    }

    private static <T> ResourceKey<Registry<T>> create(String name) {
        return ResourceKey.createRegistryKey(Identifier.withDefaultNamespace(name));
    }
}

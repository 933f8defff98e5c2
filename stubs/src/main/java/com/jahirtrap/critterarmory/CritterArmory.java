// Stand-in for Critter Armory's mod class (an outside mod): registers the items the mod uses.
package com.jahirtrap.critterarmory;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.equipment.Equippable;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.RegisterEvent;

/** Loaded only when Critter Armory's mods.toml is on the class path (stubs/critterarmory). */
@Mod("critterarmory")
public class CritterArmory {
    public CritterArmory(IEventBus bus) {
        bus.addListener(RegisterEvent.class, event -> event.register(Registries.ITEM, helper -> {
            helper.register(id("balanced_feed"), new Item(properties("balanced_feed")));
            helper.register(id("vitality_feed"), new Item(properties("vitality_feed")));
            helper.register(id("iron_cat_armor"), new Item(properties("iron_cat_armor").stacksTo(1).component(DataComponents.EQUIPPABLE,
                    new Equippable(EquipmentSlot.BODY, Optional.of(List.of(Identifier.withDefaultNamespace("cat")))))));
        }));
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("critterarmory", path);
    }

    private static Item.Properties properties(String path) {
        return new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id(path)));
    }
}

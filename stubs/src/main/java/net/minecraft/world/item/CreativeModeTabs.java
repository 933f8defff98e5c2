// Stand-in for net.minecraft.world.item.CreativeModeTabs (Minecraft): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** The vanilla creative tabs the mod names. */
public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> FUNCTIONAL_BLOCKS = register("functional_blocks");

    private CreativeModeTabs() {
    }

    private static ResourceKey<CreativeModeTab> register(String name) {
        ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(name));
        // This tab has no icon or vanilla contents, unlike the game's functional blocks tab.
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, key, new CreativeModeTab(Component.translatable("itemGroup." + name)));
        return key;
    }
}

// Stand-in for net.minecraft.world.entity.animal.feline.CatVariants (Minecraft): only what the mod calls.
package net.minecraft.world.entity.animal.feline;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** The vanilla cat coats. */
public final class CatVariants {
    public static final ResourceKey<CatVariant> TABBY = create("tabby");
    public static final ResourceKey<CatVariant> BLACK = create("black");
    public static final ResourceKey<CatVariant> RED = create("red");
    public static final ResourceKey<CatVariant> SIAMESE = create("siamese");
    public static final ResourceKey<CatVariant> BRITISH_SHORTHAIR = create("british_shorthair");
    public static final ResourceKey<CatVariant> CALICO = create("calico");
    public static final ResourceKey<CatVariant> PERSIAN = create("persian");
    public static final ResourceKey<CatVariant> RAGDOLL = create("ragdoll");
    public static final ResourceKey<CatVariant> WHITE = create("white");
    public static final ResourceKey<CatVariant> JELLIE = create("jellie");
    public static final ResourceKey<CatVariant> ALL_BLACK = create("all_black");

    private CatVariants() {
    }

    private static ResourceKey<CatVariant> create(String name) {
        return ResourceKey.create(Registries.CAT_VARIANT, Identifier.withDefaultNamespace(name));
    }

    public static void bootstrap(Registry<CatVariant> registry) {
        for (ResourceKey<CatVariant> key : java.util.List.of(TABBY, BLACK, RED, SIAMESE, BRITISH_SHORTHAIR, CALICO, PERSIAN,
                RAGDOLL, WHITE, JELLIE, ALL_BLACK))
            registry.register(key, new CatVariant(key.identifier().withPrefix("entity/cat/")));
    }
}

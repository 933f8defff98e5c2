/*
 * Model layer identifier for the improved cat: the mod namespace, path `improved_cat`, layer
 * `main`.
 */
package net.obvinex.cozysimprovedcats.entity.client;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.Identifier;

public class ModModelLayers {
    public static final ModelLayerLocation IMPROVED_CAT = new ModelLayerLocation(Identifier.fromNamespaceAndPath("cozys-improved-cats", "improved_cat"), "main");
}

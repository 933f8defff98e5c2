/*
 * Bundles a class id, its display name and its behavior handler.
 */
package net.obvinex.cozysimprovedcats.classes;

import net.minecraft.network.chat.Component;

public record CatClassType(
        String id,
        Component displayName,
        CatClassHandler behavior
) {}

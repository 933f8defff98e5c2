// Stand-in for net.minecraft.world.item.crafting.Recipe (Minecraft): only what the mod calls.
package net.minecraft.world.item.crafting;

/** A recipe. */
public interface Recipe<T> {
    /** Settings every recipe has. */
    record CommonInfo(boolean showNotification) {
    }
}

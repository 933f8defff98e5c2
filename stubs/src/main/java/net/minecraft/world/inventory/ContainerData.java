// Stand-in for net.minecraft.world.inventory.ContainerData (Minecraft): only what the mod calls.
package net.minecraft.world.inventory;

/** Integers a menu keeps in sync. */
public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}

// Stand-in for net.minecraft.world.entity.MobCategory (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

/** How a mob counts for natural spawning. */
public enum MobCategory {
    MONSTER("monster"),
    CREATURE("creature"),
    AMBIENT("ambient"),
    WATER_AMBIENT("water_ambient"),
    MISC("misc");

    MobCategory(String name) {
    }
}

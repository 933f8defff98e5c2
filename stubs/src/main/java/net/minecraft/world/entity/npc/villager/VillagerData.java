// Stand-in for net.minecraft.world.entity.npc.villager.VillagerData (Minecraft): only what the mod calls.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Holder;

/** A villager's profession and level (1 to 5). */
public record VillagerData(Holder<VillagerProfession> profession, int level) {
}

// Stand-in for net.minecraft.world.entity.player.Abilities (Minecraft): only what the mod calls.
package net.minecraft.world.entity.player;

/** What a player may do (creative building, invulnerability). */
public class Abilities {
    public boolean invulnerable;
    public boolean instabuild;
}

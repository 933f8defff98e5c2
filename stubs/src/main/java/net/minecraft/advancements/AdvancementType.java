// Stand-in for net.minecraft.advancements.AdvancementType (Minecraft): only what the mod calls.
package net.minecraft.advancements;

/** How an advancement is framed and announced. */
public enum AdvancementType {
    TASK,
    CHALLENGE,
    GOAL
}

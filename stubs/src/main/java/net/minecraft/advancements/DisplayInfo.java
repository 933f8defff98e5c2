// Stand-in for net.minecraft.advancements.DisplayInfo (Minecraft): only what the mod calls.
package net.minecraft.advancements;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStackTemplate;

/** How an advancement shows: icon, texts, background (roots), frame, toast, chat, hidden. */
public record DisplayInfo(ItemStackTemplate icon, Component title, Component description, Optional<Identifier> background,
        AdvancementType type, boolean showToast, boolean announceChat, boolean hidden) {
}

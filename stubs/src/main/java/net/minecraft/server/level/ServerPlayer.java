// Stand-in for net.minecraft.server.level.ServerPlayer (Minecraft): only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.advancements.triggers.InventoryChangeTrigger;
import net.minecraft.advancements.triggers.PlayerTrigger;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * A player on the server. Without a network, chat and overlay messages are kept in lists, and
 * opening a menu also builds the client's copy from the opening data, as the client would; the
 * menu keeps that copy up to date, and the local player's client shows it in its screen.
 */
public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final List<Component> systemMessages = new ArrayList<>();
    private final List<Component> overlayMessages = new ArrayList<>();
    private int containerCounter;
    private AbstractContainerMenu clientMenu;
    /** The client playing as this player in this process (the local player), or null. */
    public ClientPacketListener client;

    private final PlayerAdvancements advancements;
    private int lastInventoryChange;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.server = server;
        this.advancements = new PlayerAdvancements(server.getAdvancements(), this);
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    @Override
    public void sendSystemMessage(Component message) {
        systemMessages.add(message);
    }

    @Override
    public void sendOverlayMessage(Component message) {
        overlayMessages.add(message);
    }

    public List<Component> getSystemMessages() {
        return systemMessages;
    }

    public List<Component> getOverlayMessages() {
        return overlayMessages;
    }

    /** Opens the provider's menu; the opening data is written and read back as the client's copy is made. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(registryAccess());
        extraData.accept(buffer);
        containerMenu = menu;
        clientMenu = menu.getType() == null ? null : menu.getType().create(containerCounter, getInventory(), buffer);
        if (clientMenu != null && client != null) client.handleOpenScreen(clientMenu, provider.getDisplayName());
        if (clientMenu != null) menu.setRemote(clientMenu);
        return OptionalInt.of(containerCounter);
    }

    /** Also sends the open menu's changes to the client, and fires the tick and inventory-change triggers, each tick. */
    @Override
    public void tick() {
        super.tick();
        containerMenu.broadcastChanges();
        PlayerTrigger.TICK.trigger(this);
        if (getInventory().getTimesChanged() != lastInventoryChange) {
            lastInventoryChange = getInventory().getTimesChanged();
            InventoryChangeTrigger.INSTANCE.trigger(this);
        }
    }

    /** The player as the source of the commands it types, with its operator permission level. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, level(), position(), this, server.getProfilePermissions(this));
    }

    /** The menu the client built from the last opening data. */
    public AbstractContainerMenu getClientMenu() {
        return clientMenu;
    }

    /** The item entity a drop would make, not yet added to the level. */
    public ItemEntity createItemStackToDrop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (retainOwnership) item.setThrower(this);
        return item;
    }
}

// Stand-in for net.minecraft.world.entity.player.Player (Minecraft): only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Prediction;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** A player: name, inventory, abilities, the open menu. */
public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    /** The hook this player has cast, or null. */
    public FishingHook fishing;

    protected Player(Level level, UUID uuid, String name) {
        super(EntityTypes.PLAYER, level);
        this.name = name;
        setUUID(uuid);
        this.inventoryMenu = new InventoryMenu(inventory, this);
        this.containerMenu = inventoryMenu;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean hasInfiniteMaterials() {
        return abilities.instabuild;
    }

    public boolean isCreative() {
        // Reads the instabuild flag here, whereas the game decides creative mode from the player's
        // game mode.
        return abilities.instabuild;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return super.isInvulnerableTo(level, source) || abilities.invulnerable;
    }

    public abstract void sendSystemMessage(Component message);

    public abstract void sendOverlayMessage(Component message);

    /** Drops a stack in front of the player; the dropped entity, or null for an empty stack. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, Prediction prediction) {
        if (stack.isEmpty()) return null;
        // Ignores throwRandomly and prediction, so the item always flies along the look; the game
        // scatters it in a random direction when asked.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        item.setThrower(this);
        item.setDeltaMovement(getLookAngle().scale(0.3));
        level().addFreshEntity(item);
        return item;
    }

    /** Hits an entity, unless a NeoForge listener cancels the attack. */
    public void attack(net.minecraft.world.entity.Entity target) {
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.player.AttackEntityEvent(this, target)).isCanceled()) return;
        // Deals only the attack damage attribute here; the game's attack also weighs the cooldown,
        // critical hits, knockback, sweeping and enchantments.
        if (level() instanceof ServerLevel server)
            target.hurtServer(server, damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    /** Right-click on an entity: the entity's interaction first, then the held item's. */
    public net.minecraft.world.InteractionResult interactOn(net.minecraft.world.entity.Entity target, net.minecraft.world.InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        net.minecraft.world.InteractionResult result = target.interact(this, hand);
        if (result.consumesAction()) return result;
        if (!stack.isEmpty() && target instanceof LivingEntity living)
            return stack.getItem().interactLivingEntity(stack, this, living, hand);
        return net.minecraft.world.InteractionResult.PASS;
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.store("Inventory", ItemStack.OPTIONAL_CODEC.listOf(), inventory.getNonEquipmentItems());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        input.read("Inventory", ItemStack.OPTIONAL_CODEC.listOf()).ifPresent(stacks -> {
            for (int slot = 0; slot < Math.min(stacks.size(), Inventory.INVENTORY_SIZE); slot++) inventory.setItem(slot, stacks.get(slot));
        });
    }
}

package net.obvinex.cozysimprovedcats.menu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.block.CatBedBlockEntity;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatHomeService;
import net.obvinex.cozysimprovedcats.entity.state.CatMode;
import net.obvinex.cozysimprovedcats.entity.state.CatPermissions;
import net.obvinex.cozysimprovedcats.entity.state.CatWorldState;
import net.obvinex.cozysimprovedcats.platform.ExtendedMenuProvider;
import net.obvinex.cozysimprovedcats.restoration.RestorationMaintenance;
import net.obvinex.cozysimprovedcats.util.MessageUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

/**
 * Menu for a cat bed, without slots. The screen sends button ids: 0 to 3 pick the CatMode with
 * that ordinal, 10 to 13 pick radius 4, 8, 16 or 32, 20 unlinks the cat, and 100 + i reassigns the
 * bed to candidate i of the opening. The bed's state reaches the screen through data slots.
 */
public final class CatBedMenu extends AbstractContainerMenu {
    /**
     * Candidates are the names of the actor's cats that may be linked to this bed, in the order
     * their button ids use. The assigned name is the bed's stored name when the menu opened.
     */
    public record Opening(BlockPos position, UUID identity, String assignedName, List<String> candidates) {
        // Sends the bed position, identity and the names to the client when the menu opens.
        public static final StreamCodec<RegistryFriendlyByteBuf, Opening> STREAM_CODEC = StreamCodec.of(
            (buffer, value) -> {
                buffer.writeBlockPos(value.position());
                buffer.writeUUID(value.identity());
                buffer.writeUtf(value.assignedName());
                buffer.writeVarInt(value.candidates().size());
                value.candidates().forEach(buffer::writeUtf);
            },
            buffer -> {
                BlockPos position = buffer.readBlockPos();
                UUID identity = buffer.readUUID();
                String assignedName = buffer.readUtf();
                int size = buffer.readVarInt();
                List<String> candidates = new ArrayList<>();
                for (int index = 0; index < size; index++) {
                    candidates.add(buffer.readUtf());
                }
                return new Opening(position, identity, assignedName, candidates);
            });

        /**
         * Keeps immutable copies, as CatFoodBowlMenu.Opening does for its position.
         */
        public Opening {
            position = position.immutable();
            Objects.requireNonNull(identity);
            Objects.requireNonNull(assignedName);
            candidates = List.copyOf(candidates);
        }
    }

    // Menu button ids, as CatBedScreen sends them.
    public static final int RADIUS_BUTTONS = 10;
    public static final int UNLINK = 20;
    public static final int REASSIGN_BUTTONS = 100;
    private static final int[] RADII = {4, 8, 16, 32};
    // Data slots. ASSIGNED_NAME holds -1 for the name in the opening, i for candidate i, and
    // -2 for a cat whose name the client was never sent.
    private static final int AVAILABLE = 0;
    private static final int ASSIGNED = 1;
    private static final int MODE = 2;
    private static final int RADIUS = 3;
    private static final int ASSIGNED_NAME = 4;

    private final Opening opening;
    // Null on the client.
    private final CatBedBlockEntity bed;
    private final UUID actor;
    // Server only: the pet ids behind the opening's names, and the candidates' entity ids.
    private final Optional<UUID> openingPet;
    private final List<UUID> candidatePets;
    private final List<UUID> candidateEntities;
    private final SimpleContainerData data = new SimpleContainerData(5);

    /**
     * Client-side constructor used by the menu type. It has no bed, so it only shows what the
     * data slots bring.
     */
    public CatBedMenu(final int id, final Inventory inventory, final Opening opening) {
        this(id, inventory, opening, null, Optional.empty(), List.of());
    }

    private CatBedMenu(final int id, final Inventory inventory, final Opening opening, final CatBedBlockEntity bed,
                       final Optional<UUID> openingPet, final List<ImprovedCatEntity> candidates) {
        super(ModMenus.CAT_BED, id);
        this.opening = opening;
        this.bed = bed;
        this.openingPet = openingPet;
        this.candidatePets = candidates.stream().map(cat -> cat.featureState().petId()).toList();
        this.candidateEntities = candidates.stream().map(ImprovedCatEntity::getUUID).toList();
        // Stored once, so stillValid rejects any other player who reaches this menu.
        this.actor = inventory.player.getUUID();
        addDataSlots(data);
        refresh();
    }

    /**
     * Returns empty when the player is more than 8 blocks from the bed centre, when the chunk is
     * not loaded, when there is no bed there whose home the world state confirms, or when the
     * player does not own it. CatBedBlock then reports not_owner.
     */
    public static Optional<ExtendedMenuProvider<Opening>> provider(final ServerPlayer actor, final BlockPos position) {
        if (!(actor.level() instanceof ServerLevel level)
            || position.distToCenterSqr(actor.position()) > 64.0D
            || level.getChunkSource().getChunkNow(position.getX() >> 4, position.getZ() >> 4) == null
            || !(level.getBlockEntity(position) instanceof CatBedBlockEntity bed)) {
            return Optional.empty();
        }
        CatWorldState.Home home = CatHomeService.validBed(level, position).orElse(null);
        if (home == null || !home.owner().equals(actor.getUUID())) {
            return Optional.empty();
        }
        // Candidates are the cats the actor could link here right now: the same check link makes,
        // for every cat but the one already on this bed.
        List<ImprovedCatEntity> cats = level.getEntitiesOfClass(ImprovedCatEntity.class,
            actor.getBoundingBox().inflate(8.0D),
            cat -> CatPermissions.control(cat, actor, cat.featureState().petId(), 8.0D, ModConfig.INSTANCE.homes.enabled)
                == CatPermissions.Decision.ALLOWED
                && home.pet().filter(cat.featureState().petId()::equals).isEmpty());
        // The identity is captured here, so a different bed placed at the same position later
        // fails stillValid.
        Opening opening = new Opening(position, home.id(), home.displayName().orElse(""),
            cats.stream().map(cat -> cat.getName().getString()).toList());
        return Optional.of(new ExtendedMenuProvider<>() {
            @Override
            public Opening getScreenOpeningData(final ServerPlayer player) {
                return opening;
            }

            @Override
            public StreamCodec<RegistryFriendlyByteBuf, Opening> openingCodec() {
                return Opening.STREAM_CODEC;
            }

            @Override
            public Component getDisplayName() {
                return Component.translatable("menu.cozys-improved-cats.cat_bed");
            }

            @Override
            public AbstractContainerMenu createMenu(final int id, final Inventory inventory, final Player player) {
                // Only the exact player this provider was built for gets a menu.
                if (player != actor) {
                    return null;
                }
                CatBedMenu menu = new CatBedMenu(id, inventory, opening, bed, home.pet(), cats);
                // A menu that is already invalid is never opened.
                return menu.stillValid(player) ? menu : null;
            }
        });
    }

    public Opening opening() {
        return opening;
    }

    /**
     * True while the assigned cat is loaded in the bed's level, so its mode can be changed.
     */
    public boolean catAvailable() {
        return data.get(AVAILABLE) != 0;
    }

    public boolean catAssigned() {
        return data.get(ASSIGNED) != 0;
    }

    public CatMode mode() {
        return CatMode.values()[Math.clamp(data.get(MODE), 0, CatMode.values().length - 1)];
    }

    public int radius() {
        return data.get(RADIUS);
    }

    /**
     * Empty when the name is not known here; the screen then shows its placeholder.
     */
    public String assignedName() {
        int index = data.get(ASSIGNED_NAME);
        if (index == -1) {
            return opening.assignedName();
        }
        return index >= 0 && index < opening.candidates().size() ? opening.candidates().get(index) : "";
    }

    @Override
    public boolean stillValid(final Player player) {
        // The menu is unusable while restoration maintenance blocks the level.
        if (RestorationMaintenance.blocked(player.level())) {
            return false;
        }
        // Without a bed, the menu is valid only on the client. On the server, player, bed
        // identity, position, reach and ownership must all still match.
        return bed == null
            ? player.level().isClientSide()
            : actor.equals(player.getUUID())
                && player.level() == bed.getLevel()
                && !bed.isRemoved()
                && bed.getBlockPos().equals(opening.position())
                && bed.getBlockPos().distToCenterSqr(player.position()) <= 64.0D
                && CatHomeService.validBed((ServerLevel) bed.getLevel(), opening.position())
                    .filter(home -> home.id().equals(opening.identity()) && home.owner().equals(player.getUUID()))
                    .isPresent();
    }

    @Override
    public boolean clickMenuButton(final Player player, final int action) {
        // Requires this menu to be the player's open menu and a server-side bed to exist.
        if (player.containerMenu != this || !stillValid(player) || bed == null) {
            return false;
        }
        CatHomeService.Result result = act(player, action);
        if (result == null) {
            return false;
        }
        // Reported as CatCommands reports results for a cat: TOO_FAR uses "cat_too_far".
        MessageUtil.send(player, Component.translatable("home.cozys-improved-cats."
            + (result == CatHomeService.Result.TOO_FAR ? "cat_too_far" : result.name().toLowerCase(Locale.ROOT))), true);
        // Pushes the new state to the client right away.
        broadcastChanges();
        return result == CatHomeService.Result.MODE_CHANGED
            || result == CatHomeService.Result.RADIUS_CHANGED
            || result == CatHomeService.Result.UNLINKED
            || result == CatHomeService.Result.LINKED;
    }

    /**
     * Null for an id no button sends.
     */
    private CatHomeService.Result act(final Player player, final int action) {
        ServerLevel level = (ServerLevel) bed.getLevel();
        CatWorldState state = CatWorldState.get(level);
        Optional<UUID> pet = state.home(opening.identity()).flatMap(CatWorldState.Home::pet);
        if (action >= 0 && action < CatMode.values().length) {
            ImprovedCatEntity cat = pet.flatMap(id -> CatHomeService.loadedPet(level, id)).orElse(null);
            return cat == null ? CatHomeService.Result.NO_CAT : CatHomeService.modeFromBed(
                player, cat, pet.orElseThrow(), opening.identity(), opening.position(), CatMode.values()[action]);
        }
        if (action >= RADIUS_BUTTONS && action < RADIUS_BUTTONS + RADII.length) {
            return switch (state.radius(opening.identity(), player.getUUID(), RADII[action - RADIUS_BUTTONS])) {
                case SUCCESS -> CatHomeService.Result.RADIUS_CHANGED;
                case PROTECTED -> CatHomeService.Result.PROTECTED;
                case NOT_OWNER -> CatHomeService.Result.NOT_OWNER;
                case NOT_FOUND -> CatHomeService.Result.INVALID_BED;
                default -> CatHomeService.Result.CONFLICT;
            };
        }
        if (action == UNLINK) {
            ImprovedCatEntity cat = pet.flatMap(id -> CatHomeService.loadedPet(level, id)).orElse(null);
            return cat == null ? CatHomeService.Result.NO_CAT : CatHomeService.unlink(player, cat);
        }
        if (action >= REASSIGN_BUTTONS && action < REASSIGN_BUTTONS + candidatePets.size()) {
            // A candidate need not be in the pet ledger yet, so it is found by its entity id.
            int index = action - REASSIGN_BUTTONS;
            return level.getEntity(candidateEntities.get(index)) instanceof ImprovedCatEntity cat
                    && cat.featureState().petId().equals(candidatePets.get(index))
                ? CatHomeService.link(player, cat, opening.identity(), opening.position(), true)
                : CatHomeService.Result.NO_CAT;
        }
        return null;
    }

    /**
     * Reads the bed's home and its loaded cat into the data slots. Does nothing on the client.
     */
    private void refresh() {
        if (bed == null || !(bed.getLevel() instanceof ServerLevel level)) {
            return;
        }
        CatWorldState.Home home = CatWorldState.get(level).home(opening.identity()).orElse(null);
        Optional<UUID> pet = home == null ? Optional.empty() : home.pet();
        Optional<ImprovedCatEntity> cat = pet.flatMap(id -> CatHomeService.loadedPet(level, id));
        data.set(AVAILABLE, cat.isPresent() ? 1 : 0);
        data.set(ASSIGNED, pet.isPresent() ? 1 : 0);
        data.set(MODE, cat.map(value -> value.featureState().mode().ordinal()).orElse(0));
        data.set(RADIUS, home == null ? 0 : home.radius());
        data.set(ASSIGNED_NAME, pet.map(id -> id.equals(openingPet.orElse(null)) ? -1
            : candidatePets.contains(id) ? candidatePets.indexOf(id) : -2).orElse(-1));
    }

    @Override
    public void broadcastChanges() {
        // Resync the bed state before sending changes.
        refresh();
        super.broadcastChanges();
    }

    @Override
    public ItemStack quickMoveStack(final Player player, final int slot) {
        // The menu has no slots.
        return ItemStack.EMPTY;
    }
}

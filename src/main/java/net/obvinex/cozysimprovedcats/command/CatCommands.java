/*
 * Builds the /cozycats command tree: one mode literal per CatMode, home unlink, and droppedfood
 * on/off. Each one acts on the modded cat the player is looking at. Every leaf goes through
 * execute, which finds the target with lookedAt and checks CatPermissions.control. It runs the
 * CatHomeService operation only when that check is allowed, then turns the resulting Result into a
 * translated success or failure message.
 */
package net.obvinex.cozysimprovedcats.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Locale;
import java.util.Optional;
import java.util.function.BiFunction;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatHomeService;
import net.obvinex.cozysimprovedcats.entity.state.CatMode;
import net.obvinex.cozysimprovedcats.entity.state.CatPermissions;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class CatCommands {
    private CatCommands() {
    }

    /** Returns the loaded modded cat under the actor's crosshair or view line, if any. */
    public static Optional<ImprovedCatEntity> lookedAt(ServerPlayer actor) {
        // The search ray runs 8 blocks from the eyes along the current view direction.
        Vec3 from = actor.getEyePosition();
        Vec3 to = from.add(actor.getViewVector(1F).scale(8D));
        // Block colliders are tested but fluids are not, so a wall shortens the ray and a cat
        // behind it can't be selected.
        BlockHitResult blocked = actor.level().clip(new ClipContext(
                from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, actor));
        if(blocked.getType() != HitResult.Type.MISS) {
            to = blocked.getLocation();
        }
        // The candidate box is the player's box swept along the ray and grown by 1 on each side;
        // the last argument is the squared length of the ray.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(actor, from, to,
                actor.getBoundingBox().expandTowards(to.subtract(from)).inflate(1D),
                entity -> entity instanceof ImprovedCatEntity && entity.isAlive() && !entity.isSpectator(),
                from.distanceToSqr(to));
        return hit != null && hit.getEntity() instanceof ImprovedCatEntity cat
                ? Optional.of(cat) : Optional.empty();
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> cozy = Commands.literal("cozycats");
        // Restricting the subtree to player sources is what makes the ServerPlayer cast in execute
        // hold for these leaves.
        LiteralArgumentBuilder<CommandSourceStack> mode = Commands.literal("mode")
                .requires(source -> source.getEntity() instanceof ServerPlayer);
        for(CatMode catMode : CatMode.values()) {
            // Lowercasing with Locale.ROOT keeps the literal the same whatever the server's
            // default locale is; each lambda captures its own catMode.
            mode.then(Commands.literal(catMode.name().toLowerCase(Locale.ROOT))
                    .executes(context -> execute(context.getSource(), (actor, cat) -> CatHomeService.mode(
                            actor, cat, cat.featureState().petId(), catMode))));
        }
        cozy.then(mode);
        // Unlink needs no extra argument, so the method reference matches the BiFunction shape
        // directly.
        cozy.then(Commands.literal("home").requires(source -> source.getEntity() instanceof ServerPlayer)
                .then(Commands.literal("unlink").executes(context -> execute(context.getSource(),
                        CatHomeService::unlink))));
        LiteralArgumentBuilder<CommandSourceStack> food = Commands.literal("droppedfood")
                .requires(source -> source.getEntity() instanceof ServerPlayer);
        // The loop creates the "on" and "off" literals, each capturing its own enabled value for
        // CatHomeService.droppedFood.
        for(boolean enabled : new boolean[] {true, false}) {
            food.then(Commands.literal(enabled ? "on" : "off").executes(context -> execute(
                    context.getSource(), (actor, cat) -> CatHomeService.droppedFood(
                            actor, cat, cat.featureState().petId(), enabled))));
        }
        cozy.then(food);
        dispatcher.register(cozy);
    }

    private static int execute(CommandSourceStack source,
            BiFunction<ServerPlayer, ImprovedCatEntity, CatHomeService.Result> operation) {
        // The cast relies on the requires checks on each subtree, which only admit sources whose
        // entity is a ServerPlayer.
        ServerPlayer player = (ServerPlayer) source.getEntity();
        ImprovedCatEntity cat = lookedAt(player).orElse(null);
        // The 8-block range passed to the permission check matches the ray length used by
        // lookedAt.
        CatPermissions.Decision precondition = cat == null
                ? CatPermissions.Decision.INVALID_CAT
                : CatPermissions.control(cat, player, cat.featureState().petId(), 8D, true);
        // With no cat the result is NO_CAT, a refused permission is mapped through
        // CatHomeService.denied, and only an allowed decision runs the operation.
        CatHomeService.Result result = cat == null ? CatHomeService.Result.NO_CAT
                : precondition != CatPermissions.Decision.ALLOWED
                ? CatHomeService.denied(precondition)
                : operation.apply(player, cat);
        // The key is the lowercased Result name, except TOO_FAR, which maps to cat_too_far. For
        // example, UNLINKED gives home.cozys-improved-cats.unlinked.
        MutableComponent message = Component.translatable("home.cozys-improved-cats."
                + (result == CatHomeService.Result.TOO_FAR
                ? "cat_too_far" : result.name().toLowerCase(Locale.ROOT)));
        // Only these three results count as success. Every other result is sent as a failure and
        // the command returns 0 instead of 1.
        boolean changed = result == CatHomeService.Result.MODE_CHANGED
                || result == CatHomeService.Result.UNLINKED
                || result == CatHomeService.Result.DROPPED_FOOD_CHANGED;
        if(changed) {
            source.sendSuccess(() -> message, false);
        } else {
            source.sendFailure(message);
        }
        return changed ? 1 : 0;
    }
}

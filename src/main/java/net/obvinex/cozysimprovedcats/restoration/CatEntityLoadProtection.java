/*
 * Remembers, per server level, which entity chunks had a cat migration refused, so later code can
 * keep away from them. protect records a chunk and logs only its first refusal; isProtected and
 * checkSpawn query that record, and checkSpawn throws RefusedSpawn when any chunk in the square
 * around a center is recorded. The map is weakly keyed by level and is read or written only inside
 * synchronized methods.
 */
package net.obvinex.cozysimprovedcats.restoration;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

/** Tracks entity chunks per level whose cat migration Improved Cats refused. */
public final class CatEntityLoadProtection {
    /**
     * Weak keys let a level that is no longer referenced elsewhere drop out along with its chunk
     * set.
     */
    private static final WeakHashMap<ServerLevel, Set<ChunkPos>> REFUSED = new WeakHashMap<>();

    private CatEntityLoadProtection() {}

    public static synchronized void protect(
            ServerLevel world, ChunkPos pos, MigrationRefusal refusal) {
        // add returns false for a chunk already recorded, so repeated refusals of the same chunk
        // log once.
        if (REFUSED.computeIfAbsent(world, ignored -> new HashSet<>()).add(pos)) {
            CozysImprovedCats.LOGGER.error(
                    "Improved Cats refused entity chunk {} in {} (DataVersion {}); original retained",
                    pos, world.dimension().identifier(), refusal.version, refusal.getCause());
        }
    }

    public static synchronized boolean isProtected(ServerLevel world, ChunkPos pos) {
        Set<ChunkPos> refused = REFUSED.get(world);
        return refused != null && refused.contains(pos);
    }

    public static final class MigrationRefusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        /**
         * The refused chunk's DataVersion as text, used in the log message.
         */
        private final String version;
        public MigrationRefusal(String version, RuntimeException cause) {
            super(cause);
            this.version = version;
        }
    }

    public static void checkSpawn(ServerLevel world, ChunkPos center, int radius) {
        // The square spans radius chunks each way: a radius of 1 checks the 3 by 3 block of nine
        // chunks.
        if (ChunkPos.rangeClosed(center, radius).anyMatch(pos -> isProtected(world, pos))) {
            throw new RefusedSpawn();
        }
    }

    /** Thrown when a spawn would touch a protected chunk. */
    public static final class RefusedSpawn extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }
}

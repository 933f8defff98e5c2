/*
 * Keeps a per-level index of owned food bowl positions, grouped by chunk section and sorted by
 * position, and answers bounded area searches in pages. Bowl block entities keep the index current
 * through register and remove. page walks the sections covering a cube around the origin in a
 * fixed order and re-checks each indexed bowl against the live block entity. It stops after 256
 * inspected entries or 64 matches and returns a Cursor so the caller can resume. Calls off the
 * server thread are ignored, and the listeners set up by init drop whole levels on unload or
 * server stop.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.WeakHashMap;

import net.obvinex.cozysimprovedcats.block.CatFoodBowlBlockEntity;
import net.obvinex.cozysimprovedcats.platform.PlatformEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Server-main-thread-only index of owned food bowls, grouped by level and chunk section. */
public final class CatBowlIndex {
    /**
     * Level → packed section key → position → bowl identity. Weak keys let an unreferenced
     * ServerLevel be collected. TreeMap keeps positions in BlockPos natural order, so a resumed
     * search can continue with tailMap in the same order.
     */
    private static final Map<ServerLevel, Map<Long, NavigableMap<BlockPos, UUID>>> LEVELS = new WeakHashMap<>();
    private static final int MAX_INSPECTED = 256;
    private static final int MAX_RESULTS = 64;
    /**
     * Guards init so the level listeners are registered only once.
     */
    private static boolean initialized;

    /** Continuation state for a bounded, deterministic search over one area. */
    public record Cursor(ResourceKey<Level> dimension, BlockPos center, int radius, UUID owner, int sectionIndex,
            BlockPos after) {}

    /** One deterministic batch plus the continuation needed to resume the same search. */
    public record Page(List<BlockPos> bowls, Cursor next) {
        /**
         * Copies the list, so a Page's list is unmodifiable and stays fixed even if the caller's
         * list changes later.
         */
        public Page {
            bowls = List.copyOf(bowls);
        }
    }

    private CatBowlIndex() {}

    public static void init() {
        if (initialized) return;
        initialized = true;
        // An unloaded level's sections are dropped, and a stopped server's levels are cleared, so
        // stale bowls never outlive their level.
        PlatformEvents.ServerLevelEvents.UNLOAD.register((server, level) -> LEVELS.remove(level));
        PlatformEvents.ServerLifecycleEvents.SERVER_STOPPED.register(server -> LEVELS.keySet().removeIf(level -> level.getServer() == server));
    }

    /**
     * Indexes only bowls that have an owner, are readable and are not removed, and only on the
     * server thread. Registering the same position again replaces the stored identity.
     */
    public static void register(CatFoodBowlBlockEntity bowl) {
        if (!(bowl.getLevel() instanceof ServerLevel level) || !level.getServer().isSameThread()
                || bowl.isRemoved() || !bowl.readable() || bowl.owner().isEmpty()) return;
        // Stores an immutable copy, because a mutable key changed later would corrupt its TreeMap
        // slot.
        BlockPos position = bowl.getBlockPos().immutable();
        LEVELS.computeIfAbsent(level, ignored -> new HashMap<>())
                .computeIfAbsent(section(position), ignored -> new TreeMap<>())
                .put(position, bowl.identity());
    }

    public static void remove(CatFoodBowlBlockEntity bowl) {
        if (!(bowl.getLevel() instanceof ServerLevel level) || !level.getServer().isSameThread()) return;
        Map<Long, NavigableMap<BlockPos, UUID>> sections = LEVELS.get(level);
        if (sections == null) return;
        long key = section(bowl.getBlockPos());
        NavigableMap<BlockPos, UUID> entries = sections.get(key);
        if (entries == null) return;
        // Two-argument remove deletes the entry only when the stored identity matches, so removing
        // a stale bowl never evicts a newer bowl at the same position.
        entries.remove(bowl.getBlockPos(), bowl.identity());
        // Prunes empty section maps and empty levels, so later lookups see null instead of empty
        // maps.
        if (entries.isEmpty()) sections.remove(key);
        if (sections.isEmpty()) LEVELS.remove(level);
    }

    private static long section(BlockPos position) {
        // Shifting right by 4 floors the division by 16, which matches the floorDiv used in page.
        // For example, x = -1 maps to section -1, not 0.
        return SectionPos.asLong(position.getX() >> 4, position.getY() >> 4, position.getZ() >> 4);
    }

    /** Finds only currently verified, same-dimension bowls owned by the cat owner. */
    public static List<BlockPos> nearby(ServerLevel level, Vec3 origin, int radius, UUID owner) {
        // Returns only the first page and drops the cursor.
        return page(level, origin, radius, owner, null).bowls();
    }

    /**
     * Bad input returns an empty page with no cursor. Radius is capped at 32, so each axis spans
     * at most 5 sections and total stays at 125 or less.
     */
    public static Page page(ServerLevel level, Vec3 origin, int radius, UUID owner, Cursor cursor) {
        if (!level.getServer().isSameThread() || radius < 0 || radius > 32 || owner == null
                || !Double.isFinite(origin.x) || !Double.isFinite(origin.y) || !Double.isFinite(origin.z)) return new Page(List.of(), null);
        Map<Long, NavigableMap<BlockPos, UUID>> sections = LEVELS.get(level);
        if (sections == null) return new Page(List.of(), null);
        BlockPos center = BlockPos.containing(origin);
        ArrayList<BlockPos> matches = new ArrayList<>();
        int inspected = 0;
        // Section bounds of the cube. For example, center x = 20 and radius 8 give minX =
        // floorDiv(12,16) = 0 and maxX = floorDiv(28,16) = 1, so nx = 2.
        int minX = Math.floorDiv(center.getX() - radius, 16);
        int minY = Math.floorDiv(center.getY() - radius, 16);
        int minZ = Math.floorDiv(center.getZ() - radius, 16);
        int maxX = Math.floorDiv(center.getX() + radius, 16);
        int maxY = Math.floorDiv(center.getY() + radius, 16);
        int maxZ = Math.floorDiv(center.getZ() + radius, 16);
        int nx = maxX - minX + 1;
        int ny = maxY - minY + 1;
        int nz = maxZ - minZ + 1;
        int total = Math.multiplyExact(Math.multiplyExact(nx, ny), nz);
        // Resumes only when the cursor describes the same dimension, center, radius and owner and
        // its index is in range. Otherwise the search restarts at section 0.
        boolean resumes = cursor != null && level.dimension().equals(cursor.dimension()) && center.equals(cursor.center())
                && radius == cursor.radius() && owner.equals(cursor.owner()) && cursor.sectionIndex() >= 0 && cursor.sectionIndex() < total;
        int start = resumes ? cursor.sectionIndex() : 0;
        for (int index = start; index < total; index++) {
            // Decodes a flat index with z varying fastest, then y, then x. With ny = 2 and nz = 3,
            // index 4 gives x offset 0, y offset (4/3)%2 = 1 and z offset 4%3 = 1.
            int x = minX + index / (ny * nz);
            int y = minY + index / nz % ny;
            int z = minZ + index % nz;
            // getChunkNow does not load chunks, so sections in unloaded chunks are skipped rather
            // than loaded.
            if (level.getChunkSource().getChunkNow(x, z) == null) continue;
            NavigableMap<BlockPos, UUID> entries = sections.get(SectionPos.asLong(x, y, z));
            if (entries == null) continue;
            // Exclusive tailMap continues strictly after the last inspected position, and only
            // within the section where the previous page stopped.
            NavigableMap<BlockPos, UUID> remaining = resumes && index == start && cursor.after() != null
                    ? entries.tailMap(cursor.after(), false) : entries;
            for (var entry : remaining.entrySet()) {
                inspected++;
                BlockPos position = entry.getKey();
                // The section cube is coarse. This distance test narrows it to a sphere measured
                // to block centers, and the live block entity must still have the indexed
                // identity, be readable, not be removed and have the same owner.
                if (position.distToCenterSqr(origin) <= (double) radius * radius && level.getBlockEntity(position) instanceof CatFoodBowlBlockEntity bowl
                        && bowl.identity().equals(entry.getValue()) && !bowl.isRemoved() && bowl.readable()
                        && bowl.owner().filter(owner::equals).isPresent()) {
                    matches.add(position);
                }
                // Either cap ends the page. The cursor records this section and this position, so
                // the next call resumes just past it.
                if (inspected == MAX_INSPECTED || matches.size() == MAX_RESULTS) {
                    return result(matches, origin, new Cursor(level.dimension(), center, radius, owner, index, position));
                }
            }
        }
        // A null cursor tells the caller the search is exhausted.
        return result(matches, origin, null);
    }

    private static Page result(List<BlockPos> matches, Vec3 origin, Cursor next) {
        // Orders by squared distance, with the packed position as tie-break, so equal distances
        // come back in a stable order. Sorting applies only within one page.
        return new Page(matches.stream().sorted(Comparator.comparingDouble((BlockPos position) -> position.distToCenterSqr(origin))
                .thenComparingLong(BlockPos::asLong)).toList(), next);
    }
}

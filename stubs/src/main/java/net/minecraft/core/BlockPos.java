// Stand-in for net.minecraft.core.BlockPos (Minecraft): only what the mod calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** An immutable block position, ordered by y, then z, then x. */
public class BlockPos implements Comparable<BlockPos> {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    /** Three ints, x, y, z (an int array in NBT). */
    public static final Codec<BlockPos> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<BlockPos> parse(DynamicOps<T> ops, T input) {
            DataResult<int[]> ints = ops.getIntStream(input).map(stream -> stream.limit(4).toArray());
            if (ints.error().isPresent()) return DataResult.error(() -> ints.error().get().message());
            int[] values = ints.getOrThrow();
            if (values.length != 3) return DataResult.error(() -> "Input is not a list of 3 ints");
            return DataResult.success(new BlockPos(values[0], values[1], values[2]));
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, BlockPos pos) {
            return DataResult.success(ops.createIntList(java.util.stream.IntStream.of(pos.x, pos.y, pos.z)));
        }
    };
    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
    }

    public static BlockPos containing(Vec3 position) {
        return containing(position.x, position.y, position.z);
    }

    /** Every position in the box spanned by the two corners, x fastest, then z, then y. */
    public static Iterable<BlockPos> betweenClosed(BlockPos first, BlockPos second) {
        // Each position is a new object in a filled list; Minecraft yields them lazily from one
        // reused mutable position, so callers there must call immutable() before keeping any of
        // them.
        List<BlockPos> positions = new ArrayList<>();
        int minX = Math.min(first.x, second.x), maxX = Math.max(first.x, second.x);
        int minY = Math.min(first.y, second.y), maxY = Math.max(first.y, second.y);
        int minZ = Math.min(first.z, second.z), maxZ = Math.max(first.z, second.z);
        for (int y = minY; y <= maxY; y++)
            for (int z = minZ; z <= maxZ; z++)
                for (int x = minX; x <= maxX; x++)
                    positions.add(new BlockPos(x, y, z));
        return positions;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos relative(Direction direction) {
        return offset(direction.getStepX(), direction.getStepY(), direction.getStepZ());
    }

    public BlockPos above() {
        return offset(0, 1, 0);
    }

    public BlockPos below() {
        return offset(0, -1, 0);
    }

    public BlockPos below(int distance) {
        return offset(0, -distance, 0);
    }

    public BlockPos immutable() {
        return this;
    }

    public double distSqr(BlockPos other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distToCenterSqr(double px, double py, double pz) {
        double dx = x + 0.5 - px, dy = y + 0.5 - py, dz = z + 0.5 - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distToCenterSqr(Vec3 position) {
        return distToCenterSqr(position.x, position.y, position.z);
    }

    public long asLong() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    public static BlockPos of(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockPos pos && pos.x == x && pos.y == y && pos.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public int compareTo(BlockPos other) {
        return y != other.y ? Integer.compare(y, other.y) : z != other.z ? Integer.compare(z, other.z) : Integer.compare(x, other.x);
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}

// Stand-in for net.minecraft.nbt.NbtAccounter (Minecraft): only what the mod calls.
package net.minecraft.nbt;

/** Charges every tag read against a byte quota and a nesting depth of 512, failing as the game does. */
public final class NbtAccounter {
    private static final int MAX_DEPTH = 512;
    private final long quota;
    private long usage;
    private int depth;

    private NbtAccounter(long quota) {
        this.quota = quota;
    }

    public static NbtAccounter create(long quota) {
        return new NbtAccounter(quota);
    }

    void accountBytes(long bytes) {
        if (usage + bytes > quota) {
            throw new RuntimeException("Tried to read NBT tag that was too big; tried to allocate: " + usage + " + "
                    + bytes + " bytes where max allowed: " + quota);
        }
        usage += bytes;
    }

    void accountBytes(long perItem, long count) {
        accountBytes(Math.multiplyExact(perItem, count));
    }

    void pushDepth() {
        if (depth >= MAX_DEPTH) throw new RuntimeException("Tried to read NBT tag with too high complexity, depth > " + MAX_DEPTH);
        depth++;
    }

    void popDepth() {
        depth--;
    }
}

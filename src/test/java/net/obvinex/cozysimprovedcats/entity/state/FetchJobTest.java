/*
 * Checks that FetchJob.CODEC writes a job to NBT and reads it back equal, and that it refuses
 * damaged tags instead of converting them. The refusal helper encodes the fixed CARRYING job, lets
 * a lambda damage the tag, and returns the parse error's message. If a damaged tag parses anyway,
 * orElseThrow fails the test.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class FetchJobTest {
    private static final String WRONG_TYPE = "Wrong-type fetch version, loaded clock or carrying flag";
    /**
     * A carrying job at 1200 ticks, inside the accepted tick range, with the carrying flag set.
     */
    private static final FetchJob CARRYING = new FetchJob(UUID.randomUUID(), UUID.randomUUID(), UUID.randomUUID(),
            Level.OVERWORLD, 1200, true);

    private static String refusal(Consumer<CompoundTag> damage) {
        CompoundTag tag = (CompoundTag) FetchJob.CODEC.encodeStart(NbtOps.INSTANCE, CARRYING).getOrThrow();
        damage.accept(tag);
        return FetchJob.CODEC.parse(NbtOps.INSTANCE, tag).error().orElseThrow().message();
    }

    @Test
    void savedJobReadsBackEqual() {
        CompoundTag tag = (CompoundTag) FetchJob.CODEC.encodeStart(NbtOps.INSTANCE, CARRYING).getOrThrow();

        // The encoder writes version 1, the only version the range check accepts.
        assertEquals(1, tag.getIntOr("version", 0));
        assertEquals(CARRYING, FetchJob.CODEC.parse(NbtOps.INSTANCE, tag).getOrThrow());
    }

    @Test
    void onlyExactTagTypesAndRangesAreAccepted() {
        // Other numeric tag types are refused, not converted.
        assertEquals(WRONG_TYPE, refusal(tag -> tag.put("ticks", new LongTag(5))));
        // A byte holding the right value is still refused, because the version must be an int tag.
        assertEquals(WRONG_TYPE, refusal(tag -> tag.putByte("version", (byte) 1)));
        assertEquals(WRONG_TYPE, refusal(tag -> tag.put("carrying", new IntTag(1))));
        // A byte 2 is not accepted as a boolean carrying flag.
        assertEquals(WRONG_TYPE, refusal(tag -> tag.putByte("carrying", (byte) 2)));
        // A missing carrying flag gives the same message as a wrong type.
        assertEquals(WRONG_TYPE, refusal(tag -> tag.remove("carrying")));
        // TIMEOUT + 1 is 2401, one past the range's upper bound of 2400.
        assertEquals("Value 2401 outside of range [0:2400]", refusal(tag -> tag.putInt("ticks", FetchJob.TIMEOUT + 1)));
        assertEquals("Value 2 outside of range [1:1]", refusal(tag -> tag.putInt("version", 2)));
    }
}

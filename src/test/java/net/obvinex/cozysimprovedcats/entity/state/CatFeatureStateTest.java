/*
 * Checks how a cat's feature state is saved and read: encoded with its CODEC under the
 * CozyCatsFeatures key, round-tripped through a compressed file, read from older saves with parts
 * missing, and refused with set messages when damaged. Each refusal case saves one valid staying
 * state, corrupts one entry of the nested compound in place, and expects read to throw
 * IllegalArgumentException with that message.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CatFeatureStateTest {
    /**
     * A STAY state with a home id present, whose save includes the home_routine and bowl_routine
     * compounds that the refusal cases edit.
     */
    private static final CatFeatureState STAYING = new CatFeatureState(UUID.randomUUID(), CatMode.STAY,
            Optional.of(UUID.randomUUID()), 42.5D, 3.25D, 7, 2, 18.0D, 0.3D, true, false,
            new HomeRoutine(6000, 12), new BowlRoutine(true, 40));

    private static CompoundTag saved(CatFeatureState state) {
        // Wraps the encoded state under CozyCatsFeatures in a fresh tag, the layout read expects;
        // getOrThrow makes an encoding failure fail the test.
        CompoundTag tag = new CompoundTag();
        tag.put("CozyCatsFeatures", CatFeatureState.CODEC.encodeStart(NbtOps.INSTANCE, state).getOrThrow());
        return tag;
    }

    private static String refusal(Consumer<CompoundTag> damage) {
        CompoundTag tag = saved(STAYING);
        // getCompoundOrEmpty returns the stored compound itself when it is present, so the damage
        // lands in the tag that read then sees.
        damage.accept(tag.getCompoundOrEmpty("CozyCatsFeatures"));
        return assertThrows(IllegalArgumentException.class, () -> CatFeatureState.read(tag)).getMessage();
    }

    @Test
    void stateSavedToACompressedFileReadsBackEqual(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("cat.dat");
        NbtIo.writeCompressed(saved(STAYING), file);

        // The accounter caps the read at 1 << 16 = 65536 bytes, which this tag must fit within.
        CompoundTag loaded = NbtIo.readCompressed(file, NbtAccounter.create(1 << 16));

        // Both the raw tag and the decoded state must match, so neither the NBT step nor the codec
        // step loses anything.
        assertEquals(saved(STAYING), loaded);
        assertEquals(STAYING, CatFeatureState.read(loaded));
    }

    @Test
    void routinesAndHomeMissingFromAnOlderSaveReadAsInitial() {
        // Leaving home resets the home routine; the bowl routine is then dropped from the save.
        CatFeatureState following = STAYING.withHome(Optional.empty(), CatMode.FOLLOW);
        CompoundTag tag = saved(following);
        tag.getCompoundOrEmpty("CozyCatsFeatures").remove("bowl_routine");

        // A missing bowl_routine reads as BowlRoutine.INITIAL, so the result equals the saved
        // state with only that routine reset.
        assertEquals(following.withBowlRoutine(BowlRoutine.INITIAL), CatFeatureState.read(tag));
    }

    @Test
    void malformedStateIsRefused() {
        // Hunger of 100.5 is outside the bounds, while a string in the hunger slot or a negative
        // counter fails decoding.
        assertTrue(refusal(state -> state.putDouble("hunger", 100.5D)).startsWith("Invalid cat feature state: Cat value outside finite bounds"));
        assertTrue(refusal(state -> state.putString("mode", "NAP")).contains("Unknown cat mode: NAP"));
        assertTrue(refusal(state -> state.putString("hunger", "full")).startsWith("Invalid cat feature state"));
        assertTrue(refusal(state -> state.putInt("starvation_ticks", -1)).startsWith("Invalid cat feature state"));
        // An optional routine that is present but broken fails the state instead of falling back to INITIAL.
        assertTrue(refusal(state -> state.getCompoundOrEmpty("bowl_routine").putInt("meal_ticks", 41)).startsWith("Invalid cat feature state"));
        // An active_ticks of 5999 is refused with its own message, not the generic prefix.
        assertEquals("Invalid home nap clock", refusal(state -> state.getCompoundOrEmpty("home_routine").putInt("active_ticks", 5999)));
        // STAY mode with home_id removed fails the mode's home requirement.
        assertEquals("Cat mode requires a home", refusal(state -> state.remove("home_id")));
        assertTrue(refusal(state -> state.remove("pet_id")).startsWith("Invalid cat feature state"));
        // A string where the compound belongs gets the wrong-type message, not a decoding error.
        CompoundTag wrongType = new CompoundTag();
        wrongType.putString("CozyCatsFeatures", "{}");
        assertEquals("Missing or wrong-type cat feature state",
                assertThrows(IllegalArgumentException.class, () -> CatFeatureState.read(wrongType)).getMessage());
    }
}

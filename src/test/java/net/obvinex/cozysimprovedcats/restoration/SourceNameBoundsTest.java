/*
 * Calls validateSourceName with JSON text names under DataVersion 3955 and checks its depth and
 * length bounds. Nesting 33 arrays deep, or a string of 65,535 characters, is refused with the
 * matching message. Thirty-two levels and brackets inside strings pass.
 */
package net.obvinex.cozysimprovedcats.restoration;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.nbt.StringTag;
import org.junit.jupiter.api.Test;

/** Job 72: a saved JSON name is bounded by BoundedJsonText before the name migration parses it. */
class SourceNameBoundsTest {
    private static void validate(String json) {
        NativePetNameMigration.validateSourceName(StringTag.valueOf(json), 3955);
    }

    /**
     * Wraps the string Tom in depth pairs of brackets; depth 2 gives [["Tom"]].
     */
    private static String nested(int depth) {
        return "[".repeat(depth) + "\"Tom\"" + "]".repeat(depth);
    }

    @Test
    void overDeepOrOverLongTextIsRefusedBeforeParsing() {
        assertTrue(assertThrows(IllegalArgumentException.class, () -> validate(nested(33)))
                .getMessage().contains("depth limit"));
        assertTrue(assertThrows(IllegalArgumentException.class, () -> validate('"' + "a".repeat(65_535) + '"'))
                .getMessage().contains("length limit"));
    }

    @Test
    void thirtyTwoLevelsAndBracketsInsideStringsPass() {
        assertDoesNotThrow(() -> validate(nested(32)));
        // Forty [{ pairs and an escaped quote inside one string must not count toward depth.
        assertDoesNotThrow(() -> validate('"' + "[{".repeat(40) + "\\\"[" + '"'));
        // Brackets inside a single-quoted string are not counted either.
        assertDoesNotThrow(() -> validate("['" + "[".repeat(40) + "\"']"));
    }
}

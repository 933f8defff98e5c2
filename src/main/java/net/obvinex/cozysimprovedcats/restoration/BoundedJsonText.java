package net.obvinex.cozysimprovedcats.restoration;

/** Refuses raw JSON text that is too long or nested too deeply, before anything parses it. */
final class BoundedJsonText {
    /**
     * The same bounds as the rest of restoration: a 65536 budget and a nesting depth of 32.
     */
    private static final int MAX_LENGTH = 65_536;
    private static final int MAX_DEPTH = 32;

    private BoundedJsonText() {}

    /**
     * One pass over the characters, with no recursion. Brackets inside strings do not count;
     * strings may be quoted with " or ', as the lenient parser accepts both. For example, 33
     * nested arrays are refused, 32 pass.
     */
    static void requireSafe(String text) {
        if (text.length() > MAX_LENGTH) {
            throw new IllegalArgumentException("Source JSON text exceeds migration length limit; original retained");
        }
        int depth = 0;
        char quote = 0;
        boolean escaped = false;
        for (int index = 0; index < text.length(); index++) {
            char character = text.charAt(index);
            if (quote != 0) {
                if (escaped) escaped = false;
                else if (character == '\\') escaped = true;
                else if (character == quote) quote = 0;
            } else if (character == '"' || character == '\'') {
                quote = character;
            } else if (character == '[' || character == '{') {
                if (++depth > MAX_DEPTH) {
                    throw new IllegalArgumentException("Source JSON text exceeds migration depth limit; original retained");
                }
            } else if (character == ']' || character == '}') {
                depth--;
            }
        }
    }
}

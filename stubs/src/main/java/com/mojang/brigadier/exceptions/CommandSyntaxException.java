// Stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException (Brigadier): only what the mod calls.
package com.mojang.brigadier.exceptions;

/** A command line that does not parse; the message points at where parsing stopped, as Brigadier's does. */
public class CommandSyntaxException extends Exception {

    public CommandSyntaxException(String rawMessage, String input, int cursor) {
        super(rawMessage + " at position " + cursor + ": " + (cursor > 10 ? "..." : "")
                + input.substring(Math.max(0, cursor - 10), cursor) + "<--[HERE]", null, false, false);
    }

    /** A failure met while running a command, where no position in the input applies. */
    public CommandSyntaxException(String rawMessage) {
        super(rawMessage, null, false, false);
    }
}

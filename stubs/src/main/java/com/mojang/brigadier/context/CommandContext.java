// Stand-in for com.mojang.brigadier.context.CommandContext (Brigadier): only what the mod calls.
package com.mojang.brigadier.context;

/** What a running command sees: the source that typed it and the line typed. */
public class CommandContext<S> {
    private final S source;
    private final String input;

    public CommandContext(S source, String input) {
        this.source = source;
        this.input = input;
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }
}

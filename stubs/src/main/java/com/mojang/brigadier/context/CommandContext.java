// Stand-in for com.mojang.brigadier.context.CommandContext (Brigadier): only what the mod calls.
package com.mojang.brigadier.context;

import java.util.Map;

/** What a running command sees: the source that typed it and its arguments' values. */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName() + ", not " + type);
        }
        return type.cast(value);
    }

    public S getSource() {
        return source;
    }
}

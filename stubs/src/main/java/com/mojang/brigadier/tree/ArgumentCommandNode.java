// Stand-in for com.mojang.brigadier.tree.ArgumentCommandNode (Brigadier): only what the mod calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;
import java.util.function.Predicate;

/** Matches whatever its type can read, and keeps the value under the argument's name. */
public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.name = name;
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int parse(String input, int cursor, Map<String, Object> arguments) {
        StringReader reader = new StringReader(input);
        reader.setCursor(cursor);
        try {
            T value = type.parse(reader);
            if (reader.getCursor() == cursor || reader.canRead() && reader.peek() != ' ') return -1;
            arguments.put(name, value);
            return reader.getCursor();
        } catch (CommandSyntaxException exception) {
            return -1;
        }
    }
}

// Stand-in for com.mojang.brigadier.tree.LiteralCommandNode (Brigadier): only what the mod calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.Map;
import java.util.function.Predicate;

/** Matches its own word, exactly and followed by a space or the end of the line. */
public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public int parse(String input, int cursor, Map<String, Object> arguments) {
        int end = cursor + literal.length();
        return input.startsWith(literal, cursor) && (end == input.length() || input.charAt(end) == ' ') ? end : -1;
    }
}

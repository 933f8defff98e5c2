// Stand-in for com.mojang.brigadier.CommandDispatcher (Brigadier): only what the mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Holds the command tree and runs typed command lines against it. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** A literal already registered under the same name is merged with this one. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Walks the tree word by word through the nodes the source may use, then runs the command of the
     * node reached and gives its result. Nodes the source may not use are not seen at all.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        int cursor = 0;
        while (cursor < input.length()) {
            int start = node == root ? cursor : cursor + 1;
            if (node != root && input.charAt(cursor) != ' ') {
                throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", input, cursor);
            }
            CommandNode<S> next = null;
            int end = -1;
            // Literals are tried before arguments, as Brigadier does.
            List<CommandNode<S>> children = new ArrayList<>(node.getChildren());
            children.sort(Comparator.comparing(child -> !(child instanceof LiteralCommandNode)));
            for (CommandNode<S> child : children) {
                end = child.canUse(source) ? child.parse(input, start, arguments) : -1;
                if (end >= 0) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                throw new CommandSyntaxException(node == root ? "Unknown command" : "Incorrect argument for command", input, start);
            }
            node = next;
            cursor = end;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown command", input, cursor);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}

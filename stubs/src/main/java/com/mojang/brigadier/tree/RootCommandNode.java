// Stand-in for com.mojang.brigadier.tree.RootCommandNode (Brigadier): only what the mod calls.
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, source -> true);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public int parse(String input, int cursor, java.util.Map<String, Object> arguments) {
        return cursor;
    }
}

// Stand-in for com.mojang.brigadier.StringReader (Brigadier): only what the mod calls.
package com.mojang.brigadier;

/** A command line and a cursor into it, for argument types to read from. */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }
}

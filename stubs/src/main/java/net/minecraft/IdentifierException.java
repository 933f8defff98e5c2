// Stand-in for net.minecraft.IdentifierException (Minecraft): only what the mod calls.
package net.minecraft;

/** Thrown for a malformed identifier. */
public class IdentifierException extends RuntimeException {
    public IdentifierException(String message) {
        super(message);
    }
}

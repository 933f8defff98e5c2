// Stand-in for net.minecraft.util.Prediction (Minecraft): only what the mod calls.
package net.minecraft.util;

/** Whether a client predicts an action's result or only the server performs it. */
public enum Prediction {
    SERVER_ONLY,
    CLIENT_PREDICTED
}

/*
 * Refuses to open a world while a restoration marker file for it sits beside it. The world path is
 * first resolved to its real location, so every alias of one folder maps to the same marker name.
 */
package net.obvinex.cozysimprovedcats.restoration;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public final class RestorationOfflineControl {
    private RestorationOfflineControl() {}

    public static void requireMayOpen(Path selectedWorld) throws IOException {
        Path world = nativeTarget(selectedWorld);
        if (world.getParent() == null) return;
        // The marker name embeds the SHA-256 hex of the resolved path, as .cozycats-offline-<64
        // hex chars>.nbt in the world's parent folder.
        Path marker = world.getParent().resolve(
                ".cozycats-offline-" + hash(world.toString().getBytes(StandardCharsets.UTF_8)) + ".nbt");
        if (Files.exists(marker, LinkOption.NOFOLLOW_LINKS)) throw new IOException(
                "Unresolved historical restoration fence retained: " + marker
                        + "; recover the original operation before opening");
    }

    /**
     * Climbs to the nearest existing ancestor, resolves its real path and re-appends the missing
     * tail. For a not-yet-created saves/New, the real saves path gets New added.
     */
    private static Path nativeTarget(Path path) throws IOException {
        Path original = path.toAbsolutePath();
        Path ancestor = original;
        while (ancestor != null) {
            try {
                return ancestor.toRealPath().resolve(ancestor.relativize(original)).normalize();
            } catch (NoSuchFileException missing) {
                if (Files.isSymbolicLink(ancestor)) throw new IOException(
                        "Dangling native world alias cannot be inspected", missing);
                ancestor = ancestor.getParent();
            }
        }
        throw new IOException("Missing native world ancestor");
    }

    private static String hash(byte[] bytes) {
        try { return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes)); }
        catch (NoSuchAlgorithmException impossible) { throw new IllegalStateException(impossible); }
    }
}

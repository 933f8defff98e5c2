package net.obvinex.cozysimprovedcats.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.io.IndentStyle;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlWriter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads and writes the TOML file: one table per ModConfig section and one key per field, named
 * as the fields are, except that the notifs section is written as notifications. The tables are
 * read through the same GSON tree ModConfig copies with, so names, types and defaults all come
 * from ModConfig; a key or section left out of the file keeps its default. A gender chance table
 * is one value: a table in a current-version file replaces the default one whole.
 */
final class ConfigStore {
    /**
     * The same cap NativeConfigCoordinator puts on the files it fingerprints: 1 MiB.
     */
    static final int MAX_BYTES = 1_048_576;

    record Accepted(ModConfig configuration, String fingerprint) {}

    private ConfigStore() {}

    /**
     * A missing file is written with the defaults. A file older than CURRENT_VERSION is migrated
     * in memory only; the file on disk stays as it was until the next save writes it at the
     * current version. A file refused here is never touched.
     */
    static Accepted load(Path path) throws IOException {
        if (Files.notExists(path, LinkOption.NOFOLLOW_LINKS)) {
            return save(path, new ModConfig());
        }
        // Like the coordinator, a symbolic link or anything else that is not a regular file is
        // refused, and NOFOLLOW_LINKS also covers a link swapped in after this check.
        if (!Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS)) {
            throw new IOException("Not a regular file: " + path);
        }
        byte[] bytes;
        try (InputStream input = Files.newInputStream(path, LinkOption.NOFOLLOW_LINKS)) {
            bytes = input.readNBytes(MAX_BYTES + 1);
        }
        if (bytes.length > MAX_BYTES) {
            throw new IOException("Larger than 1 MiB: " + path);
        }
        ModConfig configuration = parse(bytes);
        if (configuration.configVersion < ModConfig.CURRENT_VERSION) {
            ModConfig migrated = new ModConfig();
            ModConfig.migrateConfig(configuration, migrated);
            configuration = migrated;
        }
        ConfigValidator.validate(configuration);
        return new Accepted(configuration, fingerprint(bytes));
    }

    /**
     * Writes a temporary file beside the target and moves it over the target in one step, so
     * readers never see a half-written file.
     */
    static Accepted save(Path path, ModConfig configuration) throws IOException {
        ConfigValidator.validate(configuration);
        byte[] bytes = toml(configuration).getBytes(StandardCharsets.UTF_8);
        Files.createDirectories(path.getParent());
        // A plain new file, so it gets the usual permissions rather than a temporary file's.
        Path temporary = path.resolveSibling(path.getFileName() + ".tmp");
        try {
            Files.write(temporary, bytes);
            Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } finally {
            Files.deleteIfExists(temporary);
        }
        return new Accepted(configuration, fingerprint(bytes));
    }

    /**
     * SHA-256 as 64 lower-case hexadecimal digits, so it never equals the coordinator's "missing"
     * and "invalid:..." markers.
     */
    static String fingerprint(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException impossible) {
            // Every Java platform is required to provide SHA-256.
            throw new IllegalStateException(impossible);
        }
    }

    /**
     * The tree is read back as JSON text because GSON's text reader refuses a fraction or an
     * out-of-range number for an integer field, where reading the tree itself would truncate it.
     */
    private static ModConfig parse(byte[] bytes) {
        try {
            CommentedConfig file = TomlFormat.newConfig(LinkedHashMap::new);
            TomlFormat.instance().createParser().parse(new String(bytes, StandardCharsets.UTF_8), file, ParsingMode.REPLACE);
            JsonObject tree = json(file).getAsJsonObject();
            if (tree.has("notifications")) {
                tree.add("notifs", tree.remove("notifications"));
            }
            ModConfig configuration = ModConfig.GSON.fromJson(tree.toString(), ModConfig.class);
            // An older file may have no chance tables. normalizeConfig must then see them as null
            // layers, or the default tables would hide the file's legacy classes.*ChanceFor* fields.
            if (configuration.configVersion < ModConfig.CURRENT_VERSION) {
                JsonObject chances = tree.getAsJsonObject("genderClassChances");
                if (chances == null || !chances.has("maleChances")) {
                    configuration.genderClassChances.maleChances = null;
                }
                if (chances == null || !chances.has("femaleChances")) {
                    configuration.genderClassChances.femaleChances = null;
                }
            }
            return configuration;
        } catch (ParsingException | JsonParseException rejected) {
            throw new IllegalArgumentException("Malformed " + ModConfig.FILE_NAME + ": " + rejected.getMessage(), rejected);
        }
    }

    private static JsonElement json(Object value) {
        if (value instanceof UnmodifiableConfig table) {
            JsonObject object = new JsonObject();
            table.entrySet().forEach(entry -> object.add(entry.getKey(), json(entry.getRawValue())));
            return object;
        }
        if (value instanceof Number number) {
            return new JsonPrimitive(number);
        }
        if (value instanceof Boolean flag) {
            return new JsonPrimitive(flag);
        }
        // Strings, and anything else TOML holds (arrays, dates), which no field accepts.
        return new JsonPrimitive(String.valueOf(value));
    }

    private static String toml(ModConfig configuration) {
        CommentedConfig file = TomlFormat.newConfig(LinkedHashMap::new);
        ModConfig.GSON.toJsonTree(configuration).getAsJsonObject().entrySet().forEach(entry -> file.set(
                List.of(entry.getKey().equals("notifs") ? "notifications" : entry.getKey()), toml(file, entry.getValue())));
        TomlWriter writer = TomlFormat.instance().createWriter();
        writer.setIndent(IndentStyle.NONE);
        return writer.writeToString(file);
    }

    /**
     * Keys are set as one-element paths, since night-config splits a plain string key at dots.
     */
    private static Object toml(Config parent, JsonElement value) {
        if (value.isJsonObject()) {
            Config table = parent.createSubConfig();
            value.getAsJsonObject().entrySet().forEach(entry -> table.set(List.of(entry.getKey()), toml(table, entry.getValue())));
            return table;
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        return primitive.isBoolean() ? primitive.getAsBoolean()
                : primitive.isNumber() ? primitive.getAsNumber() : primitive.getAsString();
    }
}

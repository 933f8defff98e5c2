// Stand-in for net.minecraft.locale.Language (Minecraft): only what the mod calls.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

/** Translations by key; the stand-in ships none, so a key translates to itself. */
public class Language {
    private static Language instance = new Language(Map.of());
    private final Map<String, String> translations;

    public Language(Map<String, String> translations) {
        this.translations = new HashMap<>(translations);
    }

    public static Language getInstance() {
        return instance;
    }

    public boolean has(String key) {
        return translations.containsKey(key);
    }

    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }
}

/*
 * Builds an options screen for the mod's common Forge config, with one header per category in a
 * fixed order and a widget for each value under it. addOptions walks the spec tree and keeps
 * values whose path has at least two segments. It groups them by first segment, then adds a toggle
 * for booleans or a label plus text box for int, long and double values; other types get no
 * widget. Toggles write into the config as they change, but text boxes are parsed and written only
 * in onClose. Any change sets the dirty flag, and closing then saves the spec and reloads it; a
 * number that fails to parse sets a status message that keeps the screen open.
 */
package net.obvinex.cozysimprovedcats.client.screen;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.ForgeConfigSpec;

import org.jetbrains.annotations.Nullable;

public final class ModConfigInfoScreen extends OptionsSubScreen {

    private static final String CONFIG_ROOT = "config.cozys-improved-cats";

    /**
     * Filled by addEntryWidget with one editor per numeric value, and read only when the screen
     * closes.
     */
    private final List<NumericEditor> numericEditors = new ArrayList<>();
    /**
     * Set by toggle callbacks and by every text edit, so closing saves even if the typed text ends
     * up matching the old value.
     */
    private boolean dirty = false;
    private @Nullable Component statusMessage;

    public ModConfigInfoScreen(Screen parent) {
        super(parent, minecraftOptions(), Component.translatable(CONFIG_ROOT + ".title"));
    }

    private static Options minecraftOptions() {
        return Minecraft.getInstance().options;
    }

    @Override
    protected void addOptions() {
        // With no options list there is nowhere to add widgets, so the screen stays empty.
        if (list == null) {
            return;
        }

        Map<String, List<ForgeEntry>> groupedEntries = groupEntries(collectForgeEntries());
        // Looking up by this fixed list, not by the grouped map, means a category missing from
        // categoryOrder is never shown.
        for (String category : categoryOrder()) {
            List<ForgeEntry> entries = groupedEntries.get(category);
            if (entries == null || entries.isEmpty()) {
                continue;
            }

            list.addHeader(Component.translatable(categoryTranslationKey(category)));
            for (ForgeEntry entry : entries) {
                addEntryWidget(entry, list);
            }
        }
    }

    private void addEntryWidget(ForgeEntry entry, OptionsList optionsList) {
        String optionKey = optionTranslationKey(entry.path());
        String tooltipKey = tooltipTranslationKey(entry.path());

        Component optionLabel = Component.translatable(optionKey);
        Component tooltip = Component.translatable(tooltipKey);

        // Boolean values are written into the config the moment the toggle flips, not at close.
        if (entry.value() instanceof ForgeConfigSpec.BooleanValue booleanValue) {
            boolean current = booleanValue.get();
            OptionInstance<Boolean> option = OptionInstance.createBoolean(
                    optionKey,
                    OptionInstance.cachedConstantTooltip(tooltip),
                    current,
                    value -> {
                        booleanValue.set(value);
                        markDirty();
                    }
            );
            optionsList.addBig(option);
            return;
        }

        // Values that are neither boolean nor int, long or double get null here and are left off
        // the screen.
        NumericType numericType = NumericType.from(entry.value());
        if (numericType == null) {
            return;
        }

        StringWidget labelWidget = new StringWidget(150, 20, optionLabel, this.font);
        labelWidget.setMaxWidth(150);

        EditBox editBox = new EditBox(this.font, 0, 0, 150, 20, optionLabel);
        editBox.setTooltip(Tooltip.create(tooltip));
        // The box starts with the current value's text, so a double 0.5 shows as "0.5".
        editBox.setValue(String.valueOf(entry.value().get()));
        editBox.setResponder(value -> markDirty());

        numericEditors.add(new NumericEditor(entry, editBox, numericType));
        optionsList.addSmall(labelWidget, editBox);
    }

    @Override
    public void onClose() {
        // This has to run before the check below, because it clears statusMessage and sets it
        // again on a parse failure.
        applyNumericEditors();
        // A refused number keeps the screen open, so its warning is shown.
        if (statusMessage != null) {
            return;
        }

        if (dirty) {
            // Saving and then reloading from disk makes ModConfig re-read the values just written.
            ModConfig.COMMON_SPEC.save();
            ModConfig.reloadFromDisk();
        }

        super.onClose();
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        if (statusMessage != null) {
            // The warning is centred 44 pixels above the bottom edge, over the list.
            guiGraphics.drawCenteredString(this.font, statusMessage, this.width / 2, this.height - 44, 0xFF5555);
        }
    }

    private void applyNumericEditors() {
        // Clearing first means that once the bad text is corrected, the next close attempt can
        // succeed.
        statusMessage = null;

        for (NumericEditor editor : numericEditors) {
            // Trimming lets " 12 " parse as 12; fully blank text turns into the default value in
            // parse.
            String raw = editor.editBox().getValue().trim();
            try {
                Object parsed = editor.type().parse(raw, editor.entry().value());
                // This is null only when the value's default is null, and that entry is then left
                // unchanged.
                if (parsed == null) {
                    continue;
                }
                // Boxed values are compared, so Integer 5 against Integer 5 skips the write.
                if (!Objects.equals(editor.entry().value().get(), parsed)) {
                    setConfigValueRaw(editor.entry().value(), parsed);
                    markDirty();
                }
            } catch (NumberFormatException ex) {
                statusMessage = Component.translatable(
                        CONFIG_ROOT + ".invalid_value",
                        Component.translatable(optionTranslationKey(editor.entry().path()))
                );
            }
        }
    }

    private void markDirty() {
        this.dirty = true;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void setConfigValueRaw(ForgeConfigSpec.ConfigValue<?> value, Object parsed) {
        ((ForgeConfigSpec.ConfigValue) value).set(parsed);
    }

    private static List<ForgeEntry> collectForgeEntries() {
        List<ForgeConfigSpec.ConfigValue<?>> values = new ArrayList<>();
        collectConfigValues(ModConfig.COMMON_SPEC.getValues(), values);

        List<ForgeEntry> entries = new ArrayList<>();
        for (ForgeConfigSpec.ConfigValue<?> value : values) {
            List<String> path = value.getPath();
            // A value with a one-segment path has no category to group under, since groupEntries
            // uses the first segment.
            if (path.size() < 2) {
                continue;
            }
            entries.add(new ForgeEntry(path, value));
        }
        return entries;
    }

    /**
     * Depth-first walk of the spec: ConfigValue leaves are collected, and nested config sections
     * are entered recursively.
     */
    private static void collectConfigValues(UnmodifiableConfig config, List<ForgeConfigSpec.ConfigValue<?>> out) {
        for (UnmodifiableConfig.Entry entry : config.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof ForgeConfigSpec.ConfigValue<?> configValue) {
                out.add(configValue);
                continue;
            }

            if (value instanceof UnmodifiableConfig inner) {
                collectConfigValues(inner, out);
            }
        }
    }

    private static Map<String, List<ForgeEntry>> groupEntries(List<ForgeEntry> entries) {
        // LinkedHashMap keeps the spec's order of entries inside each category.
        Map<String, List<ForgeEntry>> grouped = new LinkedHashMap<>();
        for (ForgeEntry entry : entries) {
            String category = entry.path().get(0);
            grouped.computeIfAbsent(category, key -> new ArrayList<>()).add(entry);
        }
        return grouped;
    }

    private static List<String> categoryOrder() {
        return List.of(
                "trading",
                "catStats",
                "behavior",
                "toggles",
                "notifications",
                "misc",
                "ancientFish",
                "classes",
                "genderClassChances",
                "debug"
        );
    }

    private static String categoryTranslationKey(String category) {
        return CONFIG_ROOT + ".category." + toSnakeCase(category);
    }

    /**
     * For example, ["ancientFish", "dropChance"] becomes
     * "config.cozys-improved-cats.option.ancient_fish.drop_chance"; paths from collectForgeEntries
     * have at least two segments, so the empty case is not reached from there.
     */
    private static String optionTranslationKey(List<String> path) {
        if (path.isEmpty()) {
            return CONFIG_ROOT + ".option";
        }

        List<String> normalized = new ArrayList<>(path.size());
        for (String segment : path) {
            normalized.add(toSnakeCase(segment));
        }
        return CONFIG_ROOT + ".option." + String.join(".", normalized);
    }

    private static String tooltipTranslationKey(List<String> path) {
        if (path.isEmpty()) {
            return CONFIG_ROOT + ".tooltip";
        }

        List<String> normalized = new ArrayList<>(path.size());
        for (String segment : path) {
            normalized.add(toSnakeCase(segment));
        }
        return CONFIG_ROOT + ".tooltip." + String.join(".", normalized);
    }

    /**
     * Each uppercase letter is lowered and gets an underscore before it unless it is the first
     * character, so "genderClassChances" gives "gender_class_chances", "Foo" gives "foo" and
     * digits are kept.
     */
    private static String toSnakeCase(String value) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (Character.isUpperCase(ch)) {
                if (out.length() > 0) {
                    out.append('_');
                }
                out.append(Character.toLowerCase(ch));
            } else {
                out.append(ch);
            }
        }
        return out.toString();
    }

    private record ForgeEntry(List<String> path, ForgeConfigSpec.ConfigValue<?> value) {
    }

    private record NumericEditor(ForgeEntry entry, EditBox editBox, NumericType type) {
    }

    /**
     * Maps a spec value's class to the parser its text box uses.
     */
    private enum NumericType {
        INT,
        LONG,
        DOUBLE;

        static @Nullable NumericType from(ForgeConfigSpec.ConfigValue<?> value) {
            if (value instanceof ForgeConfigSpec.IntValue) {
                return INT;
            }
            if (value instanceof ForgeConfigSpec.LongValue) {
                return LONG;
            }
            if (value instanceof ForgeConfigSpec.DoubleValue) {
                return DOUBLE;
            }
            return null;
        }

        @Nullable
        Object parse(String raw, ForgeConfigSpec.ConfigValue<?> value) {
            if (raw.isEmpty()) {
                // Clearing a box therefore resets that option to its default on close.
                return value.getDefault();
            }
            // Each parser throws NumberFormatException on bad text, for example "1.5" or
            // "3000000000" for INT, and applyNumericEditors catches it.
            return switch (this) {
                case INT -> Integer.parseInt(raw);
                case LONG -> Long.parseLong(raw);
                case DOUBLE -> Double.parseDouble(raw);
            };
        }
    }
}

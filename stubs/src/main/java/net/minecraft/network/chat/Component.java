// Stand-in for net.minecraft.network.chat.Component (Minecraft): only what the mod calls.
package net.minecraft.network.chat;

import java.util.List;

/** A piece of chat text: its contents, style and appended siblings. */
public interface Component {
    Style getStyle();

    List<Component> getSiblings();

    /** Literal text, or null for a translatable component. */
    String literalText();

    /** The translation key, or null for a literal component. */
    String translationKey();

    List<Object> translationArgs();

    /** The contents of this component alone: literal text, or the translation (the key when none is known). */
    default String getContentsString() {
        return literalText() != null ? literalText() : net.minecraft.locale.Language.getInstance().getOrDefault(translationKey());
    }

    /** The plain text of this component followed by its siblings. */
    default String getString() {
        StringBuilder text = new StringBuilder(getContentsString());
        getSiblings().forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    default MutableComponent copy() {
        MutableComponent copy = plainCopy().setStyle(getStyle());
        getSiblings().forEach(sibling -> copy.append(sibling.copy()));
        return copy;
    }

    default MutableComponent plainCopy() {
        return literalText() != null ? new MutableComponent(literalText(), null, List.of())
                : new MutableComponent(null, translationKey(), translationArgs());
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, List.of());
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, List.of());
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, List.of(args));
    }
}

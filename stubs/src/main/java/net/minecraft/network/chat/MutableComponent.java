// Stand-in for net.minecraft.network.chat.MutableComponent (Minecraft): only what the mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

/** A component that can be styled and appended to. */
public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final List<Object> args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, List<Object> args) {
        this.text = text;
        this.key = key;
        this.args = List.copyOf(args);
    }

    @Override
    public String literalText() {
        return text;
    }

    @Override
    public String translationKey() {
        return key;
    }

    @Override
    public List<Object> translationArgs() {
        return args;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        return setStyle(change.apply(style));
    }

    /** Values set in the given style win; the rest of this style stays. */
    public MutableComponent withStyle(Style added) {
        return setStyle(added.applyTo(style));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MutableComponent component && Objects.equals(component.text, text)
                && Objects.equals(component.key, key) && component.args.equals(args)
                && component.style.equals(style) && component.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, args, style, siblings);
    }

    @Override
    public String toString() {
        // The text shows only the literal, or the key and args; Minecraft's also lists the style
        // and siblings when they are set.
        return text != null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + args + "}";
    }
}

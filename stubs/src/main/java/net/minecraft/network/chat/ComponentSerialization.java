// Stand-in for net.minecraft.network.chat.ComponentSerialization (Minecraft): only what the mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

/**
 * The text-component codec: a plain literal is a string; otherwise a map with {@code text} or
 * {@code translate} (+ {@code with}), {@code color}, {@code bold}, {@code italic}, {@code extra};
 * a list is its first element with the rest appended.
 */
public final class ComponentSerialization {
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Component> parse(DynamicOps<T> ops, T input) {
            return decode(ops, input, 0);
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Component value) {
            return DataResult.success(encode(ops, value));
        }
    };

    private ComponentSerialization() {
    }

    private static <T> DataResult<Component> decode(DynamicOps<T> ops, T input, int depth) {
        if (depth > 512) return DataResult.error(() -> "Component nested too deeply");
        Optional<String> text = ops.getStringValue(input).result();
        if (text.isPresent()) return DataResult.success(Component.literal(text.get()));
        Optional<java.util.stream.Stream<T>> list = ops.getStream(input).result();
        if (list.isPresent()) {
            List<T> parts = list.get().toList();
            if (parts.isEmpty()) return DataResult.error(() -> "Empty component list");
            DataResult<Component> first = decode(ops, parts.get(0), depth + 1);
            if (first.error().isPresent()) return first;
            MutableComponent result = first.getOrThrow().copy();
            for (T part : parts.subList(1, parts.size())) {
                DataResult<Component> sibling = decode(ops, part, depth + 1);
                if (sibling.error().isPresent()) return sibling;
                result.append(sibling.getOrThrow());
            }
            return DataResult.success(result);
        }
        Optional<Map<String, T>> map = ops.getMapValues(input).result();
        if (map.isEmpty()) return DataResult.error(() -> "Not a component: " + input);
        Map<String, T> fields = map.get();
        MutableComponent result;
        if (fields.containsKey("text")) {
            Optional<String> literal = ops.getStringValue(fields.get("text")).result();
            if (literal.isEmpty()) return DataResult.error(() -> "Component text is not a string");
            result = Component.literal(literal.get());
        } else if (fields.containsKey("translate")) {
            Optional<String> key = ops.getStringValue(fields.get("translate")).result();
            if (key.isEmpty()) return DataResult.error(() -> "Translation key is not a string");
            List<Object> args = new ArrayList<>();
            if (fields.containsKey("with")) {
                Optional<java.util.stream.Stream<T>> with = ops.getStream(fields.get("with")).result();
                if (with.isEmpty()) return DataResult.error(() -> "Translation arguments are not a list");
                for (T arg : with.get().toList()) {
                    Optional<Number> number = ops.getNumberValue(arg).result();
                    if (number.isPresent()) {
                        args.add(number.get());
                        continue;
                    }
                    DataResult<Component> decoded = decode(ops, arg, depth + 1);
                    if (decoded.error().isPresent()) return decoded;
                    args.add(decoded.getOrThrow());
                }
            }
            result = Component.translatable(key.get(), args.toArray());
        } else {
            // Only text and translate contents are read here, so any other map is an error;
            // Minecraft's codec also reads keybind, score, selector and nbt components.
            return DataResult.error(() -> "Component has neither text nor translate");
        }
        Style style = Style.EMPTY;
        if (fields.containsKey("color")) {
            Optional<String> color = ops.getStringValue(fields.get("color")).result();
            if (color.isEmpty()) return DataResult.error(() -> "Colour is not a string");
            try {
                style = style.withColor(TextColor.parseColor(color.get()));
            } catch (IllegalArgumentException exception) {
                return DataResult.error(exception::getMessage);
            }
        }
        if (fields.containsKey("bold")) style = style.withBold(ops.getBooleanValue(fields.get("bold")).result().orElse(null));
        if (fields.containsKey("italic")) style = style.withItalic(ops.getBooleanValue(fields.get("italic")).result().orElse(null));
        result.setStyle(style);
        if (fields.containsKey("extra")) {
            Optional<java.util.stream.Stream<T>> extra = ops.getStream(fields.get("extra")).result();
            if (extra.isEmpty()) return DataResult.error(() -> "Component extra is not a list");
            for (T part : extra.get().toList()) {
                DataResult<Component> sibling = decode(ops, part, depth + 1);
                if (sibling.error().isPresent()) return sibling;
                result.append(sibling.getOrThrow());
            }
        }
        return DataResult.success(result);
    }

    private static <T> T encode(DynamicOps<T> ops, Component component) {
        Style style = component.getStyle();
        if (component.literalText() != null && style.isEmpty() && component.getSiblings().isEmpty())
            return ops.createString(component.literalText());
        Map<String, T> fields = new LinkedHashMap<>();
        if (component.literalText() != null) {
            fields.put("text", ops.createString(component.literalText()));
        } else {
            fields.put("translate", ops.createString(component.translationKey()));
            if (!component.translationArgs().isEmpty())
                fields.put("with", ops.createList(component.translationArgs().stream().map(arg -> arg instanceof Component argument
                        ? encode(ops, argument) : arg instanceof Number number ? ops.createNumeric(number) : ops.createString(String.valueOf(arg)))));
        }
        // Only colour, bold and italic are written here: a font is dropped, and a bold or italic
        // set to false is left out. Minecraft's codec writes the font and false flags too.
        if (style.getColor() != null) fields.put("color", ops.createString(style.getColor().serialize()));
        if (style.isBold()) fields.put("bold", ops.createBoolean(true));
        if (style.isItalic()) fields.put("italic", ops.createBoolean(true));
        if (!component.getSiblings().isEmpty())
            fields.put("extra", ops.createList(component.getSiblings().stream().map(sibling -> encode(ops, sibling))));
        return ops.createMap(fields);
    }
}

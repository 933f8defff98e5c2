// Stand-in for net.minecraft.core.Holder (Minecraft): only what the mod calls.
package net.minecraft.core;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A value either held directly or as a registry entry with a key and tags. */
public interface Holder<T> {
    T value();

    boolean is(TagKey<T> tag);

    boolean is(ResourceKey<T> key);

    Optional<ResourceKey<T>> unwrapKey();

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        public boolean is(TagKey<T> tag) {
            return false;
        }

        public boolean is(ResourceKey<T> key) {
            return false;
        }

        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }
    }

    /** A registry entry: its key, its value once bound, and the tags it belongs to. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private T value;
        private final Set<TagKey<T>> tags = new HashSet<>();

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        public T value() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry");
            return value;
        }

        public void addTag(TagKey<T> tag) {
            tags.add(tag);
        }

        public void bindTags(java.util.Collection<TagKey<T>> bound) {
            tags.clear();
            tags.addAll(bound);
        }

        /**
         * Tags start empty here, so this is false before binding, whereas the game's reference
         * throws while its tags are unbound.
         */
        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        public boolean is(ResourceKey<T> other) {
            return key == other;
        }

        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}

// Stand-in for net.minecraft.core.MappedRegistry (Minecraft): only what the mod calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A registry kept in insertion order, with tags bound to its references. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();
    private final Map<TagKey<T>, List<Holder<T>>> tagsBoundInCode = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        // Nothing here stops registration after start-up, unlike Minecraft, whose MappedRegistry
        // throws once the registry is frozen; entries also get no numeric id as they do there.
        if (byId.containsKey(entryKey.identifier()))
            throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry");
        if (byValue.containsKey(value))
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry");
        Holder.Reference<T> reference = new Holder.Reference<>(entryKey, value);
        byId.put(entryKey.identifier(), reference);
        byValue.put(value, reference);
        return reference;
    }

    /** Adds the given values to a tag (vanilla tags are bound at bootstrap, as data packs would). */
    @SafeVarargs
    public final void bindTag(TagKey<T> tag, T... values) {
        HolderSet.Named<T> set = tags.computeIfAbsent(tag, HolderSet.Named::new);
        List<Holder<T>> inCode = tagsBoundInCode.computeIfAbsent(tag, ignored -> new ArrayList<>());
        for (T value : values) {
            Holder.Reference<T> reference = byValue.get(value);
            if (reference == null) throw new IllegalStateException("Unregistered value in tag " + tag);
            reference.addTag(tag);
            set.contents().add(reference);
            inCode.add(reference);
        }
    }

    /** The tags bound in code, which the tag files of the data packs start from. */
    public Map<TagKey<T>, List<Holder<T>>> getTagsBoundInCode() {
        return tagsBoundInCode;
    }

    /** Binds the tags loaded from the data packs in place of every tag bound before. */
    public void bindTags(Map<TagKey<T>, List<Holder<T>>> loaded) {
        tags.clear();
        Map<Holder<T>, Set<TagKey<T>>> byReference = new IdentityHashMap<>();
        loaded.forEach((tag, values) -> {
            tags.put(tag, new HolderSet.Named<>(tag));
            tags.get(tag).contents().addAll(values);
            values.forEach(value -> byReference.computeIfAbsent(value, ignored -> new HashSet<>()).add(tag));
        });
        byId.values().forEach(reference -> reference.bindTags(byReference.getOrDefault(reference, Set.of())));
    }

    @Override
    public Identifier getKey(T value) {
        Holder.Reference<T> reference = byValue.get(value);
        return reference == null ? null : reference.key().identifier();
    }

    @Override
    public T getValue(Identifier id) {
        Holder.Reference<T> reference = byId.get(id);
        return reference == null ? null : reference.value();
    }

    @Override
    public T getValue(ResourceKey<T> entryKey) {
        return getValue(entryKey.identifier());
    }

    @Override
    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
        return get(entryKey.identifier());
    }

    @Override
    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        return Optional.ofNullable(tags.get(tag));
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> reference = byValue.get(value);
        return reference != null ? reference : Holder.direct(value);
    }

    @Override
    public Set<Identifier> keySet() {
        return java.util.Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public Stream<Holder.Reference<T>> listElements() {
        return new ArrayList<>(byId.values()).stream();
    }

    @Override
    public Iterator<T> iterator() {
        List<T> values = new ArrayList<>();
        byId.values().forEach(reference -> values.add(reference.value()));
        return values.iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.identifier() + "]";
    }
}

// Stand-in for net.minecraft.data.tags.TagAppender (Minecraft): only what the mod calls.
package net.minecraft.data.tags;

import java.util.List;

import net.minecraft.resources.ResourceKey;

/** Adds entries to a tag being generated. */
public class TagAppender<T> {
    private final List<ResourceKey<T>> entries;

    public TagAppender(List<ResourceKey<T>> entries) {
        this.entries = entries;
    }

    public TagAppender<T> add(ResourceKey<T> entry) {
        entries.add(entry);
        return this;
    }
}

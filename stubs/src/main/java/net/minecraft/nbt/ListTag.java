// Stand-in for net.minecraft.nbt.ListTag (Minecraft): only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** A list of any tags; mixed lists are written as compounds wrapping each element under "", as the game does. */
public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;

    public ListTag() {
        this(new ArrayList<>());
    }

    ListTag(List<Tag> list) {
        this.list = list;
    }

    @Override public Tag get(int index) { return list.get(index); }
    @Override public Tag set(int index, Tag value) { return list.set(index, value); }
    @Override public void add(int index, Tag value) { list.add(index, value); }
    @Override public Tag remove(int index) { return list.remove(index); }
    @Override public int size() { return list.size(); }

    public Optional<CompoundTag> getCompound(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag value ? Optional.of(value) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(int index) {
        return getCompound(index).orElseGet(CompoundTag::new);
    }

    @Override public byte getId() { return 9; }

    private byte elementType() {
        byte type = 0;
        for (Tag tag : list) {
            if (type == 0) type = tag.getId();
            else if (type != tag.getId()) return 10;
        }
        return type;
    }

    /** In a compound-typed list, anything but a compound that is not itself a wrapper gets wrapped. */
    private static Tag wrapIfNeeded(byte type, Tag tag) {
        if (type != 10 || tag instanceof CompoundTag compound && !(compound.size() == 1 && compound.contains(""))) return tag;
        CompoundTag wrapper = new CompoundTag();
        wrapper.put("", tag);
        return wrapper;
    }

    static Tag unwrap(CompoundTag tag) {
        Tag inner = tag.size() == 1 ? tag.get("") : null;
        return inner != null ? inner : tag;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        byte type = elementType();
        output.writeByte(type);
        output.writeInt(list.size());
        for (Tag tag : list) wrapIfNeeded(type, tag).write(output);
    }

    @Override
    public int sizeInBytes() {
        int size = 36 + 4 * list.size();
        for (Tag tag : list) size += tag.sizeInBytes();
        return size;
    }

    @Override
    public ListTag copy() {
        List<Tag> copy = new ArrayList<>(list.size());
        for (Tag tag : list) copy.add(tag.copy());
        return new ListTag(copy);
    }

    @Override public boolean equals(Object other) { return this == other || other instanceof ListTag tag && list.equals(tag.list); }
    @Override public int hashCode() { return list.hashCode(); }
}

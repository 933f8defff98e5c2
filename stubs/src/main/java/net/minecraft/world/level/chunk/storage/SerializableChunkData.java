// Stand-in for net.minecraft.world.level.chunk.storage.SerializableChunkData (Minecraft): a chunk's saved document.
package net.minecraft.world.level.chunk.storage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.SharedConstants;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.TagValueInput;

/**
 * The document a chunk is saved as in its dimension's {@code region/r.X.Z.mca}: {@code DataVersion}, {@code xPos},
 * {@code zPos}, {@code sections} (each 16-block-high section's {@code Y} and {@code block_states}: a palette of
 * block states and their indices packed into longs, none spanning two longs, at least 4 bits each; sections of air
 * are left out) and {@code block_entities} (each saved with its id and position). Light, heightmaps and biomes are
 * not kept (the stand-in computes none of them).
 */
public final class SerializableChunkData {
    private SerializableChunkData() {
    }

    /** The chunk's blocks and block entities as the game saves them. */
    public static CompoundTag write(ServerLevel level, ChunkPos pos) {
        CompoundTag chunk = new CompoundTag();
        chunk.putInt("DataVersion", SharedConstants.getCurrentVersion().dataVersion().version());
        chunk.putInt("xPos", pos.x());
        chunk.putInt("zPos", pos.z());
        ListTag sections = new ListTag();
        for (int section = level.getMinY() >> 4; section <= level.getMaxY() >> 4; section++) {
            List<BlockState> palette = new ArrayList<>();
            int[] indices = new int[4096];
            for (int index = 0; index < 4096; index++) {
                BlockState state = level.getBlockState(position(pos, section, index));
                if (!palette.contains(state)) palette.add(state);
                indices[index] = palette.indexOf(state);
            }
            if (palette.size() == 1 && palette.getFirst().isAir()) continue;
            CompoundTag states = new CompoundTag();
            ListTag names = new ListTag();
            palette.forEach(state -> names.add(writeState(state)));
            states.put("palette", names);
            if (palette.size() > 1) {
                int bits = Math.max(4, 32 - Integer.numberOfLeadingZeros(palette.size() - 1)), perLong = 64 / bits;
                long[] data = new long[(4096 + perLong - 1) / perLong];
                for (int index = 0; index < 4096; index++) data[index / perLong] |= (long) indices[index] << (index % perLong * bits);
                states.put("data", new LongArrayTag(data));
            }
            CompoundTag entry = new CompoundTag();
            entry.putByte("Y", (byte) section);
            entry.put("block_states", states);
            sections.add(entry);
        }
        chunk.put("sections", sections);
        ListTag blockEntities = new ListTag();
        for (BlockEntity blockEntity : level.getBlockEntities())
            if (ChunkPos.containing(blockEntity.getBlockPos()).equals(pos))
                blockEntities.add(blockEntity.saveWithFullMetadata(level.registryAccess()));
        chunk.put("block_entities", blockEntities);
        return chunk;
    }

    /** Sets the saved blocks into the level, then loads each saved block entity whose block is there. */
    public static void read(ServerLevel level, ChunkPos pos, CompoundTag chunk) {
        for (Tag value : chunk.getListOrEmpty("sections")) {
            if (!(value instanceof CompoundTag entry)) continue;
            CompoundTag states = entry.getCompoundOrEmpty("block_states");
            List<BlockState> palette = new ArrayList<>();
            for (Tag name : states.getListOrEmpty("palette")) palette.add(readState((CompoundTag) name));
            long[] data = states.getLongArray("data").orElse(new long[0]);
            // A section with no block_states gets an empty palette, so 32 bits are assumed and
            // reading data[0] of an empty array throws; the game loads such a section as air.
            int bits = Math.max(4, 32 - Integer.numberOfLeadingZeros(palette.size() - 1)), perLong = 64 / bits;
            for (int index = 0; index < 4096; index++) {
                int paletteIndex = palette.size() == 1 ? 0 : (int) (data[index / perLong] >>> (index % perLong * bits) & ((1L << bits) - 1));
                level.setBlock(position(pos, entry.getIntOr("Y", 0), index), palette.get(paletteIndex), 2);
            }
        }
        for (Tag value : chunk.getListOrEmpty("block_entities")) {
            if (!(value instanceof CompoundTag tag)) continue;
            BlockPos at = new BlockPos(tag.getIntOr("x", 0), tag.getIntOr("y", 0), tag.getIntOr("z", 0));
            BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(Identifier.parse(tag.getStringOr("id", "")));
            BlockState state = level.getBlockState(at);
            if (type == null || !type.isValid(state)) continue;
            BlockEntity blockEntity = type.create(at, state);
            blockEntity.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), tag));
            level.setBlockEntity(blockEntity);
        }
    }

    // Index (y * 16 + z) * 16 + x within the section, as the game orders a section's blocks.
    private static BlockPos position(ChunkPos pos, int section, int index) {
        return new BlockPos(pos.getMinBlockX() + (index & 15), section * 16 + (index >> 8), pos.getMinBlockZ() + (index >> 4 & 15));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CompoundTag writeState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        CompoundTag properties = new CompoundTag();
        state.getValues().forEach((property, value) -> properties.putString(property.getName(), ((Property) property).getName(value)));
        if (!properties.isEmpty()) tag.put("Properties", properties);
        return tag;
    }

    private static BlockState readState(CompoundTag tag) {
        Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(tag.getStringOr("Name", "minecraft:air")));
        BlockState state = block == null ? Blocks.AIR.defaultBlockState() : block.defaultBlockState();
        CompoundTag properties = tag.getCompoundOrEmpty("Properties");
        for (Property<?> property : state.getValues().keySet()) state = withValue(state, property, properties.getStringOr(property.getName(), ""));
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String text) {
        return property.getValue(text).map(value -> state.setValue(property, value)).orElse(state);
    }
}

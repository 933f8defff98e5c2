// Stand-in for net.minecraft.world.level.pathfinder.Path (Minecraft): only what the mod calls.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;

/** A list of block positions to walk through, towards a target. */
public class Path {
    private final List<BlockPos> nodes;
    private final boolean reached;
    private int nextNodeIndex;

    /**
     * The target argument is dropped here, while the game keeps it and returns it from getTarget.
     */
    public Path(List<BlockPos> nodes, BlockPos target, boolean reached) {
        this.nodes = List.copyOf(nodes);
        this.reached = reached;
    }

    public void advance() {
        nextNodeIndex++;
    }

    public boolean isDone() {
        return nextNodeIndex >= nodes.size();
    }

    public BlockPos getNextNodePos() {
        return nodes.get(nextNodeIndex);
    }

    public int getNextNodeIndex() {
        return nextNodeIndex;
    }

    public int getNodeCount() {
        return nodes.size();
    }

    public BlockPos getNodePos(int index) {
        return nodes.get(index);
    }

    public BlockPos getEndNodePos() {
        return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1);
    }

    public boolean canReach() {
        return reached;
    }
}

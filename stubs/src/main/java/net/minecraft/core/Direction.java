// Stand-in for net.minecraft.core.Direction (Minecraft): only what the mod calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/** The six block faces. */
public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(List.of(NORTH, EAST, SOUTH, WEST)),
        VERTICAL(List.of(UP, DOWN));

        private final List<Direction> faces;

        Plane(List<Direction> faces) {
            this.faces = faces;
        }

        @Override
        public Iterator<Direction> iterator() {
            return faces.iterator();
        }
    }
}

// Stand-in for net.minecraft.world.phys.HitResult (Minecraft): only what the mod calls.
package net.minecraft.world.phys;

/** Where a ray hit something, if it did. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 getLocation() {
        return location;
    }

    public abstract Type getType();

    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}

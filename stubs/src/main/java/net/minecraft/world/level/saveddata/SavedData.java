// Stand-in for net.minecraft.world.level.saveddata.SavedData (Minecraft): only what the mod calls.
package net.minecraft.world.level.saveddata;

/** Data a level keeps in its data folder; saved when dirty. */
public abstract class SavedData {
    private boolean dirty;

    public void setDirty() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }
}

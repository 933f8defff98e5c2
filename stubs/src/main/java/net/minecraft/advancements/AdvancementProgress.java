// Stand-in for net.minecraft.advancements.AdvancementProgress (Minecraft): only what the mod calls.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.Set;

/** A player's progress on one advancement: the criteria granted so far. */
public class AdvancementProgress {
    private final AdvancementRequirements requirements;
    private final Set<String> completed = new LinkedHashSet<>();

    public AdvancementProgress(AdvancementRequirements requirements) {
        this.requirements = requirements;
    }

    /** Grants a criterion; false if it was already granted. */
    public boolean grantProgress(String criterion) {
        return completed.add(criterion);
    }

    public boolean isDone() {
        return requirements.test(completed::contains);
    }

    public Set<String> getCompletedCriteria() {
        return Set.copyOf(completed);
    }
}

// Stand-in for net.minecraft.advancements.AdvancementRequirements (Minecraft): only what the mod calls.
package net.minecraft.advancements;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.serialization.Codec;

/** Which criteria an advancement needs: every group must have one criterion done. */
public record AdvancementRequirements(List<List<String>> requirements) {
    public static final Codec<AdvancementRequirements> CODEC =
            Codec.STRING.listOf().listOf().xmap(AdvancementRequirements::new, AdvancementRequirements::requirements);

    public static AdvancementRequirements allOf(Collection<String> criteria) {
        return new AdvancementRequirements(criteria.stream().map(List::of).toList());
    }

    public static AdvancementRequirements anyOf(Collection<String> criteria) {
        return new AdvancementRequirements(List.of(List.copyOf(criteria)));
    }

    public boolean test(Predicate<String> done) {
        return requirements.stream().allMatch(group -> group.stream().anyMatch(done));
    }

    /** All criteria, or any one of them. */
    public enum Strategy {
        AND,
        OR;

        public AdvancementRequirements create(Collection<String> criteria) {
            return this == AND ? allOf(criteria) : anyOf(criteria);
        }
    }
}

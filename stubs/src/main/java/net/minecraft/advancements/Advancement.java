// Stand-in for net.minecraft.advancements.Advancement (Minecraft): only what the mod calls.
package net.minecraft.advancements;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStackTemplate;

/** An advancement: parent, display, rewards, criteria and which of them it requires. */
public record Advancement(Optional<Identifier> parent, Optional<DisplayInfo> display, AdvancementRewards rewards,
        Map<String, Criterion<?>> criteria, AdvancementRequirements requirements) {
    /** Its file's form; requirements left out mean every criterion. */
    public static final Codec<Advancement> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.optionalFieldOf("parent").forGetter(Advancement::parent),
            DisplayInfo.CODEC.optionalFieldOf("display").forGetter(Advancement::display),
            AdvancementRewards.CODEC.optionalFieldOf("rewards", AdvancementRewards.EMPTY).forGetter(Advancement::rewards),
            Codec.unboundedMap(Codec.STRING, Criterion.CODEC).fieldOf("criteria").forGetter(Advancement::criteria),
            AdvancementRequirements.CODEC.optionalFieldOf("requirements").forGetter(advancement -> Optional.of(advancement.requirements())))
            .apply(instance, (parent, display, rewards, criteria, requirements) -> new Advancement(parent, display, rewards, criteria,
                    requirements.orElseGet(() -> AdvancementRequirements.allOf(criteria.keySet())))));

    public static class Builder {
        private Optional<Identifier> parent = Optional.empty();
        private Optional<DisplayInfo> display = Optional.empty();
        private AdvancementRewards rewards = AdvancementRewards.EMPTY;
        private final Map<String, Criterion<?>> criteria = new LinkedHashMap<>();
        private AdvancementRequirements.Strategy requirements = AdvancementRequirements.Strategy.AND;

        public static Builder advancement() {
            return new Builder();
        }

        /** The builder a recipe's unlock advancement starts from. */
        public static Builder recipeAdvancement() {
            return new Builder();
        }

        public Builder parent(AdvancementHolder parent) {
            return parent(parent.id());
        }

        public Builder parent(Identifier parent) {
            this.parent = Optional.of(parent);
            return this;
        }

        public Builder display(ItemStackTemplate icon, Component title, Component description, AdvancementType type, boolean showToast,
                boolean announceChat, boolean hidden) {
            display = Optional.of(new DisplayInfo(icon, title, description, Optional.empty(), type, showToast, announceChat, hidden));
            return this;
        }

        public Builder rootDisplay(ItemStackTemplate icon, Component title, Component description, Identifier background,
                AdvancementType type, boolean showToast, boolean announceChat, boolean hidden) {
            display = Optional.of(new DisplayInfo(icon, title, description, Optional.of(background), type, showToast, announceChat, hidden));
            return this;
        }

        public Builder rewards(AdvancementRewards.Builder rewards) {
            this.rewards = rewards.build();
            return this;
        }

        public Builder addCriterion(String name, Criterion<?> criterion) {
            if (criteria.putIfAbsent(name, criterion) != null) throw new IllegalArgumentException("Duplicate criterion " + name);
            return this;
        }

        /**
         * Keeps the strategy and applies it only at build, so criteria added after this call count
         * too; the game builds the requirements here from the criteria added so far.
         */
        public Builder requirements(AdvancementRequirements.Strategy strategy) {
            requirements = strategy;
            return this;
        }

        public AdvancementHolder build(Identifier id) {
            if (criteria.isEmpty()) throw new IllegalStateException(id + ": advancements must have at least one criterion");
            return new AdvancementHolder(id, new Advancement(parent, display, rewards, Map.copyOf(criteria),
                    requirements.create(criteria.keySet())));
        }

        /** Builds and hands the advancement to the data run's output. */
        public AdvancementHolder save(BootstrapContext<Advancement> output, String id) {
            AdvancementHolder holder = build(Identifier.parse(id));
            output.register(net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.ADVANCEMENT, holder.id()), holder.value());
            return holder;
        }
    }
}

// Stand-in for net.minecraft.advancements.Advancement (Minecraft): only what the mod calls.
package net.minecraft.advancements;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStackTemplate;

/** An advancement: parent, display and criteria. */
public record Advancement(Optional<Identifier> parent, Optional<DisplayInfo> display, Map<String, Criterion<?>> criteria) {
    public static class Builder {
        private Optional<Identifier> parent = Optional.empty();
        private Optional<DisplayInfo> display = Optional.empty();
        private final Map<String, Criterion<?>> criteria = new LinkedHashMap<>();

        public static Builder advancement() {
            return new Builder();
        }

        public Builder parent(AdvancementHolder parent) {
            this.parent = Optional.of(parent.id());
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

        public Builder addCriterion(String name, Criterion<?> criterion) {
            if (criteria.putIfAbsent(name, criterion) != null) throw new IllegalArgumentException("Duplicate criterion " + name);
            return this;
        }

        public AdvancementHolder build(Identifier id) {
            if (criteria.isEmpty()) throw new IllegalStateException(id + ": advancements must have at least one criterion");
            return new AdvancementHolder(id, new Advancement(parent, display, Map.copyOf(criteria)));
        }

        /** Builds and hands the advancement to the data run's output. */
        public AdvancementHolder save(BootstrapContext<Advancement> output, String id) {
            AdvancementHolder holder = build(Identifier.parse(id));
            output.register(net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.ADVANCEMENT, holder.id()), holder.value());
            return holder;
        }
    }
}

// Stand-in for net.minecraft.util.ProblemReporter (Minecraft): only what the mod calls.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;

/** Collects problems met while saving or loading data. */
public interface ProblemReporter {
    ProblemReporter DISCARDING = problem -> {
    };

    void report(String problem);

    /** Keeps every problem reported. */
    class Collector implements ProblemReporter {
        private final List<String> problems = new ArrayList<>();

        @Override
        public void report(String problem) {
            problems.add(problem);
        }

        public boolean isEmpty() {
            return problems.isEmpty();
        }

        public String getReport() {
            return problems.isEmpty() ? null : String.join("\n", problems);
        }
    }
}

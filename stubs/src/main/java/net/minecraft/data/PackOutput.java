// Stand-in for net.minecraft.data.PackOutput (Minecraft): only what the mod calls.
package net.minecraft.data;

import java.nio.file.Path;

/** The folder a data run writes the generated pack into. */
public class PackOutput {
    private final Path outputFolder;

    public PackOutput(Path outputFolder) {
        this.outputFolder = outputFolder;
    }

    public Path getOutputFolder() {
        return outputFolder;
    }
}

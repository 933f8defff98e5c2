// Stand-in for net.minecraft.data.DataGenerator (Minecraft): only what the mod calls.
package net.minecraft.data;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** A data run: the providers added to it write their files under one output folder, one provider after another. */
public class DataGenerator {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataGenerator.class);
    private final PackOutput packOutput;
    private final List<DataProvider> providers = new ArrayList<>();

    public DataGenerator(Path outputFolder) {
        this.packOutput = new PackOutput(outputFolder);
    }

    public PackOutput getPackOutput() {
        return packOutput;
    }

    public <T extends DataProvider> T addProvider(boolean run, T provider) {
        if (run) providers.add(provider);
        return provider;
    }

    /** Runs every provider; a file written twice, or a provider that fails, stops the run. */
    public void run() {
        List<Path> written = new ArrayList<>();
        CachedOutput output = (path, data) -> {
            if (written.contains(path)) throw new IllegalStateException("Duplicate file " + path);
            written.add(path);
            Files.createDirectories(path.getParent());
            Files.write(path, data);
        };
        for (DataProvider provider : providers) {
            provider.run(output).join();
            LOGGER.info("{} finished", provider.getName());
        }
        LOGGER.info("{} files written to {}", written.size(), packOutput.getOutputFolder());
    }
}

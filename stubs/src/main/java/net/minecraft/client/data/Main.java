// Stand-in for net.minecraft.client.data.Main (Minecraft): only what the mod calls.
package net.minecraft.client.data;

import java.nio.file.Path;

import net.neoforged.neoforge.data.loading.DatagenModLoader;

/**
 * The client data run's entry: {@code --output <dir>} (default {@code ./generated}) receives the files every mod's
 * providers write, under the game's paths ({@code data/...}, {@code assets/...}).
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) {
        Path output = Path.of("generated");
        for (int index = 0; index < args.length; index++) {
            if (args[index].equals("--output") && index + 1 < args.length) output = Path.of(args[++index]);
            else throw new IllegalArgumentException("Unknown option " + args[index] + "; usage: --output <dir>");
        }
        DatagenModLoader.begin(output.toAbsolutePath().normalize());
    }
}

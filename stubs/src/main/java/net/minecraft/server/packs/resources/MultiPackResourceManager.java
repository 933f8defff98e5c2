// Stand-in for net.minecraft.server.packs.resources.MultiPackResourceManager (Minecraft): the data files of the packs on the class path.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.repository.PackSource;

/**
 * The server's data packs, as NeoForge builds them from the mod files: each class path root holding a {@code data}
 * folder is a pack, in class path order. The files are read into memory when the manager is made.
 */
public final class MultiPackResourceManager {
    private final Map<Identifier, List<Resource>> files = new TreeMap<>();

    public MultiPackResourceManager(ClassLoader loader) {
        try {
            for (URL data : Collections.list(loader.getResources("data"))) {
                PackResources pack = () -> new PackLocationInfo(data.toString(), PackSource.DEFAULT, Optional.empty());
                if ("jar".equals(data.getProtocol())) {
                    try (FileSystem jar = FileSystems.newFileSystem(URI.create(data.toString().substring(0, data.toString().indexOf("!/"))), Map.of())) {
                        read(pack, jar.getPath("/data"));
                    }
                } else {
                    read(pack, Path.of(data.toURI()));
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
    }

    // data/<namespace>/<path> becomes <namespace>:<path>.
    private void read(PackResources pack, Path data) throws IOException {
        try (Stream<Path> walk = Files.walk(data)) {
            for (Path file : walk.filter(Files::isRegularFile).sorted().toList()) {
                Path relative = data.relativize(file);
                if (relative.getNameCount() < 2) continue;
                Identifier id = Identifier.tryParse(relative.getName(0) + ":" + relative.subpath(1, relative.getNameCount()).toString().replace('\\', '/'));
                if (id == null) continue;
                byte[] content = Files.readAllBytes(file);
                files.computeIfAbsent(id, ignored -> new ArrayList<>()).add(new Resource(pack, content));
            }
        }
    }

    /** Every file under {@code data/<namespace>/<directory>/} that the filter accepts, with each pack's copy in pack order. */
    public Map<Identifier, List<Resource>> listResourceStacks(String directory, Predicate<Identifier> filter) {
        Map<Identifier, List<Resource>> found = new TreeMap<>();
        files.forEach((id, stack) -> {
            if (id.getPath().startsWith(directory + "/") && filter.test(id)) found.put(id, List.copyOf(stack));
        });
        return found;
    }
}

/*
 * Serializes configuration loads, saves and publication with a bound server thread, and polls the
 * configuration file for outside edits. With no binding, work runs directly on the caller. With a
 * binding, server-thread callers run the work inline under the binding's lock, while other threads
 * queue it on the server executor and block until it finishes. beginServerStopping and
 * unbindServerExecutor invalidate the binding, which fails every waiting caller with an
 * IOException. pollChanges must be called repeatedly on the server thread; on every twentieth call
 * it compares a file fingerprint with the last one recorded by a load, save or poll. initialize
 * must run while no binding exists.
 */
package net.obvinex.cozysimprovedcats.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;

/**
 * Serializes configuration file loads and saves with the bound server thread and
 * polls the configuration file for external changes.
 */
public final class NativeConfigCoordinator {
    /**
     * The file that pollChanges watches; loads and saves of other paths publish but do not update
     * observed.
     */
    private static Path path;
    private static volatile Binding binding;
    private static BooleanSupplier clientEditAuthority = () -> true;

    /**
     * Last fingerprint seen for path; null after initialize, so the first completed poll always
     * reloads.
     */
    private static String observed;
    private static int ticks;

    /**
     * active is cleared on shutdown; pending holds the futures of off-thread callers still blocked
     * in execute.
     */
    private record Binding(Executor executor, BooleanSupplier onThread,
                           AtomicBoolean active, Set<CompletableFuture<Void>> pending) {
        Binding(Executor executor, BooleanSupplier onThread) {
            this(executor, onThread, new AtomicBoolean(true), ConcurrentHashMap.newKeySet());
        }

        /**
         * Clears active before failing the waiters, so any queued task that runs afterwards is
         * rejected by requireActive or skipped as already done.
         */
        void invalidate() {
            active.set(false);
            pending.forEach(completion -> completion.completeExceptionally(new IOException(
                    "Configuration server is stopping; working settings retained")));
        }
    }

    @FunctionalInterface
    private interface Operation {
        void run() throws IOException;
    }

    private NativeConfigCoordinator() {}

    static void initialize(Path selected) {
        if (binding != null) {
            throw new IllegalStateException("Do not replace configuration paths while a server is running");
        }
        path = selected;
        observed = null;
        ticks = 0;
    }

    public static void bindServerExecutor(Executor executor,
                                          BooleanSupplier onServerThread) {
        if (binding != null) {
            throw new IllegalStateException("A configuration server binding already exists");
        }
        binding = new Binding(Objects.requireNonNull(executor), Objects.requireNonNull(onServerThread));
    }

    public static void beginServerStopping() {
        Binding current = binding;
        if (current != null) {
            synchronized (current) {
                current.invalidate();
            }
        }
    }

    /**
     * Invalidates first, then clears the field only if it still refers to the binding read above,
     * resetting the poll counter with it.
     */
    public static void unbindServerExecutor() {
        Binding current = binding;
        if (current != null) {
            synchronized (current) {
                current.invalidate();
                if (binding == current) {
                    binding = null;
                    ticks = 0;
                }
            }
        }
    }

    public static void setClientEditAuthority(BooleanSupplier allowed) {
        clientEditAuthority = Objects.requireNonNull(allowed);
    }

    static void loadAndPublish(Path selected) throws IOException {
        execute(() -> {
            ConfigStore.Accepted accepted = ConfigStore.load(selected);
            publish(accepted.configuration());
            // Records the fingerprint only for the polled path, so the next poll does not reload
            // content this call has just published.
            if (selected.equals(path)) {
                observed = accepted.fingerprint();
            }
        });
    }

    static void saveAndPublish(Path selected, ModConfig requested) throws IOException {
        // Refused before anything is queued, so the file and the published settings stay
        // untouched.
        if (!clientEditAuthority.getAsBoolean()) {
            throw new IOException("A local screen cannot modify a remote server's configuration");
        }
        ModConfig candidate = ModConfig.copyOf(requested);
        execute(() -> {
            ConfigStore.Accepted accepted = ConfigStore.save(selected, candidate);
            publish(accepted.configuration());
            if (selected.equals(path)) {
                observed = accepted.fingerprint();
            }
        });
    }

    public static void pollChanges() {
        Binding current = binding;
        if (current == null || !current.active().get() || path == null) {
            return;
        }
        if (!current.onThread().getAsBoolean()) {
            throw new IllegalStateException("Configuration polling must run on the server thread");
        }
        // ticks goes 1 to 19 with early returns; the twentieth call reaches 20, continues and
        // resets it to 0.
        if (++ticks < 20) {
            return;
        }
        ticks = 0;
        try {
            String fingerprint = fingerprint();
            if (fingerprint.equals(observed)) {
                return;
            }
            // observed is updated before reloading, so the same file content is not reloaded again
            // on later polls even if the reload throws.
            observed = fingerprint;
            ModConfig.reload();
        } catch (IOException failure) {
            CozysImprovedCats.LOGGER.error("Cannot inspect native configuration; last working settings retained", failure);
        }
    }

    /**
     * Without a binding any thread may publish; with one, only the server thread of an active
     * session may. Validation runs before INSTANCE is replaced, so a rejected configuration leaves
     * the previous one in place.
     */
    static void publish(ModConfig requested) {
        Binding current = binding;
        if (current != null) {
            if (!current.active().get()) {
                throw new IllegalStateException("Do not publish configuration during server shutdown");
            }
            if (!current.onThread().getAsBoolean()) {
                throw new IllegalStateException("Publish configuration on the server thread");
            }
        }
        ConfigValidator.validate(requested);
        ModConfig.INSTANCE = ModConfig.copyOf(requested);
    }

    private static void execute(Operation operation) throws IOException {
        Binding current = binding;
        if (current == null) {
            operation.run();
            return;
        }
        // On the server thread the work runs inline rather than being queued and then waited for
        // on that same thread.
        if (current.onThread().getAsBoolean()) {
            synchronized (current) {
                requireActive(current);
                operation.run();
            }
            return;
        }

        CompletableFuture<Void> completion = new CompletableFuture<>();
        // Registering under the lock means invalidate either sees this future and fails it, or has
        // already cleared active so requireActive throws here.
        synchronized (current) {
            requireActive(current);
            current.pending().add(completion);
        }
        try {
            try {
                current.executor().execute(() -> {
                    try {
                        synchronized (current) {
                            // A future that is already done was failed by invalidate, so the task
                            // returns without touching the configuration.
                            if (completion.isDone()) {
                                return;
                            }
                            requireActive(current);
                            operation.run();
                            completion.complete(null);
                        }
                    } catch (Throwable failure) {
                        completion.completeExceptionally(failure);
                    } finally {
                        current.pending().remove(completion);
                    }
                });
            } catch (RuntimeException failure) {
                completion.completeExceptionally(failure);
            }
            completion.join();
        } catch (CompletionException failure) {
            if (failure.getCause() instanceof IOException checked) {
                throw checked;
            }
            if (failure.getCause() instanceof RuntimeException unchecked) {
                throw unchecked;
            }
            throw new IOException("Native configuration transaction failed", failure);
        } finally {
            current.pending().remove(completion);
        }
    }

    /**
     * Fails if the binding was replaced or cleared since the caller read it, or is stopping.
     */
    private static void requireActive(Binding current) throws IOException {
        if (binding != current || !current.active().get()) {
            throw new IOException("Configuration session changed or is stopping; working settings retained");
        }
    }

    /**
     * An absent file yields "missing". A non-regular or oversized file yields its modification
     * time and size, so edits to it are still noticed without reading it. Otherwise the content
     * bytes are fingerprinted by ConfigStore.
     */
    private static String fingerprint() throws IOException {
        if (path == null || !Files.exists(path)) {
            return "missing";
        }
        if (!Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS)
                || Files.size(path) > ConfigStore.MAX_BYTES) {
            return "invalid:" + Files.getLastModifiedTime(path) + ":" + Files.size(path);
        }
        return ConfigStore.fingerprint(Files.readAllBytes(path));
    }
}

// Stand-in for the game's transforming class loader (NeoForge's FML loader): defines the game and the mods, mixins applied.
package host;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class TransformingClassLoader extends ClassLoader {
    // Defined here, child-first and through Mixin, so that they see each other: the game stand-in, the mod and the
    // outside mods' stand-ins. Everything else comes from the parent: the JDK, Mixin, MixinExtras, ASM, JUnit, host,
    // gson, slf4j, night-config, fastutil, commons-lang3 and the real event bus (net.neoforged.bus).
    private static final String[] TRANSFORMED = {
            "net.minecraft.", "com.mojang.", "net.neoforged.neoforge.", "net.neoforged.fml.", "net.neoforged.api.",
            "net.obvinex.", "mcp.mobius.", "com.jahirtrap."};

    static {
        registerAsParallelCapable();
    }

    private final IMixinTransformer transformer;

    TransformingClassLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("mixin-transforming", parent);
        this.transformer = transformer;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!transforms(name)) {
            return getParent().loadClass(name);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> type = findLoadedClass(name);
            if (type == null) {
                type = findClass(name);
            }
            if (resolve) {
                resolveClass(type);
            }
            return type;
        }
    }

    // Mixin also generates classes that have no bytes of their own (anonymous classes inside mixins).
    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        MixinEnvironment environment = MixinEnvironment.getCurrentEnvironment();
        byte[] bytes;
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            bytes = in == null ? transformer.generateClass(environment, name)
                    : transformer.transformClass(environment, name, in.readAllBytes());
        } catch (IOException exception) {
            throw new ClassNotFoundException(name, exception);
        }
        if (bytes == null) {
            throw new ClassNotFoundException(name);
        }
        return defineClass(name, bytes, 0, bytes.length);
    }

    private static boolean transforms(String name) {
        for (String prefix : TRANSFORMED) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}

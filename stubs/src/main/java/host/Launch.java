// Stand-in for the game's launcher (NeoForge's FML boot): boots Mixin, then runs a main class through the transforming loader.
package host;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Side;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Launch {
    private static final String SERVER_MAIN = "net.minecraft.server.Main";
    private static ClassLoader loader;

    private Launch() {}

    /** {@code host.Launch <main class> [args]}: the dedicated server's main runs as SERVER, any other as CLIENT. */
    public static void main(String[] args) throws Throwable {
        if (args.length == 0) {
            System.err.println("usage: host.Launch <main class> [args]");
            System.exit(2);
        }
        ClassLoader transforming = boot(SERVER_MAIN.equals(args[0]) ? Side.SERVER : Side.CLIENT);
        Thread.currentThread().setContextClassLoader(transforming);
        try {
            Class.forName(args[0], true, transforming).getMethod("main", String[].class)
                    .invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
        } catch (InvocationTargetException exception) {
            throw exception.getCause();
        }
    }

    /**
     * The transforming loader, booting Mixin on first use. Without a main class (the tests) the side is CLIENT, as in
     * the client game, which runs the integrated server too: both the common and the client mixins apply.
     */
    public static ClassLoader loader() {
        return boot(Side.CLIENT);
    }

    private static synchronized ClassLoader boot(Side side) {
        if (loader != null) {
            return loader;
        }
        System.setProperty("mixin.service", HostMixinService.class.getName());
        MixinBootstrap.init();
        HostMixinService service = (HostMixinService) MixinService.getService();
        IMixinTransformer transformer = service.createTransformer(); // MixinExtras needs the transformer
        MixinExtrasBootstrap.init();
        mixinConfigs().forEach(Mixins::addConfiguration);
        MixinEnvironment.getDefaultEnvironment().setSide(side);
        service.gotoDefaultPhase(); // configs are added to DEFAULT, and only the current phase's configs apply
        loader = new TransformingClassLoader(Launch.class.getClassLoader(), transformer);
        return loader;
    }

    // As NeoForge does: the [[mixins]] entries of every mod's META-INF/neoforge.mods.toml name its Mixin configs.
    private static List<String> mixinConfigs() {
        List<String> configs = new ArrayList<>();
        try {
            for (URL file : Collections.list(Launch.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                    for (Config mixin : new TomlParser().parse(reader).<List<Config>>getOrElse("mixins", List.of())) {
                        configs.add(mixin.get("config"));
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return configs;
    }
}

// Stand-in for net.neoforged.fml.ModLoader (NeoForge): only what the mod calls.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Loads mods as FML does: finds the classes marked {@link Mod} and {@link EventBusSubscriber} in
 * every classpath root that holds a {@code META-INF/neoforge.mods.toml}, constructs each mod for
 * the running side with its own bus, then posts the registration and setup events in order.
 */
public final class ModLoader {
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    private static boolean loaded;

    private ModLoader() {
    }

    public static synchronized void load(Dist dist) {
        if (loaded) return;
        loaded = true;
        net.minecraft.server.Bootstrap.bootStrap();
        ClassLoader loader = ModLoader.class.getClassLoader();
        Map<String, String> versions = new HashMap<>();
        Map<String, List<String>> annotated = scan(loader, versions);
        List<ModContainer> mods = new ArrayList<>();
        for (String name : annotated.getOrDefault(MOD, List.of())) {
            Class<?> type = load(loader, name);
            Mod mod = type.getAnnotation(Mod.class);
            if (!Arrays.asList(mod.dist()).contains(dist)) continue;
            // A mod whose mods.toml is not on the class path is not installed (Critter Armory's stand-in, say).
            if (!versions.containsKey(mod.value())) continue;
            ModContainer container = new ModContainer(mod.value(), versions.get(mod.value()), BusBuilder.builder().build());
            ModList.get().add(container);
            mods.add(container);
            construct(type, container, dist);
        }
        for (String name : annotated.getOrDefault(SUBSCRIBER, List.of())) {
            Class<?> type = load(loader, name);
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (!Arrays.asList(subscriber.value()).contains(dist)) continue;
            ModList.get().getModContainerById(subscriber.modid()).ifPresent(container -> subscribe(type, container.getEventBus()));
        }
        for (var registry : BuiltInRegistries.REGISTRY) post(mods, new RegisterEvent(registry));
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new HashMap<>();
        post(mods, new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        post(mods, new RegisterSpawnPlacementsEvent());
        // Each tab's contents are built once here, from the event's parent entries alone; in the
        // game NeoForge fires this event again every time the tabs are rebuilt.
        for (var tab : BuiltInRegistries.CREATIVE_MODE_TAB.listElements().toList()) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab.key());
            post(mods, event);
            CreativeModeTab value = tab.value();
            value.getDisplayItems().clear();
            value.getDisplayItems().addAll(event.getParentEntries());
        }
        if (dist == Dist.CLIENT && !net.neoforged.neoforge.data.loading.DatagenModLoader.isRunningDataGen())
            net.neoforged.neoforge.client.ClientHooks.postClientEvents(mods);
    }

    public static void post(List<ModContainer> mods, Event event) {
        mods.forEach(container -> container.getEventBus().post(event));
    }

    private static Class<?> load(ClassLoader loader, String name) {
        try {
            return Class.forName(name, true, loader);
        } catch (ClassNotFoundException exception) {
            throw new IllegalStateException("Mod class not found: " + name, exception);
        }
    }

    /** Calls the constructor that takes what the mod asks for: its bus, container and side. */
    private static void construct(Class<?> type, ModContainer container, Dist dist) {
        for (Constructor<?> constructor : type.getConstructors()) {
            Object[] args = new Object[constructor.getParameterCount()];
            boolean supported = true;
            for (int i = 0; i < args.length; i++) {
                Class<?> parameter = constructor.getParameterTypes()[i];
                if (parameter == IEventBus.class) args[i] = container.getEventBus();
                else if (parameter == ModContainer.class) args[i] = container;
                else if (parameter == Dist.class) args[i] = dist;
                else supported = false;
            }
            if (!supported) continue;
            try {
                constructor.newInstance(args);
                return;
            } catch (InvocationTargetException exception) {
                throw new IllegalStateException("Failed to construct mod " + container.getModId(), exception.getCause());
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Failed to construct mod " + container.getModId(), exception);
            }
        }
        throw new IllegalStateException("No usable constructor on " + type);
    }

    /** Each static @SubscribeEvent method goes to the mod bus for mod-bus events, else to the game bus. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void subscribe(Class<?> type, IEventBus modBus) {
        for (Method method : type.getMethods()) {
            if (!Modifier.isStatic(method.getModifiers()) || !method.isAnnotationPresent(SubscribeEvent.class)
                    || method.getParameterCount() != 1) continue;
            Class eventType = method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? modBus : NeoForge.EVENT_BUS;
            // Every listener is added at NORMAL priority without cancelled events, so the priority
            // and receiveCanceled set on @SubscribeEvent are ignored here, unlike NeoForge, which
            // honours both.
            bus.addListener(EventPriority.NORMAL, false, eventType, event -> {
                try {
                    method.invoke(null, event);
                } catch (InvocationTargetException exception) {
                    throw exception.getCause() instanceof RuntimeException runtime ? runtime : new IllegalStateException(exception.getCause());
                } catch (IllegalAccessException exception) {
                    throw new IllegalStateException(exception);
                }
            });
        }
    }

    /** Class names by annotation, read with ASM from every root that holds a mods.toml; the mods it declares go to {@code versions}. */
    private static Map<String, List<String>> scan(ClassLoader loader, Map<String, String> versions) {
        Map<String, List<String>> found = new HashMap<>();
        try {
            for (URL toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                try (Reader reader = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
                    for (Config mod : new TomlParser().parse(reader).<List<Config>>getOrElse("mods", List.of()))
                        versions.put(mod.get("modId"), mod.getOrElse("version", "0"));
                }
                if ("jar".equals(toml.getProtocol())) {
                    try (FileSystem jar = FileSystems.newFileSystem(URI.create(toml.toString().substring(0, toml.toString().indexOf("!/"))),
                            Map.of())) {
                        scanTree(jar.getPath("/"), found);
                    }
                } else {
                    scanTree(Path.of(toml.toURI()).getParent().getParent(), found);
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
        return found;
    }

    private static void scanTree(Path root, Map<String, List<String>> found) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                try (InputStream input = Files.newInputStream(file)) {
                    ClassReader reader = new ClassReader(input);
                    reader.accept(new ClassVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                            if (MOD.equals(descriptor) || SUBSCRIBER.equals(descriptor))
                                found.computeIfAbsent(descriptor, ignored -> new ArrayList<>()).add(reader.getClassName().replace('/', '.'));
                            return null;
                        }
                    }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                }
            }
        }
    }
}

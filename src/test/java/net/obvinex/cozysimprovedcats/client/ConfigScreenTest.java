/*
 * Checks the config screen that the mod's IConfigScreenFactory builds, opened the way the mods
 * list opens it. The test methods read the config file's bytes before each test, then write them
 * back and reload ModConfig afterwards. Every test therefore starts from the same file and live
 * value, with tameChance at 2 as the asserts expect. Helpers find widgets by their message text:
 * type turns pages with ">" until the option's box shows, press presses a named button, and shown
 * collects the text drawn in one render pass.
 */
package net.obvinex.cozysimprovedcats.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 8: the config screen the mods list opens edits a copy of the live config; Done validates, saves and publishes. */
class ConfigScreenTest {
    /**
     * Serves as the parent screen, which Done must return to.
     */
    private final Screen modsList = new Screen(Component.literal("Mods")) {
    };
    private Path file;
    private byte[] original;

    @BeforeEach
    void keepFile() throws IOException {
        GameFixture.gameDir();
        file = FMLPaths.CONFIGDIR.get().resolve(ModConfig.FILE_NAME);
        // These bytes let the file be restored and let tests prove that a refused save left it
        // unchanged.
        original = Files.readAllBytes(file);
    }

    @AfterEach
    void restoreFile() throws IOException {
        Files.write(file, original);
        // Writing the bytes back does not change the live config, so it is reloaded from the file.
        ModConfig.load();
    }

    @Test
    void doneSavesTheEditedValueToTheFileAndTheLiveConfig(@TempDir Path world) throws IOException {
        try (GameFixture game = GameFixture.open(world)) {
            Screen screen = openFromModsList();
            type(screen, "misc.tameChance", "5");
            // Typing alone changes nothing live; only Done applies the value.
            assertEquals(2, ModConfig.INSTANCE.misc.tameChance);
            press(screen, "gui.done");
            // A successful Done returns to the parent screen.
            assertSame(modsList, Minecraft.getInstance().screen);
            assertEquals(5, ModConfig.INSTANCE.misc.tameChance);
            // On failure, the message shows the whole file.
            assertTrue(Files.readAllLines(file).contains("tameChance = 5"), Files.readString(file));
        }
    }

    @Test
    void valueThatDoesNotParseShowsItsErrorAndSavesNothing(@TempDir Path world) throws IOException {
        try (GameFixture game = GameFixture.open(world)) {
            Screen screen = openFromModsList();
            type(screen, "misc.tameChance", "abc");
            press(screen, "gui.done");
            // A value that does not parse keeps the screen open so its error can be read.
            assertSame(screen, Minecraft.getInstance().screen);
            assertTrue(shown(screen).contains("Invalid value: For input string: \"abc\""), shown(screen).toString());
            assertArrayEquals(original, Files.readAllBytes(file));
            assertEquals(2, ModConfig.INSTANCE.misc.tameChance);
        }
    }

    @Test
    void editsAreRefusedOnlyWhileConnectedToARemoteServer(@TempDir Path world) throws IOException {
        try (GameFixture game = GameFixture.open(world)) {
            // Connected to a server this client does not host.
            Minecraft.getInstance().setSingleplayerServer(null);
            Screen screen = openFromModsList();
            type(screen, "misc.tameChance", "5");
            press(screen, "gui.done");
            assertTrue(shown(screen).contains("Settings not saved: Cannot save configuration; working settings retained"),
                    shown(screen).toString());
            assertArrayEquals(original, Files.readAllBytes(file));
            assertEquals(2, ModConfig.INSTANCE.misc.tameChance);
        }
        // On the title screen, not connected, the same edit is saved.
        Screen screen = openFromModsList();
        type(screen, "misc.tameChance", "5");
        press(screen, "gui.done");
        assertEquals(5, ModConfig.INSTANCE.misc.tameChance);
    }

    /** The mod's config button in the mods list: the screen its IConfigScreenFactory makes, over the list. */
    private Screen openFromModsList() {
        ModContainer mod = ModList.get().getModContainerById(CozysImprovedCats.MOD_ID).orElseThrow();
        Minecraft.getInstance().setScreen(mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, modsList));
        return Minecraft.getInstance().screen;
    }

    /** Types into the option's text box, turning pages until it shows. */
    private static void type(Screen screen, String path, String text) {
        // Gives up after 20 pages with an AssertionError naming the option.
        for (int page = 0; page < 20; page++) {
            for (AbstractWidget widget : screen.children())
                if (widget instanceof EditBox box && box.getMessage().getString().equals(path)) {
                    box.setValue(text);
                    return;
                }
            // Turns to the next page when this page lacks the box.
            press(screen, ">");
        }
        throw new AssertionError("No option " + path);
    }

    private static void press(Screen screen, String message) {
        // Takes the first Button whose text matches, and orElseThrow fails the test when there is
        // none.
        screen.children().stream().filter(widget -> widget instanceof Button && widget.getMessage().getString().equals(message))
                .map(Button.class::cast).findFirst().orElseThrow().onPress();
    }

    private static List<String> shown(Screen screen) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // Draws the screen once into a fresh extractor and keeps only the entries that carry text.
        screen.extractRenderState(graphics, 0, 0, 0);
        return graphics.drawn().stream().filter(drawn -> drawn.text() != null).map(drawn -> drawn.text().getString()).toList();
    }
}

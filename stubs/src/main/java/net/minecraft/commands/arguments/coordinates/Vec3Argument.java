// Stand-in for net.minecraft.commands.arguments.coordinates.Vec3Argument (Minecraft): only what the mod calls.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

/** A position of three numbers, each absolute or relative to the source ({@code ~}, {@code ~2}). */
public final class Vec3Argument implements ArgumentType<Vec3Argument.Coordinates> {
    private Vec3Argument() {
    }

    public static Vec3Argument vec3() {
        return new Vec3Argument();
    }

    public static Vec3 getVec3(CommandContext<CommandSourceStack> context, String name) {
        Coordinates coordinates = context.getArgument(name, Coordinates.class);
        Vec3 origin = context.getSource().getPosition();
        return new Vec3(coordinates.x().resolve(origin.x), coordinates.y().resolve(origin.y), coordinates.z().resolve(origin.z));
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        Coordinate x = coordinate(reader);
        Coordinate y = coordinate(space(reader));
        Coordinate z = coordinate(space(reader));
        return new Coordinates(x, y, z);
    }

    private static StringReader space(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') throw new CommandSyntaxException("Incomplete (expected 3 coordinates)", reader.getString(), reader.getCursor());
        reader.skip();
        return reader;
    }

    // One number; a leading "~" makes it relative to the source.
    private static Coordinate coordinate(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Local coordinates with ^ are not parsed in this stub, unlike Minecraft's Vec3Argument.
        boolean relative = reader.canRead() && reader.peek() == '~';
        if (relative) reader.skip();
        int number = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String text = reader.getString().substring(number, reader.getCursor());
        try {
            if (text.isEmpty() && !relative) throw new NumberFormatException();
            return new Coordinate(relative, text.isEmpty() ? 0.0 : Double.parseDouble(text));
        } catch (NumberFormatException exception) {
            throw new CommandSyntaxException("Incomplete (expected 3 coordinates)", reader.getString(), start);
        }
    }

    private record Coordinate(boolean relative, double value) {
        double resolve(double origin) {
            // Absolute values are used as typed; Minecraft's vec3() adds 0.5 to whole-number x and
            // z, so 1 64 3 resolves to 1.5, 64, 3.5.
            return relative ? origin + value : value;
        }
    }

    /** The three parsed coordinates, resolved against the source when the command runs. */
    public record Coordinates(Coordinate x, Coordinate y, Coordinate z) {
    }
}

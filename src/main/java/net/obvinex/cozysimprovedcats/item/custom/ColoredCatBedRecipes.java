/*
 * Defines two recipe serializers for cat beds that wrap the built-in shaped (f_44076_) and
 * shapeless (f_44077_) serializers and add a dye color. The color lives in the result stack's
 * "BlockStateTag" compound under "color". From JSON it comes from the recipe's "color" field. From
 * the network only the base recipe is written, so the color is read back from the result stack,
 * which already carries it from construction. init registers both serializers once.
 */
package net.obvinex.cozysimprovedcats.item.custom;

import com.google.gson.JsonObject;

import net.obvinex.cozysimprovedcats.block.ModBlocks;
import net.obvinex.cozysimprovedcats.platform.NativeRegistrations;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.Level;

public final class ColoredCatBedRecipes {
    private ColoredCatBedRecipes() {}

    private static boolean initialized;

    public static final RecipeSerializer<Shaped> SHAPED = new RecipeSerializer<>() {
        @Override
        public Shaped m_6729_(ResourceLocation id, JsonObject json) {
            // Parses the plain shaped recipe first, then bakes the color into a colored result.
            return new Shaped(RecipeSerializer.f_44076_.m_6729_(id, json), parseColor(json));
        }

        @Override
        public Shaped m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            ShapedRecipe base = RecipeSerializer.f_44076_.m_8005_(id, buffer);
            // The color is not on the wire, so it is recovered from the result's BlockStateTag.
            // That result was colored when the sending side built the recipe.
            return new Shaped(base, color(base.m_8043_()));
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, Shaped recipe) {
            RecipeSerializer.f_44076_.m_6178_(buffer, recipe);
        }
    };

    public static final RecipeSerializer<Recolor> RECOLOR = new RecipeSerializer<>() {
        @Override
        public Recolor m_6729_(ResourceLocation id, JsonObject json) {
            return new Recolor(RecipeSerializer.f_44077_.m_6729_(id, json), parseColor(json));
        }

        @Override
        public Recolor m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            ShapelessRecipe base = RecipeSerializer.f_44077_.m_8005_(id, buffer);
            return new Recolor(base, color(base.m_8043_()));
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, Recolor recipe) {
            RecipeSerializer.f_44077_.m_6178_(buffer, recipe);
        }
    };

    public static void init() {
        // The flag makes repeated calls harmless, so each id is registered only once.
        if (initialized) return;
        initialized = true;
        NativeRegistrations.register(Registry.f_122865_, new ResourceLocation("cozys-improved-cats", "colored_cat_bed"), SHAPED);
        NativeRegistrations.register(Registry.f_122865_, new ResourceLocation("cozys-improved-cats", "recolor_cat_bed"), RECOLOR);
    }

    private static DyeColor parseColor(JsonObject json) {
        // The null fallback signals an unrecognised name, which then fails loudly rather than
        // defaulting.
        DyeColor color = DyeColor.m_41057_(json.get("color").getAsString(), null);
        if (color == null) {
            throw new IllegalArgumentException("Unknown cat bed recipe color");
        }
        return color;
    }

    public static DyeColor color(ItemStack stack) {
        CompoundTag root = stack.m_41783_();
        // A stack with no tag is WHITE. A tag with an absent or unknown color also falls back to
        // WHITE through the second argument.
        return root == null ? DyeColor.WHITE : DyeColor.m_41057_(root.m_128469_("BlockStateTag").m_128461_("color"), DyeColor.WHITE);
    }

    public static ItemStack color(ItemStack stack, DyeColor color) {
        // Edits the BlockStateTag compound obtained through m_6426_ and stores it back. This
        // changes the given stack and returns that same stack. Callers pass the stack produced by
        // m_41777_ rather than the base recipe's own result.
        CompoundTag state = stack.m_41784_().m_128469_("BlockStateTag").m_6426_();
        state.m_128359_("color", color.m_41065_());
        stack.m_41784_().m_128365_("BlockStateTag", state);
        return stack;
    }

    public static final class Shaped extends ShapedRecipe {
        private Shaped(ShapedRecipe base, DyeColor color) {
            // Keeps every part of the parsed base recipe and swaps only the result for a colored
            // one.
            super(base.m_6423_(), base.m_6076_(), base.m_44220_(), base.m_44221_(), base.m_7527_(), color(base.m_8043_().m_41777_(), color));
        }

        @Override
        public RecipeSerializer<?> m_7707_() { return SHAPED; }
    }

    public static final class Recolor extends ShapelessRecipe {
        private final DyeColor color;

        private Recolor(ShapelessRecipe base, DyeColor color) {
            super(base.m_6423_(), base.m_6076_(), color(base.m_8043_().m_41777_(), color), base.m_7527_());
            this.color = color;
        }

        @Override
        public boolean m_5818_(CraftingContainer input, Level level) {
            // A grid that fits the ingredients still fails when m_5874_ yields a stack rejected by
            // m_41619_, as happens for a bed that is already the target color.
            return super.m_5818_(input, level) && !m_5874_(input).m_41619_();
        }

        @Override
        public ItemStack m_5874_(CraftingContainer input) {
            // Only the first slot holding a cat bed is used. For example, a white bed with a red
            // recolor recipe gives one red bed that keeps the bed's other tag data. A bed that is
            // already red gives ItemStack.f_41583_.
            for (int i = 0; i < input.m_6643_(); i++) {
                ItemStack stack = input.m_8020_(i);
                if (stack.m_150930_(ModBlocks.CAT_BED_ITEM)) {
                    if (color(stack) == color) return ItemStack.f_41583_;
                    ItemStack result = stack.m_41777_();
                    result.m_41764_(1);
                    return color(result, color);
                }
            }
            return ItemStack.f_41583_;
        }

        @Override
        public RecipeSerializer<?> m_7707_() { return RECOLOR; }
    }
}

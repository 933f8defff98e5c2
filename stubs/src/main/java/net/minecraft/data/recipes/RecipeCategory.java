// Stand-in for net.minecraft.data.recipes.RecipeCategory (Minecraft): only what the mod calls.
package net.minecraft.data.recipes;

/** The recipe book tab of a generated recipe's advancement folder. */
public enum RecipeCategory {
    BUILDING_BLOCKS("building_blocks"),
    DECORATIONS("decorations"),
    REDSTONE("redstone"),
    TRANSPORTATION("transportation"),
    TOOLS("tools"),
    COMBAT("combat"),
    FOOD("food"),
    BREWING("brewing"),
    MISC("misc");

    private final String folder;

    RecipeCategory(String folder) {
        this.folder = folder;
    }

    public String getFolderName() {
        return folder;
    }
}

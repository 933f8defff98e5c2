/*
 * Rewrites the namespace argument of WTHIT's ModInfo.get before its body runs; @Pseudo lets the
 * mixin load when that class is absent, while require = 1 makes a failed injection an error when
 * it is present.
 */
package net.obvinex.cozysimprovedcats.mixin.client;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Pseudo
@Mixin(targets = "mcp.mobius.waila.util.ModInfo", remap = false)
public abstract class WthitModNameMixin {
    // Maps the hyphenated namespace to its underscored form for WTHIT's mod info lookup.
    @ModifyVariable(method = "get(Ljava/lang/String;)Lmcp/mobius/waila/util/ModInfo;", at = @At("HEAD"),
            argsOnly = true, ordinal = 0, remap = false, require = 1)
    private static String cozycats$displayNameNamespace(String namespace) {
        // Every other namespace, null included, passes through unchanged, since equals on the
        // literal needs no null check.
        return "cozys-improved-cats".equals(namespace) ? "cozys_improved_cats" : namespace;
    }
}

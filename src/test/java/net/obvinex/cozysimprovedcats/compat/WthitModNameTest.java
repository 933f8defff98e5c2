/*
 * Checks that WTHIT's mod lookup maps the mod's hyphenated namespace to its underscored mod id,
 * and maps the vanilla namespace to itself.
 */
package net.obvinex.cozysimprovedcats.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import mcp.mobius.waila.util.ModInfo;
import org.junit.jupiter.api.Test;

class WthitModNameTest {
    @Test
    void wthitLooksUpTheModIdForTheModsNamespace() {
        assertEquals("cozys_improved_cats", ModInfo.get("cozys-improved-cats").id());
        assertEquals("minecraft", ModInfo.get("minecraft").id());
    }
}

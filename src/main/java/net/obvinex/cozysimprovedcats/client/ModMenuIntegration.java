/*
 * Supplies Mod Menu with a factory that builds this mod's configuration screen on request.
 */
package net.obvinex.cozysimprovedcats.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The method reference fits ConfigScreenFactory by taking the parent screen and returning
        // the new screen.
        return CozysImprovedCatsConfigScreen::create;
    }
}

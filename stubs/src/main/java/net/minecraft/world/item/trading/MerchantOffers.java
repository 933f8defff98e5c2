// Stand-in for net.minecraft.world.item.trading.MerchantOffers (Minecraft): only what the mod calls.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

/** A merchant's offers. */
public class MerchantOffers extends ArrayList<MerchantOffer> {
}

/*
 * Selects a cat's movement mode, saved as the constant's name. The codec turns an unknown name
 * into an error result instead of throwing.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public enum CatMode {
    FOLLOW,
    STAY,
    WANDER,
    GUARD;

    public static final Codec<CatMode> CODEC = Codec.STRING.comapFlatMap(value -> {
        try {
            return DataResult.success(CatMode.valueOf(value));
        } catch (IllegalArgumentException exception) {
            return DataResult.error(() -> "Unknown cat mode: " + value);
        }
    }, CatMode::name);

    /**
     * Every mode except FOLLOW needs a home position.
     */
    public boolean requiresHome() {
        return this != FOLLOW;
    }
}

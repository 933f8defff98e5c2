/*
 * Declares a boolean age-lock flag as a paired setter and getter, both carrying the cozycats$
 * prefix.
 */
package net.obvinex.cozysimprovedcats.platform;

public interface AgeableMobAccessor {
    void cozycats$setAgeLocked(boolean locked);
    boolean cozycats$isAgeLocked();
}

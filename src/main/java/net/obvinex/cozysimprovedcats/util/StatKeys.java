/*
 * Holds the lowercase stat key string "health".
 */
package net.obvinex.cozysimprovedcats.util;

public class StatKeys {
    public static final String HEALTH = "health";
}

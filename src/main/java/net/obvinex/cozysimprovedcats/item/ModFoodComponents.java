/*
 * Holds four class_4174 values as shared static constants, each built with the nested class_4175
 * builder. Every chain sets two numbers with method_19238 and method_19237, attaches one
 * class_1293 of class_1294.field_5924 at 1.0f, and finishes with method_19242.
 */
package net.obvinex.cozysimprovedcats.item;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_4174;

public class ModFoodComponents {
  /**
   * The four differ only in their numbers: both raw fish use 2, 0.1f and 50; cooked cod uses 5,
   * 0.6f and 80; cooked salmon uses 6, 0.8f and 100.
   */
  public static final class_4174 ANCIENT_COD = (new class_4174.class_4175())
      .method_19238(2)
      .method_19237(0.1f)
      .method_19239(new class_1293(class_1294.field_5924,50), 1.0f)
      .method_19242();
  public static final class_4174 ANCIENT_SALMON = (new class_4174.class_4175())
      .method_19238(2)
      .method_19237(0.1f)
      .method_19239(new class_1293(class_1294.field_5924,50), 1.0f)
      .method_19242();
  public static final class_4174 COOKED_ANCIENT_COD = (new class_4174.class_4175())
      .method_19238(5)
      .method_19237(0.6f)
      .method_19239(new class_1293(class_1294.field_5924,80), 1.0f)
      .method_19242();
  public static final class_4174 COOKED_ANCIENT_SALMON = (new class_4174.class_4175())
      .method_19238(6)
      .method_19237(0.8f)
      .method_19239(new class_1293(class_1294.field_5924,100), 1.0f)
      .method_19242();
}

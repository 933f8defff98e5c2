/*
 * Paged settings editor built by reflection over the candidate returned by ModConfig.copyOf.
 * collect walks public non-static fields, turns nested objects into dotted paths, and turns each
 * number, boolean, string or map entry into an Entry with get and set accessors. Text in the edit
 * boxes is kept as raw strings in rawInputs keyed by path, so it survives page changes and
 * resizes. Only Done parses every raw string into the candidate and passes it to
 * ModConfig.saveAndPublish, and any parse or save error keeps the screen open with a message.
 */
package net.obvinex.cozysimprovedcats.client;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class CozysImprovedCatsConfigScreen extends Screen {
   /**
    * set parses a string and writes it into the candidate, and a parse error surfaces as a
    * RuntimeException that capture catches.
    */
   private interface Value {
      Object get();

      void set(String input);
   }

   /**
    * path joins field names with dots, so field x inside field hunger becomes hunger.x, and a map
    * key k is appended as one more segment.
    */
   private record Entry(String path, Value value) {
   }

   /**
    * One visible row of the current page; input is null for boolean rows, whose toggle button
    * writes its value directly.
    */
   private record Row(Entry entry, int y, EditBox input) {
   }

   private final Screen parent;
   private final ModConfig candidate;
   private final List<Entry> entries = new ArrayList<>();
   private final List<Row> rows = new ArrayList<>();
   /**
    * Unparsed text per path in entry order, seeded from the current values in the constructor and
    * read back by capture.
    */
   private final Map<String, String> rawInputs = new LinkedHashMap<>();
   private int page;
   /**
    * Empty when there is no error; otherwise it is drawn in red above the navigation buttons.
    */
   private String failure = "";

   private CozysImprovedCatsConfigScreen(Screen parent) {
      super(Component.translatable("config.cozys-improved-cats.title"));
      this.parent = parent;
      // collect walks the candidate, so every accessor closes over the candidate's fields and
      // maps.
      this.candidate = ModConfig.copyOf(ModConfig.INSTANCE);
      this.collect("", this.candidate);
      this.entries.forEach(entry -> this.rawInputs.put(entry.path(), entry.value().get().toString()));
   }

   public static Screen create(Screen parent) {
      return new CozysImprovedCatsConfigScreen(parent);
   }

   /**
    * getFields lists only public fields, including inherited ones; configVersion is skipped.
    */
   private void collect(String prefix, Object instance) {
      for (Field field : instance.getClass().getFields()) {
         if (!Modifier.isStatic(field.getModifiers()) && !field.getName().equals("configVersion")) {
            String path = prefix.isEmpty() ? field.getName() : prefix + "." + field.getName();

            try {
               Object value = field.get(instance);
               // The field is replaced with a new LinkedHashMap<String, Float> that the setters
               // can put into; keys are cast to String and values read as Number, so a map with
               // other types throws ClassCastException here.
               if (value instanceof Map<?, ?> map) {
                  LinkedHashMap<String, Float> mutable = new LinkedHashMap<>();
                  map.forEach((key, weight) -> mutable.put((String)key, ((Number)weight).floatValue()));
                  field.set(instance, mutable);
                  // One entry per key present now, so the screen can change weights but cannot add
                  // or remove keys.
                  mutable.keySet().forEach(key -> this.entries.add(new Entry(path + "." + key, new Value() {
                     @Override
                     public Object get() {
                        return mutable.get(key);
                     }

                     @Override
                     public void set(String input) {
                        mutable.put(key, Float.parseFloat(input));
                     }
                  })));
               } else if (value instanceof Number || value instanceof Boolean || value instanceof String) {
                  // Reads go through the Field each time, so get reflects the latest set.
                  this.entries.add(new Entry(path, new Value() {
                     @Override
                     public Object get() {
                        try {
                           return field.get(instance);
                        } catch (IllegalAccessException e) {
                           throw new IllegalStateException(e);
                        }
                     }

                     @Override
                     public void set(String input) {
                        try {
                           // Only primitive field types are parsed, and any other type receives
                           // the input string as is; Boolean.valueOf never fails and turns
                           // anything other than "true", ignoring case, into false.
                           Class<?> type = field.getType();
                           Object parsed;
                           if (type == int.class) {
                              parsed = Integer.valueOf(input);
                           } else if (type == long.class) {
                              parsed = Long.valueOf(input);
                           } else if (type == float.class) {
                              parsed = Float.valueOf(input);
                           } else if (type == double.class) {
                              parsed = Double.valueOf(input);
                           } else if (type == boolean.class) {
                              parsed = Boolean.valueOf(input);
                           } else {
                              parsed = input;
                           }

                           field.set(instance, parsed);
                        } catch (IllegalAccessException e) {
                           throw new IllegalStateException(e);
                        }
                     }
                  }));
               } else {
                  // Any other value is treated as a nested settings object and walked with its
                  // path as the prefix.
                  this.collect(path, value);
               }
            } catch (IllegalAccessException e) {
               throw new IllegalStateException(e);
            }
         }
      }
   }

   /**
    * Reserves 106 pixels for the title and bottom controls at a 26-pixel row pitch, so a height of
    * 240 gives 134 / 26 = 5 rows, with a minimum of 1.
    */
   private int perPage() {
      return Math.max(1, (this.height - 106) / 26);
   }

   private int pages() {
      // Ceiling division, so 23 entries at 5 per page gives (23 + 4) / 5 = 5 pages; there is
      // always at least 1 page.
      return Math.max(1, (this.entries.size() + this.perPage() - 1) / this.perPage());
   }

   private static String translationPath(Entry entry) {
      // Converts camel case to snake case by inserting an underscore before an uppercase letter
      // that follows a lowercase letter or digit, so depletionIntervalTicks becomes
      // depletion_interval_ticks.
      String path = entry.path().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.ROOT);
      // The rewrites below map field paths onto translation key names where the two differ, ending
      // with a few whole-path renames.
      if (path.startsWith("notifs.")) {
         path = "notifications." + path.substring("notifs.".length());
      }

      if (path.startsWith("gender_class_chances.male_chances.")) {
         path = path.replace("gender_class_chances.male_chances.", "gender_class_chances.male.");
      }

      if (path.startsWith("gender_class_chances.female_chances.")) {
         path = path.replace("gender_class_chances.female_chances.", "gender_class_chances.female.");
      }

      return switch (path) {
         case "hunger.depletion_interval_ticks" -> "hunger.depletion_interval";
         case "hunger.normal_food_restoration" -> "hunger.normal_restoration";
         case "hunger.favorite_food_restoration" -> "hunger.favorite_restoration";
         case "hunger.regeneration_interval_ticks" -> "hunger.regeneration_interval";
         case "hunger.starvation_interval_ticks" -> "hunger.starvation_interval";
         case "homes.max_roaming_radius" -> "homes.max_radius";
         case "toggles.accidental_attack_recovery_enabled" -> "toggles.attack_recovery_enabled";
         default -> path;
      };
   }

   private static Component label(Entry entry) {
      String key = "config.cozys-improved-cats.option." + translationPath(entry);
      // Falls back to the raw path, so options without a translation still get a readable label.
      return Language.getInstance().has(key) ? Component.translatable(key) : Component.literal(entry.path());
   }

   private static Component tooltip(Entry entry) {
      String key = "config.cozys-improved-cats.tooltip." + translationPath(entry);
      // The first tooltip line shows the path as written on disk, where notifs is spelled
      // notifications.
      String diskPath = entry.path().startsWith("notifs.") ? "notifications." + entry.path().substring("notifs.".length()) : entry.path();
      MutableComponent text = Component.literal(diskPath);
      if (Language.getInstance().has(key)) {
         text.append("\n").append(Component.translatable(key));
      }

      // Exact paths are checked before prefix rules, so trading.fishermanLevelForTrade gets
      // requires_restart rather than the trading refresh notice; paths that match no rule get no
      // extra line.
      String lifecycle = switch (entry.path()) {
         case "misc.foodHealAmount", "misc.favoriteFoodHealMultiplier", "misc.healthDecayAmount", "misc.healthDecayIntervalTicks", "misc.minHealthPercentage" -> "unused_current_build";
         case "dimensionalCats.spawnWeight", "dimensionalCats.minSpawnGroup", "dimensionalCats.maxSpawnGroup", "trading.fishermanLevelForTrade",
            "misc.trainingStringDurability", "ancientFish.ancientSalmonDropChance", "ancientFish.ancientCodDropChance",
            "ancientFish.rawAncientFishNutritionAmount", "ancientFish.rawAncientFishSaturationModifier",
            "ancientFish.cookedAncientFishNutritionAmount", "ancientFish.cookedAncientFishSaturationModifier" -> "requires_restart";
         case "ancientFish.experienceForSmeltingAncientFish", "ancientFish.ticksToSmeltAncientFish" -> "datagen_only";
         default -> entry.path().startsWith("trading.") ? "trading.refresh_notice" : (entry.path().startsWith("classes.maleChanceFor") || entry.path().startsWith("classes.femaleChanceFor") ? "legacy_class_chances" : null);
      };
      if (lifecycle != null) {
         text.append("\n").append(Component.translatable("config.cozys-improved-cats.tooltip." + lifecycle));
      }

      return text;
   }

   /**
    * Runs on first open and on every rebuild; text from the old edit boxes is saved before rows is
    * cleared.
    */
   protected void init() {
      this.rememberRows();
      this.rows.clear();
      // Re-clamped because a resize can shrink the page count, for example from page 4 down to 1
      // when only 2 pages remain.
      this.page = Math.clamp(this.page, 0, this.pages() - 1);
      // The content column is at most 420 pixels wide, centred with a 12-pixel margin, and the
      // rightmost 110 pixels hold the inputs.
      int left = Math.max(12, (this.width - 420) / 2);
      int totalWidth = Math.min(420, this.width - 24);
      int start = this.page * this.perPage();

      for (int index = start; index < Math.min(this.entries.size(), start + this.perPage()); index++) {
         Entry entry = this.entries.get(index);
         int y = 38 + (index - start) * 26;
         int inputX = left + totalWidth - 110;
         // Booleans get a toggle button instead of an edit box; a click writes the flipped value
         // into the candidate at once and mirrors it in rawInputs so capture writes the same value
         // again.
         if (entry.value().get() instanceof Boolean) {
            this.addRenderableWidget(Button.builder(Component.literal(entry.value().get().toString()), button -> {
               entry.value().set(Boolean.toString(!(Boolean)entry.value().get()));
               this.rawInputs.put(entry.path(), entry.value().get().toString());
               button.setMessage(Component.literal(entry.value().get().toString()));
            }).bounds(inputX, y, 110, 20).tooltip(Tooltip.create(tooltip(entry))).build());
            this.rows.add(new Row(entry, y, null));
         } else {
            EditBox input = this.addRenderableWidget(new EditBox(this.font, inputX, y, 110, 20, Component.literal(entry.path())));
            input.setMaxLength(256);
            // Restores the remembered text even if it is invalid, so nothing typed is lost when
            // changing page.
            input.setValue(this.rawInputs.get(entry.path()));
            input.setResponder(value -> this.rawInputs.put(entry.path(), value));
            this.rows.add(new Row(entry, y, input));
         }
      }

      // Previous is disabled on the first page and Next on the last.
      this.addRenderableWidget(Button.builder(Component.literal("<"), button -> this.navigate(-1)).bounds(left, this.height - 54, 30, 20).build()).active = this.page > 0;
      this.addRenderableWidget(Button.builder(Component.literal(">"), button -> this.navigate(1)).bounds(left + totalWidth - 30, this.height - 54, 30, 20).build()).active = this.page + 1 < this.pages();
      this.addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> this.onClose()).bounds(this.width / 2 - 105, this.height - 28, 100, 20).build());
      this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> this.save()).bounds(this.width / 2 + 5, this.height - 28, 100, 20).build());
   }

   /**
    * Toggle rows are skipped because their button already updates rawInputs.
    */
   private void rememberRows() {
      for (Row row : this.rows) {
         if (row.input() != null) {
            this.rawInputs.put(row.entry().path(), row.input().getValue());
         }
      }
   }

   /**
    * Applies every entry, not just the current page, and stops at the first one that throws;
    * entries before it have already been written into the candidate.
    */
   private boolean capture() {
      this.rememberRows();

      try {
         for (Entry entry : this.entries) {
            entry.value().set(this.rawInputs.get(entry.path()));
         }

         this.failure = "";
         return true;
      } catch (RuntimeException rejected) {
         this.failure = "Invalid value: " + rejected.getMessage();
         return false;
      }
   }

   /**
    * rebuildWidgets runs init again, which clamps the new page.
    */
   private void navigate(int delta) {
      this.rememberRows();
      this.page += delta;
      this.rebuildWidgets();
   }

   /**
    * The screen closes only when parsing and saveAndPublish both succeed.
    */
   private void save() {
      if (this.capture()) {
         try {
            ModConfig.saveAndPublish(this.candidate);
            this.onClose();
         } catch (RuntimeException rejected) {
            this.failure = "Settings not saved: " + rejected.getMessage();
         }
      }
   }

   /**
    * Cancel and a successful Done both end here, returning to the parent screen.
    */
   public void onClose() {
      if (this.minecraft != null) {
         this.minecraft.gui.setScreen(this.parent);
      }
   }

   @Override
   public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
      super.extractRenderState(graphics, mouseX, mouseY, partialTick);
      int left = Math.max(12, (this.width - 420) / 2);
      // The input width of 110 and an 8-pixel gap are subtracted, so a 420-wide column leaves 302
      // pixels for labels.
      int labelWidth = Math.min(420, this.width - 24) - 118;
      graphics.text(this.font, this.title, left, 16, -1, false);

      for (Row row : this.rows) {
         // Labels are clipped without an ellipsis; hovering over the label area shows the full
         // tooltip.
         String display = this.font.plainSubstrByWidth(label(row.entry()).getString(), labelWidth);
         graphics.text(this.font, Component.literal(display), left, row.y() + 6, -1, false);
         if (mouseX >= left && mouseX < left + labelWidth && mouseY >= row.y() && mouseY < row.y() + 20) {
            graphics.setTooltipForNextFrame(tooltip(row.entry()), mouseX, mouseY);
         }
      }

      // The page number is shown 1-based.
      graphics.text(this.font, Component.literal(this.page + 1 + " / " + this.pages()), this.width / 2 - 20, this.height - 47, -1, false);
      if (!this.failure.isEmpty()) {
         graphics.text(this.font, Component.literal(this.font.plainSubstrByWidth(this.failure, this.width - 24)), 12, this.height - 67, -43691, false);
      }
   }
}

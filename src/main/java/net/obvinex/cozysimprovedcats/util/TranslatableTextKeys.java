/*
 * Holds the mod's translation key strings as public static final constants, grouped into nested
 * static classes by the kind of text they name: commands, items, tooltips, entities,
 * notifications, interactions, cat classes, emotes and advancements. There is no behavior here;
 * each value is a key, and the readable text it stands for lives outside this class. Every value
 * has the shape category, then the namespace cozys-improved-cats, then a dotted path, and in the
 * emote and advancement groups that path follows the nesting of the holding classes. Each field is
 * a final String set from a literal, so it is a compile-time constant that javac copies into every
 * class reading it, and a changed value reaches callers only after they are recompiled.
 */
package net.obvinex.cozysimprovedcats.util;

/**
 * Central location for all translatable text keys.
 * This class provides constants for all translation keys used throughout the mod.
 */
public class TranslatableTextKeys {
    
    // Private constructor to prevent instantiation
    private TranslatableTextKeys() {}
    
    // === COMMANDS ===
    public static final class Commands {
        /**
         * The field name says message but the value ends in reload_config. When matching this key
         * against language entries, go by the string, since the field name never appears in the
         * key.
         */
        public static final String COMMAND_MESSAGE = "command.cozys-improved-cats.reload_config";
    }
    
    // === ITEMS ===
    public static final class ItemNames {
        /**
         * Item name keys use the item prefix followed by the lower-cased constant name, so
         * ANCIENT_COOKED_COD gives item.cozys-improved-cats.ancient_cooked_cod. The same simple
         * names recur in Tooltips, Titles and Descriptions with other prefixes, so references must
         * stay qualified by the nested class to pick the right string.
         */
        public static final String ANCIENT_COD = "item.cozys-improved-cats.ancient_cod";
        public static final String ANCIENT_SALMON = "item.cozys-improved-cats.ancient_salmon";
        /**
         * The cooked variants put cooked after ancient in both the constant name and the path. The
         * tooltip and advancement constants of the same name do the same, so one item name lines
         * up across all four groups.
         */
        public static final String ANCIENT_COOKED_COD = "item.cozys-improved-cats.ancient_cooked_cod";
        public static final String ANCIENT_COOKED_SALMON = "item.cozys-improved-cats.ancient_cooked_salmon";
        /**
         * This is only the collar's display-name key. The collar's description and each of its
         * data lines have separate keys in Tooltips, all sharing the cat_collar path segment.
         */
        public static final String CAT_COLLAR = "item.cozys-improved-cats.cat_collar";
        public static final String TRAINING_STRING = "item.cozys-improved-cats.training_string";
    }
    
    // === TOOLTIPS ===
    public static final class Tooltips {
        // Item descriptions
        public static final String CAT_COLLAR = "tooltip.cozys-improved-cats.cat_collar.tooltip";
        /**
         * Item description keys take the form tooltip.cozys-improved-cats.<item>.tooltip and end
         * in a fixed tooltip segment. The collar data keys further down end in the data field
         * instead, so a new item description and a new collar line are built to different
         * patterns.
         */
        public static final String ANCIENT_COD = "tooltip.cozys-improved-cats.ancient_cod.tooltip";
        public static final String ANCIENT_COOKED_COD = "tooltip.cozys-improved-cats.ancient_cooked_cod.tooltip";
        public static final String ANCIENT_SALMON = "tooltip.cozys-improved-cats.ancient_salmon.tooltip";
        public static final String ANCIENT_COOKED_SALMON = "tooltip.cozys-improved-cats.ancient_cooked_salmon.tooltip";
        /**
         * A training string description follows the same item.tooltip pattern as the others;
         * nothing here links it to the ItemNames key beyond the shared path segment
         * training_string.
         */
        public static final String TRAINING_STRING = "tooltip.cozys-improved-cats.training_string.tooltip";
        
        // Cat collar data tooltips
        public static final String GENDER = "tooltip.cozys-improved-cats.cat_collar.gender";
        /**
         * Collar data keys sit under tooltip.cozys-improved-cats.cat_collar with the data field as
         * the last segment. The collar's own description key shares that prefix but ends in
         * tooltip, so CAT_COLLAR and CLASS resolve to different entries even though their paths
         * start alike.
         */
        public static final String CLASS = "tooltip.cozys-improved-cats.cat_collar.class";
        public static final String OWNER_NAME = "tooltip.cozys-improved-cats.cat_collar.owner_name";
        public static final String CAT_NAME = "tooltip.cozys-improved-cats.cat_collar.cat_name";
        public static final String DEATHS = "tooltip.cozys-improved-cats.cat_collar.deaths";
        public static final String HEALTH = "tooltip.cozys-improved-cats.cat_collar.health";
        /**
         * AFFINITY and BOND are two separate collar keys. Within this class the bond line has no
         * tie to the Bond_0 through Bond_5 emote classes, which only group names.
         */
        public static final String AFFINITY = "tooltip.cozys-improved-cats.cat_collar.affinity";
        public static final String BOND = "tooltip.cozys-improved-cats.cat_collar.bond";
        /**
         * FAVORITE_FOOD here, Notifications.FAVORITE_FOOD_DISCOVERED and the
         * DISCOVER_FAVORITE_FOOD advancement keys are four different strings under different
         * prefixes, so changing one leaves the others as they were.
         */
        public static final String FAVORITE_FOOD = "tooltip.cozys-improved-cats.cat_collar.favorite_food";
        /**
         * Each collar data key is a separate literal with nothing deriving it, so a new collar
         * line needs its own constant here with the same cat_collar prefix.
         */
        public static final String ABILITY_COUNT = "tooltip.cozys-improved-cats.cat_collar.ability_count";
    }
    
    // === ENTITIES ===
    public static final class Entities {
        /**
         * Entity keys use the entity prefix, so this string differs from every item or tooltip key
         * even where a final segment could match.
         */
        public static final String IMPROVED_CAT = "entity.cozys-improved-cats.improved_cat";
    }
    
    // === NOTIFICATIONS ===
    public static final class Notifications {
        /**
         * Notification keys use the notification prefix and a flat path with no nested segments,
         * unlike emote keys. The ten constants are independent literals, so renaming a field
         * leaves its value, and the entry it resolves to, unchanged.
         */
        public static final String NEW_CAT_GET = "notification.cozys-improved-cats.new_cat_get";
        public static final String FAVORITE_FOOD_DISCOVERED = "notification.cozys-improved-cats.favorite_food_discovered";
        public static final String TAMING_HINT = "notification.cozys-improved-cats.taming_hint";
        /**
         * The three collar notices, INVALID_COLLAR, INCOMPLETE_COLLAR and NOT_YOUR_COLLAR, are
         * three separate keys, one per case. They share nothing with the cat_collar tooltip keys,
         * which sit under the tooltip prefix.
         */
        public static final String INVALID_COLLAR = "notification.cozys-improved-cats.invalid_collar";
        public static final String INCOMPLETE_COLLAR = "notification.cozys-improved-cats.incomplete_collar";
        public static final String NOT_YOUR_COLLAR = "notification.cozys-improved-cats.not_your_collar";
        /**
         * CAT_REVIVED and REVIVE_DISABLED are separate keys rather than one key with a variable
         * part, so each outcome resolves to its own entry.
         */
        public static final String CAT_REVIVED = "notification.cozys-improved-cats.cat_revived";
        public static final String REVIVE_DISABLED = "notification.cozys-improved-cats.revive_disabled";
        public static final String NEED_OWNER_TO_BREED = "notification.cozys-improved-cats.need_owner_to_breed";
        /**
         * Last of the notification keys. Like the rest, its path is the lower-cased constant name
         * after the notification prefix and namespace.
         */
        public static final String SOUL_TRANSFIGURED = "notification.cozys-improved-cats.soul_transfigured";
    }
    
    // === INTERACTIONS ===
    public static final class Interactions {
        // Owner interactions
        public static final String PROGRESS = "interaction.cozys-improved-cats.progress";
        /**
         * Owner interaction keys have the form interaction.cozys-improved-cats.<action>. PROGRESS
         * shares the prefix but has no non-owner twin, while each of the seven action keys from
         * PETTING through RUBBING_BACK has a same-named twin in NonOwner.
         */
        public static final String PETTING = "interaction.cozys-improved-cats.petting";
        public static final String SCRATCHING_BEHIND_EAR = "interaction.cozys-improved-cats.scratching_behind_ear";
        public static final String SCRATCHING_NECK = "interaction.cozys-improved-cats.scratching_neck";
        public static final String SCRATCHING_UNDER_CHIN = "interaction.cozys-improved-cats.scratching_under_chin";
        public static final String RUBBING_BELLY = "interaction.cozys-improved-cats.rubbing_belly";
        public static final String RUBBING_HEAD = "interaction.cozys-improved-cats.rubbing_head";
        /**
         * RUBBING_BACK closes the owner set. Any action added here gets a non-owner twin only if
         * one is also written into NonOwner by hand.
         */
        public static final String RUBBING_BACK = "interaction.cozys-improved-cats.rubbing_back";
        
        // Non-owner interactions
        public static class NonOwner {
            /**
             * Non-owner keys insert a non_owner segment before the action, so PETTING here is
             * interaction.cozys-improved-cats.non_owner.petting while the owner PETTING lacks that
             * segment. Inside NonOwner an unqualified PETTING resolves to this class's field and
             * hides the outer one, so code in the outer class must write NonOwner.PETTING to reach
             * it.
             */
            public static final String PETTING = "interaction.cozys-improved-cats.non_owner.petting";
            public static final String SCRATCHING_BEHIND_EAR = "interaction.cozys-improved-cats.non_owner.scratching_behind_ear";
            public static final String SCRATCHING_NECK = "interaction.cozys-improved-cats.non_owner.scratching_neck";
            public static final String SCRATCHING_UNDER_CHIN = "interaction.cozys-improved-cats.non_owner.scratching_under_chin";
            public static final String RUBBING_BELLY = "interaction.cozys-improved-cats.non_owner.rubbing_belly";
            public static final String RUBBING_HEAD = "interaction.cozys-improved-cats.non_owner.rubbing_head";
            public static final String RUBBING_BACK = "interaction.cozys-improved-cats.non_owner.rubbing_back";
        }
    }
    
    // === CAT CLASSES ===
    public static final class Class {
        /**
         * These two class ability keys use the class prefix and are separate from the ability
         * advancement keys further down. Inside TranslatableTextKeys the simple name Class refers
         * to this nested class and not java.lang.Class, so code there that needs the reflection
         * type must spell out java.lang.Class.
         */
        public static final String NAIAD_ABILITY = "class.cozys-improved-cats.naiad.ability";
        public static final String GUARDIAN_ABILITY = "class.cozys-improved-cats.guardian.ability";
    }
    
    // === EMOTES ===
    public static final class Emotes {
        
        // === SOLO EMOTES ===
        public static class Solo {
            
            // === BEHAVIOR TYPE EMOTES ===
            public static class Idle {
                
                // === SITTING IDLE EMOTES ===
                public static class Sitting {
                    /**
                     * Solo emote keys follow their holder classes:
                     * Emotes.Solo.Idle.Sitting.EAR_FLICK becomes
                     * emote.cozys-improved-cats.solo.idle.sitting.ear_flick, one lower-cased
                     * segment per class below Emotes and then the lower-cased field name. Keep
                     * that mapping when adding a key, because each value is written by hand and
                     * nothing derives or checks it.
                     */
                    public static final String EAR_FLICK = "emote.cozys-improved-cats.solo.idle.sitting.ear_flick";
                    public static final String TAIL_SWEEP = "emote.cozys-improved-cats.solo.idle.sitting.tail_sweep";
                    public static final String GAZE_DISTANT = "emote.cozys-improved-cats.solo.idle.sitting.gaze_distant";
                    public static final String SIGH = "emote.cozys-improved-cats.solo.idle.sitting.sigh";
                    /**
                     * EAR_TWITCH, LOOK_UP, SNIFF_AIR and SNIFF_GROUND also exist in Idle.Standing.
                     * Their sitting and standing values differ only in the posture segment, so
                     * each is its own entry.
                     */
                    public static final String EAR_TWITCH = "emote.cozys-improved-cats.solo.idle.sitting.ear_twitch";
                    public static final String LOOK_UP = "emote.cozys-improved-cats.solo.idle.sitting.look_up";
                    public static final String SCRATCH = "emote.cozys-improved-cats.solo.idle.sitting.scratch";
                    public static final String SNIFF_AIR = "emote.cozys-improved-cats.solo.idle.sitting.sniff_air";
                    public static final String SNIFF_GROUND = "emote.cozys-improved-cats.solo.idle.sitting.sniff_ground";
                }
                
                // === STANDING IDLE EMOTES ===
                public static class Standing {
                    /**
                     * Idle.Standing holds twelve keys against nine in Idle.Sitting. No field ties
                     * the two sets together, so they need not match in size or names.
                     */
                    public static final String PAW_TAP = "emote.cozys-improved-cats.solo.idle.standing.paw_tap";
                    public static final String FLICK_TAIL = "emote.cozys-improved-cats.solo.idle.standing.flick_tail";
                    public static final String LOOK_UP = "emote.cozys-improved-cats.solo.idle.standing.look_up";
                    public static final String GROOM = "emote.cozys-improved-cats.solo.idle.standing.groom";
                    public static final String SNIFF_AIR = "emote.cozys-improved-cats.solo.idle.standing.sniff_air";
                    public static final String SNIFF_GROUND = "emote.cozys-improved-cats.solo.idle.standing.sniff_ground";
                    public static final String CIRCLE_SMALL = "emote.cozys-improved-cats.solo.idle.standing.circle_small";
                    public static final String PAW_SHIFT = "emote.cozys-improved-cats.solo.idle.standing.paw_shift";
                    public static final String BOUNCE_TAIL = "emote.cozys-improved-cats.solo.idle.standing.bounce_tail";
                    public static final String SCRATCH_EAR = "emote.cozys-improved-cats.solo.idle.standing.scratch_ear";
                    public static final String EAR_TWITCH = "emote.cozys-improved-cats.solo.idle.standing.ear_twitch";
                    /**
                     * Bond_1.Standing also has a BLINK_SLOW. The two strings differ in their
                     * idle.standing and owner.bond_1.standing segments and resolve separately.
                     */
                    public static final String BLINK_SLOW = "emote.cozys-improved-cats.solo.idle.standing.blink_slow";
                }
            }
            
            /**
             * Day keeps the Sitting and Standing split of Idle, with day as the segment after
             * solo. Day.Sitting.STRETCH is emote.cozys-improved-cats.solo.day.sitting.stretch,
             * which differs from the Night.Sitting.STRETCH key only in that segment.
             */
            public static class Day {
                
                // === SITTING DAY EMOTES ===
                public static class Sitting {
                    /**
                     * Day.Sitting holds eight keys and Day.Standing five. The two postures are
                     * independent lists.
                     */
                    public static final String SUNBATHE = "emote.cozys-improved-cats.solo.day.sitting.sunbathe";
                    public static final String WATCH = "emote.cozys-improved-cats.solo.day.sitting.watch";
                    public static final String TAIL_BAT = "emote.cozys-improved-cats.solo.day.sitting.tail_bat";
                    public static final String KNEAD = "emote.cozys-improved-cats.solo.day.sitting.knead";
                    public static final String SQUINT = "emote.cozys-improved-cats.solo.day.sitting.squint";
                    public static final String STRETCH = "emote.cozys-improved-cats.solo.day.sitting.stretch";
                    public static final String JUMP = "emote.cozys-improved-cats.solo.day.sitting.jump";
                    /**
                     * SNIFF_BREEZE exists under both Day postures. That gives two separate keys
                     * that differ only in sitting versus standing.
                     */
                    public static final String SNIFF_BREEZE = "emote.cozys-improved-cats.solo.day.sitting.sniff_breeze";
                }
                
                // === STANDING DAY EMOTES ===
                public static class Standing {
                    /**
                     * The standing day keys end in compound names such as step_circle and
                     * trot_graceful. The whole field name, underscores kept, becomes the last
                     * segment.
                     */
                    public static final String STEP_CIRCLE = "emote.cozys-improved-cats.solo.day.standing.step_circle";
                    public static final String SNIFF_BREEZE = "emote.cozys-improved-cats.solo.day.standing.sniff_breeze";
                    public static final String TAIL_FLICK = "emote.cozys-improved-cats.solo.day.standing.tail_flick";
                    public static final String TROT_GRACEFUL = "emote.cozys-improved-cats.solo.day.standing.trot_graceful";
                    public static final String LEAP = "emote.cozys-improved-cats.solo.day.standing.leap";
                }
            }
            
            /**
             * Night repeats the posture split. KNEAD here and Day.Sitting.KNEAD differ only in
             * night versus day, and STRETCH appears in both night postures as well as in
             * Day.Sitting, giving three distinct stretch keys.
             */
            public static class Night {
                
                // === SITTING NIGHT EMOTES ===
                public static class Sitting {
                    public static final String KNEAD = "emote.cozys-improved-cats.solo.night.sitting.knead";
                    public static final String GAZE = "emote.cozys-improved-cats.solo.night.sitting.gaze";
                    public static final String CURL_TAIL = "emote.cozys-improved-cats.solo.night.sitting.curl_tail";
                    public static final String SILENT = "emote.cozys-improved-cats.solo.night.sitting.silent";
                    public static final String YAWN = "emote.cozys-improved-cats.solo.night.sitting.yawn";
                    public static final String STRETCH = "emote.cozys-improved-cats.solo.night.sitting.stretch";
                    public static final String EYES_NARROW = "emote.cozys-improved-cats.solo.night.sitting.eyes_narrow";
                }
                
                // === STANDING NIGHT EMOTES ===
                public static class Standing {
                    /**
                     * YAWN and YAWN_QUIET are separate standing keys, and Night.Sitting has its
                     * own YAWN, so the three yawn strings resolve to three different entries.
                     */
                    public static final String YAWN = "emote.cozys-improved-cats.solo.night.standing.yawn";
                    public static final String SCAN = "emote.cozys-improved-cats.solo.night.standing.scan";
                    public static final String PACE = "emote.cozys-improved-cats.solo.night.standing.pace";
                    public static final String STRETCH = "emote.cozys-improved-cats.solo.night.standing.stretch";
                    public static final String YAWN_QUIET = "emote.cozys-improved-cats.solo.night.standing.yawn_quiet";
                    public static final String STARE = "emote.cozys-improved-cats.solo.night.standing.stare";
                    public static final String LISTEN_TWITCH = "emote.cozys-improved-cats.solo.night.standing.listen_twitch";
                    public static final String STARGAZE = "emote.cozys-improved-cats.solo.night.standing.stargaze";
                }
            }
            
            /**
             * Water keys use water as the segment after solo, with six sitting keys and five
             * standing ones. FLICK_TAIL here shares its name with Idle.Standing.FLICK_TAIL and
             * Bond_0.Sitting.FLICK_TAIL, but each value stays distinct through its path.
             */
            public static class Water {
                
                // === SITTING WATER EMOTES ===
                public static class Sitting {
                    public static final String SHIVER = "emote.cozys-improved-cats.solo.water.sitting.shiver";
                    public static final String LICK_PAW = "emote.cozys-improved-cats.solo.water.sitting.lick_paw";
                    public static final String FLICK_TAIL = "emote.cozys-improved-cats.solo.water.sitting.flick_tail";
                    public static final String WAIT = "emote.cozys-improved-cats.solo.water.sitting.wait";
                    public static final String SHAKE = "emote.cozys-improved-cats.solo.water.sitting.shake";
                    public static final String NAP = "emote.cozys-improved-cats.solo.water.sitting.nap";
                }
                
                // === STANDING WATER EMOTES ===
                public static class Standing {
                    /**
                     * GROOM in this class shares its name with Idle.Standing.GROOM and
                     * Paired.Affection.GROOM. The three values differ in path, so the holding
                     * class decides which entry is meant.
                     */
                    public static final String BAT = "emote.cozys-improved-cats.solo.water.standing.bat";
                    public static final String LAP = "emote.cozys-improved-cats.solo.water.standing.lap";
                    public static final String PAW_DIP_CURIOUS = "emote.cozys-improved-cats.solo.water.standing.paw_dip_curious";
                    public static final String PAW_DIP_PLAY = "emote.cozys-improved-cats.solo.water.standing.paw_dip_play";
                    public static final String GROOM = "emote.cozys-improved-cats.solo.water.standing.groom";
                }
            }
            
            /**
             * Owner emotes add a bond level between owner and posture, giving paths of the form
             * solo.owner.bond_N.sitting or standing. The levels run from Bond_0 to Bond_5, and the
             * class name becomes the segment, so Bond_3.Standing.RUBS_LEGS is
             * emote.cozys-improved-cats.solo.owner.bond_3.standing.rubs_legs.
             */
            public static class Owner {
                
                // === BOND LEVEL 0 ===
                public static class Bond_0 {
                    /**
                     * At every bond level from Bond_0 to Bond_5, the Sitting and Standing classes
                     * hold five keys each. That equal count is kept by hand and is not enforced
                     * anywhere in this class.
                     */
                    public static class Sitting {
                        public static final String SITS_AWAY = "emote.cozys-improved-cats.solo.owner.bond_0.sitting.sits_away";
                        public static final String WATCHES = "emote.cozys-improved-cats.solo.owner.bond_0.sitting.watches";
                        public static final String FACING_AWAY = "emote.cozys-improved-cats.solo.owner.bond_0.sitting.facing_away";
                        public static final String NO_REACTION = "emote.cozys-improved-cats.solo.owner.bond_0.sitting.no_reaction";
                        public static final String FLICK_TAIL = "emote.cozys-improved-cats.solo.owner.bond_0.sitting.flick_tail";
                    }
                    
                    public static class Standing {
                        /**
                         * The bond_0 standing keys follow the same path rule as the sitting ones,
                         * with standing in place of sitting after the level segment.
                         */
                        public static final String IGNORES = "emote.cozys-improved-cats.solo.owner.bond_0.standing.ignores";
                        public static final String TURNS_BACK = "emote.cozys-improved-cats.solo.owner.bond_0.standing.turns_back";
                        public static final String LOOKS_AWAY = "emote.cozys-improved-cats.solo.owner.bond_0.standing.looks_away";
                        public static final String GROOM_SELF = "emote.cozys-improved-cats.solo.owner.bond_0.standing.groom_self";
                        public static final String WALKS_OFF = "emote.cozys-improved-cats.solo.owner.bond_0.standing.walks_off";
                    }
                }
                
                // === BOND LEVEL 1 ===
                public static class Bond_1 {
                    public static class Sitting {
                        /**
                         * Bond_1 keys differ from Bond_0 keys only in their level segment and
                         * action names. No constant is shared between levels, so each level's text
                         * is set independently.
                         */
                        public static final String ACKNOWLEDGES = "emote.cozys-improved-cats.solo.owner.bond_1.sitting.acknowledges";
                        public static final String TWITCH_TAIL = "emote.cozys-improved-cats.solo.owner.bond_1.sitting.twitch_tail";
                        public static final String GROOMS_PAW = "emote.cozys-improved-cats.solo.owner.bond_1.sitting.grooms_paw";
                        public static final String EARS_SWIVEL = "emote.cozys-improved-cats.solo.owner.bond_1.sitting.ears_swivel";
                        public static final String SIDE_GLANCE = "emote.cozys-improved-cats.solo.owner.bond_1.sitting.side_glance";
                    }
                    
                    public static class Standing {
                        public static final String STARES = "emote.cozys-improved-cats.solo.owner.bond_1.standing.stares";
                        public static final String TAIL_SLIGHT_FLICK = "emote.cozys-improved-cats.solo.owner.bond_1.standing.tail_slight_flick";
                        public static final String HALF_STEP = "emote.cozys-improved-cats.solo.owner.bond_1.standing.half_step";
                        public static final String BLINK_SLOW = "emote.cozys-improved-cats.solo.owner.bond_1.standing.blink_slow";
                        public static final String TAIL_TIP_WAVE = "emote.cozys-improved-cats.solo.owner.bond_1.standing.tail_tip_wave";
                    }
                }
                
                // === BOND LEVEL 2 ===
                public static class Bond_2 {
                    public static class Sitting {
                        /**
                         * MOVES_CLOSER and SCOOT_CLOSER are separate sitting keys at this level,
                         * each with its own string.
                         */
                        public static final String MOVES_CLOSER = "emote.cozys-improved-cats.solo.owner.bond_2.sitting.moves_closer";
                        public static final String QUIET_PURR = "emote.cozys-improved-cats.solo.owner.bond_2.sitting.quiet_purr";
                        public static final String SCOOT_CLOSER = "emote.cozys-improved-cats.solo.owner.bond_2.sitting.scoot_closer";
                        public static final String TAIL_WRAP_SELF = "emote.cozys-improved-cats.solo.owner.bond_2.sitting.tail_wrap_self";
                        public static final String WATCH_OWNER = "emote.cozys-improved-cats.solo.owner.bond_2.sitting.watch_owner";
                    }
                    
                    public static class Standing {
                        /**
                         * SITS_NEAR is filed under the standing posture even though its name
                         * describes sitting. Its value carries standing in its path, so the class
                         * it lives in decides its key, not its name.
                         */
                        public static final String SITS_NEAR = "emote.cozys-improved-cats.solo.owner.bond_2.standing.sits_near";
                        public static final String PAWS_TAPPING = "emote.cozys-improved-cats.solo.owner.bond_2.standing.paws_tapping";
                        public static final String RUBS_OBJECT = "emote.cozys-improved-cats.solo.owner.bond_2.standing.rubs_object";
                        public static final String FOLLOWS_STEP = "emote.cozys-improved-cats.solo.owner.bond_2.standing.follows_step";
                        public static final String PURR_WALK = "emote.cozys-improved-cats.solo.owner.bond_2.standing.purr_walk";
                    }
                }
                
                // === BOND LEVEL 3 ===
                public static class Bond_3 {
                    public static class Sitting {
                        /**
                         * Bond_3 sitting keys keep the five-key pattern. As at other levels, the
                         * path repeats the class names bond_3 and sitting.
                         */
                        public static final String HEAD_TILT = "emote.cozys-improved-cats.solo.owner.bond_3.sitting.head_tilt";
                        public static final String PAWS_UP = "emote.cozys-improved-cats.solo.owner.bond_3.sitting.paws_up";
                        public static final String TAIL_TAP = "emote.cozys-improved-cats.solo.owner.bond_3.sitting.tail_tap";
                        public static final String LEAN_NEAR = "emote.cozys-improved-cats.solo.owner.bond_3.sitting.lean_near";
                        public static final String PURR_STEADY = "emote.cozys-improved-cats.solo.owner.bond_3.sitting.purr_steady";
                    }
                    
                    public static class Standing {
                        /**
                         * PURRS_SOFTLY and PURRS_LOUD are two standing keys at this level. They
                         * differ only in the last segment.
                         */
                        public static final String RUBS_LEGS = "emote.cozys-improved-cats.solo.owner.bond_3.standing.rubs_legs";
                        public static final String PURRS_SOFTLY = "emote.cozys-improved-cats.solo.owner.bond_3.standing.purrs_softly";
                        public static final String TWINES_TAIL = "emote.cozys-improved-cats.solo.owner.bond_3.standing.twines_tail";
                        public static final String LOOKS_UP_SOFTLY = "emote.cozys-improved-cats.solo.owner.bond_3.standing.looks_up_softly";
                        public static final String PURRS_LOUD = "emote.cozys-improved-cats.solo.owner.bond_3.standing.purrs_loud";
                    }
                }
                
                // === BOND LEVEL 4 ===
                public static class Bond_4 {
                    public static class Sitting {
                        public static final String CLOSES_EYES = "emote.cozys-improved-cats.solo.owner.bond_4.sitting.closes_eyes";
                        public static final String LEAN_AGAINST = "emote.cozys-improved-cats.solo.owner.bond_4.sitting.lean_against";
                        public static final String LIES_HALF = "emote.cozys-improved-cats.solo.owner.bond_4.sitting.lies_half";
                        public static final String PAWS_TOUCH = "emote.cozys-improved-cats.solo.owner.bond_4.sitting.paws_touch";
                        public static final String RELAXED_POSTURE = "emote.cozys-improved-cats.solo.owner.bond_4.sitting.relaxed_posture";
                    }
                    
                    public static class Standing {
                        /**
                         * Bond_4.Standing.LOOKS_UP is a different key from Idle.Sitting.LOOK_UP
                         * and Idle.Standing.LOOK_UP, which differ both in name and in path.
                         */
                        public static final String LOOKS_UP = "emote.cozys-improved-cats.solo.owner.bond_4.standing.looks_up";
                        public static final String BRUSHES_LEG = "emote.cozys-improved-cats.solo.owner.bond_4.standing.brushes_leg";
                        public static final String LEANS_NEAR = "emote.cozys-improved-cats.solo.owner.bond_4.standing.leans_near";
                        public static final String FOLLOWS_CLOSE = "emote.cozys-improved-cats.solo.owner.bond_4.standing.follows_close";
                        public static final String NUDGES_HAND = "emote.cozys-improved-cats.solo.owner.bond_4.standing.nudges_hand";
                    }
                }
                
                // === BOND LEVEL 5 ===
                public static class Bond_5 {
                    public static class Sitting {
                        /**
                         * Bond_5 is the last level defined here. A bond level above five has no
                         * key among these constants.
                         */
                        public static final String STAYS_CLOSE = "emote.cozys-improved-cats.solo.owner.bond_5.sitting.stays_close";
                        public static final String PURRS_STRONGLY = "emote.cozys-improved-cats.solo.owner.bond_5.sitting.purrs_strongly";
                        public static final String NESTLED_AGAINST = "emote.cozys-improved-cats.solo.owner.bond_5.sitting.nestled_against";
                        public static final String SLEEPY_PURR = "emote.cozys-improved-cats.solo.owner.bond_5.sitting.sleepy_purr";
                        public static final String LOOKS_ADMIRING = "emote.cozys-improved-cats.solo.owner.bond_5.sitting.looks_admiring";
                    }
                    
                    public static class Standing {
                        public static final String TAIL_WRAPS = "emote.cozys-improved-cats.solo.owner.bond_5.standing.tail_wraps";
                        public static final String HEAD_BUMP = "emote.cozys-improved-cats.solo.owner.bond_5.standing.head_bump";
                        public static final String GAZES_LOVING = "emote.cozys-improved-cats.solo.owner.bond_5.standing.gazes_loving";
                        public static final String CIRCLES_AFFECTION = "emote.cozys-improved-cats.solo.owner.bond_5.standing.circles_affection";
                        /**
                         * GROOM_OWNER ends the solo owner keys. Its path still contains solo,
                         * since owner emotes sit under Solo and not under Paired.
                         */
                        public static final String GROOM_OWNER = "emote.cozys-improved-cats.solo.owner.bond_5.standing.groom_owner";
                    }
                }
            }
        }
        
        // === PAIRED EMOTES ===
        public static class Paired {
            
            // === PLAY INTERACTIONS ===
            public static class Play {
                /**
                 * Paired emote keys drop the posture level: the path is paired, then an
                 * interaction kind, then the action, as in
                 * emote.cozys-improved-cats.paired.play.pounce. No Sitting or Standing class
                 * exists below these kinds.
                 */
                public static final String POUNCE = "emote.cozys-improved-cats.paired.play.pounce";
                public static final String CHASE = "emote.cozys-improved-cats.paired.play.chase";
                public static final String WRESTLE = "emote.cozys-improved-cats.paired.play.wrestle";
            }
            
            // === AFFECTION INTERACTIONS ===
            public static class Affection {
                public static final String NUZZLE = "emote.cozys-improved-cats.paired.affection.nuzzle";
                public static final String KISS = "emote.cozys-improved-cats.paired.affection.kiss";
                /**
                 * Affection.REST is emote.cozys-improved-cats.paired.affection.rest, a different
                 * key from everything in the Rest class below, whose strings use the paired.rest
                 * prefix.
                 */
                public static final String REST = "emote.cozys-improved-cats.paired.affection.rest";
                public static final String GROOM = "emote.cozys-improved-cats.paired.affection.groom";
                public static final String SNIFF = "emote.cozys-improved-cats.paired.affection.sniff";
            }
            
            // === ANGER INTERACTIONS ===
            public static class Anger {
                /**
                 * The anger kind holds three keys, and its prefix paired.anger keeps them apart
                 * from any solo emote with a similar action name.
                 */
                public static final String HISS = "emote.cozys-improved-cats.paired.anger.hiss";
                public static final String SMACK = "emote.cozys-improved-cats.paired.anger.smack";
                public static final String GROWL = "emote.cozys-improved-cats.paired.anger.growl";
            }
            
            // === REST INTERACTIONS ===
            public static class Rest {
                /**
                 * Rest keys share the paired.rest prefix. Always qualify the class, since the Rest
                 * class and Affection's REST constant differ only in case and name different
                 * things.
                 */
                public static final String SLEEP_CLOSE = "emote.cozys-improved-cats.paired.rest.sleep_close";
                public static final String TOUCH = "emote.cozys-improved-cats.paired.rest.touch";
                public static final String CUDDLE = "emote.cozys-improved-cats.paired.rest.cuddle";
            }
            
            // === SOCIAL INTERACTIONS ===
            public static class Social {
                /**
                 * Social holds two keys, the fewest of the paired kinds; TWITCH here is unrelated
                 * to the solo EAR_TWITCH keys.
                 */
                public static final String TWITCH = "emote.cozys-improved-cats.paired.social.twitch";
                public static final String SYNC = "emote.cozys-improved-cats.paired.social.sync";
            }
        }
    }
    
    // === ADVANCEMENTS ===
    public static final class Advancements {
        
        // === ADVANCEMENT TITLES ===
        public static class Titles {
            // Root advancement
            public static final String ROOT = "advancement.cozys-improved-cats.title.root";
            
            // Item advancements
            public static final String ANCIENT_COD = "advancement.cozys-improved-cats.title.ancient_cod";
            /**
             * Title keys use advancement.cozys-improved-cats.title.<name>, and each constant has a
             * same-named partner in Descriptions whose value swaps title for desc. For example,
             * ANCIENT_SALMON gives title.ancient_salmon here and desc.ancient_salmon there, so a
             * new advancement needs a constant in both classes to keep that pairing.
             */
            public static final String ANCIENT_SALMON = "advancement.cozys-improved-cats.title.ancient_salmon";
            public static final String ANCIENT_COOKED_COD = "advancement.cozys-improved-cats.title.ancient_cooked_cod";
            public static final String ANCIENT_COOKED_SALMON = "advancement.cozys-improved-cats.title.ancient_cooked_salmon";
            public static final String TRAINING_STRING = "advancement.cozys-improved-cats.title.training_string";
            
            // Achievement advancements
            public static final String CHECK_CAT_STATS = "advancement.cozys-improved-cats.title.check_cat_stats";
            /**
             * These achievement keys have no item or ability segment; the path after title is just
             * the lower-cased constant name, as with TAME_BOTH_GENDERS giving
             * title.tame_both_genders.
             */
            public static final String TAME = "advancement.cozys-improved-cats.title.tame";
            public static final String INTERACT = "advancement.cozys-improved-cats.title.interact";
            public static final String COLLAR = "advancement.cozys-improved-cats.title.collar";
            public static final String RESPAWN = "advancement.cozys-improved-cats.title.respawn";
            public static final String CUSTOM_NAME = "advancement.cozys-improved-cats.title.custom_name";
            public static final String BREED_TAMED_CATS = "advancement.cozys-improved-cats.title.breed_tamed_cats";
            public static final String TAME_BOTH_GENDERS = "advancement.cozys-improved-cats.title.tame_both_genders";
            public static final String DISCOVER_FAVORITE_FOOD = "advancement.cozys-improved-cats.title.discover_favorite_food";
            public static final String TAME_ALL_CLASSES = "advancement.cozys-improved-cats.title.tame_all_classes";
            
            // Ability advancements
            public static final String ABILITY_NAIAD = "advancement.cozys-improved-cats.title.ability_naiad";
            /**
             * Ability titles cover five abilities in the form ability_<name>. They are independent
             * of the two Class keys, which use the class prefix.
             */
            public static final String ABILITY_GUARDIAN = "advancement.cozys-improved-cats.title.ability_guardian";
            public static final String ABILITY_WITCHLING = "advancement.cozys-improved-cats.title.ability_witchling";
            public static final String ABILITY_DREAMER = "advancement.cozys-improved-cats.title.ability_dreamer";
            public static final String ABILITY_LUCKY = "advancement.cozys-improved-cats.title.ability_lucky";
            
            // Ability count advancements
            public static final String FIRST_ABILITY = "advancement.cozys-improved-cats.title.first_ability";
            /**
             * The count titles step through first, ten, hundred, thousand and ten thousand by name
             * only. The strings carry no numbers, so whatever threshold picks among them is not
             * set by these values.
             */
            public static final String FIRST_TEN_ABILITIES = "advancement.cozys-improved-cats.title.first_ten_abilities";
            public static final String FIRST_HUNDRED_ABILITIES = "advancement.cozys-improved-cats.title.first_hundred_abilities";
            public static final String FIRST_THOUSAND_ABILITIES = "advancement.cozys-improved-cats.title.first_thousand_abilities";
            public static final String FIRST_TEN_THOUSAND_ABILITIES = "advancement.cozys-improved-cats.title.first_ten_thousand_abilities";
        }
        
        // === ADVANCEMENT DESCRIPTIONS ===
        public static class Descriptions {
            // Root advancement
            public static final String ROOT = "advancement.cozys-improved-cats.desc.root";
            
            // Item advancements
            public static final String ANCIENT_COD = "advancement.cozys-improved-cats.desc.ancient_cod";
            /**
             * Description keys match Titles name for name, with desc in place of title. ROOT and
             * ANCIENT_COD above follow the same form.
             */
            public static final String ANCIENT_SALMON = "advancement.cozys-improved-cats.desc.ancient_salmon";
            public static final String ANCIENT_COOKED_COD = "advancement.cozys-improved-cats.desc.ancient_cooked_cod";
            public static final String ANCIENT_COOKED_SALMON = "advancement.cozys-improved-cats.desc.ancient_cooked_salmon";
            public static final String TRAINING_STRING = "advancement.cozys-improved-cats.desc.training_string";
            
            // Achievement advancements
            public static final String CHECK_CAT_STATS = "advancement.cozys-improved-cats.desc.check_cat_stats";
            /**
             * Each achievement description has a title of the same constant name, and only the
             * title or desc segment separates the two strings.
             */
            public static final String TAME = "advancement.cozys-improved-cats.desc.tame";
            public static final String INTERACT = "advancement.cozys-improved-cats.desc.interact";
            public static final String COLLAR = "advancement.cozys-improved-cats.desc.collar";
            public static final String RESPAWN = "advancement.cozys-improved-cats.desc.respawn";
            public static final String CUSTOM_NAME = "advancement.cozys-improved-cats.desc.custom_name";
            public static final String BREED_TAMED_CATS = "advancement.cozys-improved-cats.desc.breed_tamed_cats";
            public static final String TAME_BOTH_GENDERS = "advancement.cozys-improved-cats.desc.tame_both_genders";
            public static final String DISCOVER_FAVORITE_FOOD = "advancement.cozys-improved-cats.desc.discover_favorite_food";
            public static final String TAME_ALL_CLASSES = "advancement.cozys-improved-cats.desc.tame_all_classes";
            
            // Ability advancements
            public static final String ABILITY_NAIAD = "advancement.cozys-improved-cats.desc.ability_naiad";
            /**
             * The ability descriptions pair one to one with the five ability titles, following the
             * same ability_<name> rule.
             */
            public static final String ABILITY_GUARDIAN = "advancement.cozys-improved-cats.desc.ability_guardian";
            public static final String ABILITY_WITCHLING = "advancement.cozys-improved-cats.desc.ability_witchling";
            public static final String ABILITY_DREAMER = "advancement.cozys-improved-cats.desc.ability_dreamer";
            public static final String ABILITY_LUCKY = "advancement.cozys-improved-cats.desc.ability_lucky";
            
            // Ability count advancements
            public static final String FIRST_ABILITY = "advancement.cozys-improved-cats.desc.first_ability";
            /**
             * The count descriptions match the five count titles. As there, no numeric threshold
             * appears in the strings.
             */
            public static final String FIRST_TEN_ABILITIES = "advancement.cozys-improved-cats.desc.first_ten_abilities";
            public static final String FIRST_HUNDRED_ABILITIES = "advancement.cozys-improved-cats.desc.first_hundred_abilities";
            public static final String FIRST_THOUSAND_ABILITIES = "advancement.cozys-improved-cats.desc.first_thousand_abilities";
            public static final String FIRST_TEN_THOUSAND_ABILITIES = "advancement.cozys-improved-cats.desc.first_ten_thousand_abilities";
        }
    }
}

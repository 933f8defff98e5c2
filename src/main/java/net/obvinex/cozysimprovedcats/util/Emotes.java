/*
 * Holds a fixed catalog of cat emote definitions, grouped by category, and builds random picks and
 * chat messages from it. Each definition ties one identifier to one translation key, and its
 * constructor rejects any pair that doesn't match. The per-category lists are built by
 * definitions() while the class initializes. They are then gathered into POOLS and indexed by
 * identifier in BY_ID. The pickers draw from those pools, and resolve, message and the pickRandom
 * overloads replace unknown or mismatched input with the fallback for the audience. Static fields
 * initialize in source order, so the lists must come after LEAF, and POOLS and BY_ID must come
 * after the lists.
 */
package net.obvinex.cozysimprovedcats.util;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

/** Finite cat emotes. References are canonical; pickers never synthesize content. */
public final class Emotes {
    /**
     * Root of every translation key. Definition requires each key to be this root followed by the
     * identifier path with dots in place of slashes.
     */
    private static final String PREFIX = "emote.cozys-improved-cats.";

    /**
     * Only static members are used, so no instances are created.
     */
    private Emotes() {
    }

    /**
     * Allowed final identifier segment after the category path: one or more lowercase letters,
     * digits or underscores. It has no slash, so an emote sits directly in its category and never
     * in a deeper path. It must stay declared above the emote lists, because the Definition
     * constructor reads it while those lists are built during class initialization.
     */
    private static final Pattern LEAF = Pattern.compile("[a-z0-9_]+");
    /**
     * The names value is the number of name arguments message() fills: one for SOLO and two for
     * PAIRED. Translations are expected to use that many placeholders.
     */
    public enum Audience {
        SOLO(1),
        PAIRED(2);
        private final int names;
        Audience(int names) {
            this.names = names;
        }

        public int names() {
            return this.names;
        }
    }

    /**
     * Each path is both the identifier path prefix for the category's emotes and, with slashes
     * turned into dots, the middle part of their translation keys.
     */
    public enum Category {
        SOLO_IDLE_STANDING("solo/idle/standing", Audience.SOLO),
        SOLO_IDLE_SITTING("solo/idle/sitting", Audience.SOLO),
        SOLO_WATER_SITTING("solo/water/sitting", Audience.SOLO),
        SOLO_WATER_STANDING("solo/water/standing", Audience.SOLO),
        SOLO_NIGHT_SITTING("solo/night/sitting", Audience.SOLO),
        SOLO_NIGHT_STANDING("solo/night/standing", Audience.SOLO),
        SOLO_DAY_SITTING("solo/day/sitting", Audience.SOLO),
        SOLO_DAY_STANDING("solo/day/standing", Audience.SOLO),
        SOLO_OWNER_BOND_0_SITTING("solo/owner/bond_0/sitting", Audience.SOLO),
        SOLO_OWNER_BOND_0_STANDING("solo/owner/bond_0/standing", Audience.SOLO),
        SOLO_OWNER_BOND_1_SITTING("solo/owner/bond_1/sitting", Audience.SOLO),
        SOLO_OWNER_BOND_1_STANDING("solo/owner/bond_1/standing", Audience.SOLO),
        SOLO_OWNER_BOND_2_SITTING("solo/owner/bond_2/sitting", Audience.SOLO),
        SOLO_OWNER_BOND_2_STANDING("solo/owner/bond_2/standing", Audience.SOLO),
        SOLO_OWNER_BOND_3_SITTING("solo/owner/bond_3/sitting", Audience.SOLO),
        SOLO_OWNER_BOND_3_STANDING("solo/owner/bond_3/standing", Audience.SOLO),
        SOLO_OWNER_BOND_4_SITTING("solo/owner/bond_4/sitting", Audience.SOLO),
        SOLO_OWNER_BOND_4_STANDING("solo/owner/bond_4/standing", Audience.SOLO),
        SOLO_OWNER_BOND_5_SITTING("solo/owner/bond_5/sitting", Audience.SOLO),
        SOLO_OWNER_BOND_5_STANDING("solo/owner/bond_5/standing", Audience.SOLO),
        PAIRED_AFFECTION("paired/affection", Audience.PAIRED),
        PAIRED_ANGER("paired/anger", Audience.PAIRED),
        PAIRED_PLAY("paired/play", Audience.PAIRED),
        PAIRED_REST("paired/rest", Audience.PAIRED),
        PAIRED_SOCIAL("paired/social", Audience.PAIRED);
        private final String path;
        private final Audience audience;
        Category(String path, Audience audience) {
            this.path = path;
            this.audience = audience;
        }

        public String path() {
            return this.path;
        }

        public Audience audience() {
            return this.audience;
        }

        /**
         * Example: SOLO_IDLE_STANDING gives "emote.cozys-improved-cats.solo.idle.standing.",
         * ending with a dot so that only the leaf is left to append.
         */
        public String translationPrefix() {
            return PREFIX + this.path.replace('/', '.') + '.';
        }
    }

    /**
     * The constructor enforces that id, category and key describe the same emote. Trace for
     * paw_tap: the id path is "solo/idle/standing/paw_tap", and the category prefix
     * "solo/idle/standing/" leaves the leaf "paw_tap", which matches LEAF. The key must then equal
     * PREFIX + "solo.idle.standing.paw_tap". A leaf such as "a/b", another namespace, or a key
     * that differs by even one character throws IllegalArgumentException.
     */
    public record Definition(Identifier id, Category category, String translationKey) {
        public Definition {
            Objects.requireNonNull(id);
            Objects.requireNonNull(category);
            Objects.requireNonNull(translationKey);
            String prefix = category.path() + "/";
            if (!id.getNamespace().equals("cozys-improved-cats") || !id.getPath().startsWith(prefix)
                    || !LEAF.matcher(id.getPath().substring(prefix.length())).matches()
                    || !translationKey.equals(PREFIX + id.getPath().replace('/', '.'))) {
                throw new IllegalArgumentException("Emote identity, category and translation must agree");
            }
        }
    }

    /**
     * Turns full translation keys into Definitions by removing the category's translation prefix
     * to get the leaf and rebuilding the id from the category path plus that leaf. A key under
     * another category throws at once. A leaf with a dot, such as "a.b", gets through here but is
     * rejected by the Definition check. These calls run during static initialization, so any bad
     * key causes class initialization to fail.
     */
    private static List<Definition> definitions(Category category, String... keys) {
        return Arrays.stream(keys).map(key -> {
            if (!key.startsWith(category.translationPrefix())) {
                throw new IllegalArgumentException("Wrong emote category " + key);
            }
            // Only a prefix check has been done so far. The leaf can still be empty or contain
            // dots, and those cases are rejected when the Definition is constructed.
            String leaf = key.substring(category.translationPrefix().length());
            return new Definition(Identifier.fromNamespaceAndPath("cozys-improved-cats",
                    category.path() + "/" + leaf), category, key);
        }).toList();
    }

    /**
     * The order of each list matters: fallback() returns the first entry of this list (paw_tap)
     * for solo and the first entry of PAIRED_AFFECTION (nuzzle) for paired. Reordering either list
     * changes which emote replaces every invalid input.
     */
    public static final List<Definition> SOLO_IDLE_STANDING = definitions(Category.SOLO_IDLE_STANDING,
            PREFIX + "solo.idle.standing.paw_tap", PREFIX + "solo.idle.standing.flick_tail",
            PREFIX + "solo.idle.standing.look_up", PREFIX + "solo.idle.standing.groom",
            PREFIX + "solo.idle.standing.sniff_air", PREFIX + "solo.idle.standing.sniff_ground",
            PREFIX + "solo.idle.standing.circle_small", PREFIX + "solo.idle.standing.paw_shift",
            PREFIX + "solo.idle.standing.bounce_tail", PREFIX + "solo.idle.standing.scratch_ear",
            PREFIX + "solo.idle.standing.ear_twitch", PREFIX + "solo.idle.standing.blink_slow");
    public static final List<Definition> SOLO_IDLE_SITTING = definitions(Category.SOLO_IDLE_SITTING,
            PREFIX + "solo.idle.sitting.ear_flick", PREFIX + "solo.idle.sitting.tail_sweep",
            PREFIX + "solo.idle.sitting.gaze_distant", PREFIX + "solo.idle.sitting.sigh",
            PREFIX + "solo.idle.sitting.ear_twitch", PREFIX + "solo.idle.sitting.look_up",
            PREFIX + "solo.idle.sitting.scratch", PREFIX + "solo.idle.sitting.sniff_air",
            PREFIX + "solo.idle.sitting.sniff_ground");
    public static final List<Definition> SOLO_WATER_SITTING = definitions(Category.SOLO_WATER_SITTING,
            PREFIX + "solo.water.sitting.shiver",
            PREFIX + "solo.water.sitting.lick_paw", PREFIX + "solo.water.sitting.flick_tail",
            PREFIX + "solo.water.sitting.wait", PREFIX + "solo.water.sitting.shake",
            PREFIX + "solo.water.sitting.nap");
    public static final List<Definition> SOLO_WATER_STANDING = definitions(Category.SOLO_WATER_STANDING,
            PREFIX + "solo.water.standing.bat", PREFIX + "solo.water.standing.lap",
            PREFIX + "solo.water.standing.paw_dip_curious", PREFIX + "solo.water.standing.paw_dip_play",
            PREFIX + "solo.water.standing.groom");
    public static final List<Definition> SOLO_NIGHT_SITTING = definitions(Category.SOLO_NIGHT_SITTING,
            PREFIX + "solo.night.sitting.knead", PREFIX + "solo.night.sitting.gaze",
            PREFIX + "solo.night.sitting.curl_tail", PREFIX + "solo.night.sitting.silent",
            PREFIX + "solo.night.sitting.yawn", PREFIX + "solo.night.sitting.stretch",
            PREFIX + "solo.night.sitting.eyes_narrow");
    public static final List<Definition> SOLO_NIGHT_STANDING = definitions(Category.SOLO_NIGHT_STANDING,
            PREFIX + "solo.night.standing.yawn", PREFIX + "solo.night.standing.scan",
            PREFIX + "solo.night.standing.pace", PREFIX + "solo.night.standing.stretch",
            PREFIX + "solo.night.standing.yawn_quiet", PREFIX + "solo.night.standing.stare",
            PREFIX + "solo.night.standing.listen_twitch", PREFIX + "solo.night.standing.stargaze");
    public static final List<Definition> SOLO_DAY_SITTING = definitions(Category.SOLO_DAY_SITTING,
            PREFIX + "solo.day.sitting.sunbathe", PREFIX + "solo.day.sitting.watch",
            PREFIX + "solo.day.sitting.tail_bat", PREFIX + "solo.day.sitting.knead",
            PREFIX + "solo.day.sitting.squint", PREFIX + "solo.day.sitting.stretch",
            PREFIX + "solo.day.sitting.jump", PREFIX + "solo.day.sitting.sniff_breeze");
    public static final List<Definition> SOLO_DAY_STANDING = definitions(Category.SOLO_DAY_STANDING,
            PREFIX + "solo.day.standing.step_circle", PREFIX + "solo.day.standing.sniff_breeze",
            PREFIX + "solo.day.standing.tail_flick", PREFIX + "solo.day.standing.trot_graceful",
            PREFIX + "solo.day.standing.leap");
    public static final List<Definition> SOLO_OWNER_BOND_0_SITTING = definitions(Category.SOLO_OWNER_BOND_0_SITTING,
            PREFIX + "solo.owner.bond_0.sitting.sits_away",
            PREFIX + "solo.owner.bond_0.sitting.watches", PREFIX + "solo.owner.bond_0.sitting.facing_away",
            PREFIX + "solo.owner.bond_0.sitting.no_reaction", PREFIX + "solo.owner.bond_0.sitting.flick_tail");
    public static final List<Definition> SOLO_OWNER_BOND_0_STANDING = definitions(Category.SOLO_OWNER_BOND_0_STANDING,
            PREFIX + "solo.owner.bond_0.standing.ignores", PREFIX + "solo.owner.bond_0.standing.turns_back",
            PREFIX + "solo.owner.bond_0.standing.looks_away", PREFIX + "solo.owner.bond_0.standing.groom_self",
            PREFIX + "solo.owner.bond_0.standing.walks_off");
    public static final List<Definition> SOLO_OWNER_BOND_1_SITTING = definitions(Category.SOLO_OWNER_BOND_1_SITTING,
            PREFIX + "solo.owner.bond_1.sitting.acknowledges", PREFIX + "solo.owner.bond_1.sitting.twitch_tail",
            PREFIX + "solo.owner.bond_1.sitting.grooms_paw", PREFIX + "solo.owner.bond_1.sitting.ears_swivel",
            PREFIX + "solo.owner.bond_1.sitting.side_glance");
    public static final List<Definition> SOLO_OWNER_BOND_1_STANDING = definitions(Category.SOLO_OWNER_BOND_1_STANDING,
            PREFIX + "solo.owner.bond_1.standing.stares",
            PREFIX + "solo.owner.bond_1.standing.tail_slight_flick", PREFIX + "solo.owner.bond_1.standing.half_step",
            PREFIX + "solo.owner.bond_1.standing.blink_slow", PREFIX + "solo.owner.bond_1.standing.tail_tip_wave");
    public static final List<Definition> SOLO_OWNER_BOND_2_SITTING = definitions(Category.SOLO_OWNER_BOND_2_SITTING,
            PREFIX + "solo.owner.bond_2.sitting.moves_closer", PREFIX + "solo.owner.bond_2.sitting.quiet_purr",
            PREFIX + "solo.owner.bond_2.sitting.scoot_closer",
            PREFIX + "solo.owner.bond_2.sitting.tail_wrap_self", PREFIX + "solo.owner.bond_2.sitting.watch_owner");
    public static final List<Definition> SOLO_OWNER_BOND_2_STANDING = definitions(Category.SOLO_OWNER_BOND_2_STANDING,
            PREFIX + "solo.owner.bond_2.standing.sits_near", PREFIX + "solo.owner.bond_2.standing.paws_tapping",
            PREFIX + "solo.owner.bond_2.standing.rubs_object", PREFIX + "solo.owner.bond_2.standing.follows_step",
            PREFIX + "solo.owner.bond_2.standing.purr_walk");
    public static final List<Definition> SOLO_OWNER_BOND_3_SITTING = definitions(Category.SOLO_OWNER_BOND_3_SITTING,
            PREFIX + "solo.owner.bond_3.sitting.head_tilt", PREFIX + "solo.owner.bond_3.sitting.paws_up",
            PREFIX + "solo.owner.bond_3.sitting.tail_tap", PREFIX + "solo.owner.bond_3.sitting.lean_near",
            PREFIX + "solo.owner.bond_3.sitting.purr_steady");
    public static final List<Definition> SOLO_OWNER_BOND_3_STANDING = definitions(Category.SOLO_OWNER_BOND_3_STANDING,
            PREFIX + "solo.owner.bond_3.standing.rubs_legs", PREFIX + "solo.owner.bond_3.standing.purrs_softly",
            PREFIX + "solo.owner.bond_3.standing.twines_tail",
            PREFIX + "solo.owner.bond_3.standing.looks_up_softly", PREFIX + "solo.owner.bond_3.standing.purrs_loud");
    public static final List<Definition> SOLO_OWNER_BOND_4_SITTING = definitions(Category.SOLO_OWNER_BOND_4_SITTING,
            PREFIX + "solo.owner.bond_4.sitting.closes_eyes", PREFIX + "solo.owner.bond_4.sitting.lean_against",
            PREFIX + "solo.owner.bond_4.sitting.lies_half", PREFIX + "solo.owner.bond_4.sitting.paws_touch",
            PREFIX + "solo.owner.bond_4.sitting.relaxed_posture");
    public static final List<Definition> SOLO_OWNER_BOND_4_STANDING = definitions(Category.SOLO_OWNER_BOND_4_STANDING,
            PREFIX + "solo.owner.bond_4.standing.looks_up", PREFIX + "solo.owner.bond_4.standing.brushes_leg",
            PREFIX + "solo.owner.bond_4.standing.leans_near", PREFIX + "solo.owner.bond_4.standing.follows_close",
            PREFIX + "solo.owner.bond_4.standing.nudges_hand");
    public static final List<Definition> SOLO_OWNER_BOND_5_SITTING = definitions(Category.SOLO_OWNER_BOND_5_SITTING,
            PREFIX + "solo.owner.bond_5.sitting.stays_close", PREFIX + "solo.owner.bond_5.sitting.purrs_strongly",
            PREFIX + "solo.owner.bond_5.sitting.nestled_against",
            PREFIX + "solo.owner.bond_5.sitting.sleepy_purr", PREFIX + "solo.owner.bond_5.sitting.looks_admiring");
    public static final List<Definition> SOLO_OWNER_BOND_5_STANDING = definitions(Category.SOLO_OWNER_BOND_5_STANDING,
            PREFIX + "solo.owner.bond_5.standing.tail_wraps", PREFIX + "solo.owner.bond_5.standing.head_bump",
            PREFIX + "solo.owner.bond_5.standing.gazes_loving", PREFIX + "solo.owner.bond_5.standing.circles_affection",
            PREFIX + "solo.owner.bond_5.standing.groom_owner");

    /**
     * The paired categories share one fallback, nuzzle, so a paired message with an unknown emote
     * always falls back to an affection emote.
     */
    public static final List<Definition> PAIRED_AFFECTION = definitions(Category.PAIRED_AFFECTION,
            PREFIX + "paired.affection.nuzzle", PREFIX + "paired.affection.kiss", PREFIX + "paired.affection.rest",
            PREFIX + "paired.affection.groom", PREFIX + "paired.affection.sniff");
    public static final List<Definition> PAIRED_ANGER = definitions(Category.PAIRED_ANGER,
            PREFIX + "paired.anger.hiss", PREFIX + "paired.anger.smack", PREFIX + "paired.anger.growl");
    public static final List<Definition> PAIRED_PLAY = definitions(Category.PAIRED_PLAY,
            PREFIX + "paired.play.pounce", PREFIX + "paired.play.chase", PREFIX + "paired.play.wrestle");
    public static final List<Definition> PAIRED_REST = definitions(Category.PAIRED_REST,
            PREFIX + "paired.rest.sleep_close", PREFIX + "paired.rest.touch", PREFIX + "paired.rest.cuddle");
    public static final List<Definition> PAIRED_SOCIAL = definitions(Category.PAIRED_SOCIAL,
            PREFIX + "paired.social.twitch", PREFIX + "paired.social.sync");
    /**
     * paired() first picks one of these five categories with equal chance, then picks an emote
     * inside it. Emote chances therefore depend on category size. Each of the 2 social emotes
     * comes up with probability 1/5 × 1/2 = 1/10, while each of the 5 affection emotes comes up
     * with 1/5 × 1/5 = 1/25.
     */
    public static final List<Category> PAIRED_ALL = List.of(Category.PAIRED_AFFECTION, Category.PAIRED_PLAY,
            Category.PAIRED_REST, Category.PAIRED_SOCIAL, Category.PAIRED_ANGER);

    /**
     * This is the only category-to-list lookup. A category left out here gets an empty pool, which
     * makes pick() return the fallback. Map.ofEntries throws if a category appears twice.
     */
    private static final Map<Category, List<Definition>> POOLS = Map.ofEntries(
            Map.entry(Category.SOLO_IDLE_STANDING, SOLO_IDLE_STANDING),
            Map.entry(Category.SOLO_IDLE_SITTING, SOLO_IDLE_SITTING),
            Map.entry(Category.SOLO_WATER_SITTING, SOLO_WATER_SITTING),
            Map.entry(Category.SOLO_WATER_STANDING, SOLO_WATER_STANDING),
            Map.entry(Category.SOLO_NIGHT_SITTING, SOLO_NIGHT_SITTING),
            Map.entry(Category.SOLO_NIGHT_STANDING, SOLO_NIGHT_STANDING),
            Map.entry(Category.SOLO_DAY_SITTING, SOLO_DAY_SITTING),
            Map.entry(Category.SOLO_DAY_STANDING, SOLO_DAY_STANDING),
            Map.entry(Category.SOLO_OWNER_BOND_0_SITTING, SOLO_OWNER_BOND_0_SITTING),
            Map.entry(Category.SOLO_OWNER_BOND_0_STANDING, SOLO_OWNER_BOND_0_STANDING),
            Map.entry(Category.SOLO_OWNER_BOND_1_SITTING, SOLO_OWNER_BOND_1_SITTING),
            Map.entry(Category.SOLO_OWNER_BOND_1_STANDING, SOLO_OWNER_BOND_1_STANDING),
            Map.entry(Category.SOLO_OWNER_BOND_2_SITTING, SOLO_OWNER_BOND_2_SITTING),
            Map.entry(Category.SOLO_OWNER_BOND_2_STANDING, SOLO_OWNER_BOND_2_STANDING),
            Map.entry(Category.SOLO_OWNER_BOND_3_SITTING, SOLO_OWNER_BOND_3_SITTING),
            Map.entry(Category.SOLO_OWNER_BOND_3_STANDING, SOLO_OWNER_BOND_3_STANDING),
            Map.entry(Category.SOLO_OWNER_BOND_4_SITTING, SOLO_OWNER_BOND_4_SITTING),
            Map.entry(Category.SOLO_OWNER_BOND_4_STANDING, SOLO_OWNER_BOND_4_STANDING),
            Map.entry(Category.SOLO_OWNER_BOND_5_SITTING, SOLO_OWNER_BOND_5_SITTING),
            Map.entry(Category.SOLO_OWNER_BOND_5_STANDING, SOLO_OWNER_BOND_5_STANDING),
            Map.entry(Category.PAIRED_AFFECTION, PAIRED_AFFECTION), Map.entry(Category.PAIRED_ANGER, PAIRED_ANGER),
            Map.entry(Category.PAIRED_PLAY, PAIRED_PLAY), Map.entry(Category.PAIRED_REST, PAIRED_REST),
            Map.entry(Category.PAIRED_SOCIAL, PAIRED_SOCIAL));
    /**
     * Indexes every pooled definition by id, and it must stay below POOLS to be initialized after
     * it. toUnmodifiableMap throws IllegalStateException on a duplicate id. Leaves such as
     * ear_twitch, which appear in two categories, do not collide because the id includes the
     * category path.
     */
    private static final Map<Identifier, Definition> BY_ID = POOLS.values().stream()
            .flatMap(List::stream).collect(Collectors.toUnmodifiableMap(Definition::id, Function.identity()));

    /**
     * Returns an empty list for null instead of throwing, and pick() relies on that to reach its
     * fallback branch.
     */
    public static List<Definition> pool(Category category) {
        return category == null ? List.of() : POOLS.getOrDefault(category, List.of());
    }

    /**
     * Any audience other than PAIRED, including null, gets the solo fallback.
     */
    public static Definition fallback(Audience audience) {
        return audience == Audience.PAIRED ? PAIRED_AFFECTION.getFirst() : SOLO_IDLE_STANDING.getFirst();
    }

    /**
     * Maps a stored id string back to its catalogued definition. Null, a string that doesn't
     * parse, an unknown id or a wrong audience all give the fallback. For example,
     * "cozys-improved-cats:paired/play/chase" resolved with SOLO gives paw_tap, because that id's
     * category audience is PAIRED.
     */
    public static Definition resolve(String id, Audience audience) {
        Identifier parsed = id == null ? null : Identifier.tryParse(id);
        Definition definition = parsed == null ? null : BY_ID.get(parsed);
        return definition == null || definition.category().audience() != audience ? fallback(audience) : definition;
    }

    /**
     * An empty or null category never reaches the random draw. Null gives the solo fallback, and a
     * category with an empty pool gives the fallback for its own audience.
     */
    public static Definition pick(Category category, RandomSource random) {
        List<Definition> choices = pool(category);
        return choices.isEmpty() ? fallback(category == null ? Audience.SOLO : category.audience())
                : pick(choices, random);
    }

    /**
     * Callers must pass a non-empty list, because nextInt(size) needs a positive bound. It draws a
     * uniform index from 0 to size-1, so with the 5 entries of SOLO_WATER_STANDING each emote has
     * a 1/5 chance.
     */
    private static Definition pick(List<Definition> choices, RandomSource random) {
        Objects.requireNonNull(random);
        return choices.get(random.nextInt(choices.size()));
    }

    public static Definition owner(boolean sitting, int bond, RandomSource random) {
        // Any bond outside 0 to 5, negative or larger values, is treated as 1.
        int level = bond >= 0 && bond <= 5 ? bond : 1;
        // The clamped level selects one of twelve owner categories, choosing the sitting or
        // standing variant from the flag.
        Category category;
        switch (level) {
            case 0 -> {
                category = sitting ? Category.SOLO_OWNER_BOND_0_SITTING : Category.SOLO_OWNER_BOND_0_STANDING;
            }
            case 2 -> {
                category = sitting ? Category.SOLO_OWNER_BOND_2_SITTING : Category.SOLO_OWNER_BOND_2_STANDING;
            }
            case 3 -> {
                category = sitting ? Category.SOLO_OWNER_BOND_3_SITTING : Category.SOLO_OWNER_BOND_3_STANDING;
            }
            case 4 -> {
                category = sitting ? Category.SOLO_OWNER_BOND_4_SITTING : Category.SOLO_OWNER_BOND_4_STANDING;
            }
            case 5 -> {
                category = sitting ? Category.SOLO_OWNER_BOND_5_SITTING : Category.SOLO_OWNER_BOND_5_STANDING;
            }
            // Covers level 1 as well as every out-of-range bond clamped to 1 above. For example,
            // bond 9 with sitting false picks from SOLO_OWNER_BOND_1_STANDING.
            default -> {
                category = sitting ? Category.SOLO_OWNER_BOND_1_SITTING : Category.SOLO_OWNER_BOND_1_STANDING;
            }
        }
        return pick(category, random);
    }

    /**
     * Uses the same random source twice: once to pick the category from PAIRED_ALL and once for
     * the emote inside it.
     */
    public static Definition paired(RandomSource random) {
        return pick(PAIRED_ALL.get(random.nextInt(PAIRED_ALL.size())), random);
    }

    /**
     * Builds the translated message for an emote and fills exactly audience.names() arguments. A
     * null audience counts as SOLO.
     */
    public static MutableComponent message(Definition selected, Audience audience, Component... names) {
        audience = audience == null ? Audience.SOLO : audience;
        Definition canonical = selected == null ? null : BY_ID.get(selected.id());
        // selected must equal the catalogued record with the same id, and record equality compares
        // all three components. A selected emote of the wrong audience is also replaced. For
        // example, passing a paired emote with SOLO produces the paw_tap message.
        if (canonical == null || !canonical.equals(selected) || canonical.category().audience() != audience) {
            canonical = fallback(audience);
        }
        // Missing, null or extra names never change the argument count. A PAIRED message given one
        // name uses that name first and the generic cat entity name second, and any names beyond
        // the count are ignored.
        Object[] arguments = new Object[audience.names()];
        for (int index = 0; index < arguments.length; index++) {
            // Each supplied name is copied, so the message holds its own component instead of the
            // caller's instance.
            arguments[index] = names != null && index < names.length && names[index] != null
                    ? names[index].copy() : Component.translatable("entity.minecraft.cat");
        }
        return Component.translatable(canonical.translationKey(), arguments);
    }

    /**
     * Returns only the translation key of the owner() pick, with the same bond clamping and
     * per-category fallbacks.
     */
    public static String pickRandomOwnerEmote(boolean sitting, int bond, RandomSource random) {
        return owner(sitting, bond, random).translationKey();
    }

    /**
     * Returns the key of a paired() pick. The two-step category-then-emote weighting still
     * applies.
     */
    public static String pickRandomPaired(RandomSource random) {
        return paired(random).translationKey();
    }

    /**
     * Accepts any caller-built list, so each drawn entry is checked against the catalog. An entry
     * that is unknown or differs from the catalogued record gives the solo fallback key. Audience
     * is not checked, so a list of paired definitions can return paired keys.
     */
    public static String pickRandom(List<Definition> choices, RandomSource random) {
        if (choices == null || choices.isEmpty()) {
            return fallback(Audience.SOLO).translationKey();
        }
        // A null random fails here through the requireNonNull in the private pick, but only after
        // the empty-list check has passed.
        Definition selected = pick(choices, random);
        return selected != null && selected.equals(BY_ID.get(selected.id()))
                ? selected.translationKey() : fallback(Audience.SOLO).translationKey();
    }

    /** Picks a key from the array; unknown keys resolve to the solo fallback. */
    public static String pickRandom(String[] choices, RandomSource random) {
        // A null or empty array gives the solo fallback key without using the random source.
        if (choices == null || choices.length == 0) {
            return fallback(Audience.SOLO).translationKey();
        }
        // The draw happens before any validation, so an unknown or null entry still takes its
        // share of draws. For example, an array of three keys where one has a typo returns the
        // fallback key one time in three.
        String key = choices[random.nextInt(choices.length)];
        // Looks a key up by scanning every catalogued definition, because BY_ID is indexed by id
        // and not by key. A null key never matches and so gives the fallback key.
        return BY_ID.values().stream().filter(definition -> definition.translationKey().equals(key))
                .findFirst().orElseGet(() -> fallback(Audience.SOLO)).translationKey();
    }
}

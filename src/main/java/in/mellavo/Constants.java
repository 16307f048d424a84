/*
 * Holds the app's fixed settings as static fields: server base URLs, file and preference names,
 * tracking labels, time spans, experiment variant numbers and local notification texts. The only
 * work done here is building the collections, once, when the class is first loaded. Notification
 * texts come in two forms. Some are ready lists and maps of Pair values. Others are key arrays
 * (C_MORNING_TEXT, L_NOTIF_LIST, C_AFTERNOON_TEXT, C_EVENING_TEXT) whose strings each resolve to a
 * Pair through NOTIF_MAP. Every collection is one shared static object, so a change to its
 * contents is seen by all readers.
 */
package in.mellavo;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has only static fields. Primitive and String fields that are static final with constant
 * initializers are compile-time constants, and Java copies them into each class that reads them,
 * so a changed value reaches other classes only after those classes are recompiled as well.
 */
public class Constants
{
    public static final int CLIENT = 0;

    public static final int GAME_ID = 26;
    /**
     * The game and login servers each have a production URL and a staging URL with the same path;
     * none of these four ends with a slash.
     */
    public static final String GAME_SERVER = "https://prod.game.example/ttr/rest";
    public static final String GAME_SERVER_STAGING = "https://staging.game.example/ttr/rest";
    public static final String LOGIN_SERVER = "https://prod.game.example/id/login";
    public static final String LOGIN_SERVER_STAGING = "https://staging.game.example/id/login";
    public static final String TRACKING_SERVER = "https://track.game.example/tracking/rest";
    /**
     * Unlike the other base URLs in this class, this one names an explicit port, 2096, and ends
     * with a slash, so appending a path that starts with a slash produces a double slash.
     */
    public static final String AD_INTEL_SERVER = "https://adintel.example:2096/";
    /**
     * TRACK_SYNC_INTERVAL is ten times PING_CHECK_INTERVAL (300 = 10 × 30); keep that ratio in
     * mind if either value is changed alone.
     */
    public static final int PING_CHECK_INTERVAL = 30;
    public static final int TRACK_SYNC_INTERVAL = 300;
    /**
     * TRACK_ORIGIN_MAX is ten times TRACK_MOD_VAL (100000 = 10 × 10000), so any int taken %
     * TRACK_MOD_VAL (range −9999 to 9999 in Java) stays below TRACK_ORIGIN_MAX.
     */
    public static final int TRACK_ORIGIN_MAX = 100000;
    public static final int TRACK_MOD_VAL = 10000;
    public static final String ONLINE_CHECK_HOST = "ping.onlinecheck.example";

    public static final String PACKAGE_NAME = "in.mellavo.triple.tile.matchgame.pair.three.puzzle.object.royale";
    public static final String SUPPORT_EMAIL = "support@game.example";

    /**
     * These names identify stored data; renaming one leaves any values saved under the old name
     * unread, and the app then starts from an empty store.
     */
    public static final String PREFS_NAME = "GamePrefs";
    public static final String PREFS_MISC = "prefs_misc";
    public static final String PREFS_MISC_INSTALL_REFERRER_KEY = "install_referrer";

    /**
     * On-device file names; every one except QUESTS_DATA ends in .dat, and renaming one has the
     * same effect as renaming a preference name above.
     */
    public static final String USER_DATA_FILE = "playerInfo.dat";
    public static final String RUNTIME_CONFIG_FILE = "runtime.dat";
    public static final String GAME_DATA_FILE = "gameInfo.dat";
    public static final String NATIVE_TRACK_FILE = "track_android.dat";
    public static final String QUESTS_DATA = "tilescapes_quests.json";
    public static final String EXPERIMENTS_FILE = "expinfo.dat";

    /**
     * The three variant numbers 0, 1 and 2 are distinct ints, so a stored variant can be matched
     * against them with == or a switch.
     */
    public static final String EXP_DAILY_CHALLENGE = "daily_challenge";
    public static final int EXP_VAR_CONTROL = 0;
    public static final int EXP_VAR_1 = 1;
    public static final int EXP_VAR_2 = 2;

    /**
     * 86400 = 24 × 60 × 60; SECONDS_IN_DAY below evaluates to the same value, so the two names are
     * interchangeable.
     */
    public static final int DAY_IN_SECONDS = 86400;

    public static final int ADJUST_SEC_0 = 0;
    public static final String ADJUST_APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";

    public static final int ADJUST_SEC_1 = 0;
    public static final String ADJUST_PURCHASE_TOKEN = "YOUR_ADJUST_PURCHASE_TOKEN";

    public static final int ADJUST_SEC_2 = 0;
    public static final String ADJUST_CUSTOM_INSTALL_TOKEN = "YOUR_ADJUST_CUSTOM_INSTALL_TOKEN";

    public static final int ADJUST_SEC_3 = 0;
    public static final String ADJUST_INCENT_LEVEL_REACHED = "YOUR_ADJUST_INCENT_LEVEL_REACHED_TOKEN";

    public static final int ADJUST_SEC_4 = 0;

    public static final String NOTIF_DATA_KEY = "data";

    public static final int KEEP_ACTIVITY = 1;
    public static final int DURATION_FOR_RESTART = 5;

    public static final String TAG = "Tilescapes";
    /**
     * −1 lies outside every valid array or list index, so it cannot be mistaken for a real
     * position; NOT_FOUND_STR is a String and cannot be compared with it directly.
     */
    public static final int NOT_FOUND = -1;

    public static final String NOT_FOUND_STR = "not_defined";

    /**
     * Host root only, with no path and no trailing slash.
     */
    public static final String GRAPH_API_BASE = "https://graph.facebook.com";

    public static final String UNITY_NATIVE_CALLBACK_MANAGER = "NativeCallbackHandler";

    /**
     * HOUR_IN_SECONDS and SECONDS_IN_HOUR both evaluate to 3600. The chain below gives
     * SECONDS_IN_DAY = 60 × 60 × 24 = 86400. These are int constant expressions, so further int
     * products can overflow: 86400 × 24855 = 2147472000 still fits, but 86400 × 24856 = 2147558400
     * exceeds Integer.MAX_VALUE (2147483647) and wraps negative unless one operand is widened to
     * long first.
     */
    public static final int HOUR_IN_SECONDS = 60 * 60;

    public static final int SECONDS_IN_MINUTE = 60;
    public static final int SECONDS_IN_HOUR = SECONDS_IN_MINUTE * 60;
    public static final int SECONDS_IN_DAY = SECONDS_IN_HOUR * 24;

    /**
     * MAX_TRACKING_LEN is fifteen times MAX_TRACKING_FIELD_LEN (600 = 15 × 40).
     */
    public static final int MAX_TRACKING_LEN = 600;
    public static final int MAX_TRACKING_FIELD_LEN = 40;

    public static final String KEY_TRACK_O = "trackO";

    /**
     * Labels are lowercase strings, and a field name and its value do not always match: TRACK_DC
     * is "dc" and TRACK_INIT_NOT_DONE is "init_not_complete". Match labels found elsewhere by
     * value, not by field name.
     */
    public final static String TRACK_OTHER = "other";
    public final static String TRACK_BLOCKED = "blocked";
    public final static String TRACK_NOT_BLOCKED = "not_blocked";
    public final static String TRACK_FAIL = "fail";
    public final static String TRACK_LOAD = "load";

    public final static String TRACK_VIEW = "view";
    public static final String TRACK_CLICK = "click";
    public static final String TRACK_SCREEN = "screen";
    public static final String TRACK_SUCCESS = "success";
    public static final String TRACK_INCENT = "incent";
    public static final String TRACK_CRASH = "crash";

    public final static String TRACK_DEVICE_HEIGHT = "device_height";
    public final static String TRACK_DEVICE_WIDTH = "device_width";
    public final static String TRACK_CPU_ARCH = "cpu_arch";
    public final static String TRACK_DEVICE_MODEL = "device_model";
    public final static String TRACK_DEVICE_ID = "device_id";

    public static final String TRACK_APP_OPEN = "app_open";
    public final static String TRACK_EXCEPTION = "exception";
    public final static String TRACK_DEBUG = "debug";
    public final static String TRACK_CLOSE = "close";

    public final static String TRACK_REQUEST = "request";
    public final static String TRACK_GAME = "game";

    public final static String TRACK_ONLINE = "online";
    public final static String TRACK_CHAPTER_COMPLETE = "chapter_complete";
    public final static String TRACK_LEADERBOARD = "leaderboard";
    public final static String TRACK_INSTALL_GROWTH = "install_growth";
    public final static String TRACK_INSTALL = "install";
    public final static String TRACK_SENT = "sent";
    public final static String TRACK_DC = "dc";
    public final static String TRACK_DLR = "dlr";

    public final static String TRACK_INIT_NOT_DONE = "init_not_complete";
    public final static String TRACK_FB_API = "fb_api";
    public final static String TRACK_REQUEST_FAIL = "request_fail";
    public final static String TRACK_LOAD_FAIL = "load_fail";
    public final static String TRACK_PAYMENTS = "payments";

    public final static String TRACK_FIREBASE = "firebase";
    public final static String TRACK_GENERIC = "generic";
    public final static String TRACK_PUSH = "push";

    public static final String NOTIF_PREF = "notification";
    public static final String NOTIFICATION_SHARED_PREFS = "notification_shared_pref";
    public static final String LAST_DAILY_CHALLENGE_NOTIF_SHOWN = "last_daily_challenge_notif_shown";
    /**
     * The numbers do not follow time-of-day order. Morning is 1, evening 2, afternoon 3 and early
     * levels 4, so sorting or comparing them does not order the day.
     */
    public static final int NOTIF_DAILY_MORNING = 1;
    public static final int NOTIF_DAILY_EVENING = 2;
    public static final int NOTIF_DAILY_AFTERNOON = 3;
    public static final int NOTIF_EARLY_LEVELS = 4;

    public static final String FIREBASE_NOTIF_INFO_FILE = "firebaseInfo.dat";

    // region Notification texts
    public static final ArrayList<Pair<String, String>> DAILY_CHALLENGE_C_MORNING_NOTIF_NEW_STICKER = new ArrayList() {
        {
            add(new Pair<>("Gotta get 'em all! \uD83D\uDCAA", "A new sticker is up for grabs.\nAre you up for the challenge?"));
            add(new Pair<>("New sticker ALERT! \uD83D\uDEA8", "Come and get it before time runs out!"));
            add(new Pair<>("Rise & Shine ☀\uFE0F", "A new sticker is available!"));
        }
    };

    /**
     * Choosing an entry needs an index from 0 to size() − 1: 0–1 here, 0–2 for the sticker list
     * above. get outside that range throws IndexOutOfBoundsException.
     */
    public static final ArrayList<Pair<String, String>> DAILY_CHALLENGE_C_MORNING_NOTIF_NEW_WEEK = new ArrayList() {
        {
            add(new Pair<>("A new collection! \uD83E\uDD29", "A new set of stickers to explore!"));
            add(new Pair<>("Wow! What’s that? \uD83D\uDE33", "A new set of stickers is available!"));
        }
    };

    /**
     * The afternoon lists come in pairs for a new sticker or a new week, split by whether a
     * session happened; each of the four holds two entries.
     */
    public static final ArrayList<Pair<String, String>> DAILY_CHALLENGE_C_AFTERNOON_NOTIF_NEW_STICKER_NO_SESSION = new ArrayList() {
        {
            add(new Pair<>("Come check it out! \uD83D\uDE0E", "A new challenge for the day is available."));
            add(new Pair<>("Did you see? \uD83E\uDEE3", "A new challenge is waiting for you."));
        }
    };

    public static final ArrayList<Pair<String, String>> DAILY_CHALLENGE_C_AFTERNOON_NOTIF_NEW_WEEK_NO_SESSION = new ArrayList() {
        {
            add(new Pair<>("A new collection! \uD83E\uDD29", "A new set of stickers to explore!"));
            add(new Pair<>("Curiouser and curiouser \uD83D\uDC30 ", "What could the new sticker set be?"));
        }
    };

    public static final ArrayList<Pair<String, String>> DAILY_CHALLENGE_C_AFTERNOON_NOTIF_NEW_STICKER_WITH_SESSION = new ArrayList() {
        {
            add(new Pair<>("New challenge ALERT! \uD83D\uDE93", "Complete it before time runs out."));
            add(new Pair<>("Step right up! \uD83C\uDFAA", "Can you beat today’s challenge?"));
        }
    };

    public static final ArrayList<Pair<String, String>> DAILY_CHALLENGE_C_AFTERNOON_NOTIF_NEW_WEEK_WITH_SESSION = new ArrayList() {
        {
            add(new Pair<>("Psst! Hey! \uD83E\uDD2B ", "A new set of stickers is available."));
            add(new Pair<>("Ring - ring! ☎\uFE0F", "A new set of stickers is here!"));
        }
    };

    public static final ArrayList<Pair<String, String>> DAILY_CHALLENGE_C_EVENING_NOTIF_NEW_STICKER = new ArrayList() {
        {
            // Holds a single entry, so any in-range pick returns it; for example
            // Random.nextInt(size()) is nextInt(1), which is always 0.
            add(new Pair<>("Time is running out! ⏱\uFE0F", "Tap to start a new challenge."));
        }
    };

    public static final ArrayList<Pair<String, String>> DAILY_CHALLENGE_C_EVENING_NOTIF_NEW_WEEK = new ArrayList() {
        {
            add(new Pair<>("What do we have here? \uD83D\uDD75\uFE0F", "A new set of stickers and challenges await!"));
            add(new Pair<>("Adventure awaits! \uD83D\uDC0E", "New challenges and stickers have been unlocked."));
        }
    };

    /**
     * Keyed only by the Integer values 3, 4 and 6. get with any other key, such as 5, returns
     * null, so check the result before reading first or second. Unlike the lists above, this field
     * is not final and could be reassigned.
     */
    public static HashMap<Integer, Pair<String, String>> DAILY_CHALLENGE_LAPSER_NOTIF = new HashMap() {
        {
            put(3, new Pair("We're halfway there \uD83E\uDD7A", "Come back to collect all the stickers."));
            put(4, new Pair("Uh oh! It’s almost the end \uD83D\uDE31", "The stickers need your help!"));
            put(6, new Pair("Don’t panic! \uD83D\uDE35\u200D\uD83D\uDCAB", "There’s just a day left for this sticker challenge."));
        }
    };

    public static final ArrayList<Pair<String, String>> DAILY_LOGIN_C_MORNING_NOTIF = new ArrayList() {
        {
            add(new Pair("Presents! Presents! More presents! \uD83C\uDF81", "Come collect your daily reward."));
            add(new Pair("Your Daily Reward is available \uD83C\uDF8A", "Tap to collect it."));
            add(new Pair("A new day! A new reward! \uD83D\uDC83", "Tap to claim it."));
        }
    };

    public static final ArrayList<Pair<String, String>> DAILY_LOGIN_C_AFTERNOON_NOTIF = new ArrayList() {
        {
            add(new Pair("Did you collect your gift yet? \uD83E\uDD7A", "Hurry, get it before the day ends!"));
            add(new Pair("No gift is free \uD83D\uDE14 But…", "Ours is! Collect it now!"));
        }
    };

    public static final ArrayList<Pair<String, String>> DAILY_LOGIN_C_EVENING_NOTIF = new ArrayList() {
        {
            add(new Pair("You still haven’t collected the reward yet? \uD83D\uDE44", "What are you waiting for? Go now!"));
            add(new Pair("Oh no! The day is ending! \uD83D\uDE31", "You still have time to collect your daily reward."));
        }
    };

    public static HashMap<Integer, Pair<String, String>> DAILY_LOGIN_LAPSER_NOTIF = new HashMap() {
        {
            // Holds one key, 1; get with any other number returns null, as in the challenge map
            // above.
            put(1, new Pair("Aw! You missed it! \uD83E\uDD7A", "Play now and collect a new reward."));
        }
    };

    public final static String TRACK_ERROR = "error";

    /**
     * The three type strings line up by name with EARLY_SESSION_END_PRE_MILESTONE,
     * EARLY_SESSION_END_AT_MILESTONE and EARLY_SESSION_END_POST_MILESTONE at the end of this
     * class.
     */
    public final static String TYPE_MILESTONE = "milestone";
    public final static String TYPE_PRE_MILESTONE = "pre_milestone";
    public final static String TYPE_POST_MILESTONE = "post_milestone";

    public static Map<String, Pair<String, String>> NOTIF_MAP = new HashMap() {
        {
            // Keys here are looked up by the strings in the key arrays below. Every key listed in
            // C_MORNING_TEXT, L_NOTIF_LIST, C_AFTERNOON_TEXT and C_EVENING_TEXT is present, so
            // such a lookup is non-null; renaming a key here without updating the arrays makes get
            // return null. Example: C_MORNING_TEXT[2] is "C_MORNING_NOTIF3", which returns the
            // Pair whose heading begins "Good morning!".
            put("C_MORNING_NOTIF1", new Pair("Time to work that brain\uD83E\uDDE0", "Play a game!"));
            put("C_MORNING_NOTIF2", new Pair("It's Happy Hour! \uD83D\uDE09", "Relax with a calming game."));
            put("C_MORNING_NOTIF3", new Pair("Good morning! \uD83C\uDF1E", "Let's seize the day with Tile Match!"));
            put("C_MORNING_NOTIF4", new Pair("It's a great day \uD83D\uDE0E", "Tile Match will make it better!"));

            put("L1_MORNING_NOTIF1", new Pair("Did not see you yesterday \uD83D\uDE0A", "Come play Tile Match"));
            put("L1_MORNING_NOTIF2", new Pair("How have you been? \uD83C\uDF40", "Come play Tile Match"));

            put("L2_MORNING_NOTIF1", new Pair("Haven’t seen you in a while ☹\uFE0F", "How about a round of Tile Match?"));
            put("L2_MORNING_NOTIF2", new Pair("How have you been? \uD83C\uDF40", "Come play Tile Match"));

            // The L3 and L4 headings carry a count in the text itself, so changing the number
            // means editing the string.
            put("L3_MORNING_NOTIF1", new Pair("100,000 Tiles have been collected so far", "Where are you? \uD83E\uDD14"));
            put("L3_MORNING_NOTIF2", new Pair("Where are you? \uD83E\uDD14", "Tile Match misses you."));

            put("L4_MORNING_NOTIF1", new Pair("500,000 Tiles have been collected so far", "Where are you? \uD83E\uDD14"));
            put("L4_MORNING_NOTIF2", new Pair("Where are you? \uD83E\uDD14", "Tile Match misses you."));

            put("L6_MORNING_NOTIF1", new Pair("Haven’t seen you in a while ☹\uFE0F", "How about a round of Tile Match?"));
            put("L7_MORNING_NOTIF1", new Pair("Long time no see! \uD83D\uDE2D", "Up for a game of Tile Match?"));

            put("L10_MORNING_NOTIF1", new Pair("\uD83D\uDC9F\uD83D\uDC9F\u274C\u2639\uFE0F\uD83D\uDE31\uFE0F", "\uD83D\uDC9F\uD83D\uDC9F\uD83D\uDC9F✔\uFE0F\uD83D\uDE01"));
            put("L11_MORNING_NOTIF1", new Pair("Are you coming back? \uD83E\uDD28\uFE0F", "Why not play Tile Match?"));

            put("C_AFTERNOON_WITH_SESSION_NOTIF1", new Pair("Ready to finish your game?", "Let's go! \uD83D\uDCAA"));
            put("C_AFTERNOON_WITH_SESSION_NOTIF2", new Pair("Time to re-energize \uD83D\uDD0B\uFE0F", "Play Tile Match"));
            put("C_AFTERNOON_WITH_SESSION_NOTIF3", new Pair("Time for a boost ☕\uFE0F", "Energize with Tile Match"));

            put("C_AFTERNOON_WITHOUT_SESSION_NOTIF1", new Pair("How about a treat? \uD83C\uDF6D", "Play Tile Match now!"));
            put("C_AFTERNOON_WITHOUT_SESSION_NOTIF2", new Pair("R U OK? \uD83D\uDE48\uFE0F", "Relax and play Tile Match"));
            put("C_AFTERNOON_WITHOUT_SESSION_NOTIF3", new Pair("Stressed? \uD83D\uDC80\uFE0F", "How about a round of Tile Match"));

            put("C_EVENING_WITH_SESSION_NOTIF1", new Pair("How about one more level?", "Continue your journey \uD83D\uDEE3\uFE0F"));
            put("C_EVENING_WITH_SESSION_NOTIF2", new Pair("Keep playing! \uD83C\uDF38\uFE0F", "Tile Match misses you."));
            put("C_EVENING_WITH_SESSION_NOTIF3", new Pair("Flex those brain muscles \uD83E\uDD2F\uFE0F", "Challenge yourself with a round of Tile Match"));

            put("C_EVENING_WITHOUT_SESSION_NOTIF1", new Pair("Busy Day? \uD83D\uDC40", "Take a break and play Tile Match"));
            put("C_EVENING_WITHOUT_SESSION_NOTIF2", new Pair("Nightcap? \uD83C\uDF75\uFE0F", "Relax with Tile Match"));
            put("C_EVENING_WITHOUT_SESSION_NOTIF3", new Pair("Challenge of the day!!", "Flex those brain cells \uD83D\uDCAA"));
        }
    };

    /**
     * Four keys at indices 0 to 3, each one a key of NOTIF_MAP.
     */
    public static String[] C_MORNING_TEXT = new String[]{
                                            "C_MORNING_NOTIF1", "C_MORNING_NOTIF2",
                                            "C_MORNING_NOTIF3", "C_MORNING_NOTIF4"
                                    };

    /**
     * Built as a raw List array with an unchecked warning. It has eleven slots, indices 0 to 10,
     * and index 11 or more throws ArrayIndexOutOfBoundsException. Slot 4 holds the same keys as
     * slot 0, and slots 7 and 8 hold the same keys as slots 5 and 6, so those slots yield the same
     * texts. Arrays.asList returns fixed-size lists, so add or remove throws
     * UnsupportedOperationException.
     */
    public static List<String>[] L_NOTIF_LIST = new List[] {
            Arrays.asList("L1_MORNING_NOTIF1", "L1_MORNING_NOTIF2"),
            Arrays.asList("L2_MORNING_NOTIF1", "L2_MORNING_NOTIF2"),
            Arrays.asList("L3_MORNING_NOTIF1", "L3_MORNING_NOTIF2"),
            Arrays.asList("L4_MORNING_NOTIF1", "L4_MORNING_NOTIF2"),
            Arrays.asList("L1_MORNING_NOTIF1", "L1_MORNING_NOTIF2"),
            Arrays.asList("L6_MORNING_NOTIF1"),
            Arrays.asList("L7_MORNING_NOTIF1"),
            Arrays.asList("L6_MORNING_NOTIF1"),
            Arrays.asList("L7_MORNING_NOTIF1"),
            Arrays.asList("L10_MORNING_NOTIF1"),
            Arrays.asList("L11_MORNING_NOTIF1")
    };

    /**
     * Index 0 holds the WITHOUT_SESSION keys and index 1 the WITH_SESSION keys, so a session flag
     * maps to index hasSession ? 1 : 0. Example: C_AFTERNOON_TEXT[1].get(2) is
     * "C_AFTERNOON_WITH_SESSION_NOTIF3", which NOTIF_MAP resolves to its Pair.
     */
    public static List<String>[] C_AFTERNOON_TEXT = new List[] {
            Arrays.asList("C_AFTERNOON_WITHOUT_SESSION_NOTIF1",
                "C_AFTERNOON_WITHOUT_SESSION_NOTIF2",
                "C_AFTERNOON_WITHOUT_SESSION_NOTIF3"),
            Arrays.asList("C_AFTERNOON_WITH_SESSION_NOTIF1",
                "C_AFTERNOON_WITH_SESSION_NOTIF2",
                "C_AFTERNOON_WITH_SESSION_NOTIF3")
    };

    /**
     * Same layout as C_AFTERNOON_TEXT: index 0 without a session, index 1 with one, three keys
     * each.
     */
    public static List<String>[] C_EVENING_TEXT = new List[] {
            Arrays.asList("C_EVENING_WITHOUT_SESSION_NOTIF1",
                    "C_EVENING_WITHOUT_SESSION_NOTIF2",
                    "C_EVENING_WITHOUT_SESSION_NOTIF3"),
            Arrays.asList("C_EVENING_WITH_SESSION_NOTIF1",
                    "C_EVENING_WITH_SESSION_NOTIF2",
                    "C_EVENING_WITH_SESSION_NOTIF3")
    };
    // endregion

    public static final ArrayList<Pair<String, String>> EARLY_SESSION_END_PRE_MILESTONE = new ArrayList() {
        {
            // The three early-session-end lists hold four, five and two entries, so valid indices
            // are 0–3 here, 0–4 at the milestone and 0–1 after it.
            add(new Pair("Oh so close! \uD83D\uDE29", "You were just about to unveil the surprise \uD83C\uDF81"));
            add(new Pair("You’re almost there! \uD83E\uDD29", "The reward is so close!"));
            add(new Pair("\uD83D\uDC4B Don't miss out on the fun! \uD83E\uDD29", "See what surprise awaits you! \uD83C\uDF81"));
            add(new Pair("Oh giving up already? \uD83D\uDE27", "99% of people who tried made it through. Can you?"));
        }
    };

    public static final ArrayList<Pair<String, String>> EARLY_SESSION_END_AT_MILESTONE = new ArrayList() {
        {
            add(new Pair("The fun’s just getting started! \uD83C\uDF89", "More amazing challenges await - beat them all! \uD83D\uDE80"));
            add(new Pair("Aw! Where are you going? \uD83D\uDE1F", "More excitement ahead! Come back and discover it. \uD83D\uDD75\uFE0F"));
            add(new Pair("\uD83C\uDF81 Congratulations on your reward! \uD83E\uDD73", "But the fun doesn't stop there... \uD83D\uDE09"));
            add(new Pair("Keep the momentum going! \uD83D\uDD25", "Discover what's in store in the next levels."));
            add(new Pair("You've come so far, don't stop now!", "More challenges await. \uD83D\uDCAB"));
        }
    };

    public static final ArrayList<Pair<String, String>> EARLY_SESSION_END_POST_MILESTONE = new ArrayList() {
        {
            // The second entry's heading ends with an ellipsis that its message completes, so the
            // two strings read as one sentence only when shown together.
            add(new Pair("You can do it! \uD83C\uDFC6", "Just a few more levels till the next reward."));
            add(new Pair("And the World Record for...", "Completing 30 levels the fastest, could be set by you! \uD83C\uDFC5"));
        }
    };
}

/*
 * Chooses a title and text for a morning or evening reminder from a day slot derived from
 * playDayAge and from the level and leaderboard values in payload. GetNotifToTrigger turns the age
 * into a slot. Each slot method then picks at most one of the static text lists, and
 * SetNotifDetails copies the entry at (slot - 1) % list size into a JSON object. The category key
 * is put into payload before the lookup, so it stays set even if the lookup fails.
 */
package in.mellavo.LocalNotifications;

import android.util.Pair;

import in.mellavo.Util;
import in.mellavo.common.Analytics;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Picks a lapsed-player notification title and text for a morning or evening slot from the
 * play-day age and the values in payload. Both slot methods write the chosen category into
 * payload under "trackO", so the caller's object is changed.
 */
public class LapserNotifs {

    /**
     * Morning slots 1, 2, 4, 5 and 7 index this list as (slot - 1) % 4, which gives entries 0, 1,
     * 3, 0 and 2. Adding or removing entries changes that mapping.
     */
    public static ArrayList<Pair<String, String>> DLR_NOTIFS = new ArrayList<>() {
        {
            add(new Pair<>("Missed you yesterday \uD83D\uDE22", "Claim your rewards & keep the streak!"));
            add(new Pair<>("Claim your free power-up! \uD83D\uDE04", "Your daily rewards are waiting!"));
            add(new Pair<>("Streak of victories! \uD83C\uDF1F", "Get your streak going and win powerful bonuses!"));
            add(new Pair<>("Aw! You missed it! \uD83E\uDD7A", "Play now and collect a new reward."));
        }
    };

    /**
     * Evening slots 1, 3, 5, 6 and 7 map to entries 0, 2, 1, 2 and 0 of these three.
     */
    public static ArrayList<Pair<String, String>> LEADERBOARD_NOTIFS = new ArrayList<>() {
        {
            add(new Pair<>("Ready for new challenges? \uD83C\uDFC6", "Compete in the leaderboard and claim the top spot!"));
            add(new Pair<>("Special weekend event! \uD83C\uDF89", "Limited-time rewards await you! Don't miss out!"));
            add(new Pair<>("Conquer the leaderboard! \uD83C\uDFC6", "Compete against other players and show off your tile-matching skills!"));
        }
    };

    public static ArrayList<Pair<String, String>> DAILY_CHALLENGE_NOTIFS = new ArrayList<>() {
        {
            add(new Pair<>("New sticker today! \u23F3", "Play the daily challenge to win!"));
            add(new Pair<>("Time for a challenge! \uD83D\uDE31", "Tap here for your daily puzzle."));
            add(new Pair<>("Don\u2019t panic! \uD83D\uDE35\u200D\uD83D\uDCAB", "The daily challenge stickers are almost gone!"));
        }
    };

    /**
     * Morning slots 3 and 6 both land on entry 2, since (3 - 1) % 3 and (6 - 1) % 3 are both 2.
     */
    public static ArrayList<Pair<String, String>> CHAPTER_COMPLETE_NOTIFS = new ArrayList<>() {
        {
            add(new Pair<>("Almost there! \uD83C\uDF89", "Complete the chapter for rewards!"));
            add(new Pair<>("New adventure awaits! \uD83C\uDF0C", "Embark on a journey through the latest chapter and collect rewards!"));
            add(new Pair<>("Brand new chapter! \uD83C\uDFAD", "Embark on an exciting journey to reach the next chapter of Tile Match!"));
        }
    };

    public static ArrayList<Pair<String, String>> GENERIC_NOTIFS = new ArrayList<>() {
        {
            add(new Pair<>("Claim your free power-up! \uD83D\uDCAA", "Enhance your gameplay with this exclusive gift!"));
            add(new Pair<>("Haven\u2019t seen you in a while \u2639\uFE0F", "How about a round of Tile Match?"));
            add(new Pair<>("Unleash your tile-matching skills! \uD83E\uDDE9", "Dive into exciting challenges and claim your victory!"));
        }
    };

    /**
     * These thresholds are compared with latest_level using >=, so a player at level 5 already
     * qualifies for the daily-login texts.
     */
    private static final int DLR_LEVEL = 5;
    private static final int DAILY_CHALLENGE_LEVEL = 20;
    private static final int LEADERBOARD_LEVEL = 30;

    /**
     * Returns an empty object if an exception is thrown before a list is chosen, and null when
     * SetNotifDetails fails. For example, playDayAge 0 gives slot 0, the chapter index becomes (0
     * - 1) % 3 = -1, and the lookup throws.
     */
    public static JSONObject MorningNotification(JSONObject payload, int playDayAge, int dailyLoginClaimDay)
    {
        JSONObject notifData = new JSONObject();

        try {
            int notifIdx = GetNotifToTrigger(playDayAge);
            if(notifIdx == 1 || notifIdx == 2 || notifIdx == 4 || notifIdx == 5 || notifIdx == 7) {
                // All three tests must pass. The key is checked first, so getInt is never reached
                // for a missing key, and a level of 4 or a claim day of -1 falls back to the
                // generic texts.
                if(payload.has("latest_level") && dailyLoginClaimDay >= 0 && payload.getInt("latest_level") >= DLR_LEVEL) {
                    payload.put("trackO", "dlr");
                    notifData = SetNotifDetails(notifData, DLR_NOTIFS, (notifIdx - 1) % DLR_NOTIFS.size());
                }
                else {
                    payload.put("trackO", "generic");
                    notifData = SetNotifDetails(notifData, GENERIC_NOTIFS, (notifIdx - 1) % GENERIC_NOTIFS.size());
                }
            }
            else {
                payload.put("trackO", "chapter_complete");
                notifData = SetNotifDetails(notifData, CHAPTER_COMPLETE_NOTIFS, (notifIdx - 1) % CHAPTER_COMPLETE_NOTIFS.size());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Analytics.logException(e);
        }
        return notifData;
    }

    /**
     * Unlike the morning method, a slot can yield nothing here: slots 1, 5, 7, 2 and 4 with no
     * qualifying level, and any slot outside 1 to 7, return an empty object.
     */
    public static JSONObject EveningNotification(JSONObject payload, int playDayAge)
    {
        JSONObject notifData = new JSONObject();
        try {
            int notifIdx = GetNotifToTrigger(playDayAge);
            switch (notifIdx) {
                case 1: case 3: case 5: case 6: case 7: {
                    if(payload.has("latest_level")) {
                        int latestLevel = payload.getInt("latest_level");

                        // Leaderboard texts are tried before daily-challenge texts and need level
                        // 30 or more, an active flag and a current time before the end time.
                        if (LeaderboardNotifications.canParseJsonObject(payload)) {
                            boolean isLeaderboardOn = payload.getBoolean("leaderboard_active");
                            int leaderboardEndTime = payload.getInt("leaderboard_end_time");
                            if (latestLevel >= LEADERBOARD_LEVEL && isLeaderboardOn && Util.getCurrentTimestamp() < leaderboardEndTime) {
                                payload.put("trackO", "leaderboard");
                                notifData = SetNotifDetails(notifData, LEADERBOARD_NOTIFS, (notifIdx - 1) % LEADERBOARD_NOTIFS.size());
                                // Leaves the whole switch, skipping the daily-challenge and
                                // generic checks below.
                                break;
                            }
                        }
                        if(latestLevel >= DAILY_CHALLENGE_LEVEL) {
                            payload.put("trackO", "dc");
                            notifData = SetNotifDetails(notifData, DAILY_CHALLENGE_NOTIFS, (notifIdx - 1) % DAILY_CHALLENGE_NOTIFS.size());
                            break;
                        }
                    }
                    // Only slots 3 and 6 pass this test, so slots 1, 5 and 7 without a level-based
                    // text return the empty object.
                    if(notifIdx % 3 == 0) {
                        payload.put("trackO", "generic");
                        notifData = SetNotifDetails(notifData, GENERIC_NOTIFS, (notifIdx - 1) % GENERIC_NOTIFS.size());
                    }
                    break;
                }
                // Slots 2 and 4 have no generic fallback. Without latest_level, or below level 20,
                // control leaves the switch with the empty object.
                case 2: case 4: {
                    if(payload.has("latest_level")) {
                        int latestLevel = payload.getInt("latest_level");
                        if (latestLevel >= DAILY_CHALLENGE_LEVEL) {
                            payload.put("trackO", "dc");
                            notifData = SetNotifDetails(notifData, DAILY_CHALLENGE_NOTIFS, (notifIdx - 1) % DAILY_CHALLENGE_NOTIFS.size());
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Analytics.logException(e);
        }
        return notifData;
    }

    /**
     * Writes into and returns the passed object. An index outside the list, such as a negative
     * one, makes get throw; null is then returned, and notifIndex has already been written into
     * notifData.
     */
    public static JSONObject SetNotifDetails(JSONObject notifData, ArrayList<Pair<String, String>> dataArray, int notifIndex) {
        try {
            notifData.put("notifIndex", notifIndex);
            notifData.put("notifTitle", dataArray.get(notifIndex).first);
            notifData.put("notifText", dataArray.get(notifIndex).second);
        }
        catch (Exception e) {
            e.printStackTrace();
            Analytics.logException(e);
            return null;
        }
        return notifData;
    }

    /**
     * Ages 1 to 7 give slots 1 to 7, and later ages cycle through 2 to 7: age 8 gives 2, 13 gives
     * 7 and 14 gives 2 again. Age 0 gives slot 0.
     */
    private static int GetNotifToTrigger(int playDayAge) {
        if(playDayAge <= 7) {
            return ((playDayAge - 1) % 7) + 1;
        }
        else {
            return ((playDayAge - 8) % 6) + 2;
        }
    }

}

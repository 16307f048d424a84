/*
 * Unit-tests the text choice of the leaderboard and lapser notification builders, and the user
 * activity type string, by calling static methods with small JSON payloads. Each builder returns a
 * JSON object whose notifIndex picks an entry from a public list of title and text pairs. The
 * tests compare the returned title, or the title and text pair, against that list. The lapser
 * builders also write a trackO category into the payload they receive, which assertLapser reads
 * back. The activity type test writes the sync day and streak into PS_SHARED_PREF before each
 * read.
 */
package in.mellavo.LocalNotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.util.Pair;

import in.mellavo.NotificationPackage.TrackNotifications;
import in.mellavo.Util;
import in.mellavo.common.PSUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest {
    /**
     * This is the number of seconds in an hour. The end times below add it to
     * Util.getCurrentTimestamp.
     */
    private static final long HOUR = 60 * 60;

    @Test
    public void leaderboardTextFollowsRankUntilItsFinalTwoHours() throws Exception {
        long later = Util.getCurrentTimestamp() + 5 * HOUR;
        // Each pair holds a rank and its expected index. With five hours left, ranks 1, 2, 5, 20
        // and 25 map to morning indexes 0 through 4, and rank 26 below cannot be shown.
        int[][] rankToIndex = {{1, 0}, {2, 1}, {5, 2}, {20, 3}, {25, 4}};
        for (int[] bucket : rankToIndex) {
            // The call uses type 1 with 0 and false as the last two arguments. The returned title
            // and text must be one of the variants stored at that index.
            JSONObject result = LeaderboardNotifications.TriggerLeaderboardNotification(payload(1, true, bucket[0], later), 0, false);
            assertEquals(bucket[1], result.getInt("notifIndex"));
            assertTrue(isVariant(LeaderboardNotifications.MORNING_NOTIF_RANK_BASED.get(bucket[1]).notifData, result));
        }
        assertFalse(LeaderboardNotifications.TriggerLeaderboardNotification(payload(1, true, 26, later), 0, false).getBoolean("canShow"));

        long soon = Util.getCurrentTimestamp() + HOUR;
        // With one hour left, type 3 at rank 1 selects afternoon index 5.
        JSONObject finalHours = LeaderboardNotifications.TriggerLeaderboardNotification(payload(3, true, 1, soon), 0, false);
        assertEquals(5, finalHours.getInt("notifIndex"));
        assertTrue(isVariant(LeaderboardNotifications.AFTERNOON_NOTIF_RANK_BASED.get(5).notifData, finalHours));

        // The call uses type 2 with 1 and true. Rank 40 gives index 0 with five hours left and
        // index 1 with one hour left, while rank 1 with false cannot be shown.
        assertEquals(0, LeaderboardNotifications.TriggerLeaderboardNotification(payload(2, true, 40, later), 1, true).getInt("notifIndex"));
        assertEquals(1, LeaderboardNotifications.TriggerLeaderboardNotification(payload(2, true, 40, soon), 1, true).getInt("notifIndex"));
        assertFalse(LeaderboardNotifications.TriggerLeaderboardNotification(payload(2, true, 1, later), 1, false).getBoolean("canShow"));
        // The refusal cases are an inactive leaderboard, an end time already passed and type 4.
        // The first two return canShow false, and type 4 returns null.
        assertFalse(LeaderboardNotifications.TriggerLeaderboardNotification(payload(1, false, 1, later), 0, false).getBoolean("canShow"));
        assertFalse(LeaderboardNotifications.TriggerLeaderboardNotification(payload(1, true, 1, Util.getCurrentTimestamp() - 1), 0, false).getBoolean("canShow"));
        assertNull(LeaderboardNotifications.TriggerLeaderboardNotification(payload(4, true, 1, later), 0, false));
    }

    @Test
    public void lapserTextFollowsThePlayDaySlot() throws Exception {
        // The arguments are latest level, play-day age, daily login claim day, expected trackO
        // category, text list and index. Level 5 with claim day 0 gives dlr, while level 4 or
        // claim day -1 falls back to generic. Level 50 at age 3 gives chapter_complete index 2,
        // and ages 13 and 14 pick dlr indexes 2 and 1.
        assertMorning(5, 1, 0, "dlr", LapserNotifs.DLR_NOTIFS, 0);
        assertMorning(4, 1, 0, "generic", LapserNotifs.GENERIC_NOTIFS, 0);
        assertMorning(5, 1, -1, "generic", LapserNotifs.GENERIC_NOTIFS, 0);
        assertMorning(50, 3, 0, "chapter_complete", LapserNotifs.CHAPTER_COMPLETE_NOTIFS, 2);
        assertMorning(5, 13, 0, "dlr", LapserNotifs.DLR_NOTIFS, 2);
        assertMorning(5, 14, 0, "dlr", LapserNotifs.DLR_NOTIFS, 1);

        // For evenings, level 19 at age 2 sets no index and level 20 gives dc index 1. A payload
        // with no latest_level at age 3 gives generic index 2, and level 10 at age 1 sets none.
        assertFalse(LapserNotifs.EveningNotification(level(19), 2).has("notifIndex"));
        assertEvening(level(20), 2, "dc", LapserNotifs.DAILY_CHALLENGE_NOTIFS, 1);
        assertEvening(new JSONObject(), 3, "generic", LapserNotifs.GENERIC_NOTIFS, 2);
        assertFalse(LapserNotifs.EveningNotification(level(10), 1).has("notifIndex"));
        // An active leaderboard at rank 1 that ends within the hour makes the age-1 evening text
        // come from the leaderboard list at level 30.
        JSONObject leaderboard = level(30).put("leaderboard_active", true).put("leaderboard_rank", 1)
                .put("leaderboard_end_time", Util.getCurrentTimestamp() + HOUR);
        assertEvening(leaderboard, 1, "leaderboard", LapserNotifs.LEADERBOARD_NOTIFS, 0);
    }

    @Test
    public void userActivityTypeIsConsecutiveOrLapsedDays() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PS_SHARED_PREF", 0);
        int today = PSUtil.getDayOfYear();
        // Zeroed preferences give C0, and a sync today or yesterday gives C followed by the
        // streak.
        assertEquals("C0", type(prefs, 0, 0));
        assertEquals("C5", type(prefs, today, 5));
        assertEquals("C5", type(prefs, today - 1, 5));
        // This check is skipped on the first two days of the year, where today - 2 is below 1.
        if (today > 2) {
            assertEquals("L1", type(prefs, today - 2, 5));
        }
        // A sync day after today is read as last year's. With today at day 100 and a 365-day last
        // year, day 101 lies 364 days back, so the expected result is L363, one less than the gap,
        // matching L1 for a two-day gap.
        int lastYearDays = (PSUtil.getYear() - 1) % 4 == 0 ? 366 : 365;
        assertEquals("L" + (lastYearDays - 2), type(prefs, today + 1, 5));
    }

    /**
     * Stores the sync day and streak with commit, so the values are written before the read that
     * follows.
     */
    private static String type(SharedPreferences prefs, int lastSyncDay, int consecutiveDays) {
        prefs.edit().putInt("LAST_SYNC_DAY", lastSyncDay).putInt("cons_login_days", consecutiveDays).commit();
        return TrackNotifications.GetUserActivityTracking(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds the leaderboard input. The tests vary notifType, active flag, rank and end time to
     * pick each rule.
     */
    private static JSONObject payload(int notifType, boolean active, int rank, long endTime) throws Exception {
        return new JSONObject().put("notifType", notifType).put("leaderboard_active", active)
                .put("leaderboard_rank", rank).put("leaderboard_end_time", endTime);
    }

    private static JSONObject level(int latestLevel) throws Exception {
        return new JSONObject().put("latest_level", latestLevel);
    }

    /**
     * Returns true when the returned title and text form one of the variants, because Pair
     * equality compares both members.
     */
    private static boolean isVariant(List<Pair<String, String>> variants, JSONObject result) throws Exception {
        return variants.contains(new Pair<>(result.getString("notifTitle"), result.getString("notifText")));
    }

    private static void assertMorning(int latestLevel, int playDayAge, int dailyLoginClaimDay, String category, List<Pair<String, String>> texts, int index) throws Exception {
        JSONObject payload = level(latestLevel);
        assertLapser(payload, LapserNotifs.MorningNotification(payload, playDayAge, dailyLoginClaimDay), category, texts, index);
    }

    private static void assertEvening(JSONObject payload, int playDayAge, String category, List<Pair<String, String>> texts, int index) throws Exception {
        assertLapser(payload, LapserNotifs.EveningNotification(payload, playDayAge), category, texts, index);
    }

    /**
     * The category is checked on the payload the builder filled. For the text, only the title at
     * the expected index is compared.
     */
    private static void assertLapser(JSONObject payload, JSONObject result, String category, List<Pair<String, String>> texts, int index) throws Exception {
        assertEquals(category, payload.getString("trackO"));
        assertEquals(index, result.getInt("notifIndex"));
        assertEquals(texts.get(index).first, result.getString("notifTitle"));
    }
}

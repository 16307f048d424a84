/*
 * Turns the leaderboard state in payload into a title and text for one of three daily time slots,
 * or into a result whose canShow is false. TriggerLeaderboardNotification reads notifType, picks
 * the rank-based and time-based lists for that slot and hands them to TriggerNotification. That
 * method checks the leaderboard keys, the active flag and the end time, then picks one list entry
 * and a random text from it. Each list keeps its texts for the final two hours in the last entry,
 * whose rank is Integer.MAX_VALUE. LapserNotifs.EveningNotification also calls canParseJsonObject
 * before reading the leaderboard keys.
 */
package in.mellavo.LocalNotifications;

import android.util.Pair;

import in.mellavo.Constants;
import in.mellavo.Util;
import in.mellavo.common.Analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Builds leaderboard notifications for three time slots. Rank-based lists are used when
 * sessionToday is 0, and time-based lists when dailyChallengeOpened is true. In both cases the last
 * entry is used only in the final two hours before the leaderboard end time.
 */
public class LeaderboardNotifications {

    /**
     * One list entry. In rank-based lists, rank is the highest leaderboard rank the texts apply
     * to; time-based lists never compare it. notifData holds one or more title and text pairs, and
     * one of them is picked at random.
     */
    protected static class LeaderNotifData {
        public int rank;
        public List<Pair<String, String>> notifData;

        public LeaderNotifData(int rank, List<Pair<String, String>> notifData) {
            this.rank = rank;
            this.notifData = notifData;
        }
    }

    // Order is important, the ranks are listed in ascending order
    public static ArrayList<LeaderboardNotifications.LeaderNotifData> MORNING_NOTIF_RANK_BASED = new ArrayList<>() {
        {
            // Rank thresholds work as upper bounds. Ranks of 1 or below use entry 0, ranks 2 to 3
            // entry 1, 4 to 7 entry 2, 8 to 20 entry 3, and 21 to 25 entry 4. Rank 26 or worse
            // matches nothing before the final two hours.
            add(new LeaderNotifData(1, Arrays.asList(
                    new Pair<>("Stellar! Your \u2B50\uFE0F collection is unmatched.", "Keep it up and stay on top! \uD83E\uDD47"),
                    new Pair<>("\uD83C\uDF1F Starry Success! You're dominating the leaderboard.", "Keep collecting \u2B50\uFE0F and maintain your lead! \uD83E\uDD47")
            )));
            add(new LeaderNotifData(3, Arrays.asList(
                    new Pair<>("You're a rising star! \uD83D\uDCE3", "Close the gap and claim the top spot! \uD83C\uDFC6"),
                    new Pair<>("\uD83C\uDF1F Reach for the stars! ", "You're so close, the top spot is within reach!")
            )));
            add(new LeaderNotifData(7, Arrays.asList(
                    new Pair<>("\u2B50\uFE0F Your star count is growing! ", "Keep matching tiles and climb higher on the leaderboard! \uD83D\uDE80"),
                    new Pair<>("Each star brings you closer to victory! \uD83C\uDF20 ", "Keep playing and show everyone your stellar skills! ")
            )));
            add(new LeaderNotifData(20, Arrays.asList(
                    new Pair<>("\uD83D\uDC23 Break free from the middle!", "Collect more \u2B50\uFE0F to secure a better rank."),
                    new Pair<>("\u2728 Forge your own path!", "Your stars set you apart. Strive for a worthy rank! \uD83C\uDF1F")
            )));
            add(new LeaderNotifData(25, Arrays.asList(
                    new Pair<>("\uD83D\uDCAA Rise against the odds!", "Keep collecting stars and aim for the top!"),
                    new Pair<>("\u26A1\uFE0F Stay determined!", "Keep playing and work your way up the ranks! \uD83C\uDF1F\uD83D\uDCAA")
            )));
            // The rank search stops before the last entry, so this entry is never reached that
            // way. It is chosen only in the final two hours, for any rank.
            add(new LeaderNotifData(Integer.MAX_VALUE, Arrays.asList(
                    new Pair<>("\u26A1\uFE0F Last hour frenzy!", "Play and collect more stars, finish strong! \uD83D\uDD25")
            )));
        }
    };

    public static ArrayList<LeaderboardNotifications.LeaderNotifData> MORNING_NOTIF_TIME_BASED = new ArrayList<>() {
        {
            // Entry 0 is used until two hours before the end, and its rank value is not compared.
            add(new LeaderNotifData(0, Arrays.asList(
                    new Pair<>("Keep the momentum! \uD83E\uDD29 ", "Collect stars, surpass your limits! \uD83D\uDCAA\u26A1\uFE0F"),
                    new Pair<>("Hold your ground, aim higher! \uD83E\uDEC5", "Collect stars and climb up the leaderboard. ")
            )));
            add(new LeaderNotifData(Integer.MAX_VALUE, Arrays.asList(
                    new Pair<>("Last chance to hustle \uD83D\uDE0E", "Collect more stars, and climb the ranks to win! \uD83D\uDCAB\uD83D\uDCAA")
            )));
        }
    };

    /**
     * Follows the morning layout with the same thresholds and the same last entry for the final
     * two hours, so a given rank gets the same notifIndex in every slot.
     */
    public static ArrayList<LeaderboardNotifications.LeaderNotifData> AFTERNOON_NOTIF_RANK_BASED = new ArrayList<>() {
        {
            add(new LeaderNotifData(1, Arrays.asList(
                    new Pair<>("Reigning supreme! \uD83D\uDC51", "Play more to maintain your rank!"),
                    new Pair<>("\uD83C\uDFC6 You\u2019re at the top, but\u2026", "Others are closing in! \uD83D\uDE31 Play more to keep your spot.")
            )));
            add(new LeaderNotifData(3, Arrays.asList(
                    new Pair<>("Conquer the afternoon! \u2600\uFE0F", "Aim to claim the coveted Rank 1\uFE0F\u20E3. "),
                    new Pair<>("Chase the top spot! \uD83C\uDF05", "Seize the opportunity, and climb higher!")
            )));
            add(new LeaderNotifData(7, Arrays.asList(
                    new Pair<>("Reach new heights! \uD83C\uDF24\uFE0F", "Seize the afternoon, collect stars, and surpass your rivals."),
                    new Pair<>("Ignite your drive! \uD83C\uDFCE\uFE0F", "Collect more stars and climb higher on the leaderboard.")
            )));
            add(new LeaderNotifData(20, Arrays.asList(
                    new Pair<>("\u2B50\uFE0F Don't give up! You're closer than you think.", "Keep playing and watch your rank soar."),
                    new Pair<>("\u26A1\uFE0F Keep pushing!", "Collect more \u2B50\uFE0F to secure a better rank.")
            )));
            add(new LeaderNotifData(25, Arrays.asList(
                    new Pair<>("\uD83D\uDCAA Embrace the challenge!", "Your determination can lead to greatness! \u26A1\uFE0F\uD83C\uDF1F"),
                    new Pair<>("\uD83C\uDF1F Rise from the bottom!", "Every star counts towards your rank. Don't give up now!")
            )));
            add(new LeaderNotifData(Integer.MAX_VALUE, Arrays.asList(
                    new Pair<>("\u231B\uFE0F Don't miss out! The clock is ticking.", "Jump in and collect stars before it's too late! \u2B50\uFE0F\uD83C\uDFC3")
            )));
        }
    };

    public static ArrayList<LeaderboardNotifications.LeaderNotifData> AFTERNOON_NOTIF_TIME_BASED = new ArrayList<>() {
        {
            add(new LeaderNotifData(0, Arrays.asList(
                    new Pair<>("\uD83D\uDE0F Still in the same spot, huh?", "Let\u2019s give it another try! \uD83D\uDCAA\uFE0F"),
                    new Pair<>("\uD83D\uDE0E Playing it safe?", "Time to step up your game and climb the ranks.")
            )));
            add(new LeaderNotifData(Integer.MAX_VALUE, Arrays.asList(
                    new Pair<>("\uD83D\uDE40 Don't miss your chance!", "Collect more stars, and climb the ranks to win! \uD83D\uDCAB\uD83D\uDCAA")
            )));
        }
    };

    /**
     * Evening counterpart with the same thresholds and layout as the morning rank-based list.
     */
    public static ArrayList<LeaderboardNotifications.LeaderNotifData> EVENING_NOTIF_RANK_BASED = new ArrayList<>() {
        {
            add(new LeaderNotifData(1, Arrays.asList(
                    new Pair<>("\uD83D\uDE4C Hey, leaderboard king!", "Play more to keep your crown. \uD83D\uDC51"),
                    new Pair<>("You\u2019ve got this in the bag! \uD83C\uDF92", "But it wouldn\u2019t hurt to play and collect more stars. \u2B50\uFE0F")
            )));
            add(new LeaderNotifData(3, Arrays.asList(
                    new Pair<>("Ready to claim the crown? \uD83E\uDEC5", "Get back in the game and unleash star-fueled mayhem! \uD83D\uDCA5\u2B50\uFE0F"),
                    new Pair<>("Don't settle for less, be number one! \uD83E\uDD47", "Claim your rightful place and leave your rivals in awe.")
            )));
            add(new LeaderNotifData(7, Arrays.asList(
                    new Pair<>("Rise like a shooting star! \u2728", "You can make it to the top of the leaderboard!"),
                    new Pair<>("Time to shake things up! \uD83C\uDF2A\uFE0F", "Climb up the ranks and leave your rivals in awe.")
            )));
            add(new LeaderNotifData(20, Arrays.asList(
                    new Pair<>("You can still make it! \uD83D\uDE28", "Collect a few more stars to get to the top."),
                    new Pair<>("Don\u2019t settle for average! \uD83D\uDCA5", "Harness your potential and conquer the leaderboard.")
            )));
            add(new LeaderNotifData(25, Arrays.asList(
                    new Pair<>("Don't let the bottom hold you down! \u2B06\uFE0F", "Rise up, prove your worth, and leave your competitors in the dust! \uD83D\uDCAA\uD83D\uDD1D"),
                    new Pair<>("The thrill of the climb awaits! \u26F0\uFE0F", "Embrace the challenge and conquer the leaderboard.")
            )));
            add(new LeaderNotifData(Integer.MAX_VALUE, Arrays.asList(
                    new Pair<>("\u26A0\uFE0F Last call! Hurry and join the action.", "Collect stars and race against time for a higher rank! \u2B50\uFE0F\uD83C\uDFC1")
            )));
        }
    };

    public static ArrayList<LeaderboardNotifications.LeaderNotifData> EVENING_NOTIF_TIME_BASED = new ArrayList<>() {
        {
            add(new LeaderNotifData(0, Arrays.asList(
                    new Pair<>("Consistency is key! \uD83D\uDD11", "Keep collecting stars to make steady progress.\uFE0F"),
                    new Pair<>("Steady as a rock \uD83D\uDDFF, yet\u2026", "Full of surprises. Keep playing!")
            )));
            add(new LeaderNotifData(Integer.MAX_VALUE, Arrays.asList(
                    new Pair<>("The final hour nears! \uD83E\uDD29", "Jump in and collect stars before it's too late! \u2B50\uFE0F\uD83C\uDFC3")
            )));
        }
    };


    // This checks if the leaderboard data is available
    public static boolean canParseJsonObject(JSONObject payload) {
        // All three keys must exist. Their types are not checked here, so a later getBoolean or
        // getInt can still throw.
        return (payload.has("leaderboard_active") && payload.has("leaderboard_rank") && payload.has("leaderboard_end_time"));
    }


    /**
     * Returns null when notifType is missing, cannot be read as an int, or matches none of the
     * three slot constants. Otherwise it returns TriggerNotification's result.
     */
    public static JSONObject TriggerLeaderboardNotification(JSONObject payload, int sessionToday, boolean dailyChallengeOpened) {
        try {
            int timeslotForPushNotif = payload.getInt("notifType");
            switch (timeslotForPushNotif) {
                case Constants.NOTIF_DAILY_MORNING:
                    return TriggerNotification(payload, sessionToday, dailyChallengeOpened, MORNING_NOTIF_RANK_BASED, MORNING_NOTIF_TIME_BASED);
                case Constants.NOTIF_DAILY_EVENING:
                    return TriggerNotification(payload, sessionToday, dailyChallengeOpened, EVENING_NOTIF_RANK_BASED, EVENING_NOTIF_TIME_BASED);
                case Constants.NOTIF_DAILY_AFTERNOON:
                    return TriggerNotification(payload, sessionToday, dailyChallengeOpened, AFTERNOON_NOTIF_RANK_BASED, AFTERNOON_NOTIF_TIME_BASED);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Analytics.logException(e);
        }
        return null;
    }

    /**
     * "canShow" false means no notification. If an exception is caught, the returned object may
     * lack "canShow" altogether.
     */
    public static JSONObject TriggerNotification(JSONObject payload, int sessionToday, boolean dailyChallengeOpened, ArrayList<LeaderNotifData> rankBased, ArrayList<LeaderNotifData> timeBased) {

        JSONObject notifData = new JSONObject();
        try {
            // Checked before any getter, so missing keys give canShow false rather than an
            // exception.
            if(!canParseJsonObject(payload)) {
                notifData.put("canShow", false);
                return notifData;
            }

            boolean leaderboardActive = payload.getBoolean("leaderboard_active");
            int lastPlayedLeaderboardRank = payload.getInt("leaderboard_rank");
            int leaderboardEndTime = payload.getInt("leaderboard_end_time");
            long currentTime = Util.getCurrentTimestamp();

            // An inactive leaderboard, or one at or past its end time, shows nothing whatever the
            // session or challenge flags are.
            if(!leaderboardActive || currentTime >= leaderboardEndTime) {
                notifData.put("canShow", false);
                return notifData;
            }

            // -1 marks that no entry was chosen. ldr is set whenever notifIdx is set and is read
            // only when notifIdx is not -1, so it is never dereferenced as null.
            int notifIdx = -1;
            LeaderNotifData ldr = null;
            // sessionToday 0 selects rank-based texts. Otherwise time-based texts are used only
            // when dailyChallengeOpened is true; otherwise notifIdx stays -1 and nothing is shown.
            if(sessionToday == 0) {
                // 2 * SECONDS_IN_HOUR is 7200, which is two hours in seconds. From that point on only
                // the last list entry is used. Only the local copy of the end time changes.
                leaderboardEndTime -= (2 * Constants.SECONDS_IN_HOUR);
                // With the end moved two hours earlier, an end of 100000 becomes 92800, and a
                // current time of 95000 picks the last entry whatever the rank.
                if(currentTime >= leaderboardEndTime) {
                    notifIdx = rankBased.size() - 1;
                    ldr = rankBased.get(notifIdx);
                }
                else {
                    // The first threshold at or above the rank wins. For example, rank 5 passes 1
                    // and 3 and stops at 7, which gives index 2. A rank above every threshold
                    // leaves notifIdx at -1.
                    for (int i = 0; i < rankBased.size() - 1; i++) {
                        if (lastPlayedLeaderboardRank <= rankBased.get(i).rank) {
                            notifIdx = i;
                            ldr = rankBased.get(notifIdx);
                            break;
                        }
                    }
                }
            }
            else if (dailyChallengeOpened) {
                // Same two-hour cutoff as the rank branch, applied to the time-based list.
                leaderboardEndTime -= (2 * Constants.SECONDS_IN_HOUR);
                if(currentTime >= leaderboardEndTime) {
                    notifIdx = timeBased.size() - 1;
                    ldr = timeBased.get(notifIdx);
                }
                else {
                    // Before the cutoff, entry 0 is chosen regardless of the player's rank.
                    notifIdx = 0;
                    ldr = timeBased.get(notifIdx);
                }
            }

            if(notifIdx != -1) {
                // A new Random picks a text uniformly from the chosen entry. notifIndex records
                // the entry's position in the list, not which of its texts was picked.
                Random random = new Random();
                notifData.put("canShow", true);
                Pair<String, String> text = ldr.notifData.get(random.nextInt(ldr.notifData.size()));
                notifData.put("notifTitle", text.first);
                notifData.put("notifText", text.second);
                notifData.put("notifIndex", notifIdx);
            }
            else {
                notifData.put("canShow", false);
            }
        }
        catch (Exception e) {
            // The error is logged and not rethrown, and any keys written before the failure are
            // returned.
            e.printStackTrace();
            Analytics.logException(e);
        }
        return notifData;
    }

}

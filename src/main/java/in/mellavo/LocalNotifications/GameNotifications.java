/*
 * Builds the title and body of local game notifications for the morning, afternoon, evening and
 * early-session-end slots, choosing text from constant pools using a user-activity tracking string
 * and the JSON payload carried in the intent. The three timed handlers read the tracking string
 * and parse the payload. For users whose tracking string starts with "C" they try, in order,
 * leaderboard text, daily-login text, daily-challenge text and then a generic pool. The morning
 * and evening handlers pass every other user to LapserNotifs; the afternoon handler returns null
 * for them. After choosing text, each handler writes tracking keys back into the payload, stores
 * it in the intent, keeps a clone in NotificationManager.lastNotifIntent and builds the
 * notification. Any exception is logged through Analytics and yields null.
 */
package in.mellavo.LocalNotifications;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Pair;

import in.mellavo.Constants;
import in.mellavo.NotificationPackage.NotificationManager;
import in.mellavo.NotificationPackage.TrackNotifications;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

public class GameNotifications {

    private static final String GAME_NOTIFICATION_CONTROLLER = "NotifManager";
    /**
     * For "C" users the text source is the first that applies: a leaderboard object with canShow
     * true, then daily-login text, then daily-challenge text, then the generic morning pool. Any
     * other user is sent to LapserNotifs.MorningNotification together with the claim day. Returns
     * null when nothing applies or a step throws.
     */
    private static Notification HandleMorningNotification(Notification.Builder builder, Context context, Intent data ){

        // The tracking string is stored as trackC, and its first character decides between the "C"
        // branch and the lapsed branch.
        String user_type = TrackNotifications.GetUserActivityTracking(context);
        Log.i("Tilescapes", "Notifs: Morning notif: usertype " + user_type);
        try{
            JSONObject notifData = NotificationUtil.ParseJsonData(data);
            notifData.put("trackC",user_type);
            // notifType has no default, so a payload without it throws here and the handler
            // returns null from the catch.
            int last_notif_slot = notifData.getInt("notifType");
            // Defaults for absent keys: day 0, experiment variant 0 (daily-challenge text is
            // skipped), and -1 for both absolute login day and claim day (daily-login text is
            // skipped).
            int last_login_day = notifData.has("last_login_day") ? notifData.getInt("last_login_day"): 0;
            int challengeExpVariant = notifData.has("exp_daily_challenge_variant")? notifData.getInt("exp_daily_challenge_variant"):0;
            boolean dailyChallengeOpened = notifData.has("daily_challenge_opened") && notifData.getBoolean("daily_challenge_opened");
            int lastLoginAbsoluteDay = notifData.has("last_login_absolute_day")? notifData.getInt("last_login_absolute_day"): -1;
            int dailyLoginClaimDay  = notifData.has("daily_login_claim_day")? notifData.getInt("daily_login_claim_day"):-1;
            int offset;
            String title="";String notif_body="";

            if (user_type.startsWith("C")) {
                boolean didSessionHappenToday = NotificationUtil.DidSessionHappenToday(last_login_day);
                // The session flag is passed as 1 or 0, not as a boolean.
                JSONObject leaderboardObject = LeaderboardNotifications.TriggerLeaderboardNotification(notifData, didSessionHappenToday?1:0,dailyChallengeOpened);
                if(leaderboardObject != null && leaderboardObject.has("canShow") && leaderboardObject.getBoolean("canShow")){
                    offset = leaderboardObject.getInt("notifIndex");
                    title = leaderboardObject.getString("notifTitle");
                    notif_body = leaderboardObject.getString("notifText");
                    notifData.put("trackO","leaderboard");
                }else if(dailyLoginClaimDay>=0 && ( (dailyLoginClaimDay!=lastLoginAbsoluteDay)||!didSessionHappenToday)){
                    // The index rotates by day of year, so the same entry is used all day.
                    // Example: day 200 with 3 entries gives 200 % 3 = 2. An empty pool makes %
                    // throw, and the catch then returns null.
                    offset = PSUtil.getDayOfYear() % Constants.DAILY_LOGIN_C_MORNING_NOTIF.size();
                    title = Constants.DAILY_LOGIN_C_MORNING_NOTIF.get(offset).first;
                    notif_body = Constants.DAILY_LOGIN_C_MORNING_NOTIF.get(offset).second;
                    notifData.put("trackO","dlr");
                }else{
                    if(challengeExpVariant!=0) {
                        // The helper is picked by the payload's notifType, not by the fact that
                        // this is the morning handler.
                        ArrayList<Pair<String,String>> notifs = TryShowDailyChallengeNotif(last_notif_slot, notifData);
                        if (notifs != null) {
                            offset = PSUtil.getDayOfYear() % notifs.size();
                            title = notifs.get(offset).first;
                            notif_body = notifs.get(offset).second;
                            notifData.put("trackO","dc");
                        }else{
                            // -1 marks that no daily-challenge text was chosen, so the generic
                            // pool below is used.
                            offset = -1;
                        }
                    }else{
                        offset = -1;
                    }

                    if(offset == -1) {
                        // C_MORNING_TEXT is a plain array of ids, while the afternoon and evening
                        // handlers index lists by the session flag.
                        offset = PSUtil.getDayOfYear() % Constants.C_MORNING_TEXT.length;
                        String notif_id = Constants.C_MORNING_TEXT[offset];
                        notifData.put("trackO","generic");
                        // An id missing from NOTIF_MAP gives no notification. The trackO already
                        // written is dropped because the payload is never written back on this
                        // path.
                        if (Constants.NOTIF_MAP.containsKey(notif_id)) {
                            title = Constants.NOTIF_MAP.get(notif_id).first;
                            notif_body = Constants.NOTIF_MAP.get(notif_id).second;
                        } else
                            return null;
                    }
                }
            } else {
                // The part of the tracking string after its first character must be an integer day
                // count, so a tail of "3" gives 3. A non-numeric tail or an empty string throws,
                // and the catch returns null.
                int numDays = Integer.parseInt(user_type.substring(1));
                JSONObject lapsedMorn = LapserNotifs.MorningNotification(notifData,numDays,dailyLoginClaimDay);
                // The lapsed path sets no trackO, so the payload carries only trackC and trackS
                // for it.
                if(lapsedMorn != null && lapsedMorn.has("notifIndex")){
                    offset = lapsedMorn.getInt("notifIndex");
                    title = lapsedMorn.getString("notifTitle");
                    notif_body = lapsedMorn.getString("notifText");

                }else
                    return null;
            }

            builder.setContentTitle(title);
            builder.setContentText(notif_body);
            // trackS records the index chosen inside whichever pool was used, as text.
            notifData.put("trackS", Integer.toString(offset));
            // Writing the enriched JSON back under "data" keeps trackC, trackO and trackS on the
            // same intent the notification is built from.
            data.putExtra("data", notifData.toString());
            // The stored intent is a separate clone, so later changes to data do not alter the
            // saved copy.
            NotificationManager.lastNotifIntent = (Intent)data.clone();
            return builder.build();


        }catch (Exception e){
            e.printStackTrace();
            Analytics.logException(e);
            return null;
        }

    }

    /**
     * Follows the same "C" priority chain as the morning handler, but has no lapsed branch: any
     * other user leaves the if without building and reaches the final return null.
     */
    private static Notification HandleAfternoonNotification(Notification.Builder builder, Context context, Intent data){
        String user_type = TrackNotifications.GetUserActivityTracking(context);
        Log.i("Tilescapes", "Notifs: Afternoon notif: usertype " + user_type);
        try{
            // offset starts at -1, but every branch that builds assigns it first.
            int offset=-1;
            JSONObject notifData = NotificationUtil.ParseJsonData(data);

            notifData.put("trackC",user_type);
            int last_notif_slot = notifData.getInt("notifType");
            int last_login_day = notifData.has("last_login_day")? notifData.getInt("last_login_day"):0;
            int challengeExpVariant = notifData.has("exp_daily_challenge_variant")? notifData.getInt("exp_daily_challenge_variant"):0;
            int lastLoginAbsoluteDay = notifData.has("last_login_absolute_day")? notifData.getInt("last_login_absolute_day"): -1;
            int dailyLoginClaimDay  = notifData.has("daily_login_claim_day")? notifData.getInt("daily_login_claim_day"):-1;
            boolean dailyChallengeOpened = notifData.has("daily_challenge_opened") && notifData.getBoolean("daily_challenge_opened");
            String title="";String notif_body="";
            if (user_type.startsWith("C")) {
                boolean didSessionHappenToday = NotificationUtil.DidSessionHappenToday(last_login_day);
                // This call is identical to the morning one, so leaderboard text takes precedence
                // in every slot.
                JSONObject leaderboardObject = LeaderboardNotifications.TriggerLeaderboardNotification(notifData, didSessionHappenToday?1:0,dailyChallengeOpened);
                if(leaderboardObject != null && leaderboardObject.has("canShow") && leaderboardObject.getBoolean("canShow")){
                    offset = leaderboardObject.getInt("notifIndex");
                    title = leaderboardObject.getString("notifTitle");
                    notif_body = leaderboardObject.getString("notifText");
                    notifData.put("trackO","leaderboard");
                }else if(dailyLoginClaimDay>=0 && ( (dailyLoginClaimDay!=lastLoginAbsoluteDay)||!didSessionHappenToday)){
                    offset = PSUtil.getDayOfYear() % Constants.DAILY_LOGIN_C_AFTERNOON_NOTIF.size();
                    title = Constants.DAILY_LOGIN_C_AFTERNOON_NOTIF.get(offset).first;
                    notif_body = Constants.DAILY_LOGIN_C_AFTERNOON_NOTIF.get(offset).second;
                    notifData.put("trackO","dlr");
                }else{
                    if(challengeExpVariant!=0) {
                        ArrayList<Pair<String,String>> notifs = TryShowDailyChallengeNotif(last_notif_slot, notifData);
                        if (notifs != null) {
                            offset = PSUtil.getDayOfYear() % notifs.size();
                            title = notifs.get(offset).first;
                            notif_body = notifs.get(offset).second;
                            notifData.put("trackO","dc");
                        }else{
                            offset = -1;
                        }
                    }else{
                        offset = -1;
                    }

                    if(offset == -1) {
                        // The pool is chosen by the session flag: index 1 when a session happened
                        // today, index 0 otherwise. Example: a session today on day 100 with 4 ids
                        // picks entry 0 of the index-1 list.
                        offset = PSUtil.getDayOfYear() % Constants.C_AFTERNOON_TEXT[didSessionHappenToday ? 1 : 0].size();
                        String notif_id = Constants.C_AFTERNOON_TEXT[didSessionHappenToday ? 1 : 0].get(offset);
                        notifData.put("trackO","generic");
                        if (Constants.NOTIF_MAP.containsKey(notif_id)) {
                            title = Constants.NOTIF_MAP.get(notif_id).first;
                            notif_body = Constants.NOTIF_MAP.get(notif_id).second;
                        } else
                            return null;
                    }
                }
                // Building happens inside the "C" branch, unlike the morning and evening handlers,
                // which build after both branches.
                builder.setContentTitle(title);
                builder.setContentText(notif_body);
                notifData.put("trackS", Integer.toString(offset));
                data.putExtra("data", notifData.toString());
                NotificationManager.lastNotifIntent = (Intent)data.clone();
                return builder.build();
            }
        }catch (Exception e){
            e.printStackTrace();
            Analytics.logException(e);
        }
        // Reached for non-"C" users and after a caught exception.
        return null;

    }

    /**
     * Matches the morning handler, except that it uses the evening pools indexed by session flag
     * and calls LapserNotifs.EveningNotification without the claim day.
     */
    private static Notification HandleEveningNotification(Notification.Builder builder, Context context, Intent data){
        String user_type = TrackNotifications.GetUserActivityTracking(context);
        Log.i("Tilescapes", "Notifs: Evening notif: usertype " + user_type);
        try{
            int offset=-1;
            JSONObject notifData = NotificationUtil.ParseJsonData(data);

            notifData.put("trackC",user_type);
            int last_login_day = notifData.has("last_login_day") ? notifData.getInt("last_login_day"):0;
            int last_notif_slot = notifData.getInt("notifType");
            int challengeExpVariant = notifData.has("exp_daily_challenge_variant")? notifData.getInt("exp_daily_challenge_variant"):0;
            int lastLoginAbsoluteDay =  notifData.has("last_login_absolute_day")? notifData.getInt("last_login_absolute_day"): -1;
            int dailyLoginClaimDay  = notifData.has("daily_login_claim_day")? notifData.getInt("daily_login_claim_day"):-1;
            boolean dailyChallengeOpened = notifData.has("daily_challenge_opened") && notifData.getBoolean("daily_challenge_opened");
            String title="";String notif_body="";

            // Declared outside the branches but assigned only on the lapsed path.
            JSONObject lapsedEvening;
            if (user_type.startsWith("C")) {
                boolean didSessionHappenToday = NotificationUtil.DidSessionHappenToday(last_login_day);
                JSONObject leaderboardObject = LeaderboardNotifications.TriggerLeaderboardNotification(notifData, didSessionHappenToday?1:0,dailyChallengeOpened);
                if(leaderboardObject != null && leaderboardObject.has("canShow") && leaderboardObject.getBoolean("canShow")){
                    offset = leaderboardObject.getInt("notifIndex");
                    title = leaderboardObject.getString("notifTitle");
                    notif_body = leaderboardObject.getString("notifText");
                    notifData.put("trackO","leaderboard");
                }else if(dailyLoginClaimDay>=0 && ( (dailyLoginClaimDay!=lastLoginAbsoluteDay)||!didSessionHappenToday)){
                    offset = PSUtil.getDayOfYear() % Constants.DAILY_LOGIN_C_EVENING_NOTIF.size();
                    title = Constants.DAILY_LOGIN_C_EVENING_NOTIF.get(offset).first;
                    notif_body = Constants.DAILY_LOGIN_C_EVENING_NOTIF.get(offset).second;
                    notifData.put("trackO","dlr");
                }else{
                    if(challengeExpVariant!=0) {
                        ArrayList<Pair<String,String>> notifs = TryShowDailyChallengeNotif(last_notif_slot, notifData);
                        if (notifs != null) {
                            offset = PSUtil.getDayOfYear() % notifs.size();
                            title = notifs.get(offset).first;
                            notif_body = notifs.get(offset).second;
                            notifData.put("trackO","dc");
                        }else{
                            offset = -1;
                        }
                    }else{
                        offset = -1;
                    }

                    if(offset == -1) {
                        // As in the afternoon handler, the pool index is 1 when a session happened
                        // today and 0 otherwise.
                        offset = PSUtil.getDayOfYear() % Constants.C_EVENING_TEXT[didSessionHappenToday ? 1 : 0].size();
                        String notif_id = Constants.C_EVENING_TEXT[didSessionHappenToday ? 1 : 0].get(offset);
                        notifData.put("trackO","generic");
                        if (Constants.NOTIF_MAP.containsKey(notif_id)) {
                            title = Constants.NOTIF_MAP.get(notif_id).first;
                            notif_body = Constants.NOTIF_MAP.get(notif_id).second;
                        } else
                            return null;
                    }
                }

            } else {
                // The same day-count parsing and failure behaviour as the morning handler.
                int numDays = Integer.parseInt(user_type.substring(1));
                lapsedEvening = LapserNotifs.EveningNotification(notifData,numDays);
                if(lapsedEvening != null && lapsedEvening.has("notifIndex")){
                    offset = lapsedEvening.getInt("notifIndex");
                    title = lapsedEvening.getString("notifTitle");
                    notif_body = lapsedEvening.getString("notifText");

                }else
                    return null;
            }

            builder.setContentTitle(title);
            builder.setContentText(notif_body);
            notifData.put("trackS", Integer.toString(offset));
            data.putExtra("data", notifData.toString());
            NotificationManager.lastNotifIntent = (Intent)data.clone();
            return builder.build();

        }catch (Exception e){
            e.printStackTrace();
            Analytics.logException(e);
            return null;
        }
    }

    /**
     * Sends the request to a slot-specific helper according to the notifType constant in the
     * payload. Any other value returns null, which makes the calling handler fall back to its
     * generic pool.
     */
    private static ArrayList<Pair<String,String>> TryShowDailyChallengeNotif(int last_notif_slot, JSONObject notifData) {
        ArrayList<Pair<String,String>> notif = null;
        switch (last_notif_slot) {
            case Constants.NOTIF_DAILY_MORNING: notif = TryShowDailyChallengeMorningNotif(notifData); break;
            case Constants.NOTIF_DAILY_EVENING: notif = TryShowDailyChallengeEveningNotif(notifData); break;
            case Constants.NOTIF_DAILY_AFTERNOON: notif = TryShowDailyChallengeAfternoonNotif(notifData); break;
            default: notif = null; break;
        }
        return notif;
    }

    /**
     * Returns a daily-challenge pool only when the challenge is open, the variant is non-zero, a
     * session happened today and today's challenge is not yet played. Otherwise it returns null.
     */
    private static ArrayList<Pair<String,String>> TryShowDailyChallengeMorningNotif(JSONObject data) {
        try{
            int last_login_day = data.has("last_login_day")?data.getInt("last_login_day"):0;
            // Several keys are read with no default. A missing one throws, the exception is
            // logged, and null is returned, so the caller falls back to generic text.
            int latest_level_num_played = data.getInt("daily_challenge_latest_level_num");
            // The played-today flag is read from the payload only when the last login was today by
            // day of year. Otherwise the flag is false and the key is not needed.
            boolean did_play_dc_today = (last_login_day == PSUtil.getDayOfYear()) && data.getBoolean("did_play_daily_challenge_today");
            int config_variant = data.getInt("exp_daily_challenge_variant");
            boolean isChallengeAvailable = data.getBoolean("daily_challenge_opened");
            boolean is_sticker_needed = ( last_login_day == PSUtil.getDayOfYear() );
            is_sticker_needed = is_sticker_needed && ( last_login_day == PSUtil.getDayOfYear() );
            is_sticker_needed = is_sticker_needed && ( data.getBoolean("daily_challenge_sticker_available") );
            // A new week means either a last login before today with latest level 7, or a last
            // login today with latest level 1. Example: yesterday's login at level 7 counts, and
            // so does today's login at level 1.
            boolean is_new_week = (last_login_day!=PSUtil.getDayOfYear() && latest_level_num_played == 7) || (last_login_day==PSUtil.getDayOfYear() && latest_level_num_played==1) ;

            if ( isChallengeAvailable && config_variant != 0 ) {
                // In the morning no daily-challenge text is sent to users without a session today.
                if(!NotificationUtil.DidSessionHappenToday(last_login_day)){
                    return null;
                }
                if (!did_play_dc_today) {
                    // The new-week pool and the new-sticker pool are mutually exclusive, chosen by
                    // is_new_week.
                    return is_new_week ? Constants.DAILY_CHALLENGE_C_MORNING_NOTIF_NEW_WEEK : Constants.DAILY_CHALLENGE_C_MORNING_NOTIF_NEW_STICKER;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.logException(e);
        }
        return null;
    }

    /**
     * Unlike the morning helper, this one still returns text when no session happened today, using
     * separate no-session pools. With a session, it returns text only if today's challenge is
     * unplayed.
     */
    private static ArrayList<Pair<String,String>> TryShowDailyChallengeAfternoonNotif(JSONObject data) {
        try{
            int last_login_day = data.has("last_login_day")?data.getInt("last_login_day"):0;
            int latest_level_num_played = data.getInt("daily_challenge_latest_level_num");
            boolean did_play_dc_today = ( last_login_day == PSUtil.getDayOfYear() ) && data.getBoolean("did_play_daily_challenge_today");
            int config_variant = data.getInt("exp_daily_challenge_variant");
            boolean isChallengeAvailable = data.getBoolean("daily_challenge_opened");
            boolean is_sticker_needed = ( last_login_day == PSUtil.getDayOfYear() );
            is_sticker_needed = is_sticker_needed && ( last_login_day == PSUtil.getDayOfYear() );
            is_sticker_needed = is_sticker_needed && ( data.getBoolean("daily_challenge_sticker_available") );
            boolean is_new_week = (last_login_day!=PSUtil.getDayOfYear() && latest_level_num_played == 7) || (last_login_day==PSUtil.getDayOfYear() && latest_level_num_played==1) ;

            if ( isChallengeAvailable && config_variant != 0 ) {
                if(!NotificationUtil.DidSessionHappenToday(last_login_day)){
                    // The played-today flag is not checked on this path.
                    return is_new_week ? Constants.DAILY_CHALLENGE_C_AFTERNOON_NOTIF_NEW_WEEK_NO_SESSION : Constants.DAILY_CHALLENGE_C_AFTERNOON_NOTIF_NEW_STICKER_NO_SESSION;
                }else{
                    if (!did_play_dc_today) {
                        return is_new_week ? Constants.DAILY_CHALLENGE_C_AFTERNOON_NOTIF_NEW_WEEK_WITH_SESSION : Constants.DAILY_CHALLENGE_C_AFTERNOON_NOTIF_NEW_STICKER_WITH_SESSION;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.logException(e);
        }
        return null;
    }

    /**
     * Has no session check at all. It returns text whenever the challenge is open, the variant is
     * non-zero and today's challenge is not played.
     */
    private static ArrayList<Pair<String,String>> TryShowDailyChallengeEveningNotif(JSONObject data) {
        try{
            int last_login_day = data.has("last_login_day")?data.getInt("last_login_day"):0;
            int latest_level_num_played = data.getInt("daily_challenge_latest_level_num");
            boolean did_play_dc_today = ( last_login_day == PSUtil.getDayOfYear() ) && data.getBoolean("did_play_daily_challenge_today");
            int config_variant = data.getInt("exp_daily_challenge_variant");
            boolean isChallengeAvailable = data.getBoolean("daily_challenge_opened");
            boolean is_sticker_needed = ( last_login_day == PSUtil.getDayOfYear() );
            is_sticker_needed = is_sticker_needed && ( last_login_day == PSUtil.getDayOfYear() );
            is_sticker_needed = is_sticker_needed && ( data.getBoolean("daily_challenge_sticker_available") );
            boolean is_new_week = (last_login_day!=PSUtil.getDayOfYear() && latest_level_num_played == 7) || (last_login_day==PSUtil.getDayOfYear() && latest_level_num_played==1) ;

            if ( isChallengeAvailable && config_variant != 0 ) {
                    if (!did_play_dc_today) {
                        return is_new_week ? Constants.DAILY_CHALLENGE_C_EVENING_NOTIF_NEW_WEEK : Constants.DAILY_CHALLENGE_C_EVENING_NOTIF_NEW_STICKER;
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.logException(e);
        }
        return null;
    }

    /**
     * Picks text at random from one of three pools chosen by early_session_end_notif_type, rather
     * than rotating by day. The payload then gets trackC and trackS but no trackO.
     */
    private static Notification HandleEarlySessionEndNotification(Notification.Builder builder, Context context, Intent data) {
        String user_type = TrackNotifications.GetUserActivityTracking(context);
        try {
            int offset;
            JSONObject notifData = NotificationUtil.ParseJsonData(data);
            notifData.put("trackC",user_type);
            // A payload without this key throws, and the method returns null.
            String type = notifData.getString("early_session_end_notif_type");
            // A new Random on each call means the index varies between calls even on the same day.
            Random random = new Random();
            String title;
            String notif_body;
            if (type.equals("post_milestone")) {
                // nextInt rejects a size of zero, so an empty pool throws and is caught as null.
                offset = random.nextInt(Constants.EARLY_SESSION_END_POST_MILESTONE.size());
                title = Constants.EARLY_SESSION_END_POST_MILESTONE.get(offset).first;
                notif_body = Constants.EARLY_SESSION_END_POST_MILESTONE.get(offset).second;
            } else if (type.equals("milestone")) {
                offset = random.nextInt(Constants.EARLY_SESSION_END_AT_MILESTONE.size());
                title = Constants.EARLY_SESSION_END_AT_MILESTONE.get(offset).first;
                notif_body = Constants.EARLY_SESSION_END_AT_MILESTONE.get(offset).second;
            } else {
                offset = random.nextInt(Constants.EARLY_SESSION_END_PRE_MILESTONE.size());
                title = Constants.EARLY_SESSION_END_PRE_MILESTONE.get(offset).first;
                notif_body = Constants.EARLY_SESSION_END_PRE_MILESTONE.get(offset).second;
            }

            builder.setContentTitle(title);
            builder.setContentText(notif_body);


            notifData.put("trackS",Integer.toString(offset));
            data.putExtra("data", notifData.toString());
            // As in the timed handlers, a clone of the updated intent is kept in
            // NotificationManager.lastNotifIntent before building.
            NotificationManager.lastNotifIntent = (Intent)data.clone();
            return builder.build();

        } catch (Exception e) {
            e.printStackTrace();
            Analytics.logException(e);
            return null;
        }
    }
}

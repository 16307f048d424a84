/*
 * Holds string codes for the daily and lives-full notification types and turns a notification
 * intent's JSON extra into a JSONObject. The morning, afternoon and evening handlers all take a
 * builder, context and intent, but only the morning one builds a notification; the other two
 * return null.
 */
package in.mellavo;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class GameNotifications {

    private static final String GAME_NOTIFICATION_CONTROLLER = "NotifManager";

    public static final String NOTIF_DAILY_MORNING = "1";

    public static final String NOTIF_DAILY_EVENING = "2";

    public static final String NOTIF_DAILY_AFTERNOON = "3";

    public static final String NOTIF_LIVES_FULL = "4";

    public static final int DAYS_LEFT_TO_SHOW_EVENT_NOTIF = 3;


    /**
     * Returns an empty object when the extra is missing or only whitespace, so callers can read it
     * without a null check. A non-empty string that is not valid JSON throws JSONException to the
     * caller.
     */
    private static JSONObject ParseJsonData(Intent intent) throws JSONException {
        JSONObject notifData = new JSONObject();
        String data = intent.getStringExtra(Constants.NOTIF_DATA_KEY);
        if (data != null && !data.trim().isEmpty()) {
            notifData = new JSONObject(data.trim());
        }
        return notifData;
    }

    private static Notification HandleMorningNotification(Notification.Builder builder, Context context, Intent notifIntent) {
        return builder.build();
    }

    private static Notification HandleAfternoonNotification(Notification.Builder builder, Context context, Intent notifIntent) {
        return null;
    }

    private static Notification HandleEveningNotification(Notification.Builder builder, Context context, Intent notifIntent) {
        return null;
    }
}

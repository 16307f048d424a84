/*
 * Helpers for notification data: a check that a session value equals PSUtil.getDayOfYear(), and
 * parsing of an Intent's data extra into JSON.
 */
package in.mellavo.LocalNotifications;

import android.content.Intent;

import in.mellavo.common.PSUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUtil {


    public static boolean DidSessionHappenToday(int sessionTs) {
        return (sessionTs == PSUtil.getDayOfYear());
    }


    public static JSONObject ParseJsonData(Intent intent) throws JSONException {
        // A null or blank extra parses as an empty object, and malformed text throws JSONException
        // to the caller.
        String localNotificationData = "{}";

        String original_data = intent.getStringExtra("data");
        if(original_data != null) {
            if(!original_data.trim().isEmpty()) {
                localNotificationData = original_data.trim();
            }
        }

        return new JSONObject(localNotificationData);
    }

}

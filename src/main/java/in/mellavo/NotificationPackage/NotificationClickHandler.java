/*
 * Turns a tapped notification's intent into a Unity message. When the extras carry a "data"
 * string, it records a click through TrackNotifications. It then wraps the string in a JSON object
 * and hands it to the NotifManager GameObject's OnClickHandler on a timer thread. Any other intent
 * is ignored.
 */
package in.mellavo.NotificationPackage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationClickHandler {


    public static void onNotificationClick(Intent intent, Context context) {
        Bundle bundle = intent.getExtras();

        // Intents without extras, and extras without a "data" key, produce neither tracking nor a
        // Unity message.
        if (bundle == null) {
            return;
        }

        JSONObject data = new JSONObject();

        try {
            if (bundle.containsKey("data")) {
                String dataString = bundle.getString("data");

                // Tracking fires immediately, before the delayed Unity delivery is scheduled.
                TrackNotifications.FireNotificationTracking(context, intent, "click", "");

                final JSONObject jsonObject = new JSONObject();
                try {
                    // Unity receives an object like {"handle":"notif","data":"<payload>"}, with
                    // the payload kept as a string rather than parsed.
                    jsonObject.put("handle", "notif");
                    jsonObject.put("data", dataString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Deliver the click to Unity after a 10 second delay
                Timer t = new Timer();
                t.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                UnityPlayer.UnitySendMessage(UNITY_NOTIFICATION_CLICK_HANDLER, "OnClickHandler", jsonObject.toString());
                                // Cancelling after the single run ends the Timer's background
                                // thread, which otherwise keeps waiting for more tasks.
                                t.cancel();

                            }
                        },
                        10000
                );
            }
        } catch (Exception ex) {
            Log.e("Tilescapes", "onNotifClick: Error while parsing " + ex);
            ex.printStackTrace();
        }
    }


    private static final String UNITY_NOTIFICATION_CLICK_HANDLER = "NotifManager";
}

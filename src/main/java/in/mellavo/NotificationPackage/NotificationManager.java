/*
 * Two private preference files hold the state: channel settings keyed by channel id, and the
 * string extras of each scheduled notification keyed by notification id. Scheduling saves the
 * extras, wraps them in a tap PendingIntent to the activity and a broadcast PendingIntent to this
 * class, and hands the broadcast to AlarmManager; both PendingIntents use the numeric id as
 * request code. onReceive later posts the notification, then either moves the saved entry and its
 * alarm forward by the repeat interval or deletes the entry. Instance methods need a manager from
 * getNotificationManagerImpl, which sets mContext.
 */
package in.mellavo.NotificationPackage;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import in.mellavo.LocalNotifications.NotificationUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local notifications. The game makes the manager for its activity, registers its channels and
 * schedules notification intents (string extras: id, channelID, title, smallIcon, largeIcon,
 * fireTime, repeatInterval, style, color, number, shouldAutoCancel, usesStopwatch, timestamp,
 * showTimestamp, group, groupSummary, sortKey, groupAlertBehaviour, data). Each scheduled intent is
 * saved so that NotificationRestartOnBootReceiver can set its alarm again; when the alarm fires,
 * onReceive builds and posts the notification.
 */
public class NotificationManager extends BroadcastReceiver {
    /**
     * Entries in the intents file are keyed by notification id, and entries in the channels file
     * by channel id. Saving under an id that already exists overwrites the older entry.
     */
    private static final String PREFS_INTENTS = "notification_intents";
    private static final String PREFS_CHANNELS = "notification_channels";

    public static Intent lastNotifIntent;
    /**
     * Each call to getNotificationManagerImpl replaces this with the newest manager.
     * NotificationUtilities.getOpenAppActivity reads its mOpenActivity to pick the activity a tap
     * opens.
     */
    public static NotificationManager mUnityNotificationManager;

    /**
     * Only getNotificationManagerImpl sets this field. A receiver instance created by the system
     * leaves it null, which is why onReceive and the static helpers take a context parameter.
     */
    public Context mContext;
    public Class mOpenActivity;

    /**
     * Makes the manager whose notifications open the given activity.
     */
    public static NotificationManager getNotificationManagerImpl(Activity activity) {
        NotificationManager manager = new NotificationManager();
        // The application context is kept rather than the activity, so the manager stays usable
        // after that activity is gone.
        manager.mContext = activity.getApplicationContext();
        manager.mOpenActivity = activity.getClass();
        mUnityNotificationManager = manager;
        return manager;
    }

    /**
     * Keeps the channel for getNotificationChannel and, from Android 8, makes it a system channel.
     */
    public void registerNotificationChannel(NotificationChannelWrapper channel) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", channel.name);
            json.put("description", channel.description);
            json.put("importance", channel.importance);
            json.put("canBypassDnd", channel.canBypassDnd);
            json.put("lockscreenVisibility", channel.lockscreenVisibility);
            json.put("enableLights", channel.enableLights);
            json.put("enableVibration", channel.enableVibration);
            json.put("canShowBadge", channel.canShowBadge);
            JSONArray pattern = new JSONArray();
            // A null vibration pattern is stored as an empty array; the null check sits in the
            // loop condition.
            for (int i = 0; channel.vibrationPattern != null && i < channel.vibrationPattern.length; i++) {
                pattern.put(channel.vibrationPattern[i]);
            }
            json.put("vibrationPattern", pattern);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply() writes to disk asynchronously. Registering the same channel id again replaces
        // the saved settings.
        prefs(mContext, PREFS_CHANNELS).edit().putString(channel.id, json.toString()).apply();

        // Android versions before 8 have no system channels, so there the saved JSON is the only
        // record of the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel systemChannel = new NotificationChannel(channel.id, channel.name, channel.importance);
            systemChannel.setDescription(channel.description);
            systemChannel.setBypassDnd(channel.canBypassDnd);
            systemChannel.setLockscreenVisibility(channel.lockscreenVisibility);
            systemChannel.enableLights(channel.enableLights);
            systemChannel.enableVibration(channel.enableVibration);
            systemChannel.setVibrationPattern(channel.vibrationPattern);
            systemChannel.setShowBadge(channel.canShowBadge);
            systemManager(mContext).createNotificationChannel(systemChannel);
        }
    }

    public static NotificationChannelWrapper getNotificationChannel(Context context, String id) {
        NotificationChannelWrapper channel = new NotificationChannelWrapper();
        try {
            // An unknown id reads as "{}". Every field then takes its default: empty name and
            // description, importance 3, public lockscreen visibility, false flags and an empty
            // vibration pattern.
            JSONObject json = new JSONObject(prefs(context, PREFS_CHANNELS).getString(id, "{}"));
            channel.id = id;
            channel.name = json.optString("name");
            channel.description = json.optString("description");
            channel.importance = json.optInt("importance", 3);
            channel.canBypassDnd = json.optBoolean("canBypassDnd");
            channel.lockscreenVisibility = json.optInt("lockscreenVisibility", Notification.VISIBILITY_PUBLIC);
            channel.enableLights = json.optBoolean("enableLights");
            channel.enableVibration = json.optBoolean("enableVibration");
            channel.canShowBadge = json.optBoolean("canShowBadge");
            JSONArray pattern = json.optJSONArray("vibrationPattern");
            // A missing pattern gives a zero-length array, so the copy loop below does not run.
            channel.vibrationPattern = new long[pattern == null ? 0 : pattern.length()];
            for (int i = 0; i < channel.vibrationPattern.length; i++) {
                // getLong throws if an element is not a number. The catch then returns a wrapper
                // whose id, name and earlier fields are already filled but whose pattern holds
                // zeros from that element on.
                channel.vibrationPattern[i] = pattern.getLong(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Saves the notification intent, then sets its alarm.
     */
    public void scheduleNotificationIntent(Intent data) {
        // The entry is saved before the alarm is set. id must be a decimal integer string, because
        // it becomes the request code of both PendingIntents and, later, the id passed to notify.
        saveNotificationIntent(mContext, data);
        int id = Integer.parseInt(data.getStringExtra("id"));
        // With FLAG_UPDATE_CURRENT, rescheduling an id updates the extras of the existing
        // PendingIntent. AlarmManager.set with an equal PendingIntent replaces the earlier alarm
        // instead of adding a second one.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | NotificationUtilities.GetMutabilityFlag();
        PendingIntent tapIntent = PendingIntent.getActivity(mContext, id, buildOpenAppIntent(data, mContext, mOpenActivity), flags);
        Intent notificationIntent = buildNotificationIntent(mContext, data, tapIntent);
        scheduleNotificationIntentAlarm(mContext, notificationIntent, PendingIntent.getBroadcast(mContext, id, notificationIntent, flags));
    }

    /**
     * An intent that opens the activity and carries the notification's extras, so that a tap
     * reaches the activity's notification handling.
     */
    public static Intent buildOpenAppIntent(Intent data, Context context, Class activity) {
        Intent openIntent = new Intent(context, activity);
        // SINGLE_TOP delivers the tap to an activity already on top through onNewIntent instead of
        // creating another instance.
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        openIntent.putExtras(data);
        // Drops any tapIntent extra, for the case where data came from buildNotificationIntent, so
        // the open intent does not carry a PendingIntent to itself.
        openIntent.removeExtra("tapIntent");
        return openIntent;
    }

    /**
     * The intent the alarm delivers to this receiver: the notification's extras and its tap intent.
     */
    public static Intent buildNotificationIntent(Context context, Intent data, PendingIntent tapIntent) {
        Intent intent = new Intent(context, NotificationManager.class);
        intent.putExtras(data);
        intent.putExtra("tapIntent", tapIntent);
        return intent;
    }

    public static void scheduleNotificationIntentAlarm(Context context, Intent intent, PendingIntent pending) {
        // fireTime is wall-clock milliseconds since the epoch, as RTC_WAKEUP expects. A missing or
        // non-numeric value throws. From Android 4.4 on, set() may deliver the alarm somewhat
        // late.
        long fireTime = Long.parseLong(intent.getStringExtra("fireTime"));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, fireTime, pending);
    }

    public static JSONObject ParseJsonData(Intent intent) throws JSONException {
        return NotificationUtil.ParseJsonData(intent);
    }

    private static void saveNotificationIntent(Context context, Intent intent) {
        JSONObject json = new JSONObject();
        Bundle extras = intent.getExtras();
        try {
            // Only String extras are kept. The tapIntent PendingIntent and any other non-string
            // extras are dropped, so loaded intents come back without them.
            for (String key : extras.keySet()) {
                if (extras.get(key) instanceof String) {
                    json.put(key, extras.getString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs(context, PREFS_INTENTS).edit().putString(intent.getStringExtra("id"), json.toString()).apply();
    }

    public static List<Intent> loadNotificationIntents(Context context) {
        List<Intent> intents = new ArrayList<Intent>();
        // getAll gives entries in no fixed order. An entry that fails to parse is skipped, and the
        // rest still load.
        for (Object saved : prefs(context, PREFS_INTENTS).getAll().values()) {
            try {
                JSONObject json = new JSONObject((String) saved);
                // Loaded intents carry extras only, with no component and no tap intent, so the
                // caller has to supply both.
                Intent intent = new Intent();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    intent.putExtra(key, json.getString(key));
                }
                intents.add(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return intents;
    }

    public static void deleteExpiredNotificationIntent(Context context, String id) {
        prefs(context, PREFS_INTENTS).edit().remove(id).apply();
    }

    /**
     * The alarm fired: build the notification through the payload's builder and post it, then set
     * the next alarm of a repeating one or forget a one-shot.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra("id");
        Notification.Builder builder = NotificationBuilder.buildNotification(context, intent);
        // When this returns null nothing is posted, but the repeat-or-delete step below still
        // runs.
        Notification notification = NotificationBuilder.UpdateBuilderWithData(builder, context, intent);
        if (notification != null) {
            // Posting under an id already on screen replaces that notification.
            systemManager(context).notify(Integer.parseInt(id), notification);
        }

        // repeatInterval is in milliseconds and must be present. Zero or a negative value marks a
        // one-shot notification.
        long repeatInterval = Long.parseLong(intent.getStringExtra("repeatInterval"));
        if (repeatInterval > 0) {
            long fireTime = Long.parseLong(intent.getStringExtra("fireTime"));
            // Skips missed occurrences rather than firing each one. Example: fireTime 1000,
            // interval 600 and now 2500 step through 1600 and 2200 to 2800, the first time after
            // now.
            while (fireTime <= System.currentTimeMillis()) {
                fireTime += repeatInterval;
            }
            intent.putExtra("fireTime", Long.toString(fireTime));
            // Saved again so that rescheduling after a reboot uses the new fireTime.
            saveNotificationIntent(context, intent);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | NotificationUtilities.GetMutabilityFlag();
            // The received intent still carries its tapIntent, so the next alarm reuses the same
            // tap action. FLAG_UPDATE_CURRENT refreshes the fireTime extra on the existing
            // broadcast PendingIntent.
            scheduleNotificationIntentAlarm(context, intent, PendingIntent.getBroadcast(context, Integer.parseInt(id), intent, flags));
        } else {
            // A one-shot entry is forgotten so that it is not rescheduled after a reboot.
            deleteExpiredNotificationIntent(context, id);
        }
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static android.app.NotificationManager systemManager(Context context) {
        // Fully qualified because this class's own name hides the platform NotificationManager.
        return (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}

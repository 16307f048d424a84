/*
 * Re-registers saved notification alarms when the device finishes booting. It loads the stored
 * notification intents, drops one-shot entries whose time has passed, and schedules the rest. For
 * each remaining entry, an activity PendingIntent that opens the app is built and wrapped in a
 * notification intent. That intent then goes to the alarm scheduler as a broadcast PendingIntent.
 * Both PendingIntents use the notification id as request code with FLAG_UPDATE_CURRENT, so
 * rescheduling an id replaces its earlier registration instead of adding another.
 */
package in.mellavo.NotificationPackage;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NotificationRestartOnBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Any other broadcast delivered to this receiver is ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){
            List<Intent> notificationIntents = NotificationManager.loadNotificationIntents(context);

            for (Intent dataIntent : notificationIntents){
                try {
                    // A parse failure is only logged, and this intent is still processed below.
                    NotificationManager.ParseJsonData(dataIntent);
                }catch (Exception e){
                    Log.e("Tilescapes", "onBootReceiver: data intent exception "+dataIntent);
                }

                Date currentTime = Calendar.getInstance().getTime();
                // Fire time, id and repeat interval are stored as string extras and parsed here,
                // the fire time as epoch milliseconds.
                Date fireTime = new Date(Long.parseLong(dataIntent.getStringExtra("fireTime")));
                int id = Integer.parseInt(dataIntent.getStringExtra("id"));

                boolean isRecurring = false;
                // Any positive interval marks the entry recurring, so it is rescheduled even when
                // its first fire time is already past.
                if(Long.parseLong(dataIntent.getStringExtra("repeatInterval")) > 0)
                    isRecurring = true;

                // Drop one-shot notifications whose fire time has already passed
                if(!fireTime.after(currentTime) && !isRecurring) {

                    // A fire time equal to now is not "after" now, so it also counts as expired
                    // and is removed from storage.
                    NotificationManager.deleteExpiredNotificationIntent(context, Integer.toString(id));
                    continue;
                }

                Intent notificationIntent = NotificationManager.buildNotificationIntent(context, dataIntent, PendingIntent.getActivity(context, id, NotificationManager.buildOpenAppIntent(dataIntent, context, NotificationUtilities.getOpenAppActivity(context, true)), PendingIntent.FLAG_UPDATE_CURRENT));
                PendingIntent pending =PendingIntent.getBroadcast(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationManager.scheduleNotificationIntentAlarm(context, notificationIntent,pending);
            }
        }
    }
}

/*
 * Drives local notifications end to end under Robolectric. A test schedules an intent through
 * NotificationManager, sends the newest alarm by hand and idles the main looper. It then reads the
 * posted notification from the shadow notification manager. The payload's notifBuilderFunction
 * names a handler by class and method. The tests check that the handler's title is posted, that an
 * unloadable handler leaves the intent's own title, that a boot broadcast reschedules saved
 * intents, and that a tap opens AppActivity, reports tracking and passes the payload to the game.
 * startGame launches the activity and registers the game channel before every test.
 */
package in.mellavo;

import static in.mellavo.TestSupport.app;
import static in.mellavo.TestSupport.counted;
import static in.mellavo.TestSupport.launch;
import static in.mellavo.TestSupport.logged;
import static in.mellavo.TestSupport.trackingServer;
import static in.mellavo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Looper;
import android.util.Pair;

import in.mellavo.NotificationPackage.NotificationChannelWrapper;
import in.mellavo.NotificationPackage.NotificationManager;
import in.mellavo.common.PSUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Payloads prepend this class-qualified prefix to a handler method name.
     */
    private static final String HANDLERS = "in.mellavo.LocalNotifications.GameNotifications.";
    /**
     * This is one day in milliseconds, used both as a repeat interval and as a fire-time offset.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private ActivityController<AppActivity> activity;
    private NotificationManager manager;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager posted;

    @Before
    public void startGame() {
        activity = launch();
        manager = NotificationManager.getNotificationManagerImpl(activity.get());
        // Registers channel id game, which every intent built by notification names as its
        // channelID.
        NotificationChannelWrapper channel = new NotificationChannelWrapper();
        channel.id = "game";
        channel.name = "Game";
        channel.importance = 3;
        manager.registerNotificationChannel(channel);
        alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        posted = shadowOf((android.app.NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void eachSlotPostsTheTextItsHandlerChose() throws Exception {
        int day = PSUtil.getDayOfYear();
        // Repeat interval DAY makes this the one intent still saved at the end of the test. The
        // morning title rotates over four texts by day of year, so day 123 picks
        // C_MORNING_TEXT[3].
        Notification morning = fire(notification("1", DAY, "{\"notifType\":1,\"notifBuilderFunction\":\"" + HANDLERS + "HandleMorningNotification\"}"));
        assertEquals(Constants.NOTIF_MAP.get(Constants.C_MORNING_TEXT[day % 4]).first, title(morning));

        // With last_login_day set to today, the expected title comes from row 1 of the afternoon
        // table, at position day of year modulo 3.
        String afternoonData = "{\"notifType\":3,\"last_login_day\":" + day + ",\"notifBuilderFunction\":\"" + HANDLERS + "HandleAfternoonNotification\"}";
        Notification afternoon = fire(notification("3", 0, afternoonData));
        assertEquals(Constants.NOTIF_MAP.get(Constants.C_AFTERNOON_TEXT[1].get(day % 3)).first, title(afternoon));

        // Without login data, the expected title comes from row 0 of the evening table, again at
        // day of year modulo 3.
        Notification evening = fire(notification("2", 0, "{\"notifType\":2,\"notifBuilderFunction\":\"" + HANDLERS + "HandleEveningNotification\"}"));
        assertEquals(Constants.NOTIF_MAP.get(Constants.C_EVENING_TEXT[0].get(day % 3)).first, title(evening));

        String earlyData = "{\"notifType\":4,\"early_session_end_notif_type\":\"milestone\",\"notifBuilderFunction\":\"" + HANDLERS + "HandleEarlySessionEndNotification\"}";
        Notification early = fire(notification("4", 0, earlyData));
        // The test does not predict this index. It reads the index from trackS in the data extra
        // of NotificationManager.lastNotifIntent and checks the milestone entry at that position.
        int shown = Integer.parseInt(new JSONObject(NotificationManager.lastNotifIntent.getStringExtra("data")).getString("trackS"));
        assertEquals(Constants.EARLY_SESSION_END_AT_MILESTONE.get(shown).first, title(early));

        // Only the repeating morning intent remains saved. Its next fire time lies in the future
        // and matches a scheduled alarm, so firing a repeating intent moves it forward instead of
        // dropping it.
        List<Intent> saved = NotificationManager.loadNotificationIntents(app());
        assertEquals(1, saved.size());
        assertEquals("1", saved.get(0).getStringExtra("id"));
        long nextFireTime = Long.parseLong(saved.get(0).getStringExtra("fireTime"));
        assertTrue(nextFireTime > System.currentTimeMillis());
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(alarm -> alarm.triggerAtTime == nextFireTime));
    }

    @Test
    public void payloadWithoutACallableBuilderGetsTheDefaultNotification() throws Exception {
        // A class that cannot be loaded means no handler changes the text, so the posted title is
        // the intent's own Reminder. Even with empty icon extras, a bitmap small icon and a large
        // icon are set.
        Notification notification = fire(notification("5", 0, "{\"notifType\":1,\"notifBuilderFunction\":\"in.mellavo.Missing.Handle\"}"));
        assertEquals("Reminder", title(notification));
        assertEquals(Icon.TYPE_BITMAP, notification.getSmallIcon().getType());
        assertNotNull(notification.getLargeIcon());
    }

    @Test
    public void bootReschedulesSavedNotificationsAndDropsExpiredOneShots() {
        long now = System.currentTimeMillis();
        String data = "{\"notifType\":1}";
        // Three intents are saved: 6 is one-shot and a day ahead, 7 is one-shot and a day late,
        // and 8 repeats daily and is a day late.
        manager.scheduleNotificationIntent(notification("6", 0, data).putExtra("fireTime", "" + (now + DAY)));
        manager.scheduleNotificationIntent(notification("7", 0, data).putExtra("fireTime", "" + (now - DAY)));
        manager.scheduleNotificationIntent(notification("8", DAY, data).putExtra("fireTime", "" + (now - DAY)));
        AlarmManager alarmManager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // The alarms are cancelled while the saved intents stay, so any alarm after the boot
        // broadcast must come from rescheduling.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarmManager.cancel(alarm.operation);
        }

        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the boot broadcast before the checks run.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> ids = new ArrayList<>();
        for (Intent saved : NotificationManager.loadNotificationIntents(app())) {
            ids.add(saved.getStringExtra("id"));
        }
        ids.sort(null);
        // Expired one-shot 7 is dropped, while 6 and 8 stay saved and get one alarm each.
        assertEquals(List.of("6", "8"), ids);
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    @Test
    public void tapOpensTheGameTracksTheClickAndTellsTheGameLater() throws Exception {
        trackingServer();
        PSUtil.setContext(activity.get());
        String data = "{\"notifType\":1,\"trackP\":\"morning\",\"notifBuilderFunction\":\"" + HANDLERS + "HandleMorningNotification\"}";
        // sendDefaultTracking true asks for a click counter on the tracking server that
        // trackingServer set in the runtime config.
        Notification notification = fire(notification("9", 0, data).putExtra("sendDefaultTracking", "true"));

        notification.contentIntent.send();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), opened.getComponent().getClassName());
        // Hands the opened intent to the running activity as a new intent. The two waits then
        // expect the tracking counter and the game callback.
        activity.newIntent(opened);

        // The second field carries trackP morning, and the seventh field carries the morning text
        // index, day of year modulo 4.
        waitFor(() -> counted("local|morning|C1|generic|||" + (PSUtil.getDayOfYear() % 4) + "||"), 10000);
        waitFor(() -> logged("UnityPlayer", "NotifManager.OnClickHandler {\"handle\":\"notif\",\"data\":\"{\\\"notifType\\\":1,\\\"trackP\\\":\\\"morning\\\""), 12000);
    }

    /**
     * Schedules the intent and sends the PendingIntent of the last alarm in the scheduled list. It
     * then idles the main looper so the notification is posted, and looks it up by the numeric id
     * extra.
     */
    private Notification fire(Intent notification) throws Exception {
        manager.scheduleNotificationIntent(notification);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        scheduled.get(scheduled.size() - 1).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        return posted.getNotification(Integer.parseInt(notification.getStringExtra("id")));
    }

    private static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    /**
     * Builds every extra NotificationManager reads, all as strings. The fire time is one second
     * ahead, and repeatInterval 0 makes a one-shot, as the boot test shows.
     */
    private static Intent notification(String id, long repeatInterval, String data) {
        Intent intent = new Intent();
        long fireTime = System.currentTimeMillis() + 1000;
        String[][] extras = {{"id", id}, {"channelID", "game"}, {"title", "Reminder"}, {"smallIcon", ""},
                {"largeIcon", ""}, {"fireTime", "" + fireTime}, {"repeatInterval", "" + repeatInterval},
                {"style", "0"}, {"color", "#FF8800"}, {"number", "-1"}, {"shouldAutoCancel", "true"},
                {"usesStopwatch", "false"}, {"timestamp", "" + fireTime}, {"showTimestamp", "true"},
                {"group", ""}, {"groupSummary", "false"}, {"sortKey", ""}, {"groupAlertBehaviour", "0"}, {"data", data}};
        for (String[] extra : extras) {
            intent.putExtra(extra[0], extra[1]);
        }
        return intent;
    }
}

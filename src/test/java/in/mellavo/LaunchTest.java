/*
 * Exercises the launch path of AppActivity. It covers user data written before launch and the
 * lifecycle messages sent to the Flutter channel. It also covers the daily login streak kept in
 * the PS_SHARED_PREF preferences and deep-link data passed to the game. Checks go through the log
 * tags Robolectric captures and through SharedPreferences directly. The streak test depends on
 * successive launches within one test sharing the same preferences.
 */
package in.mellavo;

import static in.mellavo.TestSupport.app;
import static in.mellavo.TestSupport.launch;
import static in.mellavo.TestSupport.logged;
import static in.mellavo.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * This is the prefix of a MethodChannel log line for a call on channel in.mellavo/native with
     * method pspn. Each test appends the action value and matches by prefix.
     */
    private static final String TO_FLUTTER = "in.mellavo/native pspn {\"route\":\"pspn\",\"action\":";

    @Test
    public void launchStartsTheAppAndItsLifecycleReachesTheModules() {
        // The user file is written before launch because the launch reads it, and refId R42 must
        // then appear as the Crashlytics user id.
        Util.writeToFile(app(), "{\"refId\":\"R42\"}", Constants.USER_DATA_FILE, false);
        ActivityController<AppActivity> activity = launch();

        assertTrue(Analytics.IsInitialized());
        assertTrue(logs("FirebaseCrashlytics").contains("setUserId R42"));
        assertTrue(PSUtil.isOnAnyAppActivity());
        assertTrue(logged("MethodChannel", TO_FLUTTER + "\"gettingSharedData\""));

        // Pausing must clear the on-app-activity flag and send saveProgress and
        // shareDataBetweenGames to Flutter.
        activity.pause();
        assertFalse(PSUtil.isOnAnyAppActivity());
        assertTrue(logged("MethodChannel", TO_FLUTTER + "\"saveProgress\""));
        assertTrue(logged("MethodChannel", TO_FLUTTER + "\"shareDataBetweenGames\""));
    }

    @Test
    public void eachLaunchKeepsTheLoginDayAndTheStreak() {
        SharedPreferences prefs = app().getSharedPreferences("PS_SHARED_PREF", 0);
        launch().pause();
        assertEquals(PSUtil.getDayOfYear(), prefs.getInt("LAST_SYNC_DAY", 0));
        assertEquals(1, prefs.getInt("cons_login_days", 0));

        // A second launch on the same day leaves the streak at 1.
        launch().pause();
        assertEquals(1, prefs.getInt("cons_login_days", 0));

        // With the last sync set to yesterday and a streak of 3, the next launch extends the
        // streak to 4.
        prefs.edit().putInt("LAST_SYNC_DAY", dayOfYear(-1)).putInt("cons_login_days", 3).commit();
        launch().pause();
        assertEquals(4, prefs.getInt("cons_login_days", 0));

        // A two-day gap resets the streak to 1 and moves LAST_SYNC_DAY to today.
        prefs.edit().putInt("LAST_SYNC_DAY", dayOfYear(-2)).commit();
        launch().pause();
        assertEquals(1, prefs.getInt("cons_login_days", 0));
        assertEquals(PSUtil.getDayOfYear(), prefs.getInt("LAST_SYNC_DAY", 0));
    }

    @Test
    public void deepLinkDataGoesToTheGameAndEmptyDataDoesNot() {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("mellavo://open?data=level5"))).pause();
        assertTrue(logs("UnityPlayer").contains("NativeCallbackHandler.HandleBridgeCall {\"handle\":\"dlink\",\"data\":\"level5\"}"));

        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("mellavo://open?data="))).pause();
        // Empty data must not reach the game, so the UnityPlayer log still holds only the one
        // dlink line from the first launch.
        assertEquals(1, logs("UnityPlayer").size());
    }

    /**
     * Returns the day of year for today plus the offset. Calendar rolls across the year boundary,
     * so on 1 January an offset of -1 gives 365 or 366.
     */
    private static int dayOfYear(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, daysFromToday);
        return day.get(Calendar.DAY_OF_YEAR);
    }
}

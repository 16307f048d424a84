package in.mellavo.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import in.mellavo.ApplicationCallbackHandler;
import in.mellavo.PSPNGameSpecific;
import in.mellavo.Util;
import in.mellavo.common.flutter.FlutterBridge;

import java.util.Calendar;

/**
 * Start-up and lifecycle of the shared native code, and the helpers the other classes ask for time,
 * version and network.
 */
public class PSUtil {
    private static final String PREFS = "PS_SHARED_PREF";
    private static final String KEY_LAST_SYNC_DAY = "LAST_SYNC_DAY";
    private static final String KEY_CONS_LOGIN_DAYS = "cons_login_days";

    private static Context context;

    public static void init(Activity activity) {
        setContext(activity);
        FlutterBridge.init(activity);
        InstallReferrer.sendInstallTimeStampTracking();
        recordLoginDay();
    }

    /**
     * Hands the context to the classes that work without an activity, and loads the runtime config
     * through it.
     */
    public static void setContext(Context context1) {
        context = context1;
        Controller.setContext(context1);
        Track.setContext(context1);
        User.setContext(context1);
        Experiment.setContext(context1);
        InstallReferrer.setInstallConnectionContext(context1);
        PSRuntime.init(context1);
    }

    /**
     * Keeps the day of year of this launch and the count of consecutive days played, which
     * TrackNotifications.GetUserActivityTracking reads: one more when the last launch was
     * yesterday, unchanged when it was today, else 1.
     */
    private static void recordLoginDay() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int lastDay = prefs.getInt(KEY_LAST_SYNC_DAY, 0);
        int days = prefs.getInt(KEY_CONS_LOGIN_DAYS, 0);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        int today = getDayOfYear();
        if (lastDay != today) {
            days = lastDay == yesterday.get(Calendar.DAY_OF_YEAR) ? days + 1 : 1;
        }
        prefs.edit().putInt(KEY_LAST_SYNC_DAY, today).putInt(KEY_CONS_LOGIN_DAYS, days).apply();
    }

    public static void onCreate(Bundle savedInstanceState) {
        Log.i("Tilescapes", "PSUtil onCreate, restored: " + (savedInstanceState != null));
    }

    public static void onStart() {
        Log.i("Tilescapes", "PSUtil onStart");
    }

    public static void onResume() {
        PSPNGameSpecific.onAppResume();
    }

    public static void onPause() {
        PSPNGameSpecific.onAppPause();
        Track.sync();
    }

    public static void onStop() {
        Log.i("Tilescapes", "PSUtil onStop");
    }

    public static void onRestart(Context context1, Activity activity) {
        setContext(context1);
    }

    public static void onDestroy() {
        Log.i("Tilescapes", "PSUtil onDestroy");
    }

    public static boolean isOnAnyAppActivity() {
        return ApplicationCallbackHandler.isOnAnyAppActivity();
    }

    public static long getCurrentTimestampMs() {
        return Util.getCurrentTimestampMs();
    }

    public static long getCurrentTimestamp() {
        return Util.getCurrentTimestamp();
    }

    public static int getVersionCode() {
        return Util.getVersionCode();
    }

    public static boolean isOnline() {
        return Util.isNetworkAvailable();
    }

    public static int getDayOfYear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Analytics calls this once it is ready: the launch is logged as an app open.
     */
    public static void onAnalyticsInitialized() {
        Analytics.setAppOpen();
    }
}

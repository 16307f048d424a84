package in.mellavo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.google.android.finsky.externalreferrer.GetInstallReferrerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the host's part under Robolectric. It launches AppActivity with the intent given
 * by the properties uri (a deep link) or data (a notification payload), runs it through resume and
 * pause, and prints what the game was sent through UnityPlayer. With referrer, the Play Store's
 * install-referrer stand-in answers with it; with track, the game's runtime config points tracking
 * there. Run: mvn -q test -Dtest=AppStart [-Duri=...] [-Ddata=...] [-Dreferrer=...] [-Dtrack=...]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String uri = System.getProperty("uri");
        String data = System.getProperty("data");
        String referrer = System.getProperty("referrer");
        if (System.getProperty("track") != null) {
            Util.writeToFile(app, "{\"track_server\":\"" + System.getProperty("track") + "\"}", Constants.RUNTIME_CONFIG_FILE, false);
        }
        if (referrer != null) {
            registerInstallReferrer(referrer, Util.getCurrentTimestamp() - 60, Util.getCurrentTimestamp() - 30);
        }

        Intent intent = new Intent(app, AppActivity.class);
        if (uri != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        }
        if (data != null) {
            intent.putExtra("data", data);
        }
        ActivityController<AppActivity> activity = Robolectric.buildActivity(AppActivity.class, intent).setup();
        // A notification tap reaches the game 10 s later, the install report 30 s later.
        runFor(referrer != null ? 31000 : data != null ? 11000 : 500);
        activity.pause();
        runFor(500);

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            System.out.println("to game: " + item.msg);
        }
    }

    /**
     * Registers the Play Store's install-referrer service stand-in with the host, answering with
     * the referrer, click time and install time given.
     */
    public static void registerInstallReferrer(String referrer, long clickSeconds, long installSeconds) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo store = new PackageInfo();
        store.packageName = service.getPackageName();
        store.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(store);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        shadowOf(app).setComponentNameAndServiceForBindService(service, new GetInstallReferrerService(referrer, clickSeconds, installSeconds));
    }

    /**
     * Lets the app's main thread and timers run for the given time.
     */
    public static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }
}

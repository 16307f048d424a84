/*
 * Robolectric tests of the app's tracking, with several pieces set up first as needed: the
 * tracking server, a registered install referrer and the launched activity. Each test then sets
 * off an event and polls with waitFor until the expected pipe-joined counter or log line appears,
 * or asserts that it is absent. Time is moved forward with AppStart.runFor or by idling the main
 * looper, so batched and delayed sends happen inside the test.
 */
package in.mellavo;

import static in.mellavo.TestSupport.app;
import static in.mellavo.TestSupport.counted;
import static in.mellavo.TestSupport.launch;
import static in.mellavo.TestSupport.logged;
import static in.mellavo.TestSupport.logs;
import static in.mellavo.TestSupport.trackingServer;
import static in.mellavo.TestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import in.mellavo.common.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    @Test
    public void deviceTimeChangeIsCountedAtOnce() throws Exception {
        trackingServer();
        launch();
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // Unlike the batched counter below, no sync interval is idled here, so this line must be
        // sent straight after the broadcast.
        waitFor(() -> counted("time|device_time_changed||||||"), 10000);
    }

    @Test
    public void batchedCounterIsSentAtTheNextSyncWithFieldsCut() throws Exception {
        trackingServer();
        launch();
        // The sixth field is 44 characters long, and the expected line keeps only its first 40,
        // dropping _cut.
        Track.trackCounter("level", "end", "won", "", "", "0123456789012345678901234567890123456789_cut", "", "3", "");
        AppStart.runFor(500);
        // Half a second later the counter is still unsent, which shows that it waits for a sync.
        assertFalse(counted("level|end|won|"));

        // Advancing the main looper by 300 seconds reaches the next sync.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        waitFor(() -> counted("level|end|won|||0123456789012345678901234567890123456789||3||"), 10000);
    }

    @Test
    public void installReferrerIsReportedThenCountedThirtySecondsLater() throws Exception {
        trackingServer();
        AppStart.registerInstallReferrer("utm_source=a&utm_medium=b&utm_term=ref&utm_content=CODE", 1000, 1060);
        ActivityController<AppActivity> activity = launch();
        waitFor(() -> logged("FirebaseAnalytics", "logEvent install Bundle[{"), 5000);
        String install = logs("FirebaseAnalytics").stream().filter(msg -> msg.startsWith("logEvent install")).findFirst().get();
        // The referrer has no utm_campaign, yet campaign= is checked, so the key must appear even
        // when empty.
        for (String param : new String[]{"source=a", "medium=b", "term=ref", "content=CODE", "campaign="}) {
            assertTrue(install, install.contains(param));
        }

        AppStart.runFor(31000);
        activity.pause();
        waitFor(() -> counted("install|a|b|unknown_dl|CODE||1000_1060|0||") && counted("install|code|missing|refid|CODE|"), 10000);
    }

    @Test
    public void malformedReferrerIsNotReportedAndTheConnectionIsEnded() throws Exception {
        // %ZZ is not a valid percent escape, so the referrer cannot be decoded.
        AppStart.registerInstallReferrer("utm_source=a%ZZ", 1000, 1060);
        launch();
        AppStart.runFor(500);
        // An empty list of bound connections shows that the referrer client was unbound.
        assertTrue(shadowOf(app()).getBoundServiceConnections().isEmpty());
        assertFalse(logged("FirebaseAnalytics", "logEvent install"));
    }

    @Test
    public void referrerBroadcastIsHandedToAdjust() {
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app().getPackageName());
        app().sendBroadcast(referrer.putExtra("referrer", "utm_source=b"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("Adjust", "Adjust not initialized, but referrer saved for launch"));
    }
}

/*
 * Checks under Robolectric that Analytics sends purchases and install events to the Firebase,
 * Adjust and AppEventsLogger log tags, and that it passes the Firebase app instance id to the
 * game. Each test first calls launch so the activity has started. It then reads ShadowLog entries
 * by tag through TestSupport.logs and logged. Clearing the log after launch keeps startup output
 * out of the counts.
 */
package in.mellavo;

import static in.mellavo.TestSupport.launch;
import static in.mellavo.TestSupport.logged;
import static in.mellavo.TestSupport.logs;
import static in.mellavo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import in.mellavo.common.Analytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * The test treats this exact Adjust log line as proof that a trackEvent call was made.
     */
    private static final String ADJUST_EVENT = "Adjust not initialized, can't perform trackEvent";

    @Test
    public void verifiedPurchaseReachesFirebaseAdjustAndFacebookAndAnUnverifiedOneNone() {
        launch();
        ShadowLog.clear();
        // The first argument false marks the purchase unverified, so the three asserts below
        // expect no purchase entry under any of the three tags.
        Analytics.purchase(false, 0.99f, "USD", "Coins", "order1", "coins_1", "inapp", "", "");
        assertFalse(logged("FirebaseAnalytics", "logEvent purchase"));
        assertEquals(0, logs("Adjust").size());
        assertEquals(0, logs("AppEventsLogger").size());

        // This is the same purchase with verification true and a new order id. Every tag must now
        // show it, and the AppEventsLogger entry must start with the 0.99 amount.
        Analytics.purchase(true, 0.99f, "USD", "Coins", "order2", "coins_1", "inapp", "", "");
        assertTrue(logged("FirebaseAnalytics", "logEvent purchase"));
        assertTrue(logs("Adjust").contains(ADJUST_EVENT));
        assertTrue(logged("AppEventsLogger", "logPurchase 0.99"));
    }

    @Test
    public void installEventFiresOncePerSyncId() {
        launch();
        ShadowLog.clear();
        Analytics.installEvent("R1", "sync1");
        // Both calls use sync1, so together they must add one Adjust entry. Sync2 adds a second
        // even though the reference id R1 stays the same.
        Analytics.installEvent("R1", "sync1");
        assertEquals(1, logs("Adjust").size());
        Analytics.installEvent("R1", "sync2");
        assertEquals(2, logs("Adjust").size());
    }

    @Test
    public void firebaseAppInstanceIdIsHandedToTheGame() throws Exception {
        launch();
        Analytics.getFirebaseAppInstanceId();
        // The id arrives later, so waitFor keeps calling AppStart.runFor in 20 ms steps for up to
        // two seconds until the game-side setter is logged. Only then is the stored field read.
        waitFor(() -> logged("UnityPlayer", "Analytics.setFirebaseAppInstanceId "), 2000);
        assertEquals(32, Analytics.firebaseAppInstanceId.length());
    }
}

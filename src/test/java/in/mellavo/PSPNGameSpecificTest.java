/*
 * Checks the static PSPNGameSpecific helpers after a launch. It covers private file saving,
 * notification data, sharing through the public Documents folder, and messages to the game, the
 * Flutter channels, toasts and Crashlytics. Results are read back through Util.readFileContents,
 * the shared file on disk, ShadowToast and the log helpers in TestSupport.
 */
package in.mellavo;

import static in.mellavo.TestSupport.app;
import static in.mellavo.TestSupport.launch;
import static in.mellavo.TestSupport.logged;
import static in.mellavo.TestSupport.logs;
import static in.mellavo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PSPNGameSpecificTest {
    @Test
    public void filesAreSavedSharedAndKept() throws Exception {
        launch();
        PSPNGameSpecific.saveFileAs("quests.bin", "q1".getBytes());
        assertEquals("q1", Util.readFileContents(app(), "quests.bin", false));

        // The arguments are stored as one JSON object with keys daysToShowNotif, specialNotif and
        // repeat, in that order.
        PSPNGameSpecific.saveNotifData(3, true, false);
        assertEquals("{\"daysToShowNotif\":3,\"specialNotif\":true,\"repeat\":false}",
                Util.readFileContents(app(), PSPNGameSpecific.QUESTS_NOTIF_DATA, false));

        PSPNGameSpecific.shareDataBetweenGames("{\"stars\":9}", PSPNGameSpecific.QUESTS_DATA);
        // Shared data lands under the given name in an in.mellavo folder inside the public
        // Documents directory.
        File shared = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "in.mellavo/" + PSPNGameSpecific.QUESTS_DATA);
        assertEquals("{\"stars\":9}", new String(Files.readAllBytes(shared.toPath())));

        // Incoming shared data is written to the private file named by the first argument.
        PSPNGameSpecific.gettingSharedData(PSPNGameSpecific.QUESTS_COME_BACK_NOTIF, "{\"from\":\"other\"}");
        assertEquals("{\"from\":\"other\"}", Util.readFileContents(app(), PSPNGameSpecific.QUESTS_COME_BACK_NOTIF, false));
    }

    @Test
    public void messagesReachTheGameTheFlutterModuleAndThePlayer() throws Exception {
        launch();
        PSPNGameSpecific.sendJSCallBack("OnQuestDone", "{\"id\":2}");
        assertTrue(logs("UnityPlayer").contains("Quests.OnQuestDone {\"id\":2}"));

        // The two-argument form logs method pspn, and the three-argument form with true logs
        // method quests, both on channel in.mellavo/native.
        PSPNGameSpecific.sendDataToFlutterModule("{\"a\":1}", true);
        PSPNGameSpecific.sendDataToFlutterModule("{\"b\":2}", false, true);
        assertTrue(logs("MethodChannel").contains("in.mellavo/native pspn {\"a\":1}"));
        assertTrue(logs("MethodChannel").contains("in.mellavo/native quests {\"b\":2}"));

        PSPNGameSpecific.showMessage("Quest complete");
        // waitFor keeps running in steps until the latest toast text matches or two seconds pass.
        waitFor(() -> "Quest complete".equals(ShadowToast.getTextOfLatestToast()), 2000);

        PSPNGameSpecific.logException(new IllegalStateException("quest"));
        assertTrue(logged("FirebaseCrashlytics", "recordException java.lang.IllegalStateException: quest"));
        // The server time is in seconds and must be within one second of the device clock.
        assertTrue(Math.abs(PSPNGameSpecific.getCurrentServerTime() - System.currentTimeMillis() / 1000) <= 1);
    }
}

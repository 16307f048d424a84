/*
 * Covers the file, config and device helpers. Runtime config, experiments and user data are read
 * from the JSON files the game writes. Util keeps backup copies that reads fall back to when a
 * main file is deleted. The suite also checks the async read and write callbacks, HTTP replies and
 * failures reported to the game by Controller, and device facts such as country and version. Most
 * tests write a file with Util and read it back through the class under test, so each check covers
 * both the file name constant and the reader.
 */
package in.mellavo;

import static in.mellavo.TestSupport.app;
import static in.mellavo.TestSupport.launch;
import static in.mellavo.TestSupport.logged;
import static in.mellavo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import in.mellavo.common.Controller;
import in.mellavo.common.Experiment;
import in.mellavo.common.PSRuntime;
import in.mellavo.common.PSUtil;
import in.mellavo.common.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class StorageAndDeviceTest {
    @Test
    public void configExperimentsAndUserAreReadFromTheFilesTheGameWrites() throws Exception {
        Util.writeToFile(app(), "{\"ads\":\"on\",\"level_cap\":40}", Constants.RUNTIME_CONFIG_FILE, false);
        Util.writeToFile(app(), "{\"arr\":[{\"expName\":\"daily_challenge\",\"chosenVariant\":\"2\"}]}", Constants.EXPERIMENTS_FILE, false);
        Util.writeToFile(app(), "{\"refId\":\"R7\"}", Constants.USER_DATA_FILE, false);
        // All three files are written first, and PSUtil gets the context before any reader runs.
        PSUtil.setContext(app());

        assertEquals("on", PSRuntime.getRawRuntimeString("ads"));
        assertEquals(40, PSRuntime.getRawRuntimeInt("level_cap"));
        // Experiment.get loads the experiments file, and an experiment absent from arr yields
        // variant 0.
        Experiment.get();
        assertEquals("2", Experiment.getChosenVariant("daily_challenge"));
        assertEquals("0", Experiment.getChosenVariant("unknown"));
        assertEquals("R7", User.get().getRefId());

        // An empty user file gives an empty refId, so User.get must reread the file instead of
        // returning R7 again.
        Util.writeToFile(app(), "", Constants.USER_DATA_FILE, false);
        assertEquals("", User.get().getRefId());
    }

    @Test
    public void filesAreReadFromTheBackupCopyWhenTheMainOneIsGone() {
        // Both writes keep a backup, so the reads still return the content after the main files
        // are deleted. Text from writeToFile comes back with a trailing newline, and bytes from
        // saveFileAs come back unchanged. A name that was never written reads as empty.
        Util.writeToFile(app(), "saved", "game.dat", false);
        Util.saveFileAs("bytes.dat", new byte[]{'o', 'k'});
        assertTrue(new File(app().getFilesDir(), "game.dat").delete());
        assertTrue(new File(app().getFilesDir(), "bytes.dat").delete());

        assertEquals("saved\n", Util.readFileContents(app(), "game.dat", false));
        assertEquals("ok", Util.readFileContents(app(), "bytes.dat", false));
        assertEquals("", Util.readFileContents(app(), "missing.dat", false));
    }

    @Test
    public void asyncWriteThenReadBackThroughUtil() throws Exception {
        AtomicReference<Boolean> written = new AtomicReference<>();
        AtomicReference<String> read = new AtomicReference<>();
        // The callback receives true on success. The main file is then deleted, so the async read
        // must come from the backup, again with the added newline.
        Util.writeToFileAsync(app(), "progress", "async.dat", false, written::set);
        waitFor(() -> written.get() != null, 5000);
        assertTrue(written.get());

        assertTrue(new File(app().getFilesDir(), "async.dat").delete());
        Util.readFileContentsAsync(app(), "async.dat", false, read::set);
        waitFor(() -> read.get() != null, 5000);
        assertEquals("progress\n", read.get());
    }

    @Test
    public void controllerAnswersAndErrorsReachTheGame() throws Exception {
        // trackingServer also rewrites the runtime config, but here only its port is used, for the
        // Controller base URL.
        int port = TestSupport.trackingServer().getPort();
        Controller.setContext(app());
        HashMap<String, String> params = new HashMap<>();
        params.put("data", "user|sync");
        // The server's POST reply must reach the game as an http bridge call carrying module,
        // action and the escaped response body.
        new Controller("http://127.0.0.1:" + port + "/").sendHttpRequest("user", "sync", params);
        waitFor(() -> logged("UnityPlayer", "NativeCallbackHandler.HandleBridgeCall {\"handle\":\"http\",\"requestType\":\"POST\",\"module\":\"user\",\"action\":\"sync\",\"response\":\"{\\\"taken\\\":1}\"}"), 10000);

        // The test expects port 1 on localhost to fail, so the GET reports an error field instead
        // of a response.
        new Controller("http://127.0.0.1:1/").sendHttpGetRequest("user", "get");
        waitFor(() -> logged("UnityPlayer", "NativeCallbackHandler.HandleBridgeCall {\"handle\":\"http\",\"requestType\":\"GET\",\"module\":\"user\",\"action\":\"get\",\"error\":"), 10000);
    }

    @Test
    public void deviceAndSupportHelpers() throws Exception {
        Activity activity = launch().get();
        // The SIM country is set as IN, and Util.getCountry must return it in lower case.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("IN");
        assertEquals("in", Util.getCountry());
        assertTrue(Util.isPackageInstalled(app().getPackageName()));
        assertFalse(Util.isPackageInstalled("com.example.absent"));
        assertEquals(109, Util.getVersionCode());

        Util.showMessage("Saved!");
        waitFor(() -> "Saved!".equals(ShadowToast.getTextOfLatestToast()), 2000);

        // contactUs must start a chooser that wraps an ACTION_SENDTO mail intent whose body holds
        // the track id, sync id and version.
        Util.contactUs("T1", "S1");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("UserTrackId: T1, UserSyncId: S1, Version: 1.109.1"));
    }
}

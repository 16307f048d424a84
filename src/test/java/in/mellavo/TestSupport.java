package in.mellavo;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import trackingserver.TrackingServer;

/**
 * What the tests share: the tracking server stand-in, the launch as the host does it, and the logs
 * the stand-ins write.
 */
public class TestSupport {
    private static TrackingServer server;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The tracking server stand-in on 127.0.0.1, with the game's runtime config pointing tracking at
     * it; write it before the launch that reads it.
     */
    public static TrackingServer trackingServer() throws IOException {
        if (server == null) {
            server = new TrackingServer(0);
        }
        Util.writeToFile(app(), "{\"track_server\":\"http://127.0.0.1:" + server.getPort() + "/\"}", Constants.RUNTIME_CONFIG_FILE, false);
        return server;
    }

    public static ActivityController<AppActivity> launch(Intent intent) {
        return Robolectric.buildActivity(AppActivity.class, intent).setup();
    }

    public static ActivityController<AppActivity> launch() {
        return launch(new Intent(app(), AppActivity.class));
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    public static boolean logged(String tag, String start) {
        return logs(tag).stream().anyMatch(msg -> msg.startsWith(start));
    }

    public static boolean counted(String start) {
        return server.counters().stream().anyMatch(counter -> counter.startsWith(start));
    }

    /**
     * Runs the main thread until the condition holds, failing after timeoutMillis.
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            AppStart.runFor(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}

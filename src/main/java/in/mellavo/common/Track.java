package in.mellavo.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import in.mellavo.Constants;
import in.mellavo.Util;

import java.util.HashMap;

/**
 * Tracking counters, posted through Controller to the tracking server: a counter is nine fields
 * (kingdom, phylum, class, order, family, genus, species, value, extra), each cut to
 * Constants.MAX_TRACKING_FIELD_LEN, joined by '|' with the time it was counted, one counter a line.
 * Batched counters wait in Constants.NATIVE_TRACK_FILE and are sent every
 * Constants.TRACK_SYNC_INTERVAL seconds and when the app pauses. The runtime config key
 * "track_server" overrides Constants.TRACKING_SERVER.
 */
public class Track {
    private static Context context;
    private static Track track;

    private final Context appContext;
    private final Controller controller;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Track(Context appContext) {
        this.appContext = appContext;
        String server = PSRuntime.getRawRuntimeString("track_server");
        controller = new Controller(server != null ? server : Constants.TRACKING_SERVER);
        scheduleSync();
    }

    public static void setContext(Context context1) {
        context = context1;
    }

    /**
     * The one instance for the running app; the first call starts the periodic sync.
     */
    public static Track get() {
        if (track == null || track.appContext != context.getApplicationContext()) {
            track = new Track(context.getApplicationContext());
        }
        return track;
    }

    private void scheduleSync() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sync();
                scheduleSync();
            }
        }, Constants.TRACK_SYNC_INTERVAL * 1000L);
    }

    public static void trackCounter(String kingdom, String phylum, String klass, String order, String family, String genus, String species, String value, String extra) {
        get();
        Util.writeToFile(context, counter(kingdom, phylum, klass, order, family, genus, species, value, extra), Constants.NATIVE_TRACK_FILE, true);
    }

    public static void trackCounterImmediate(String kingdom, String phylum, String klass, String order, String family, String genus, String species, String value, String extra) {
        get().post(counter(kingdom, phylum, klass, order, family, genus, species, value, extra));
    }

    /**
     * Sends the batched counters and empties the batch.
     */
    public static void sync() {
        String pending = Util.readFileContents(context, Constants.NATIVE_TRACK_FILE, false).trim();
        if (!pending.isEmpty()) {
            Util.writeToFile(context, "", Constants.NATIVE_TRACK_FILE, false);
            get().post(pending);
        }
    }

    private void post(String counters) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gid", "" + Constants.GAME_ID);
        params.put("cli", "" + Constants.CLIENT);
        params.put("rid", User.get().getRefId());
        params.put("data", counters);
        controller.sendHttpRequest("track", "counter", params);
    }

    private static String counter(String... fields) {
        StringBuilder line = new StringBuilder();
        for (String field : fields) {
            String value = field == null ? "" : field;
            if (value.length() > Constants.MAX_TRACKING_FIELD_LEN) {
                value = value.substring(0, Constants.MAX_TRACKING_FIELD_LEN);
            }
            line.append(value).append('|');
        }
        return line.append(Util.getCurrentTimestamp()).toString();
    }
}

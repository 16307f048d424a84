package in.mellavo.common.flutter;

import android.content.Context;
import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

/**
 * Sends messages to the embedded Flutter module over a method channel of the engine that the app
 * creates at start (PSUtil.init).
 */
public class FlutterBridge {
    private static final String CHANNEL = "in.mellavo/native";
    private static MethodChannel channel;

    public static void init(Context context) {
        if (channel == null) {
            FlutterEngine engine = new FlutterEngine(context.getApplicationContext());
            channel = new MethodChannel(engine.getDartExecutor(), CHANNEL);
        }
    }

    public static void sendDataToFlutterModule(String data, boolean printLog) {
        sendDataToFlutterModule(data, printLog, false);
    }

    /**
     * Messages meant for the quests module go as method "quests", the others as "pspn".
     */
    public static void sendDataToFlutterModule(String data, boolean printLog, boolean meant_for_quests) {
        if (printLog) {
            Log.i("Tilescapes", "Flutter message: " + data);
        }
        channel.invokeMethod(meant_for_quests ? "quests" : "pspn", data);
    }
}

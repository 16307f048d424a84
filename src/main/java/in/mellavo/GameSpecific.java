package in.mellavo;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This game's side of the shared native code: storage, callbacks to the game and the answers of
 * Controller's HTTP requests.
 */
public class GameSpecific {
    private static Activity activity;

    public static void setActivity(Activity activity) {
        GameSpecific.activity = activity;
    }

    public static String loadFromLocalStorage(Context ctx, String filename, boolean append) {
        return Util.readFileContents(ctx, filename, append);
    }

    public static void sendCallBack(String unityGameObject, String callbackName, String arguments) {
        Util.sendCallbackToUnity(unityGameObject, callbackName, arguments);
    }

    public static void processResponse(String requestType, String module, String action, String response) {
        sendHttpResult(requestType, module, action, "response", response);
    }

    public static void processError(String requestType, String module, String action, String error) {
        sendHttpResult(requestType, module, action, "error", error);
    }

    /**
     * The game gets {"handle":"http","requestType":..,"module":..,"action":..,"response" or "error":..}
     * through the same bridge call as a deep link.
     */
    private static void sendHttpResult(String requestType, String module, String action, String key, String text) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("handle", "http");
            obj.put("requestType", requestType);
            obj.put("module", module);
            obj.put("action", action);
            obj.put(key, text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendCallBack(Constants.UNITY_NATIVE_CALLBACK_MANAGER, "HandleBridgeCall", obj.toString());
    }
}

/*
 * Static facade that forwards game-side calls to shared helpers: file saving, messages and Unity
 * callbacks go to Util, errors to Analytics, cross-game data to XPromoUtil, quest notification
 * scheduling to Quests, and Flutter traffic to FlutterBridge. The lifecycle hooks build small JSON
 * commands with route, action and controller fields and push them to the Flutter module. On resume
 * it asks the module to load shared data; on pause it asks it to save progress and then share
 * data.
 */
package in.mellavo;

import android.content.Context;

import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;
import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.pspn.Quests;
import in.mellavo.pspn.XPromoUtil;

import org.json.JSONObject;

public class PSPNGameSpecific {
    private static final String CLASS_NAME = "Quests";

    public static final String QUESTS_DATA = "ds_quests.json";

    public static final String QUESTS_NOTIF_DATA = "notif_ds_quests.json";

    public static final String QUESTS_COME_BACK_NOTIF = "xpromo_notif_ds_quests.json";

    public static final String TAG = "Tilescapes";

    public static final int GAME_ID = 26;

    public static void setContext(Context context){
        Track.setContext(context);
    }

    public static String loadFromLocalStorage(String key){
        return null;
    }

    public static void saveFileAs(String fileName, byte[] fileContent){
        Util.saveFileAs(fileName, fileContent);
    }

    /**
     * Every callback from here is sent under the fixed CLASS_NAME receiver "Quests", whatever
     * methodName is passed.
     */
    public static void sendJSCallBack(String methodName, String message){
        Util.sendCallbackToUnity(CLASS_NAME, methodName, message);
    }

    public static boolean saveToLocalStorage(String key, String value){
        return false;
    }

    public static void showMessage(String text){
        Util.showMessage(text);
    }

    public static void logException(Exception ex) {
        Analytics.logException(ex);
    }

    public static void gettingSharedData(String fileType, String data){
        XPromoUtil.gettingSharedData(fileType, data);
    }

    public static void shareDataBetweenGames(String data, String filename){
        XPromoUtil.shareDataBetweenGames(data, filename);
    }

    public static void saveNotifData(int daysToShowNotif, boolean specialNotif, boolean repeat){
        Quests.saveNotifData(daysToShowNotif, specialNotif, repeat);
    }

    public static void sendDataToFlutterModule(String data, boolean printLog){
        FlutterBridge.sendDataToFlutterModule(data, printLog);
    }

    public static void sendDataToFlutterModule(String data, boolean printLog, boolean meant_for_quests){
        FlutterBridge.sendDataToFlutterModule(data, printLog, meant_for_quests);
    }

    public static long getCurrentServerTime(){
        return PSUtil.getCurrentTimestamp();
    }

    public static void onAppResume(){
        JSONObject jsonObject = new JSONObject();
        // The catch only absorbs the JSONException that put declares. The message is still sent
        // afterwards with whichever fields were set.
        try {
            jsonObject.put("route", "pspn");
            jsonObject.put("action", "gettingSharedData");
            jsonObject.put("controller", "quests");
        }catch (Exception e){}
        // The trailing false, false turns off logging and sends the message as not meant for
        // quests, even though its controller field is "quests".
        FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), false, false);
    }

    public static void onAppPause(){
        JSONObject jsonObject_quests = new JSONObject();
        try {
            jsonObject_quests.put("route", "pspn");
            jsonObject_quests.put("action", "saveProgress");
            jsonObject_quests.put("controller", "quests");
        }catch (Exception e){}
        // The save-progress command goes out before the share command. Each action uses its own
        // JSONObject, so each message carries exactly one action.
        FlutterBridge.sendDataToFlutterModule(jsonObject_quests.toString(), false, false);

        JSONObject jsonObject_share = new JSONObject();
        try {
            jsonObject_share.put("route", "pspn");
            jsonObject_share.put("action", "shareDataBetweenGames");
            jsonObject_share.put("controller", "quests");
        }catch (Exception e){}
        FlutterBridge.sendDataToFlutterModule(jsonObject_share.toString(), false, false);
    }
}

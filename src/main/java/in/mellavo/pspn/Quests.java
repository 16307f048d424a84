/*
 * Builds a three-field JSON object of quests notification settings and writes its bytes through
 * Util.saveFileAs.
 */
package in.mellavo.pspn;

import in.mellavo.PSPNGameSpecific;
import in.mellavo.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class Quests {
    /**
     * Keeps the quests notification settings, as JSON, in the game's storage under
     * PSPNGameSpecific.QUESTS_NOTIF_DATA.
     */
    public static void saveNotifData(int daysToShowNotif, boolean specialNotif, boolean repeat) {
        JSONObject notifData = new JSONObject();
        try {
            notifData.put("daysToShowNotif", daysToShowNotif);
            notifData.put("specialNotif", specialNotif);
            notifData.put("repeat", repeat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: saveNotifData(3, true, false) saves daysToShowNotif 3, specialNotif true and
        // repeat false. A JSON failure still saves whatever fields were already put.
        Util.saveFileAs(PSPNGameSpecific.QUESTS_NOTIF_DATA, notifData.toString().getBytes());
    }
}

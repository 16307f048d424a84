package in.mellavo.common;

import android.content.Context;

import in.mellavo.Constants;
import in.mellavo.GameSpecific;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player as the game last saved it in Constants.USER_DATA_FILE (JSON); get() reads the file
 * again, so the newest save is seen.
 */
public class User {
    private static final String KEY_REF_ID = "refId";
    private static Context context;
    private static User user;
    private JSONObject data = new JSONObject();

    private User() {
    }

    public static void setContext(Context context1) {
        context = context1;
    }

    public static User get() {
        if (user == null) {
            user = new User();
        }
        user.load();
        return user;
    }

    private void load() {
        String raw = GameSpecific.loadFromLocalStorage(context, Constants.USER_DATA_FILE, false);
        try {
            data = new JSONObject(raw);
        } catch (JSONException e) {
            // No saved player yet.
            data = new JSONObject();
        }
    }

    /**
     * Returns "" when the player has no ref id yet.
     */
    public String getRefId() {
        return data.optString(KEY_REF_ID, "");
    }
}

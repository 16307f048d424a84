/*
 * Holds runtime settings parsed as JSON from the locally stored "runtime.dat" and serves string
 * and int lookups from them. init sets the context before loading, because load reads storage
 * through that context. A failed load keeps the previous object, an empty one at first. Missing or
 * mistyped keys make the getters log the exception and return null or 0.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import in.mellavo.GameSpecific;

import org.json.JSONObject;

public class PSRuntime {

    private static Context context;
    private static JSONObject rawRuntime = new JSONObject();

    public static void init(Context context1)
    {
        // set context
        setContext(context1);

        // load the runtime data
        load();
    }

    public static void setContext(Context context1)
    {
        context = context1;
    }


    /**
     * Returns false when reading or parsing fails, so callers can tell a real load from the empty
     * default.
     */
    public static boolean load()
    {
        try {

            String raw_runtime = GameSpecific.loadFromLocalStorage(context, "runtime.dat", false);

            Log.d("Tilescapes",raw_runtime);

            rawRuntime = new JSONObject(raw_runtime);

            return true;
        }
        catch (Exception e)
        {
            Log.i("Tilescapes", "No data for PSRuntime yet.");
        }
        return false;
    }

    public static String getRawRuntimeString(String key)
    {
        Log.d("Tilescapes","calling getRawRuntime PSRuntime"+key);
        String value = null;
        try {
            value = rawRuntime.getString(key);
            Log.d("Tilescapes","value getRawRuntime PSRuntime"+value);
        } catch (Exception e1) {
            Analytics.logException(e1);
        }
        // Null means the key was absent or could not be read as a string.
        return value;
    }

    public static int getRawRuntimeInt(String key)
    {
        Log.d("Tilescapes","calling getRawRuntime PSRuntime"+key);
        int value = 0;
        try {
            value = rawRuntime.getInt(key);
            Log.d("Tilescapes","value getRawRuntime PSRuntime"+value);
        } catch (Exception e1) {
            Analytics.logException(e1);
        }
        // A zero here cannot be told apart from a stored value of 0.
        return value;
    }

}

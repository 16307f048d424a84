package in.mellavo.destinationsolitaire;

import android.content.Context;

/**
 * Holds the context that support features run in; Util.init hands it the activity.
 */
public class UserSupport {
    private static Context context;

    public static void setContext(Context context) {
        UserSupport.context = context;
    }
}

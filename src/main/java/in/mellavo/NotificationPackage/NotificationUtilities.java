package in.mellavo.NotificationPackage;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class NotificationUtilities {
    /**
     * The flag that Android 6 and later need on the PendingIntents built here.
     */
    public static int GetMutabilityFlag() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    /**
     * The id of the drawable or mipmap of that name in the app, 0 for none.
     */
    public static int findResourceIdInContextByName(Context context, String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id != 0 ? id : context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    /**
     * The activity that a notification tap opens: the one the game's manager was made for, else,
     * when asked to, the app's launcher activity.
     */
    public static Class getOpenAppActivity(Context context, boolean useLauncherActivity) {
        NotificationManager manager = NotificationManager.mUnityNotificationManager;
        if (manager != null && manager.mOpenActivity != null) {
            return manager.mOpenActivity;
        }
        if (!useLauncherActivity) {
            return null;
        }
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            return Class.forName(launch.getComponent().getClassName());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

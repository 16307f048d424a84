/*
 * Builds Android notifications from the string extras of an intent. buildNotification turns extras
 * such as title, icons, number, style, timestamp, group and color into a Notification.Builder, and
 * before Oreo it copies the channel's settings onto the notification itself. UpdateBuilderWithData
 * then finishes that builder by calling, through reflection, a method named in the JSON "data"
 * extra. If that call fails it falls back to HandleDefaultLocalNotif, which sets the tap intent
 * and the asset icons; HandleDefaultImageNotif does the same job for custom RemoteViews layouts.
 * Both handlers use an open-app intent from the static
 * NotificationManager.mUnityNotificationManager when it exists, and otherwise reuse the
 * "tapIntent" extra.
 */
package in.mellavo.NotificationPackage;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationBuilder {

    /**
     * JSON key holding the dotted class-and-method path that UpdateBuilderWithData splits and
     * invokes.
     */
    public static String KEY_NOTIF_FUNCTION = "notifBuilderFunction";
    public static final String PREF_NOTIF_PREFIX = "notif";
    /**
     * UpdateBuilderWithData requires this JSON key. If it is missing, getString throws, which
     * skips both the reflective call and the default handler.
     */
    public static final String KEY_NOTIF_TYPE = "notifType";


    //Builds the notification through a method named in the JSON of the intent's "data" extra.
    //Provide the function as <canon class name>.<method name> under the key KEY_NOTIF_FUNCTION.
    //The method receives the builder, context and intent and returns the built notification.
    //If that method can't be called, the default local notification is built instead.
    public static Notification UpdateBuilderWithData(Notification.Builder builderToUpdate, Context context, Intent intent) {

        try{

            // An absent or blank "data" extra yields an empty object, so the getString calls below
            // throw. Control then drops to the outer catch, which builds the builder unchanged.
            JSONObject intentData = GetIntentData(intent);

            String notifType = intentData.getString(KEY_NOTIF_TYPE);

            // A negative limit keeps trailing empty segments. For example, "com.game.Notif.build"
            // gives four parts, which the loop turns into class "com.game.Notif" and method
            // "build".
            String[] split = intentData.getString(KEY_NOTIF_FUNCTION).split("\\.",-2);
            String className = "";
            // Every segment but the last forms the class name; the last one is the method name.
            for(String name : split) {
                if(name == split[split.length - 1]) {
                    continue;
                }
                if(className != "") {
                    className += "." + name;
                }
                else {
                    className += name;
                }
            }
            String functionName = split[split.length - 1];

            try {
                // The target class needs a public no-argument constructor. The method must be
                // declared on that class itself, since getDeclaredMethod ignores inherited
                // methods, and it must take (Notification.Builder, Context, Intent).
                Class<?> clazz = Class.forName(className);
                Object obj = clazz.getConstructor().newInstance();
                Method method = clazz.getDeclaredMethod(functionName, Notification.Builder.class, Context.class, Intent.class);
                // Lets a private or protected method be invoked as well.
                method.setAccessible(true);
                return (Notification)method.invoke(obj, builderToUpdate, context, intent);
            }
            catch (Exception e) {
                e.printStackTrace();
                return HandleDefaultLocalNotif(builderToUpdate, context, intent);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // Reached only when the outer try failed, for example on bad JSON or missing keys, so the
        // builder is built as it stood.
        return builderToUpdate.build();
    }

    /**
     * Parses the trimmed "data" string extra as JSON and throws JSONException when the text is not
     * a JSON object.
     */
    private static JSONObject GetIntentData(Intent intent) throws JSONException {

        JSONObject intentData = new JSONObject();
        String data = intent.getStringExtra("data");
        if(data != null && !data.trim().isEmpty()) {
            intentData = new JSONObject(data.trim());
        }
        return intentData;
    }

    /**
     * Applies a tap intent and the given custom layouts. The "id" extra, parsed as an integer,
     * becomes the PendingIntent request code so that separate notifications keep separate intents.
     * A missing or non-numeric id throws NumberFormatException.
     */
    public static Notification HandleDefaultImageNotif(Notification.Builder builderToUpdate, Intent intent, RemoteViews contentView, RemoteViews bigContentView, Context context){

        int id = Integer.parseInt(intent.getStringExtra("id"));

        // This static instance may be null, in which case the prebuilt "tapIntent" extra is used
        // as the content intent.
        NotificationManager unityManager = NotificationManager.mUnityNotificationManager;
        if (unityManager != null)
        {
            Intent openIntent = NotificationManager.buildOpenAppIntent(intent, context, unityManager.mOpenActivity);
            builderToUpdate.setContentIntent(PendingIntent.getActivity(context, id, openIntent, NotificationUtilities.GetMutabilityFlag()));
        }
        else
        {
            builderToUpdate.setContentIntent(intent.getParcelableExtra("tapIntent"));
        }

        Log.v("Notifier", "intent: intent data in gamenotifications is " + intent.getStringExtra("data"));

        builderToUpdate.setContent(contentView);

        // From Android N the big view is set on the builder. Older versions take it through the
        // Notification's bigContentView field after build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builderToUpdate.setCustomBigContentView(bigContentView);
            return builderToUpdate.build();
        } else {
            Notification n = builderToUpdate.build();
            n.bigContentView = bigContentView;
            return n;
        }


    }

    /**
     * Opens an asset by file name and decodes it as a Drawable, closing the stream in finally.
     * Returns null when the asset cannot be opened.
     */
    public static Drawable getDrawableFromAssets(Context context, String filename) {
        InputStream stream = null;
        try {
            stream = context.getAssets().open(filename);
            return Drawable.createFromStream(stream, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null)
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return null;
    }

    /**
     * Default finishing step. It uses the same "id"-based request code as the image handler, but
     * builds the open-app intent with the manager's stored context rather than the caller's.
     */
    public static Notification HandleDefaultLocalNotif(Notification.Builder builderToUpdate, Context context, Intent intent){

        int id = Integer.parseInt(intent.getStringExtra("id"));

        NotificationManager unityManager = NotificationManager.mUnityNotificationManager;
        if (unityManager != null)
        {
            Intent openIntent = NotificationManager.buildOpenAppIntent(intent, unityManager.mContext, unityManager.mOpenActivity);
            builderToUpdate.setContentIntent(PendingIntent.getActivity(unityManager.mContext, id, openIntent, NotificationUtilities.GetMutabilityFlag()));
        }
        else
        {
            builderToUpdate.setContentIntent(intent.getParcelableExtra("tapIntent"));
        }

        // Without a named icon, fall back to the icons bundled in the assets.
        String iconStringL = intent.getStringExtra("largeIcon");
        if (iconStringL == null || iconStringL.isEmpty())
        {
            BitmapDrawable largeIconDraw = ((BitmapDrawable)getDrawableFromAssets(context, "app_icon_large"));
            builderToUpdate.setLargeIcon(largeIconDraw.getBitmap());
        }

        String iconStringS = intent.getStringExtra("smallIcon");
        if (iconStringS == null || iconStringS.isEmpty())
        {
            BitmapDrawable smallIconDraw = ((BitmapDrawable)getDrawableFromAssets(context, "app_icon_small"));
            builderToUpdate.setSmallIcon(Icon.createWithBitmap(smallIconDraw.getBitmap()));
        }

        return builderToUpdate.build();
    }


    //This method establishes the default notification builder settings.
    protected static Notification.Builder buildNotification(Context context, Intent intent)
    {

        // On Oreo and later the channel ID is passed to the builder. Before Oreo it is only used
        // further down to look up the channel and copy its settings.
        String channelID = intent.getStringExtra("channelID");
        Notification.Builder builder;
        
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            builder = new Notification.Builder(context);
        }
        else
        {
            builder = new  Notification.Builder(context, channelID);
        }

        String iconStringL = intent.getStringExtra("largeIcon");
        // The code treats 0 as no match. In that case no large icon is set, while the small icon
        // below falls back to the application's own icon.
        int largeIconID = NotificationUtilities.findResourceIdInContextByName(context, iconStringL);

        if (largeIconID != 0)
        {
            Resources res = context.getResources();
            builder.setLargeIcon(BitmapFactory.decodeResource(res, largeIconID));
        }

        String iconStringS = intent.getStringExtra("smallIcon");
        int smallIconID = NotificationUtilities.findResourceIdInContextByName(context, iconStringS);
        builder.setSmallIcon(smallIconID == 0 ? context.getApplicationInfo().icon : smallIconID);

        String title  = intent.getStringExtra("title");
        PendingIntent tapIntent  = intent.getParcelableExtra("tapIntent");
        // parseBoolean returns false for a missing value or any text other than "true". So
        // auto-cancel, group summary, timestamp display and the chronometer all default to off.
        boolean autoCancel = Boolean.parseBoolean(intent.getStringExtra("shouldAutoCancel"));

        builder
            .setContentTitle(title)
            .setContentIntent(tapIntent)
            .setAutoCancel(autoCancel);

        // A negative number leaves the badge count unset. The "number", "style" and "timestamp"
        // extras must be present numeric strings, or parseInt and parseLong throw.
        int num = Integer.parseInt(intent.getStringExtra("number"));
        if (num >= 0) builder.setNumber(num);

        int style = Integer.parseInt(intent.getStringExtra("style"));
        // Style 2 is the big text style.
        if (style == 2)
        {
            builder.setStyle(new Notification.BigTextStyle());
        }

        long timestamp = Long.parseLong(intent.getStringExtra("timestamp"));
        builder.setWhen(timestamp);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
        {
            String group = intent.getStringExtra("group");
            if (group != null && group.length() > 0) builder.setGroup(group);

            boolean groupSummary = Boolean.parseBoolean(intent.getStringExtra("groupSummary"));
            if (groupSummary) builder.setGroupSummary(groupSummary);

            String sortKey = intent.getStringExtra("sortKey");
            if (sortKey != null && sortKey.length() > 0) builder.setSortKey(sortKey);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            boolean wantsTimestamp = Boolean.parseBoolean(intent.getStringExtra("showTimestamp"));
            builder.setShowWhen(wantsTimestamp);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // A color that parses to 0, such as "#00000000", leaves the color unset. From Oreo a
            // set color also colorizes the notification.
            int color = Color.parseColor(intent.getStringExtra("color"));
            if (color != 0)
            {
                builder.setColor((color));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    builder.setColorized(true);
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            boolean wantsStopwatch = Boolean.parseBoolean(intent.getStringExtra("usesStopwatch"));
            builder.setUsesChronometer(wantsStopwatch);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) //Before Oreo, the channel settings are applied to the notification itself.
        {
            NotificationChannelWrapper channel = NotificationManager.getNotificationChannel(context, channelID);

            // A non-empty vibration pattern drops DEFAULT_VIBRATE so that the channel's pattern is
            // used. Otherwise sound, lights and vibration all use the defaults.
            if (channel.vibrationPattern != null && channel.vibrationPattern.length > 0)
            {
                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                builder.setVibrate(channel.vibrationPattern);
            }
            else
            {
                builder.setDefaults(Notification.DEFAULT_ALL);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                builder.setVisibility(channel.lockscreenVisibility);
            }
            // Maps channel importance onto legacy priorities: 0 to min, 2 to low, 4 to max, and
            // any other value, such as 3, to default.
            switch (channel.importance)
            {
                case 0:
                    builder.setPriority(Notification.PRIORITY_MIN);
                    break;
                case 2:
                    builder.setPriority(Notification.PRIORITY_LOW);
                    break;
                case 4:
                    builder.setPriority(Notification.PRIORITY_MAX);
                    break;
                default:
                    builder.setPriority(Notification.PRIORITY_DEFAULT);
                    break;
            }
        }
        else
        {
            // On Oreo and later, the group alert behavior must arrive as an integer string in
            // "groupAlertBehaviour", or parseInt throws.
            builder.setGroupAlertBehavior(Integer.parseInt(intent.getStringExtra("groupAlertBehaviour")));
        }

        return builder;
    }
}

/*
 * Gathers static helpers that the Android side of a Unity game calls: device and network facts,
 * clock conversions, file persistence, Crashlytics logging, toasts, Unity callbacks and a support
 * email. Most helpers read the static activity or context, so setActivity, init or setContext must
 * run before them. The file methods first reset context from the Context they are given. File
 * writes target two locations, the app's internal files directory and a path derived from the
 * external files directory, and readFileContents tries the internal copy before the backup.
 * Failures are mostly caught and printed or sent to Crashlytics rather than thrown.
 */
package in.mellavo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.unity3d.player.UnityPlayer;

import in.mellavo.common.Consumer;
import in.mellavo.common.Listener;
import in.mellavo.common.ReadFileAsync;
import in.mellavo.common.WriteFileAsync;
import in.mellavo.destinationsolitaire.UserSupport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

public class Util {
    public static String permissionScreen = "";
    /**
     * Cache for the ANDROID_ID lookup; the empty string means it has not been fetched yet.
     */
    private static String deviceId = "";
    private static Activity activity;
    /**
     * Null until getCountry first runs with an activity available, then holds the cached SIM
     * country code.
     */
    public static String deviceCountry;

    /**
     * Shared by most helpers here; it is replaced whenever setActivity, setContext or one of the
     * file methods runs.
     */
    private static Context context;
    
    /**
     * Sets both fields to the same object, so activity-based and context-based helpers work after
     * this single call.
     */
    public static void setActivity(Activity activity) {
        Util.activity = activity;
        Util.context = activity;
    }
/**
     * Common initialization function; sets the activity and passes it on to {@link UserSupport}.
     */
    public static void init(Activity activity) {
        Util.setActivity(activity);
        UserSupport.setContext(Util.activity);
    }


    public static void setContext(Context c) {
        context = c;
    }

    /**
     * Reads Unity's current activity rather than the stored one. With no activity it returns ""
     * without caching, so a later call retries. A lookup exception leaves "" and caches it. The
     * result is lowercased on every call, e.g. a SIM value "IN" returns "in".
     */
    public static String getCountry() {
        Activity a = UnityPlayer.currentActivity;
        if (deviceCountry == null) {
            String cntry = "";
            if (a == null) {
                Log.i("Tilescapes", "Activity not set in getCountry");
                return cntry;
            }

            try {
                TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
                cntry = tm.getSimCountryIso();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            deviceCountry = cntry;
        }

        return deviceCountry.toLowerCase();
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which is turned into
     * false.
     */
    public static boolean isPackageInstalled(String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }



    public static long getCurrentTimestampMs() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimestamp() {
        return System.currentTimeMillis()/1000L;
    }

    /**
     * Treats the difference as seconds, matching getCurrentTimestamp. TimeUnit truncates toward
     * zero, so 172800 gives 2, 86399 gives 0, and date1 earlier than date2 gives a negative count.
     */
    public static long GetDaysDiffBetweenTimestamps(long date1, long date2) {
        long diffInMilli = date1 - date2;
        return TimeUnit.DAYS.convert(diffInMilli, TimeUnit.SECONDS);
    }

    public static String getInternalPath() {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Overwrites or appends according to append. println adds a line separator after data. The
     * backup copy is written only if the internal write succeeds, because an internal failure
     * jumps to the outer catch.
     */
    public static void writeToFile(Context ctx, String data, String filename, boolean append) {
        try {
            setContext(ctx);
            String stream = Util.getInternalPath() + "/";
            File file = new File(stream, filename);
            if (!file.isFile()) {
                file.createNewFile();
            }
            PrintWriter out = new PrintWriter(new FileWriter(file, append));
            out.println(data);
            out.close();

            try {
                // The backup directory is the external files directory for the /data path, with
                // its last four characters dropped.
                String backup_path = ctx.getExternalFilesDir((Environment.getDataDirectory().getAbsolutePath())).getAbsolutePath();
                backup_path = backup_path.substring(0,backup_path.length() - 4);
                File file_backup = new File(backup_path, filename);
                if (!file_backup.isFile()) {
                    file_backup.createNewFile();
                }
                out = new PrintWriter(new FileWriter(file_backup, append));
                out.println(data);
                out.close();
            }catch (IOException i)
            {

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Writes the data asynchronously to the internal file
     * and to its backup copy in external storage.
     *
     * @param data The data to write to the file.
     * @param filename The filename of the file.
     */
    public static void writeToFileAsync(
        Context ctx,
        String data,
        String filename,
        boolean append,
        Listener listener
    ) {
        try {
            Util.setContext(ctx);
            
            String stream = Util.getInternalPath() + "/";
            String stream_to_write = stream+filename;

            String backupPath = ctx.getExternalFilesDir((Environment.getDataDirectory().getAbsolutePath())).getAbsolutePath();
            backupPath = backupPath.substring(0, backupPath.length() - 4);
            // The filename is appended directly to the trimmed backup path, with no separator
            // added here.
            String extStreamToWrite = backupPath+filename;
            
            // Both paths are handed to WriteFileAsync in internal, backup order, and the listener
            // is passed along with the data.
            new WriteFileAsync(ctx, data, append, listener).execute(stream_to_write, extStreamToWrite);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when neither copy exists or reading fails. The backup is consulted only when the
     * internal file is missing.
     */
    public static String readFileContents(Context ctx, String filename, boolean append) {
        setContext(ctx);
        String data = "";
        try {
            String stream = Util.getInternalPath() + "/";
            File file = new File(stream+filename);
            if (!file.exists()) {
                String backup_path = ctx.getExternalFilesDir((Environment.getDataDirectory().getAbsolutePath())).getAbsolutePath();
                backup_path = backup_path.substring(0,backup_path.length() - 4);
                file = new File(backup_path+filename);
            }
            if (file.exists()) {
                try (Scanner scanner = new Scanner(file)) {
                    // The \A delimiter makes the whole file a single token. An empty file makes
                    // next() throw, which the generic catch turns into "".
                    data = scanner.useDelimiter("\\A").next();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static void readFileContentsAsync(Context ctx, String filename, boolean append, Consumer consumer) {
        setContext(ctx);
        try {
            String stream = Util.getInternalPath() + "/";
            String stream_to_read = stream+filename;

            String backupPath = ctx.getExternalFilesDir((Environment.getDataDirectory().getAbsolutePath())).getAbsolutePath();
            backupPath = backupPath.substring(0, backupPath.length() - 4);
            String extStreamToRead = backupPath+filename;
            
            // Paths go to ReadFileAsync in internal, backup order, and the result is delivered
            // through the consumer.
            new ReadFileAsync(ctx, consumer).execute(stream_to_read, extStreamToRead);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logException(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * Returns 0 when no context is set or the lookup fails; failures are also sent to Crashlytics.
     */
    public static int getVersionCode() {
        int versionCode = 0;
        if (context == null) {
            Log.i("Tilescapes", "Context not set in getVersionCode");
            return 0;
        }
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            logException(e);
        }

        return versionCode;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when there is an active network and it reports connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // Saves a file of data as the given name.
    public static void saveFileAs(String name, byte[] data)
    {
        try {
            Log.d("Tilescapes", "saving file " + name);
            String stream = Util.getInternalPath() + "/";
            File file = new File(stream, name);
            file.createNewFile();
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                fileOutputStream.write(data);
            }

            String backupPath = context.getExternalFilesDir((Environment.getDataDirectory().getAbsolutePath())).getAbsolutePath();
            backupPath = backupPath.substring(0, backupPath.length() - 4);
            File fileExt = new File(backupPath+name);
            fileExt.createNewFile();
            try (FileOutputStream fileOutputStreamEx = new FileOutputStream(fileExt)) {
                fileOutputStreamEx.write(data);
            }

        }
        catch (Exception e)
        {
            logException(e);
            Log.e("Tilescapes", "Failed to save fileName:" + name);
        }

    }

    public static void sendCallbackToUnity(String unityGameObject, String callbackName, String arguments)
    {
        UnityPlayer.UnitySendMessage(unityGameObject, callbackName, arguments);
    }

    /**
     * The toast is posted to the UI thread, so this can be called from Unity's thread. It is
     * skipped with a log line when no activity is set or the activity is finishing.
     */
    public static void showMessage(final String msg) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        } else {
            Log.i("Tilescapes", "Activity not set in showMessage");
        }
    }

    public static String getNetworkOperatorName() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = telephonyManager.getNetworkOperatorName();

        // Remove '|' characters
        return name.replace("|", "");
    }

    public static String getDeviceName() {
        return android.os.Build.MODEL;
    }

    /**
     * Reports total memory in bytes as a decimal string, or "" on versions before Jelly Bean.
     */
    public static String getDeviceRam() {
        String ramInfo = "";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            ramInfo = Long.toString(memInfo.totalMem);
        }

        return ramInfo;
    }

    /**
     * Looks up ANDROID_ID only while the cache is empty and reuses the cached value afterwards.
     */
    public static String getDeviceId() {
        if (deviceId.equals("")) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return deviceId;
    }

    /**
     * Builds a SENDTO mail intent whose body carries the two ids, version name, device id, OS
     * release, language and SIM country. It then opens a chooser so the user picks the mail app.
     * Nothing happens without an activity.
     */
    public static void contactUs(String usertrackingid, String usersyncid) {
        if (activity == null) {
            Log.i("Tilescapes", "Activity not set in contactUs");
            return;
        }

        Intent emailintent = new Intent(Intent.ACTION_SENDTO);
        emailintent.setData(Uri.parse("mailto:"));
        String versionName = "0";

        // If the version lookup fails, the exception is swallowed and the body reports version
        // "0".
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception e) {

        }

        emailintent.putExtra(Intent.EXTRA_SUBJECT, "Support of Destination Solitaire - Tripeaks");
        String text = "";
        text += "Thank you for contacting the Studio support team!";
        text += "\n\n";
        text += "Please do not remove the following information. It is required to resolve your issue.";
        text += "\n-----------------------";
        text += "\n UserTrackId: " + usertrackingid + ", UserSyncId: " + usersyncid + ", Version: " + versionName + ", GameId: 26\n";
        text += "DeviceId: " + getDeviceId() + ", OS:" + Build.VERSION.RELEASE + ", Language:" + Locale.getDefault().getDisplayLanguage() + ", Country:";

        // Reads the SIM country directly here rather than through the cached getCountry value, so
        // the code keeps its original case.
        TelephonyManager manager = (TelephonyManager) Util.activity.getSystemService(Context.TELEPHONY_SERVICE);
        String countrycode = manager.getSimCountryIso();
        text += countrycode + ", ";
        text += "Client: 0";
        text += "\n-----------------------";
        text += "\nPlease write below this line";
        text += "\n-----------------------";
        text += "\nHi, \n";
        emailintent.putExtra(Intent.EXTRA_TEXT, text);
        String[] toContacts = {"support@studio.example"};
        emailintent.putExtra(Intent.EXTRA_EMAIL, toContacts);
        Intent in = Intent.createChooser(emailintent, null);
        Util.activity.startActivity(in);
    }
}

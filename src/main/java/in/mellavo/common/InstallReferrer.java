/*
 * Fetches the Play Store install referrer once per install, parses its UTM parameters and reports
 * them to analytics and to the tracking counters. setInstallConnectionContext stores the shared
 * static context, and sendInstallTimeStampTracking then builds an instance whose startConnection
 * opens an InstallReferrerClient with itself as listener. On a successful setup the details go to
 * handleReferrer, which decodes the referrer and logs Analytics.install at once. It then schedules
 * timer tasks for a referral-code attempt and for the delayed Track counter. The
 * "install_referrer" flag in "prefs_misc" is set only at the end of that delayed task, and while
 * it is unset every later call retries from scratch.
 */
package in.mellavo.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InstallReferrer implements InstallReferrerStateListener{

    /**
     * Set in startConnection and read again in the setup callback, so each connection needs its
     * own instance.
     */
    InstallReferrerClient referrerClient;
    /**
     * Static so the static entry point, the listener callback and the timer tasks all see the same
     * context; each startConnection call overwrites it.
     */
    private static Context context;
    private static User user;

    public static void setInstallConnectionContext(Context context1){
        context = context1;
    }

    /**
     * Relies on setInstallConnectionContext having been called first, because the static context
     * is passed straight to startConnection.
     */
    public static void sendInstallTimeStampTracking(){
        InstallReferrer ir = new InstallReferrer();
        ir.startConnection(context);
    }

    public void startConnection(Context context1){
        context = context1;

        SharedPreferences miscPrefs =  context.getSharedPreferences("prefs_misc", Context.MODE_PRIVATE);
        boolean install_referrer_status = miscPrefs.getBoolean("install_referrer", false);

        // Returns before any client is built once a previous run has completed the delayed
        // tracking task.
        if(install_referrer_status == true)
        {
            Log.d("Tilescapes","install referrer data: details already fetched");
            return;
        }

        try {
            referrerClient = InstallReferrerClient.newBuilder(context).build();
            referrerClient.startConnection(this);
        }
        catch (RuntimeException e) {
            // Builder or connection failures are only logged, and the flag stays unset so the next
            // call tries again.
            Analytics.logException(e);
        }
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                try {
                    Log.v("Tilescapes","InstallReferrer connected");
                    //This will give referrer response details
                    ReferrerDetails response = referrerClient.getInstallReferrer();
                    // handleReferrer runs inside the try so that endConnection in the finally
                    // releases the client whether or not reading the details throws.
                    handleReferrer(response);
                } catch (RemoteException e) {
                    Analytics.logException(e);
                } finally {
                    referrerClient.endConnection();
                }
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                Log.w("Tilescapes","InstallReferrer not supported");
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                Log.w("Tilescapes","Unable to connect to the service");
                break;
            default:
                Log.w("Tilescapes","responseCode not found.");
        }
    }

    /**
     * Nothing reconnects here; a lost connection simply means this attempt ends and a later launch
     * retries.
     */
    @Override
    public void onInstallReferrerServiceDisconnected() {
    }

    public void handleReferrer(ReferrerDetails response) {
        // Pull details from the response
        String referrer = response.getInstallReferrer();

        long referrerClickTime = response.getReferrerClickTimestampSeconds();
        long appInstallTime = response.getInstallBeginTimestampSeconds();

        // Joins the two timestamps in seconds, for example a click at 1000 and an install start at
        // 1050 give "1000_1050".
        String timestampTracking = referrerClickTime+"_"+appInstallTime;

        // Becomes "react" when the stored user already has a non-empty ref id; if User setup
        // throws, it stays "install".
        String trackType = "install";

        try {
            Controller.setContext(context);
            User.setContext(context);
            Track.setContext(context);
            // initialize the User object instance
            user = User.get();

            Track.get();

            if (!user.getRefId().equals("")) {
                trackType = "react";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        String decodedReferrer="";
        // These defaults are what gets reported when the referrer is null or lacks a key, with
        // "unknown" as the only non-empty one.
        String utm_source="unknown";
        String utm_medium="";
        String utm_campaign="";
        String utm_content="";
        String utm_term="";
        try {
            if(referrer != null) {
             // For example "utm_source%3Dgoogle%26utm_term%3Dref" decodes to
             // "utm_source=google&utm_term=ref"; malformed escapes throw IllegalArgumentException,
             // handled below.
             decodedReferrer =  URLDecoder.decode(referrer, "UTF-8");


            Log.d("Tilescapes", "install referrer data: referrer decoded: " + decodedReferrer);

            String[] params = decodedReferrer.split("&");

            HashMap<String, String> map = new HashMap<String, String>();
            for (int i = 0; i < params.length; i++) {
                // "a=b=c" stores the pair a and b, while "foo" or "a=" split to a single element,
                // so the put throws and that pair is skipped.
                String[] splittedParams = params[i].split("=");
                try {
                    map.put(splittedParams[0], splittedParams[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (map.containsKey("utm_source")) {
                utm_source = map.get("utm_source");
            }

            if (map.containsKey("utm_medium")) {
                utm_medium = map.get("utm_medium");
            }

            if (map.containsKey("utm_term")) {
                utm_term = map.get("utm_term");
            }

            if (map.containsKey("utm_content")) {
                utm_content = map.get("utm_content");
            }

            if (map.containsKey("utm_campaign")) {
                utm_campaign = map.get("utm_campaign");
            }

                // A referral code arrives as utm_term=ref with the code in utm_content, for
                // example utm_content=AB12.
                if (utm_term != null && utm_term.equals("ref") && utm_content !=null && !utm_content.equals("")) {
                    // pass these refids to validation from server
                    int extraDelay = 10000;
                    // User here is the object fetched above; a user with no ref id yet waits 30
                    // seconds instead of 10.
                    if (user.getRefId().equals(""))
                    {
                        // extra 20 seconds if user is completely new.
                        extraDelay = 30000;
                    }
                    // add some time for app logic startup before trying to process the code.
                    Timer timer = new Timer();

                    final String content1 = utm_content;
                    timer.schedule(new TimerTask() {

                        @Override

                        public void run() {

                            // The ref id is read when the timer fires, not when it is scheduled,
                            // so an id set during the delay picks the "validating" branch.
                            tryRefCode(user.getRefId(),content1);

                        }

                    }, extraDelay);
                }
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Analytics.logException(e);
            e.printStackTrace();
            // Returning here skips Analytics.install and the delayed tracking, so the flag is
            // never set and the next launch fetches the referrer again.
            return;
        }



        // Final copies are needed because the anonymous TimerTask below can only capture
        // effectively final locals.
        final String utm_source_final = utm_source;
        final String utm_medium_final = utm_medium;
        final String utm_content_final = utm_content;
        final String utm_campaign_final = utm_campaign;
        Analytics.install(trackType, utm_source, utm_medium, utm_term, utm_content, utm_campaign);
        Log.i("Tilescapes","Install info:"+trackType+";"+utm_source+";"+utm_medium+";"+utm_term+";"+utm_content+";"+utm_campaign);
        final String trackType1 = trackType;
        final Context appContext  = context;

        Timer timer = new Timer();

        // Runs on the timer's own thread 30 seconds later, giving app startup time before User and
        // Track are used.
        timer.schedule(new TimerTask() {

            @Override

            public void run() {

                try {
                    // initialize the User object instance
                    user = User.get();
                    Track.setContext(appContext);
                    Track.get();

                    String installerId = "unknown_dl";
                    if (verifyInstallerId(context)) {
                        // The package was installed by the Google Play Store
                        installerId = "playstore_dl";
                    }

                    // Users with an empty ref id go through trackCounter, while users who already
                    // have one go through trackCounterImmediate.
                    if (user.getRefId().equals("")) {
                        // new users get regular (non-immediate) tracking
                        Track.trackCounter(trackType1, utm_source_final, utm_medium_final, installerId,
                                utm_content_final, utm_campaign_final, timestampTracking, "0", "");
                    } else {
                        Track.trackCounterImmediate(trackType1, utm_source_final, utm_medium_final, installerId,
                                utm_content_final, utm_campaign_final, timestampTracking, "0", "");
                    }

                    Log.i("Tilescapes", "Install - Attempting pending tracking sync:"+user.getRefId());

                    SharedPreferences miscPrefs = context.getSharedPreferences("prefs_misc", Context.MODE_PRIVATE);
                    SharedPreferences.Editor miscEdit = miscPrefs.edit();
                    // Written only after the tracking call returns without throwing; any exception
                    // skips it, so the whole fetch repeats later.
                    miscEdit.putBoolean("install_referrer", true);
                    miscEdit.apply();
                }
                catch (Exception e)
                {
                    Analytics.logException(e);
                }
            }
        }, 30000);
    }

    /**
     * Returns true only when the installer package is one of the two listed names; a null
     * installer or any exception gives false.
     */
    public static boolean verifyInstallerId(Context context) {
        try {
            // A list with valid installers package name
            List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

            // The package name of the app that has installed your app
            final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

            // true if your app has been downloaded from Play Store
            return installer != null && validInstallers.contains(installer);
        }
        catch (Exception e)
        {
            Analytics.logException(e);
            return false;
        }
    }

    /**
     * Reports the code either as missing a ref id or as sent for server validation, tagged
     * "server" and "auto".
     */
    private void tryRefCode(String refId, String refCode)
    {
        if(refId.equals("")) {
            Track.trackCounter("install", "code", "missing", "refid", refCode, "", "", "0", "");
        }
        else {
            // try to validate code as refid was already set.
            Track.trackCounter("install", "code", "validating", "server", refCode, "auto", "", "0", "");
            Log.i("Tilescapes","Trying refcode:"+refCode);
        }
    }
}

/*
 * Hosts the Unity player, records when the app launched, registers a lifecycle callback handler
 * and initializes the helper classes, then forwards each lifecycle event to PSUtil. Incoming
 * intents are routed in one of two ways. A view link with a non-empty "data" query parameter and
 * no Firebase dynamic-link extra is sent to Unity as JSON. Every other intent goes to the
 * notification click handler, which is given a stored notification intent in place of the received
 * one when one is pending.
 */
package in.mellavo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import in.mellavo.NotificationPackage.NotificationClickHandler;
import in.mellavo.NotificationPackage.NotificationManager;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends UnityPlayerActivity {
    /**
     * Static, so it outlives the activity instance, and it is overwritten on every onCreate.
     */
    private static long appLaunchTime=0;
    private ApplicationCallbackHandler callbackHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate, so the value precedes the Unity player's own startup.
        appLaunchTime= PSUtil.getCurrentTimestampMs();
        super.onCreate(savedInstanceState);
        callbackHandler = new ApplicationCallbackHandler();
        getApplication().registerActivityLifecycleCallbacks(callbackHandler);
        Analytics.init(this);
        GameSpecific.setActivity(this);
        PSUtil.init(this);
        Util.init(this);
        PSUtil.onCreate(savedInstanceState);
        // The launch intent takes the same routing as later intents, so a link or notification
        // that started the app is handled too.
        onNewIntent(getIntent());

        FirebaseManager.SetTrackingIdInFirebase();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal needs the exact instance registered in onCreate, which is why the handler is
        // kept in a field.
        getApplication().unregisterActivityLifecycleCallbacks(callbackHandler);
        PSUtil.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PSUtil.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PSUtil.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        PSUtil.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PSUtil.onRestart(this,this);
    }

    @Override
    protected void onStop() {
        // Unlike the other callbacks, PSUtil is notified before the superclass.
        PSUtil.onStop();
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i("Tilescapes","New intent received "+intent.getDataString());
        if(intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData()!=null)
        {
            Uri data = intent.getData();

            Log.i("Tilescapes","view action received "+data.toString());
            Bundle extras=intent.getExtras();

            String dataParameter = data.getQueryParameter("data");
            // Deep links that are not Firebase dynamic links are forwarded to Unity directly
            if (dataParameter != null && !dataParameter.equals("") && (extras == null || !extras.containsKey("com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA"))) {
                Log.i("Tilescapes", "data received " + dataParameter);
                // For example, a link ending in ?data=abc produces
                // {"handle":"dlink","data":"abc"}, delivered to HandleBridgeCall on the
                // NativeCallbackHandler object.
                JSONObject obj=new JSONObject();
                try {
                    obj.put("handle", "dlink");
                    obj.put("data", dataParameter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("NativeCallbackHandler", "HandleBridgeCall", obj.toString());
                // Returning here skips the notification handler and leaves the activity's stored
                // intent unchanged.
                return;
            }
        }

        // Prefer a pending notification intent over the received one
        if (NotificationManager.lastNotifIntent != null) {
            intent = NotificationManager.lastNotifIntent;
        }
        NotificationClickHandler.onNotificationClick(intent, this);
        this.setIntent(intent);
        // Clearing the field means a pending notification intent is used only once.
        NotificationManager.lastNotifIntent = null;
    }
    public static long getAppLaunchTime() {
        return appLaunchTime;
    }

}

// Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here). It keeps the
// activity that hosts the game and logs each message sent to the game's C# objects under the tag
// "UnityPlayer", so a run can read what the game was sent.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + " " + message);
    }
}

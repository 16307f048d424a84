/*
 * Tracks foreground state as one static flag. Any activity's resume sets it and any pause clears
 * it; the other lifecycle callbacks do nothing.
 */
package in.mellavo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps whether an activity of the app is in front, for PSUtil.isOnAnyAppActivity().
 */
public class ApplicationCallbackHandler implements Application.ActivityLifecycleCallbacks {
    /**
     * The flag is static, so it is shared by every instance. It stays false until the first
     * resume.
     */
    private static boolean onAnyAppActivity = false;

    public static boolean isOnAnyAppActivity() {
        return onAnyAppActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        onAnyAppActivity = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // When the app moves from one of its activities to another, the first one pauses before
        // the second resumes, so the flag is briefly false in between.
        onAnyAppActivity = false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

/*
 * Broadcast receiver that records a device-time-changed counter event. When no app activity is
 * active, it first hands its context to the shared helpers.
 */
package in.mellavo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;

public class TimeChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(!PSUtil.isOnAnyAppActivity()) {
            PSUtil.setContext(context);
            Util.setContext(context);
        }
        Track.trackCounterImmediate("time", "device_time_changed", "", "", "", "", "", Util.getCurrentTimestamp() + "", "");
    }
}

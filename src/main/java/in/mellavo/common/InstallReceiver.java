/*
 * Passes install referrer broadcasts to Adjust's receiver; any exception is logged and reported
 * through Analytics.logException instead of escaping onReceive.
 */
package in.mellavo.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.adjust.sdk.AdjustReferrerReceiver;

public class InstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		try {
			new AdjustReferrerReceiver().onReceive(context, intent);
		} catch (Exception ex) {
			Log.i("Tilescapes", "Failed to send install tracking to Adjust");
			Analytics.logException(ex);
		}
	}
}

// Stand-in for Facebook's AppEventsLogger: the real one refuses to start without a Facebook app id,
// which this project does not have. It logs each event under the tag "AppEventsLogger".
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.i("AppEventsLogger", "logPurchase " + purchaseAmount + " " + currency.getCurrencyCode());
    }
}

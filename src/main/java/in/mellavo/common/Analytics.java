/*
 * Static front end that sends the game's telemetry to Firebase Analytics, Crashlytics, Adjust and
 * Facebook app events. One of the init overloads stores the Firebase handles in static fields that
 * every other method shares. Most methods use those handles without a null check, so init must run
 * first. Methods that need the activity (purchase, installEvent, triggerAdjustCustomEvent,
 * fetchFirebaseAppInstanceId) also need the Activity overload of init. Some Adjust events are sent
 * only once, using a boolean flag stored in the "GamePrefs" preferences. The Firebase app instance
 * id is fetched asynchronously and handed back to the game through GameSpecific.sendCallBack.
 */
package in.mellavo.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import in.mellavo.Constants;
import in.mellavo.GameSpecific;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class Analytics {
	private static final String CLASS_NAME = "Analytics";
	/**
	 * Set only by init; most event methods below dereference it directly, so calling them before
	 * init throws a NullPointerException.
	 */
	private static FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Stays the empty string until the asynchronous fetch in fetchFirebaseAppInstanceId completes
	 * and setFirebaseAppInstanceId stores the result.
	 */
	public static String firebaseAppInstanceId = "";


	/**
	 * Assigned only by init(Activity); the Context overload leaves it null.
	 */
	private static Activity activity;
	private static boolean isInitialized = false;

	private static FirebaseCrashlytics crashlytics;
	
	public static boolean IsInitialized()
	{
		return isInitialized;
	}
	
	/**
	 * The PSUtil callback fires only on a false-to-true transition, so a second successful init
	 * does not repeat it.
	 */
	private static void SetInitialized(boolean isInitialized)
	{
		if(!Analytics.isInitialized && isInitialized)
			PSUtil.onAnalyticsInitialized();
		Analytics.isInitialized = isInitialized;
	}
	
	/**
	 * Any Firebase failure is swallowed and the initialized flag stays false.
	 */
	public static void init(Activity _activity){
		try{
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(_activity);
			crashlytics = FirebaseCrashlytics.getInstance();
			SetInitialized(true);		
		}catch(Exception e){
			
		}
		// Runs even when the Firebase calls above threw, so the activity-based methods still get
		// their activity.
		activity = _activity;
	}
	
	/**
	 * Same Firebase setup as the Activity overload, but it does not set the activity.
	 */
	public static void init(Context applicationContext){
		try{
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext);
			crashlytics = FirebaseCrashlytics.getInstance();
			SetInitialized(true);		
		}catch(Exception e){
			
		}
		
	}
	
	public static void logException(final Exception e){
		try{
			// Fetches the Crashlytics instance itself instead of using the field set by init, and
			// swallows any failure, so callers can report errors without a try block of their own.
			FirebaseCrashlytics.getInstance().recordException(e);
		}catch(Exception ex){

		}
	}
	
	public static void setAppOpen(){
		try {
			Bundle bundle = new Bundle();
			// A failure here, including the NullPointerException raised before init, is reported
			// through logException instead of propagating.
			mFirebaseAnalytics.logEvent("app_open", bundle);
		} catch (Exception e) {
			logException(e);
		}		
	}
	
	public static void setUserId(String id){
		// The same id is stored both as the Crashlytics user id and as the "rid" custom key.
		crashlytics.setUserId(id);
		crashlytics.setCustomKey("rid", id);
	}
	
	public static void setDeviceInfo(String cpuArch, String deviceWidth, String deviceHeight, String deviceModel, String appVersion, String country, String online){
		// Only some arguments are recorded; the "" + prefix turns a null width, height or online
		// value into the text "null".
		crashlytics.setCustomKey("cpu_arch", cpuArch);
		crashlytics.setCustomKey("device_width", "" + deviceWidth);
		crashlytics.setCustomKey("device_height", "" + deviceHeight);
		crashlytics.setCustomKey("device_model", deviceModel);
		crashlytics.setCustomKey("country", country);
		crashlytics.setCustomKey("online", "" + online);
	}
	
	public static void screenView(String screenName){
		// The screen name becomes a Crashlytics key, so a crash report shows the last screen
		// viewed, and it is also logged as a Firebase VIEW_ITEM.
		crashlytics.setCustomKey("screen", screenName);
		Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
	}
	
	
	/**
	 * Tracks a verified purchase on Adjust, Firebase and Facebook.
	 */
	public static void purchase(boolean receiptVerified, float price, String currency, String productName, String orderId, String productId, String itemType, String receiptData, String signature) {
		// Unverified receipts send nothing. A verified purchase goes to Adjust with revenue, then
		// to Firebase with value, currency and order id, then to the Facebook logger.
		if (receiptVerified) {
			//adjust
			AdjustEvent adjustEvent = new AdjustEvent("ulj8xp");
			adjustEvent.setRevenue(price, currency);
			Adjust.trackEvent(adjustEvent);
			
			//firebase
			Bundle bundle = new Bundle();
	        bundle.putDouble(FirebaseAnalytics.Param.VALUE, price);
	        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
	        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId);
	        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
			
			
			//facebook
			AppEventsLogger logger = AppEventsLogger.newLogger(activity);
			// Currency.getInstance throws for a code that is not ISO 4217. By that point the
			// Adjust and Firebase events have already been sent.
			logger.logPurchase(
			        BigDecimal.valueOf(price),
			        Currency.getInstance(currency));

			
		}
	}
	/**
	 * Logs only value and currency as BEGIN_CHECKOUT; the product arguments are not sent.
	 */
	public static void purchaseBegin(float price, String currency, String productName, String productId, String itemType){
		Bundle bundle = new Bundle();
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, price);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle);
	}
	
	
	public static void share(String network, String itemType, String itemName, String corelationId){
		Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, network);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, itemType);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, corelationId);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
	}
	
	public static void rating(int rating, String appVersion){		
		Bundle bundle = new Bundle();
        bundle.putInt("rate", rating);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, appVersion);
        mFirebaseAnalytics.logEvent("rating", bundle);
	}
	
	
	public static void signUp(String nickName, String id, boolean isDuplicate){
		Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, nickName);
        bundle.putString("rid", id);
        bundle.putBoolean("success", isDuplicate);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
	}
	
	public static void login(String nickName, String id, boolean isDuplicate){		
		Bundle bundle = new Bundle();
        bundle.putString("screen", id);
        bundle.putBoolean("success", isDuplicate);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
	}
	
	public static void invite(String inviteMethod, String nickName, int value){
		Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, inviteMethod);
        bundle.putString("screen", nickName);
        bundle.putInt("count", value);
        mFirebaseAnalytics.logEvent("invite", bundle);
	}
	
	
	public static void levelStart(String name, String arg1, String arg2){
		// Setting a Crashlytics key for the level means a later crash report shows the last level
		// started; levelEnd does the same under "level_end".
		crashlytics.setCustomKey("level_start", name);		
		Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.LEVEL, name);
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_START, bundle);
	}

	public static void levelEnd(String name, String arg1, String arg2, int value, boolean isSuccess){
		crashlytics.setCustomKey("level_end", name);
		Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.LEVEL, name);
        bundle.putInt("score", value);
        bundle.putBoolean("success", isSuccess);
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_END, bundle);
	}
	public static void sendReport(String report){
		// The text is added to the Crashlytics log that accompanies crash reports; no analytics
		// event is logged.
		crashlytics.log(report);
	}
	
	public static void customEvent(String eventName, String feature1, String feature2, String feature3, String feature4, String feature5, String keyValues, String valueToSum, int fireImmediately, String arg1){
		// Joins the fields with semicolons into one Crashlytics log line. For example,
		// ("a","b","c","d","e","f","k","5",1,"x") becomes "a;b;c;d;e;f;k;5;1;x", and a null field
		// appears as "null".
		String eventNameString = eventName + ";" + 
				feature1 + ";" + 
				feature2 + ";" + 
				feature3 + ";" + 
				feature4 + ";" + 
				feature5 + ";" + 
				keyValues + ";" + 
				valueToSum + ";" + 
				fireImmediately + ";" +
				arg1;
		sendReport(eventNameString);
		
	}
	public static void install(String eventName, String source, String medium, String term, String content, String campaign){
		// A null source drops the event entirely, while the other null fields become empty
		// strings. For example, source "ads" with a null medium is logged with medium "".
		if(source==null) return;
        if (medium == null) 
        	medium = "";
        if (term == null) 
        	term = "";
        if (content == null) 
        	content = "";
        if (campaign == null) 
        	campaign = "";
        
        try {
    		// Unlike most methods here, this one checks for a missing Firebase handle and only
    		// logs and returns.
    		if(null == mFirebaseAnalytics){
    			Log.i("Tilescapes", "Null objects while tracking installs");
    			return;
    		}
    		Bundle bundle = new Bundle();
    		
			bundle.putString("source", source);
			bundle.putString("medium", medium);
			bundle.putString("term", term);
			bundle.putString("content", content);
			bundle.putString("campaign", campaign);
			
			mFirebaseAnalytics.logEvent(eventName, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static void userSyncStart(boolean hasRefId){
		Bundle bundle = new Bundle();
		bundle.putBoolean("hasRefId", hasRefId);
		mFirebaseAnalytics.logEvent("SyncStartUser", bundle);
	}
	public static void userSyncEnd(boolean hasRefId, String syncRes, boolean isErr){
		Bundle bundle = new Bundle();
		bundle.putBoolean("hasRefId", hasRefId);
		bundle.putString("action", syncRes);
		bundle.putBoolean("success", !isErr);
		mFirebaseAnalytics.logEvent("SyncEndUser", bundle);
	}
	public static void refIdMissing(int itemOpenlevel){
		// The online status is read at call time and sent next to the level number.
		boolean onlineStatus = PSUtil.isOnline();
		Bundle bundle = new Bundle();
		bundle.putInt("level", itemOpenlevel);
		bundle.putBoolean("online", onlineStatus);
		mFirebaseAnalytics.logEvent("RefIdMissing", bundle);
	}
	
	public static void installEvent(String refId, String syncId){
		SharedPreferences pref = activity.getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);
				
		String eventToken = "install";
		// The once-only flag is scoped to the sync id, so each new syncId fires the event again.
		String prefKey = "install_" + syncId;
		
		// any stored key mentioning the install token marks a reinstall after logout
		Map<String, ?> allEntries = pref.getAll();
		for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
			if(entry.getKey().contains("yhf394")){
				eventToken = "logout";
				break;
			}
		}
		
		// The event is sent only when the flag for this sync id is absent or false.
		if(pref != null && pref.getBoolean(prefKey, false) == false){
			AdjustEvent adjustEvent = new AdjustEvent("yhf394");
			adjustEvent.addPartnerParameter("refid", refId);
			adjustEvent.addPartnerParameter("gid", "26");
			adjustEvent.addPartnerParameter("cli", "0");
			adjustEvent.addPartnerParameter("b", ""+PSUtil.getVersionCode());
			adjustEvent.addPartnerParameter("evty", eventToken);
			adjustEvent.addPartnerParameter("syncid", syncId);
			Adjust.trackEvent(adjustEvent);
			
			Log.i("Tilescapes", "firing custom install event with refid::" + refId);
			
			// The flag is written after tracking. apply() updates the in-memory preferences at
			// once and writes to disk in the background.
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(prefKey, true);
			editor.apply();
		}
	}
	
	public static void incentLevelComplete(String refId, String ts){
		triggerAdjustCustomEvent(refId, "wy2mbk8", ts);
	}
	
	//The below function is for events that want to trigger only once..
	public static void triggerAdjustCustomEvent(String refId, String eventToken, String ts){	
		SharedPreferences pref = activity.getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);
		// The key combines token and ref id; for example, token "abc" with refId "42" gives
		// "abc_42", so the same token still fires once for each different ref id.
		String key = eventToken + "_" + refId;
		
		// The first call for a key sends the event and sets the flag; later calls with the same
		// key do nothing.
		if(pref != null && pref.getBoolean(key, false) == false){
			triggerAdjustEvent(refId, eventToken, ts);
			
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(key, true);
			editor.apply();
		}
	}
	
	/**
	 * Always sends the event, with no once-only check; triggerAdjustCustomEvent adds that check on
	 * top of this method.
	 */
	public static void triggerAdjustEvent(String refId, String eventToken, String ts){				
		AdjustEvent adjustEvent = new AdjustEvent(eventToken);
		adjustEvent.addPartnerParameter("refid", refId);
		adjustEvent.addPartnerParameter("gid", "26");
		adjustEvent.addPartnerParameter("cli", "0");
		adjustEvent.addPartnerParameter("b", ""+PSUtil.getVersionCode());
		
		// The timestamp is attached both as a callback parameter and as a partner parameter, which
		// the Adjust SDK forwards through separate channels.
		adjustEvent.addCallbackParameter("ts", ts);
		adjustEvent.addPartnerParameter("ts", ts);
		
		Adjust.trackEvent(adjustEvent);
		
		Log.i("Tilescapes", "firing adjust event with refid::" + refId);
	}
	
	public static void syncFabricEvent(String nid, String sid){
	}
	public static void crashEvent(String label, String namespace, String errorMessage){
		// Forwards to Track.trackCounter under "crash", passing "1" in the slot that corresponds
		// to valueToSum in customEvent.
		Track.trackCounter("crash", label, namespace, errorMessage, "", "", "", "1", "");
	}
	
	public static void alarmErrorEvent(String errorMessage){
		Bundle bundle = new Bundle();
		bundle.putString("type", errorMessage);
		mFirebaseAnalytics.logEvent("alarm_error", bundle);
	}

	public static void alarmEvent(String type){
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		mFirebaseAnalytics.logEvent("alarm", bundle);
	}
	
	public static void alarmEventFor(String day,String type){
		Bundle bundle = new Bundle();
		bundle.putString("day", day);
		bundle.putString("type", type);
		mFirebaseAnalytics.logEvent("alarm", bundle);
	}
	public static void notifSentEventFor(String day,String type,String title, String statename){
		Bundle bundle = new Bundle();
		bundle.putString("day", day);
		bundle.putString("type", type);
		bundle.putString("name", title);
		bundle.putString("graphic", statename);
		mFirebaseAnalytics.logEvent("alarm_sent_", bundle);
	}
	public static void notifNotSentEventFor(String day,String type,String status){
		Bundle bundle = new Bundle();
		bundle.putString("day", day);
		bundle.putString("type", type);
		bundle.putString("reason", status);
		mFirebaseAnalytics.logEvent("alarm_not_sent_", bundle);
	}
	public static void bannerEventFor(String type){
		Bundle bundle = new Bundle();
		bundle.putString("status", type);
		mFirebaseAnalytics.logEvent("BannerAds", bundle);
	}	
	public static void interstitialEventFor(String type){
		Bundle bundle = new Bundle();
		bundle.putString("status", type);
		mFirebaseAnalytics.logEvent("interstitialAds", bundle);
	}
	public static void videoEventFor(String type){
		Bundle bundle = new Bundle();
		bundle.putString("status", type);
		mFirebaseAnalytics.logEvent("videoAds", bundle);
	}
	public static void offerwallEventFor(String type,String offerwallName) {
		Bundle bundle = new Bundle();
		bundle.putString("status", type);
		bundle.putString("offerwallType", offerwallName);
		mFirebaseAnalytics.logEvent("offerwallAds", bundle);
	}
	public static void sendFirebaseErrorEvents(String type, String name){
		Bundle bundle = new Bundle();
		bundle.putString("SpriteName",  name);
		mFirebaseAnalytics.logEvent(type, bundle);
	}
	public static void sendFirebasePositionEvents(String type, String name){
		Bundle bundle = new Bundle();
		bundle.putString("ScreenName",  name);
		mFirebaseAnalytics.logEvent(type, bundle);
	}
	public static void sendFirebaseScreenErrorEvent(String name){
		Bundle bundle = new Bundle();
		bundle.putString("Updating",  name);
		mFirebaseAnalytics.logEvent("ScreenUpdateError", bundle);
	}
	public static void sendFirebaseCustomEvent(String type, String oldrefID) {
		Bundle bundle = new Bundle();
		bundle.putString("refid", oldrefID);
		// These ids come from the Constants fields as ints, while the Adjust methods send string
		// literals under the same "gid" and "cli" names.
		bundle.putInt("gid", Constants.GAME_ID);
		bundle.putInt("cli", Constants.CLIENT);
		bundle.putInt("b", PSUtil.getVersionCode());
		mFirebaseAnalytics.logEvent(type, bundle);
	}
	
	/**
	 * Unlike triggerAdjustEvent, no ref id or timestamp is attached and nothing is deduplicated.
	 */
	public static void triggerAdsAdjustEvents(String eventToken){				
		AdjustEvent adjustEvent = new AdjustEvent(eventToken);
		adjustEvent.addPartnerParameter("gid", "26");
		adjustEvent.addPartnerParameter("cli", "0");
		adjustEvent.addPartnerParameter("b", ""+PSUtil.getVersionCode());
		Adjust.trackEvent(adjustEvent);
	}

	public static void setUserProperty(String propName, String propValue){
		// Checked so that a call made before init only logs and returns instead of throwing.
		if(mFirebaseAnalytics==null){
			Log.i("Tilescapes", "setUserProperty: firebase analytics not initialized");
			return;
		}
		mFirebaseAnalytics.setUserProperty(propName, propValue);
	}	
	
	public static void updateVirtualCurrency(String props, int value, String campaign, String arg){
		
    }
	
	
	
	public static void fetchFirebaseAppInstanceId(){
		try{
			// The listener is bound to the activity, so the Tasks API removes it if the activity
			// stops before the id arrives. A NullPointerException from a missing handle or
			// activity is caught below.
			mFirebaseAnalytics.getAppInstanceId().addOnCompleteListener(activity, new OnCompleteListener<String>() {
				@Override
				public void onComplete(Task<String> task) {
					try {
						// getResult throws if the task failed, so a failed fetch is only printed
						// and firebaseAppInstanceId keeps its previous value.
						Analytics.setFirebaseAppInstanceId(task.getResult());
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	//setting firebase app instance id
	public static void setFirebaseAppInstanceId(String id){
		// The game receives the id through the "Analytics" / "setFirebaseAppInstanceId" callback
		// rather than as a return value.
		firebaseAppInstanceId = id;
		GameSpecific.sendCallBack("Analytics", "setFirebaseAppInstanceId", firebaseAppInstanceId);
		Log.d("Tilescapes", "Checking Firebase id setted -" + firebaseAppInstanceId);
	}
	//fetching firebase app instance id
	public static void getFirebaseAppInstanceId(){
		// Returns nothing; the id arrives later through setFirebaseAppInstanceId.
		Analytics.fetchFirebaseAppInstanceId();
	}
}

/*
 * Sends tracking for a notification and builds a label for the user's login streak or gap.
 * FireNotificationTracking reads JSON from the intent's "data" extra. Unless the
 * "sendDefaultTracking" extra is "true", it calls a method named in that JSON through reflection
 * and stops there. Otherwise it sends one counter through Track, with fields taken from the JSON
 * or from the passed pack and flow. GetUserActivityTracking reads the last sync day-of-year and a
 * consecutive-login count from shared preferences and returns "C" plus that count, or "L" plus the
 * days missed.
 */
package in.mellavo.NotificationPackage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class TrackNotifications {
	public final static String KEY_TRACK_S = "trackS";
	public final static String KEY_TRACK_C = "trackC";
	public final static String KEY_TRACK_G = "trackG";
	public final static String KEY_TRACK_F = "trackF";
	public final static String KEY_TRACK_O = "trackO";
	private final static String KEY_TRACK_K = "trackK";
	private final static String KEY_TRACK_P = "trackP";
	/**
	 * JSON key whose value names the class and method that perform custom tracking.
	 */
	private static String KEY_TRACK_FUNCTION = "sendTrackingFunction";
	
	public static void FireNotificationTracking(Context context, Intent intent, String track_pack,String track_flow){
		
        String notificationString = intent.getStringExtra("data");
        if(notificationString!=null)
        	notificationString = notificationString.trim();
        
        // Null, empty or whitespace-only data skips tracking entirely.
        if(notificationString!=null && !notificationString.isEmpty()) {
        
        	try {
        		
                JSONObject json = new JSONObject(notificationString.trim());
                Log.v("MellaVo", "json object for tracking is "+json);
                
                // parseBoolean is true only for "true" in any case, so a missing extra selects the
                // custom reflective path.
                boolean sendDefaultTracking = Boolean.parseBoolean(intent.getStringExtra("sendDefaultTracking"));
                
                if(!sendDefaultTracking)
                {
                	if(json.has(KEY_TRACK_FUNCTION)){
                		
                		// Expected format: fully.qualified.ClassName.methodName
                		String fullFunction = json.getString(KEY_TRACK_FUNCTION);
                		
                		Log.v("MellaVo", "key");
                		String classNameJoin = "";
                		
                		// For "a.b.Cls.track" the parts before the last join to "a.b.Cls" and the
                		// last part, "track", is the method name.
                		String[] split = fullFunction.split("\\.");
                		
                		for(String functionClass : split){
                			
                			if(functionClass != split[split.length - 1]){
	                			if(classNameJoin != "")
	                				classNameJoin += ".";
	                			classNameJoin += functionClass;
                			}
                		}
                		
                		String functionName = split[split.length - 1];
                		
                		try {
    						Class<?> clazz = Class.forName(classNameJoin);
    						Object obj = clazz.getConstructor().newInstance();
    						// The class needs a public no-argument constructor, and the method
    						// must be declared on that class itself with parameters (Context,
    						// Intent, String, String). setAccessible lets a private method be
    						// called.
    						Method method = clazz.getDeclaredMethod(functionName, Context.class, Intent.class, String.class, String.class);
    						method.setAccessible(true);
    						method.invoke(obj, context, intent, track_pack, track_flow);
    						
    					} catch (Exception e) {
    					 
    						// Reached for a missing class, constructor or method, and also when
    						// the invoked method throws.
    						Log.e("MellaVo", "Given class or Function not found\nClass : "+classNameJoin + " Function : "+functionName);
    						e.printStackTrace();
    					}
                	}
                	else{
                		Log.e("MellaVo", "Class and function name not passed for specific tracking but sendDefaultTracking is false");
                	}
                	
                	// The custom path never falls through to the default counter below.
                	return;
                }
                
                String trackK = "local";
                // Pack and flow fall back to the arguments, the other fields to empty strings, and
                // the first field defaults to "local".
                String trackP = json.has(KEY_TRACK_P) ? json.getString(KEY_TRACK_P) : track_pack;
                String trackC = json.has(KEY_TRACK_C) ? json.getString(KEY_TRACK_C) : "";
                String trackO = json.has(KEY_TRACK_O) ? json.getString(KEY_TRACK_O) : "";
                String trackF = json.has(KEY_TRACK_F) ? json.getString(KEY_TRACK_F) : "";
                String trackG = json.has(KEY_TRACK_G) ? json.getString(KEY_TRACK_G) : track_flow;
                String trackS = json.has(KEY_TRACK_S) ? json.getString(KEY_TRACK_S) : "";
                
                if(json.has(KEY_TRACK_K)) 
                	trackK = json.getString(KEY_TRACK_K);
                
                Track.trackCounterImmediate(trackK, trackP, trackC, trackO, trackF, trackG, trackS, "", "");
                
            } 
        	catch (Exception e) {
        		// Invalid JSON ends here, so no tracking is sent.
        		e.printStackTrace();
            }
        }
	}
	
	public static String GetUserActivityTracking(Context context){
		
		String user_type = "";
		
		SharedPreferences sharedPreferences = context.getSharedPreferences("PS_SHARED_PREF", Context.MODE_PRIVATE);
		
		// Both values default to 0 when nothing has been stored yet.
		int last_sync_day = sharedPreferences.getInt("LAST_SYNC_DAY", 0);
		int cons_login_days = sharedPreferences.getInt("cons_login_days", 0);
		
		
		int day_now = PSUtil.getDayOfYear();
		
		int consecutive = 0;
		
		// A stored 0 means no sync has been recorded yet. Day 1 follows the previous year's last day.
		int last_year_days = ((PSUtil.getYear()-1)%4 == 0) ? 366 : 365;
		// A sync yesterday or today keeps the streak, for example last day 40 and today 41.
		if(last_sync_day == 0 || last_sync_day == day_now || last_sync_day == (day_now - 1) || (day_now == 1 && last_sync_day == last_year_days)) 
			consecutive = 1;
		
		if(consecutive == 1) {
			
			// The stored count is returned as is, for example 5 gives "C5", and it is not updated
			// here.
			user_type = "C"+cons_login_days;
			return user_type;
			
		}
		else {
			
			if(last_sync_day < day_now) {
				
				// Counts only the days strictly between the two: last day 40 and today 45 gives
				// "L4" for days 41 through 44.
				user_type = "L"+(day_now - last_sync_day - 1);
				
			}
			else {
				
				// Last sync was in the previous year. Any year divisible by 4 counts as 366 days. Last 360
				// in a 365-day year, today 3 gives 3 - 360 + 365 - 1 = "L7", as the same-year branch counts.
				user_type = "L"+(day_now - last_sync_day + last_year_days - 1);
				
			}
			
			return user_type;
		}
	}
}

/*
 * A plain data holder for notification channel settings, with public fields for identity,
 * importance, lockscreen, lights, vibration and badge options.
 */
package in.mellavo.NotificationPackage;

public class NotificationChannelWrapper {
    public String id;
    public String name;
    public String description;
    
    public int importance;
    public boolean canBypassDnd;
    public int lockscreenVisibility;
    
    public boolean enableLights;
    public long[] vibrationPattern;
    public boolean enableVibration;
    
    public boolean canShowBadge;
}

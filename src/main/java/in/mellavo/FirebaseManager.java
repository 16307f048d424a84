package in.mellavo;

import in.mellavo.common.Analytics;
import in.mellavo.common.User;

public class FirebaseManager {
    /**
     * Sets the user's ref id as the tracking id, once the user has one.
     */
    public static void SetTrackingIdInFirebase() {
        String refId = User.get().getRefId();
        if (!refId.equals("")) {
            Analytics.setUserId(refId);
        }
    }
}

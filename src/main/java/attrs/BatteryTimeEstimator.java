/*
 * Holds two static pass-throughs to platform calls that need a newer API level: the bubble
 * metadata of a notification and the battery's remaining charge time.
 */
package attrs;

import android.app.Notification;
import android.os.BatteryManager;

public abstract class BatteryTimeEstimator {
    /**
     * BubbleMetadata exists only from API 29, so callers must check the SDK level first.
     */
    public static Notification.BubbleMetadata fromNotification(Notification notification) {
        return notification.getBubbleMetadata();
    }

    /**
     * This call exists only from API 28, so callers must check the SDK level first. Milliseconds
     * until fully charged, or -1 when unknown or not charging.
     */
    public static long estimate(BatteryManager bm) {
        // The platform value is returned unchanged, so callers must handle -1 themselves.
        return bm.computeChargeTimeRemaining();
    }
}

/*
 * Reports whether bubble metadata asks for its notification to be suppressed, passing the platform
 * flag straight through.
 */
package attrs;

import android.app.Notification;

public abstract class MetadataFlag {
    /**
     * This call exists only from API 29, so callers must check the SDK level first.
     */
    public static boolean isSet(Notification.BubbleMetadata metadata) {
        return metadata.isNotificationSuppressed();
    }
}

// Stand-in for an obfuscated AndroidX Core notification helper (NotificationCompat's group-summary
// check), as the app calls it.
package androidx.core.app;

import android.app.Notification;

public class h_2 {

    /** True when the notification is a group summary. */
    public static boolean b(Notification notification) {
        return (notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0;
    }
}

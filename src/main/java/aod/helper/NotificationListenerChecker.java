/*
 * Thin wrapper that asks a NotificationManager whether a listener component has notification
 * access.
 */
package aod.helper;

import android.app.NotificationManager;
import android.content.ComponentName;

public abstract class NotificationListenerChecker {
    public static boolean isListenerGranted(NotificationManager nm, ComponentName cn) {
        return nm.isNotificationListenerAccessGranted(cn);
    }
}

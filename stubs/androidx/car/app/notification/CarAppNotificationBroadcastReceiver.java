// Stand-in for androidx.car.app.notification.CarAppNotificationBroadcastReceiver (Android for Cars
// App Library, obfuscated name as the app calls it): only a(IStartCarApp, Intent), which hands the
// intent to the car host's binder.
package androidx.car.app.notification;

import android.content.Intent;
import android.os.RemoteException;

import androidx.car.app.IStartCarApp;

public class CarAppNotificationBroadcastReceiver {

    /** Hands the intent to the host; a failed binder call is thrown unchecked. Returns null. */
    public static Object a(IStartCarApp startCarApp, Intent intent) {
        try {
            startCarApp.startCarApp(intent);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }
}

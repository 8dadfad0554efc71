/*
 * Packages a car-app start binder and intent as a RemoteCall; when call runs, it passes both to
 * CarAppNotificationBroadcastReceiver.a and returns that result.
 */
package car.notification;

import android.content.Intent;

import androidx.car.app.IStartCarApp;
import androidx.car.app.notification.CarAppNotificationBroadcastReceiver;
import androidx.car.app.utils.RemoteUtils;

public final class StartCarAppCallable implements RemoteUtils.RemoteCall {
    public final IStartCarApp carApp;
    public final Intent intent;

    public StartCarAppCallable(IStartCarApp startCarApp, Intent intent) {
        this.carApp = startCarApp;
        this.intent = intent;
    }

    @Override
    public final Object call() {
        return CarAppNotificationBroadcastReceiver.a(this.carApp, this.intent);
    }
}

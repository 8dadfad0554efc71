// Stand-in for androidx.car.app.IStartCarApp (Android for Cars App Library): the car host's binder
// interface that starts a car app from an intent. The host itself is not rebuilt.
package androidx.car.app;

import android.content.Intent;
import android.os.RemoteException;

/**
 * A plain interface here; the library's AIDL interface extends IInterface.
 */
public interface IStartCarApp {
    void startCarApp(Intent intent) throws RemoteException;
}

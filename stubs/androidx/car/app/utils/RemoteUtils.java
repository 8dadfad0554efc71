// Stand-in for androidx.car.app.utils.RemoteUtils (Android for Cars App Library): only the
// RemoteCall interface, a call made to the car host.
package androidx.car.app.utils;

public class RemoteUtils {
    public interface RemoteCall {
        /**
         * In the library, RemoteCall is generic and its call throws RemoteException.
         */
        Object call();
    }
}

// Stand-in for androidx.core.app.NotificationManagerCompat (AndroidX Core): only
// getEnabledListenerPackages, read from the platform's secure setting.
package androidx.core.app;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

import java.util.HashSet;
import java.util.Set;

public class NotificationManagerCompat {

    /** Packages of the enabled notification listeners (colon-separated flattened components). */
    public static Set<String> getEnabledListenerPackages(Context context) {
        Set<String> packages = new HashSet<>();
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (enabled != null) {
            for (String flat : enabled.split(":")) {
                ComponentName cn = ComponentName.unflattenFromString(flat);
                if (cn != null) packages.add(cn.getPackageName());
            }
        }
        return packages;
    }
}

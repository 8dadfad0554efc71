// Stand-in for androidx.core.app.NotificationCompat (AndroidX Core, obfuscated member names as the
// app calls them); only the Builder members the app uses, handed on to android.app.Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        /** Title. */
        public Builder i(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Text. */
        public Builder h(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Small icon. */
        public Builder m(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Auto-cancel. */
        public Builder e(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** Build. */
        public Notification b() {
            return builder.build();
        }
    }
}

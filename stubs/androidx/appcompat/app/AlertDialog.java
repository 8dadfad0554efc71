// Stand-in for androidx.appcompat.app.AlertDialog (AppCompat): only its Builder, handed on to
// android.app.AlertDialog.Builder. The real one needs an AppCompat theme, and the app's activities
// use the platform's Material theme.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {

    public static class Builder {
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setInverseBackgroundForced(boolean useInverseBackground) {
            builder.setInverseBackgroundForced(useInverseBackground);
            return this;
        }

        /**
         * This create returns the platform android.app.AlertDialog, whereas the AppCompat Builder
         * returns an androidx.appcompat.app.AlertDialog.
         */
        public android.app.AlertDialog create() {
            return builder.create();
        }
    }
}

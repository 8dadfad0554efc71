// Stand-in for androidx.appcompat.app.AlertDialog (AppCompat, obfuscated names as the app calls
// them): only its builder a_3, handed on to android.app.AlertDialog.Builder.
package androidx.appcompat.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class a_2 {

    public static class a_3 {
        private final AlertDialog.Builder builder;
        private boolean cancelOnTouchOutside = true;

        public a_3(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        /** Title. */
        public a_3 m(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        /** Message. */
        public a_3 h(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        /** Positive button. */
        public a_3 k(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        /** Negative button. */
        public a_3 i(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /** Cancelable (back key). */
        public a_3 d(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        /** Canceled by a tap outside. */
        public a_3 g(boolean cancel) {
            cancelOnTouchOutside = cancel;
            return this;
        }

        /** Create. */
        public AlertDialog a() {
            AlertDialog dialog = builder.create();
            // Only turning it off is applied: turning it on would also make the dialog cancelable.
            if (!cancelOnTouchOutside) dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}

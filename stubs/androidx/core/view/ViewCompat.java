// Stand-in for androidx.core.view.ViewCompat (AndroidX Core): only
// setOnApplyWindowInsetsListener, handed on to View.setOnApplyWindowInsetsListener.
package androidx.core.view;

import android.view.View;
import android.view.WindowInsets;

public class ViewCompat {

    public static void setOnApplyWindowInsetsListener(View view, final OnApplyWindowInsetsListener listener) {
        if (listener == null) {
            view.setOnApplyWindowInsetsListener(null);
            return;
        }
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                WindowInsetsCompat result = listener.onApplyWindowInsets(v, new WindowInsetsCompat(insets));
                return result == null ? null : result.toWindowInsets();
            }
        });
    }
}

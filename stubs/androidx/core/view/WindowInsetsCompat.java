// Stand-in for androidx.core.view.WindowInsetsCompat (AndroidX Core): wraps
// android.view.WindowInsets; only the display cutout members the app uses.
package androidx.core.view;

import android.view.DisplayCutout;
import android.view.WindowInsets;

public class WindowInsetsCompat {
    private final WindowInsets insets;

    WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    WindowInsets toWindowInsets() {
        return insets;
    }

    public DisplayCutout getDisplayCutout() {
        return insets.getDisplayCutout();
    }

    public WindowInsetsCompat consumeDisplayCutout() {
        return new WindowInsetsCompat(insets.consumeDisplayCutout());
    }
}

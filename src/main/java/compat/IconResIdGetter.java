/*
 * Wraps Icon.getResId in a static call that returns the resource id of a resource icon.
 */
package compat;

import android.graphics.drawable.Icon;

public abstract class IconResIdGetter {
    /**
     * This call exists only from API 28, so callers must check the SDK level first. It throws
     * IllegalStateException for an icon that is not a resource icon.
     */
    public static int getResId(Icon icon) {
        return icon.getResId();
    }
}

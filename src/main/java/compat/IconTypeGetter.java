/*
 * Wraps Icon.getType in a static call that returns the icon's type constant.
 */
package compat;

import android.graphics.drawable.Icon;

public abstract class IconTypeGetter {
    /**
     * This call exists only from API 28, so callers must check the SDK level first. 2 is
     * Icon.TYPE_RESOURCE.
     */
    public static int getType(Icon icon) {
        return icon.getType();
    }
}

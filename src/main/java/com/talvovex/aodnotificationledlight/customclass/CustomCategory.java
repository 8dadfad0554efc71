/*
 * A plain PreferenceCategory subclass whose only constructor takes XML attributes, so it can be
 * inflated from preference XML but is not built directly in code.
 */
package com.talvovex.aodnotificationledlight.customclass;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

/**
 * The category used in the settings XMLs. The screens look it up by key to add or remove rows.
 */
public class CustomCategory extends PreferenceCategory {

    public CustomCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

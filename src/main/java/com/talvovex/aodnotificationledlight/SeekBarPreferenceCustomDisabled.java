/*
 * Behaves exactly as SeekBarPreferenceCustomTime, passing the XML attributes straight to its
 * constructor; only its type differs.
 */
package com.talvovex.aodnotificationledlight;

import android.content.Context;
import android.util.AttributeSet;

/** A duration slider row that keeps its own layout when the screens lock rows. */
public class SeekBarPreferenceCustomDisabled extends SeekBarPreferenceCustomTime {

    public SeekBarPreferenceCustomDisabled(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

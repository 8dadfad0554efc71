/*
 * Adds no behaviour of its own: the XML attributes go to SeekBarPreferenceCustomTime, so index and
 * Count storage work as they do there.
 */
package com.talvovex.aodnotificationledlight;

import android.content.Context;
import android.util.AttributeSet;

/** A duration slider row with its Count that keeps its own layout when the screens lock rows. */
public class SeekBarPreferenceCustomDisabledCount extends SeekBarPreferenceCustomTime {

    public SeekBarPreferenceCustomDisabledCount(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

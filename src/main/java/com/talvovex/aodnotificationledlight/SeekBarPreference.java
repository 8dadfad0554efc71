/*
 * Binds the slider and value label in the widget layout to an int held in value and persisted with
 * persistInt. onBindView sets the bar from value. onProgressChanged updates the label on every
 * move and saves a user change outside a drag at once. During a touch drag, tracking holds the
 * save back until onStopTrackingTouch stores the final position, and change skips writes equal to
 * the current value.
 */
package com.talvovex.aodnotificationledlight;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * An int slider from 0 to android:max, persisted under its key (android:defaultValue until set).
 * A drag is stored when the finger lifts, a key press at once; the screens react through their
 * shared preference listeners.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Read from android:max when the preference is built, 100 when absent; the slider always
     * starts at 0.
     */
    private final int max;
    private int value;
    private boolean tracking;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        max = attrs.getAttributeIntValue(ANDROID_NS, "max", 100);
        setWidgetLayoutResource(R.layout.pref_widget_seekbar);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read as an int, 0 when absent.
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            // The current value, 0 at this point, is the fallback when nothing is stored.
            value = getPersistedInt(value);
        } else {
            value = (Integer) defaultValue;
            // The default is written, so the key exists from then on and later bindings restore
            // it.
            persistInt(value);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Screens may swap in a locked layout without the slider.
        SeekBar seekBar = view.findViewById(R.id.pref_widget_seekbar);
        if (seekBar != null) {
            // The listener is detached while max and progress are set, so binding does not run
            // onProgressChanged.
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setMax(max);
            seekBar.setProgress(value);
            seekBar.setOnSeekBarChangeListener(this);
        }
        TextView valueText = view.findViewById(R.id.pref_widget_value);
        if (valueText != null) {
            valueText.setText(String.valueOf(value));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label is looked up through the bar's parent, so it must sit in the same parent view
        // as the bar.
        TextView valueText = ((View) seekBar.getParent()).findViewById(R.id.pref_widget_value);
        if (valueText != null) {
            valueText.setText(String.valueOf(progress));
        }
        // A user change outside a touch drag, such as a key press, is saved at once; drags wait
        // for onStopTrackingTouch.
        if (fromUser && !tracking) {
            change(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        change(seekBar.getProgress());
    }

    private void change(int progress) {
        // An equal value is skipped, so a drag that ends where it started writes nothing.
        if (progress == value) {
            return;
        }
        value = progress;
        persistInt(progress);
    }
}

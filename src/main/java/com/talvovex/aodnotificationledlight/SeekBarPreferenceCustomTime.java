/*
 * Maps slider progress to a duration index as min + progress × step, and maps the index to seconds
 * through SECONDS. onBindView binds this row's bar and label. onProgressChanged relabels on every
 * move and commits through change, either at once or when a drag ends, and persistIndex writes the
 * index and its seconds together. The seekBar field and its tag let setValue and setMaxValue move
 * a bar only while it is still bound to this row. durationText formats the seconds as off,
 * seconds, minutes or hours, wrapped in the two extra texts.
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
 * A slider of duration indexes (android:min to android:max in XML). A user change stores the
 * index under the key and its seconds from SECONDS under key + "Count" in one write, so the
 * screens' shared preference listeners find both. setValue only moves the slider: its callers
 * write the pair themselves, and some batch several pairs into one apply. The summary shows the
 * duration unless one was set.
 */
public class SeekBarPreferenceCustomTime extends Preference implements SeekBar.OnSeekBarChangeListener {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Seconds for each index, ascending: 1 is 10 s, 6 is 2 min, 7 is 5 min (the cap without the
     * unlock), 9 is 15 min (above it the screens warn), 12 is 2 h. 0 is off.
     */
    static final int[] SECONDS = {0, 10, 15, 30, 45, 60, 120, 300, 600, 900, 1800, 3600, 7200};

    /**
     * The lowest index and the index step per slider notch; step is 1 for rows built from XML.
     */
    private final int min;
    private final int step;
    /**
     * The highest index; setMaxValue can change it after binding.
     */
    private int max;
    /**
     * An index into SECONDS, not a count of seconds; it must stay within 0 to SECONDS.length − 1,
     * or durationText and persistIndex fail with an out-of-bounds index.
     */
    private int value;
    private String textBefore = "";
    private String textAfter = "";
    private boolean tracking;
    /**
     * The bar last bound for this row; a recycled row may have taken it since, and the tag tells
     * which row holds it.
     */
    private SeekBar seekBar;

    /**
     * A slider built in code starts at its maximum until a stored value is read. The two texts
     * go before and after the shown duration.
     */
    public SeekBarPreferenceCustomTime(Context context, int min, int max, int step, String textBefore, String textAfter) {
        super(context);
        this.min = min;
        this.max = max;
        this.step = step;
        this.textBefore = textBefore;
        this.textAfter = textAfter;
        value = max;
        setWidgetLayoutResource(R.layout.pref_widget_seekbar);
    }

    public SeekBarPreferenceCustomTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        min = attrs.getAttributeIntValue(ANDROID_NS, "min", 0);
        // Without android:max the range ends at the last SECONDS index, 12.
        max = attrs.getAttributeIntValue(ANDROID_NS, "max", SECONDS.length - 1);
        step = 1;
        value = min;
        setWidgetLayoutResource(R.layout.pref_widget_seekbar);
    }

    /** Moves the slider to the index; the caller stores it. */
    public void setValue(int index) {
        value = index;
        if (seekBar != null && seekBar.getTag() == this) {
            // Progress counts steps from min: min 1, step 1 and index 7 give progress 6. The
            // attached listener then sees fromUser false and only relabels.
            seekBar.setProgress((index - min) / step);
        }
        // notifyChanged rebinds the row, so the summary and label follow value.
        notifyChanged();
    }

    public void setMaxValue(int index) {
        max = index;
        if (seekBar != null && seekBar.getTag() == this) {
            // The bar's max also counts steps: min 1, max 7 and step 2 give 3.
            seekBar.setMax((max - min) / step);
        }
        notifyChanged();
    }

    @Override
    public CharSequence getSummary() {
        // A summary set on the preference wins; otherwise the current duration shows, so index 6
        // shows the minutes text for 2.
        CharSequence summary = super.getSummary();
        return summary != null ? summary : durationText(value);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Without an XML default the minimum index is used.
        return a.getInt(index, min);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            value = getPersistedInt(value);
        } else {
            // The default goes through persistIndex, so its Count is stored with it.
            persistIndex((Integer) defaultValue);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Screens may swap in a locked layout without the slider. The tag marks which row the
        // list last bound the slider to, since rows of the same type are recycled.
        seekBar = view.findViewById(R.id.pref_widget_seekbar);
        if (seekBar != null) {
            seekBar.setTag(this);
            // The listener is detached while the bar is reset, so binding does not relabel through
            // onProgressChanged.
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setMax((max - min) / step);
            seekBar.setProgress((value - min) / step);
            seekBar.setOnSeekBarChangeListener(this);
        }
        TextView valueText = view.findViewById(R.id.pref_widget_value);
        if (valueText != null) {
            valueText.setText(durationText(value));
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        TextView valueText = ((View) bar.getParent()).findViewById(R.id.pref_widget_value);
        if (valueText != null) {
            // min + progress × step turns the bar position back into an index: min 1, step 1 and
            // progress 5 give index 6, shown as 2 minutes.
            valueText.setText(durationText(min + progress * step));
        }
        // A user change outside a touch drag is saved at once; drags are saved only when tracking
        // ends.
        if (fromUser && !tracking) {
            change(min + progress * step);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        tracking = false;
        // Commits the position where the drag ended.
        change(min + bar.getProgress() * step);
    }

    private void change(int index) {
        // An equal index writes nothing, so no listeners fire.
        if (index == value) {
            return;
        }
        // The screens' listeners run inside this write and may move the slider back.
        persistIndex(index);
        // The row is rebound from value, so the label and summary show the index that is now
        // stored.
        notifyChanged();
    }

    private void persistIndex(int index) {
        value = index;
        // With persistence off, only value changes.
        if (shouldPersist()) {
            // Example: index 7 stores 7 under the key and 300 under key + "Count".
            getSharedPreferences().edit()
                    .putInt(getKey() + "Count", SECONDS[index])
                    .putInt(getKey(), index)
                    .apply();
        }
    }

    private String durationText(int index) {
        int seconds = SECONDS[index];
        Context context = getContext();
        String text;
        // Below 60 the text shows seconds, below 3600 whole minutes, otherwise whole hours: 900
        // gives 15 minutes and 7200 gives 2 hours.
        if (seconds == 0) {
            text = context.getString(R.string.pref_widget_duration_off);
        } else if (seconds < 60) {
            text = context.getString(R.string.pref_widget_duration_seconds, seconds);
        } else if (seconds < 3600) {
            text = context.getString(R.string.pref_widget_duration_minutes, seconds / 60);
        } else {
            text = context.getString(R.string.pref_widget_duration_hours, seconds / 3600);
        }
        // For rows built from XML both extra texts stay empty.
        return textBefore + text + textAfter;
    }
}

/*
 * Swaps in its own check-box widget and keeps a reference to the one last bound, so a caller can
 * flip the tick on screen without waiting for the list to rebind.
 */
package com.talvovex.aodnotificationledlight.customclass;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import com.talvovex.aodnotificationledlight.R;

/**
 * A check box row with its own widget (pref_widget_checkbox). The screens call setChecked, which
 * persists, then updateChecked, which shows the state on the row at once.
 */
public class CustomCheckBoxPreference extends CheckBoxPreference {
    /**
     * May point at a view the list has since given to another row; the tag check guards against
     * that.
     */
    private CheckBox widget;

    public CustomCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.pref_widget_checkbox);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // A locked layout set by a screen may have no widget. The tag marks which row the list
        // last bound the widget to, since rows of the same type are recycled.
        widget = view.findViewById(R.id.pref_widget_check);
        if (widget != null) {
            widget.setTag(this);
            widget.setChecked(isChecked());
        }
    }

    public void updateChecked(boolean checked) {
        // When the widget belongs to another row or none is bound, nothing changes here and the
        // next bind shows isChecked instead.
        if (widget != null && widget.getTag() == this) {
            widget.setChecked(checked);
        }
    }
}

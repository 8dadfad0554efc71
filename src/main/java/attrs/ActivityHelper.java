/*
 * Wraps an Activity so that show() opens a simple dialog whose title and text are the setup help
 * strings from that Activity's resources.
 */
package attrs;

import android.app.Activity;

import aod.helper.AodHelper;

import com.talvovex.aodnotificationledlight.R;

/**
 * The setup help opened from the Tutorial's final hint.
 */
public class ActivityHelper {
    private final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        AodHelper.showSimpleDialog(activity, activity.getString(R.string.help_setup_title),
                activity.getString(R.string.help_setup_text));
    }
}

/*
 * Drives the general, timing and edge-lighting preference screens through their real list rows and
 * slider widgets, then reads the default shared preferences to check how linked settings move
 * together. setUp seeds four timeout sliders, each as a stored index plus a seconds count, and
 * every test builds its own activity on top of that state. The helpers turn a key into an
 * on-screen action. slider lays a row out so its SeekBar has a width, drag turns a target progress
 * into a touch position on that track, and click finds the key's adapter position and taps it
 * through the ListView.
 */
package com.talvovex.aodnotificationledlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.talvovex.aodnotificationledlight.customclass.CustomCheckBoxPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The preference rules of SettingsGeneral, SettingsGeneralTime and
 * SettingsEdgeLighting, driven as a user taps rows and drags sliders, while not premium.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceRulesTest {
    /**
     * The app's default preferences, the same store the screens read and write, so assertions see
     * what the UI committed.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Each index is paired with its seconds count as SECONDS holds them: index 6 is 120 s,
        // index 1 is 10 s and index 9 is 900 s, the entries
        // countTableIsAscendingAndKeepsThePairsTheScreensWrite pins.
        prefs.edit().putInt("seekGlowTimeoutAll", 6).putInt("seekGlowTimeoutAllCount", 120)
                .putInt("seekScreenOnTime", 6).putInt("seekScreenOnTimeCount", 120)
                .putInt("seekPreviewTimeout", 1).putInt("seekPreviewTimeoutCount", 10)
                .putInt("prefSleepTimeoutNew", 9).putInt("prefSleepTimeoutNewCount", 900).commit();
    }

    @Test
    public void glowTimeoutAboveTheCapFallsBackToFiveMinutesWithScreenOnAndOpensTheUpgrade() {
        SettingsGeneralTime activity = Robolectric.buildActivity(SettingsGeneralTime.class).setup().get();
        SeekBar bar = slider(activity, "seekGlowTimeoutAll");
        // The assertions move relative to the progress shown for index 6 rather than to a fixed
        // progress value.
        int six = bar.getProgress();

        // Three steps up would be index 9 (900 s), but the checks below show it held at index 7
        // (300 s). The slider is moved back to one step past the start, and the upgrade screen is
        // opened.
        drag(bar, six + 3);

        assertEquals(7, prefs.getInt("seekGlowTimeoutAll", 0));
        assertEquals(300, prefs.getInt("seekGlowTimeoutAllCount", 0));
        assertEquals(six + 1, bar.getProgress());
        assertEquals(SettingsOptions.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Screen-on time follows the new glow count to 300 s.
        assertEquals(300, prefs.getInt("seekScreenOnTimeCount", 0));

        SettingsEdgeLighting edge = Robolectric.buildActivity(SettingsEdgeLighting.class).setup().get();
        // On the edge-lighting screen a drag to progress 10 also stops at index 7. The screen-on
        // pair follows it, and the sleep timeout keeps its seeded index 9.
        drag(slider(edge, "seekGlowTimeoutAll"), 10);
        assertEquals(7, prefs.getInt("seekScreenOnTime", 0));
        assertEquals(300, prefs.getInt("seekScreenOnTimeCount", 0));
        assertEquals(9, prefs.getInt("prefSleepTimeoutNew", 9));
    }

    @Test
    public void sleepTimeoutLoweredPullsGlowAndScreenOnDownWithTheirCounts() {
        SettingsGeneralTime activity = Robolectric.buildActivity(SettingsGeneralTime.class).setup().get();
        shadowOf(activity.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        SeekBar bar = slider(activity, "prefSleepTimeoutNew");

        // Five steps down takes the sleep timeout from index 9 to 4.
        drag(bar, bar.getProgress() - 5);

        // The expected count is read back from the store rather than taken from SECONDS, so only
        // the equality of the pairs is tested.
        int count = prefs.getInt("prefSleepTimeoutNewCount", 0);
        assertEquals(4, prefs.getInt("prefSleepTimeoutNew", 0));
        assertEquals(4, prefs.getInt("seekGlowTimeoutAll", 0));
        assertEquals(count, prefs.getInt("seekGlowTimeoutAllCount", 0));
        assertEquals(4, prefs.getInt("seekScreenOnTime", 0));
        assertEquals(count, prefs.getInt("seekScreenOnTimeCount", 0));
        // The preview timeout, index 1, is already below the new sleep index and is left
        // untouched.
        assertEquals(1, prefs.getInt("seekPreviewTimeout", 0));
        assertEquals(10, prefs.getInt("seekPreviewTimeoutCount", 0));
        // The battery exemption was granted before, so the timeout is enabled without asking.
        assertTrue(prefs.getBoolean("prefSleepTimeoutNewEnabled", false));
        // The screen-on slider is built in code without a summary, so it shows its duration.
        assertEquals("45 s", activity.findPreference("seekScreenOnTime").getSummary().toString());
    }

    @Test
    public void displayModesStayExclusiveWithOneAlwaysOn() {
        SettingsGeneral activity = Robolectric.buildActivity(SettingsGeneral.class).setup().get();

        // Tapping Always checks it and clears On-notification, both on screen and in the store.
        click(activity, "prefModeAlways");
        assertTrue(checked(activity, "prefModeAlways"));
        assertFalse(checked(activity, "prefModeOnNotification"));
        assertFalse(prefs.getBoolean("prefModeOnNotification", true));

        // Unchecking Always brings On-notification back, so the pair never ends with both off.
        click(activity, "prefModeAlways");
        assertFalse(checked(activity, "prefModeAlways"));
        assertTrue(checked(activity, "prefModeOnNotification"));
        assertTrue(prefs.getBoolean("prefModeOnNotification", false));
    }

    @Test
    public void colourCycleAndLatestStayExclusive() {
        SettingsEdgeLighting activity = Robolectric.buildActivity(SettingsEdgeLighting.class).setup().get();

        // Turning the colour cycle on clears Latest, and turning it off again re-checks Latest.
        click(activity, "prefGlowColorCycle");
        assertTrue(prefs.getBoolean("prefGlowColorCycle", false));
        assertFalse(prefs.getBoolean("prefGlowColorLatest", true));

        click(activity, "prefGlowColorCycle");
        assertFalse(prefs.getBoolean("prefGlowColorCycle", true));
        assertTrue(checked(activity, "prefGlowColorLatest"));
    }

    @Test
    public void countTableIsAscendingAndKeepsThePairsTheScreensWrite() {
        // setUp depends on this table, because every stored count must equal SECONDS at the stored
        // index.
        int[] seconds = SeekBarPreferenceCustomTime.SECONDS;
        assertTrue(seconds.length > 12);
        // Strictly ascending, so a higher index always means a longer timeout.
        for (int i = 1; i < seconds.length; i++) {
            assertTrue(seconds[i] > seconds[i - 1]);
        }
        assertEquals(10, seconds[1]);
        assertEquals(120, seconds[6]);
        assertEquals(300, seconds[7]);
        assertEquals(900, seconds[9]);
    }

    @Test
    public void pocketWithoutTheHelperSwitchesBackAndInstallsItThroughTheFileProvider() {
        // Unlike the other tests here, this one sets the "100" flag before the screen is built.
        prefs.edit().putBoolean("100", true).commit();
        SettingsGeneral activity = Robolectric.buildActivity(SettingsGeneral.class).setup().get();
        // Install permission is granted first, so the OK button leads to the install intent
        // checked below.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);

        click(activity, "prefAodPocket");

        // The pocket tap leaves prefAodPocket false and shows the dialog whose OK button is
        // pressed next.
        assertFalse(prefs.getBoolean("prefAodPocket", true));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonOk).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The install intent points at aod.apk through the app's file provider.
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("content://com.talvovex.aodnotificationledlight.fileprovider/data/aod.apk", install.getData().toString());
    }

    @Test
    public void updateCheckedShowsOnlyOnTheRowStillBoundToIt() {
        SettingsGeneral activity = Robolectric.buildActivity(SettingsGeneral.class).setup().get();
        CustomCheckBoxPreference always = (CustomCheckBoxPreference) activity.findPreference("prefModeAlways");
        CustomCheckBoxPreference manual = (CustomCheckBoxPreference) activity.findPreference("prefModeManual");
        // Binds a fresh row to Always and takes its checkbox.
        View row = always.getView(null, activity.getListView());
        CheckBox box = (CheckBox) row.findViewById(R.id.pref_widget_check);

        always.updateChecked(true);
        assertTrue(box.isChecked());

        // Rebinding the same row view to Manual detaches it from Always, so Always's later update
        // no longer reaches the box.
        manual.getView(row, activity.getListView());
        always.updateChecked(true);
        assertFalse(box.isChecked());
    }

    /** The list row of the key's slider, laid out as on a 1080 px wide screen. */
    private static SeekBar slider(PreferenceActivity activity, String key) {
        // Builds the row outside the list and measures it at width 1080 with a free height.
        // Without this layout the SeekBar's width would be 0, and drag could not place a touch on
        // its track.
        View row = activity.findPreference(key).getView(null, activity.getListView());
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 1080, row.getMeasuredHeight());
        return (SeekBar) row.findViewById(R.id.pref_widget_seekbar);
    }

    /** A finger put down on the track where the progress lies, then lifted. */
    private static void drag(SeekBar bar, int progress) {
        // Touch x is the left padding plus the matching share of the track. With a 1000 px track
        // and max 20, progress 9 lands at padding + 450.
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + track * progress / (float) bar.getMax();
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later, both at the same point. The SeekBar sets its progress
        // from the touch and then stops tracking, which calls onStopTrackingTouch.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A tap on the key's row in the screen's list. */
    private static void click(PreferenceActivity activity, String key) {
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        // Rows are matched by identity with the preference object, which skips headers and other
        // rows. performItemClick runs the list's own item-click handling, as a real tap does.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == activity.findPreference(key)) {
                list.performItemClick(null, i, adapter.getItemId(i));
                return;
            }
        }
        // A key with no row in the adapter fails the test instead of being skipped silently.
        throw new AssertionError("no row " + key);
    }

    /**
     * Reads the preference's checked state, not its view, so it holds even when no row is bound.
     */
    private static boolean checked(PreferenceActivity activity, String key) {
        return ((CustomCheckBoxPreference) activity.findPreference(key)).isChecked();
    }
}

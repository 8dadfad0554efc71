/*
 * Runs a preference screen for choosing an edge-lighting animation and its options. onCreate must
 * assign prefs, editor and context before initPreferences, because that step reads the pro flag
 * and passes context to AodHelper. initPreferences then loads the XML, fills in list summaries and
 * locks some keys when the pro flag is off. While the activity is resumed,
 * onSharedPreferenceChanged keeps only one animation checkbox ticked and redraws the LedController
 * preview; onPause removes that listener and hides the frame. A touch listener on the list sends
 * taps on locked rows to AodHelper.openSettings.
 */
package com.talvovex.aodnotificationledlight;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.cardview.widget.CardView;

import aod.helper.AodHelper;

import com.talvovex.aodnotificationledlight.customclass.CustomCheckBoxPreference;

import java.util.Arrays;
import java.util.List;

public class SettingsEdgeLightingAnim extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final int sdkLevel = Build.VERSION.SDK_INT;
    /**
     * Assigned in onCreate from the default shared preferences; editor is the single editor that
     * the mid-animation dialog writes through.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    final Handler handler = new Handler();
    /**
     * Holds this activity once onCreate runs; code that reads it before then gets null.
     */
    private Context context;
    NotificationManager notificationManager;
    String ownPackageName = SettingsEdgeLightingAnim.class.getPackage().getName();
    public static final String packageName = SettingsEdgeLightingAnim.class.getPackage().getName();
    /**
     * Appends ".pro" to this class's package, giving com.talvovex.aodnotificationledlight.pro.
     */
    public static final String proPackageName = packageName + ".pro";

    public SettingsEdgeLightingAnim() {
    }

    /**
     * Walks categories recursively; every leaf is passed to setAnimChecked, ticked if its key
     * equals key and unticked otherwise, so choosing one animation clears the rest.
     */
    private void updateAnimGroup(Preference preference, String key) {
        if (preference instanceof PreferenceCategory) {
            PreferenceCategory pc = (PreferenceCategory)preference;
            for (int i=0; i< pc.getPreferenceCount(); i++) {
                updateAnimGroup(pc.getPreference(i), key);
            }
        } else {
            setAnimChecked(preference, preference.getKey().equals(key));
        }
    }

    /**
     * Recurses through categories the same way as updateAnimGroup, so list preferences nested at
     * any depth get a summary.
     */
    private void updateSummaries(Preference preference) {
        if (preference instanceof PreferenceCategory) {
            PreferenceCategory pc = (PreferenceCategory)preference;
            for (int i=0; i< pc.getPreferenceCount(); i++) {
                updateSummaries(pc.getPreference(i));
            }
        } else {
            updateSummary(preference);
        }
    }

    /**
     * Only ListPreferences change; a null preference fails instanceof and is ignored. When the
     * stored value is "h_11", the summary is the label of the package saved under key + "_pkg"
     * (for "prefX", that is "prefX_pkg"); otherwise it is the selected entry text. An unset key
     * reads as "1".
     */
    private void updateSummary(Preference preference) {
        if (preference instanceof ListPreference) {
            ListPreference list = (ListPreference) preference;
            if (prefs.getString(preference.getKey(), "1").equals("h_11")) {
                preference.setSummary(getAppLabel(prefs.getString(preference.getKey() + "_pkg", "")));
            } else {
                preference.setSummary(list.getEntry());
            }
        }
    }

    /**
     * These flags bring the running instance of this screen to the front and clear activities
     * above it, rather than stacking a second copy.
     */
    public void restartActivity() {
        Intent i = new Intent(context, SettingsEdgeLightingAnim.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
    }

    /**
     * Option 0 is the horizontal string and option 1 the vertical one. A stored true preselects 0
     * and false preselects 1; tapping an option writes which == 0 right away, so OK only closes
     * the dialog.
     */
    public void showMidVertDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        builder.setTitle(R.string.settings_anim_Mid_vert_title);
        String hor = getString(R.string.settings_edge_select_hor);
        String ver = getString(R.string.settings_edge_select_ver);
        int defaultSetting = !prefs.getBoolean("prefAnimMidVert", true)?1:0;
        builder.setSingleChoiceItems(new String[] {hor, ver}, defaultSetting, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                editor.putBoolean("prefAnimMidVert",which == 0);
                editor.apply();
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        Dialog dialog = builder.create();
        // Outside touches cannot dismiss the dialog, so the user leaves through OK or back; the
        // choice is already saved by then.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().getDecorView().setBackgroundResource(R.drawable.dialog_background);
        dialog.show();
    }

    /**
     * Keys locked without the pro flag; the list's touch listener also checks this list to decide
     * whether a tap on a disabled row opens the settings prompt.
     */
    List animPrefKeys = Arrays.asList("prefGlowScreenColor",
            "prefAnimNeonExpand",
            "prefAnimNeonBlink",
            "prefAnimNeonRotate",
            "prefAnimZoomRing",
            "prefAnimZoom",
            "seekGlowTimeout",
            "prefAnimMidEco",
            "prefAnimMid",
            "prefAnimSwirl",
            "prefAnimHeart",
            "prefAnimFlash",
            "prefAnimShimmer",
            "prefAnimSwirlSplit",
            "prefAnimOnOff",
            "prefAnimShot",
            "prefAnimBeat");

    /**
     * Keys missing from the screen, such as the neon group removed in initPreferences, give null
     * and are skipped. Each locked type gets its own layout: SeekBarPreference and
     * CustomCheckBoxPreference get a full layout plus a lock icon, and every other type gets a
     * lock widget.
     */
    public void disableLockedPrefs() {
        for (String key:(List<String>) animPrefKeys) {
            Preference p = findPreference(key);
            if (p!=null) {
                p.setEnabled(false);
                if (p instanceof SeekBarPreference) {
                    p.setLayoutResource(R.layout.pref_disabled);
                    p.setIcon(R.drawable.ic_locked);
                } else if (p instanceof CustomCheckBoxPreference) {
                    p.setLayoutResource(R.layout.preference_dialog_seek);
                    p.setIcon(R.drawable.ic_locked);
                } else {
                    p.setWidgetLayoutResource(R.layout.pref_lock_icon);
                }
            }
        }
    }

    /**
     * Returns an empty string when the package is not installed, after printing the stack trace,
     * so the summary shows blank instead of failing.
     */
    public String getAppLabel(String packageName) {
        PackageManager manager = getPackageManager();
        String name = "";
        try {
            ApplicationInfo info = manager.getApplicationInfo(packageName, 0);
            name = manager.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * The pro flag is the boolean stored under key "100"; it defaults to false, so a fresh install
     * counts as not pro.
     */
    public Boolean isProVersion() {
        return prefs.getBoolean("100",false);
    }

    /**
     * Calls both setChecked and updateChecked on the custom checkbox; a key not on the screen is
     * ignored.
     */
    public void setCheckedPref(String prefName, boolean value) {
        CustomCheckBoxPreference p = (CustomCheckBoxPreference) findPreference(prefName);
        if (p!=null) {
            p.setChecked(value);
            p.updateChecked(value);
        }
    }

    public void uncheckSwitch(String prefName) {
        SwitchPreference ap = (SwitchPreference) findPreference(prefName);
        ap.setChecked(false);
    }

    /**
     * Touches only custom checkboxes whose key contains "prefAnim", so other leaves met by
     * updateAnimGroup stay as they are.
     */
    public void setAnimChecked(Preference preference, boolean setting) {
        if (preference instanceof CustomCheckBoxPreference && preference.getKey().contains("prefAnim")) {
            CustomCheckBoxPreference cp = (CustomCheckBoxPreference)preference;
            cp.setChecked(setting);
            cp.updateChecked(setting);
        }
    }

    /**
     * Asks LedController to draw its preview frame with argument -1.
     */
    public void refreshPreview() {
        LedController.showFrame(-1);
    }

    /**
     * Drops the card's corner radius and all four margins; requestLayout is needed so the new
     * margins take effect.
     */
    public void flattenCardView() {
        float radius8 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        float margin15 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                getResources().getDisplayMetrics());

        CardView cv = findViewById(R.id.card_view);
        cv.setRadius(0);
        ViewGroup.MarginLayoutParams cardParams;
        cardParams = ((ViewGroup.MarginLayoutParams) cv.getLayoutParams());
        cardParams.setMargins(0 ,0, 0, 0);
        cv.requestLayout();
    }

    /**
     * Starts updateAnimGroup at each top-level entry of the screen so every category is searched.
     */
    public void updateAnimPreference(String prefName) {
        for (int i=0; i< getPreferenceScreen().getPreferenceCount(); i++) {
            updateAnimGroup(getPreferenceScreen().getPreference(i), prefName);
        }
    }

    public void initPreferences() {
        // Summaries are filled before locked items are disabled, so locked lists still show their
        // current value.
        addPreferencesFromResource(R.xml.anim_settings);

        for (int i=0; i< getPreferenceScreen().getPreferenceCount(); i++) {
            updateSummaries(getPreferenceScreen().getPreference(i));
        }

        if (!isProVersion()) {
            disableLockedPrefs();
        }

        // Without the full-screen style, the "animneon" group is removed from the screen and
        // AodHelper.migrateNeonAnimation is called.
        if (!AodHelper.isFullScreenStyle(context)) {
            PreferenceScreen preferenceScreen=(PreferenceScreen)  findPreference("preference_screen");
            Preference prefToRemove = findPreference("animneon");
            preferenceScreen.removePreference(prefToRemove);
            AodHelper.migrateNeonAnimation(context);
        }

        // The test-frame row, when present, redraws the preview on click and returns true to mark
        // the click handled.
        Preference testFrame = getPreferenceManager().findPreference("prefTestFrame");
        if (testFrame !=null) {
            testFrame.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            refreshPreview();
                            return true;
                        }
                    });
        }

    }

    /**
     * Request codes matched in onRequestPermissionsResult to find which switch a denial unchecks.
     */
    int callDisableRequestCode = 4422;
    int acceptCallRequestCode = 4433;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Bar colours use getColor(int) on the context, which needs API 23 or newer.
        getWindow().setNavigationBarColor(getColor(R.color.colorPrimaryDark));
        getWindow().setStatusBarColor(getColor(R.color.colorPrimaryCard));
        getActionBar().setBackgroundDrawable(new ColorDrawable(getColor(R.color.colorPrimaryDark)));

        prefs = PreferenceManager.getDefaultSharedPreferences(
                SettingsEdgeLightingAnim.this);
        editor = prefs.edit();
        context = this;

        initPreferences();

        flattenCardView();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        final float padding25 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
                getResources().getDisplayMetrics());
        // Disabled rows get no click callbacks, so this listener finds taps on locked items from
        // raw touch events.
        ListView lv = getListView();
        if (lv!=null) {
            lv.setDivider(getResources().getDrawable(R.drawable.divider_edge));
            final ListView listView = lv;
            // Movement limit of 10dp in pixels; at density 2 that is 20px, so a drag of 25px from
            // the down point cancels the tap.
            final int touchSlop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    getResources().getDisplayMetrics());
            // Returns false so the list still scrolls and handles clicks normally; the listener
            // only adds the locked-row check.
            listView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clickValid = true;
                    downX = event.getX();
                    downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP && clickValid) {
                    // user lifted their finger w/o scrolling, so this counts as a click
                    int position = listView.pointToPosition((int) event.getX(), (int) event.getY());
                    Preference item = (Preference) listView.getAdapter().getItem(position);
                    // Only a disabled row listed in animPrefKeys opens the settings prompt, and
                    // only when the pro flag is off.
                    if (item != null
                            && !item.isEnabled() && !isProVersion()
                            && animPrefKeys.contains(item.getKey())) {
                        AodHelper.openSettings(this, context, item.getTitle().toString(), false);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // if the user moved more than touchSlop, then they're scrolling, so ignore that
                    // click
                    if (Math.abs(event.getY() - downY) > touchSlop || Math.abs(event.getX() - downX) > touchSlop) {
                        clickValid = false;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    clickValid = false;
                }
                return false;
            });
        }

    }


    // logic to disable preference clicks after swipe
    boolean clickValid = true;
    /**
     * Touch coordinates from ACTION_DOWN, compared with later MOVE events against touchSlop.
     */
    float downX = 0;
    float downY = 0;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Pairs with onResume: the listener is removed and the preview hidden, so no preview redraws
     * happen while the screen is in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        LedController.hideFrame();
    }

    /**
     * Acts only on one-element result arrays; a denial unchecks the matching switch. Other lengths
     * or codes fall through and change nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == callDisableRequestCode) {
            if (grantResults.length ==1) {
                // If request is cancelled, the result arrays are empty.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    uncheckSwitch("prefCallDisable");
                }
                return;
            }
        } else if (requestCode == acceptCallRequestCode) {
            if (grantResults.length ==1) {
                // If request is cancelled, the result arrays are empty.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    uncheckSwitch("prefAcceptCall");
                }
                return;
            }
        }
    }

    /**
     * Runs up to 60 seconds, ticking every 200ms. The first tick that sees the overlay service
     * running restarts this screen and cancels the timer; if that never happens, onFinish restarts
     * it at the end.
     */
    CountDownTimer checkTimer = new CountDownTimer(60000, 200) {
        public void onTick(long millisUntilFinished) {
            if (AodHelper.isOverlayServiceRunning(context)) {
                restartActivity();
                cancel();
            }
        }
        public void onFinish() {
            restartActivity();
        }
    };

    /**
     * The listener registered here must be removed in onPause, or changes made elsewhere would
     * keep redrawing the preview.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Set up a listener whenever a key changes
        getPreferenceManager().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);

        refreshPreview();

    }

    /**
     * Called once per written key, including writes made by this method's own unchecking of other
     * animations.
     */
    @Override
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPrefs, String key)
    {

        // Handled first because this key also contains "prefAnim"; otherwise ticking it would run
        // updateAnimPreference and clear the chosen animation.
        if (key.equals("prefAnimMidVert")) {
            refreshPreview();
        } else if (key.contains("prefAnim")) {
            // Only a newly ticked animation clears the others and redraws the preview; an unticked
            // one skips this block.
            if (prefs.getBoolean(key, false)) {
                updateAnimPreference(key);
                refreshPreview();
                // The two mid animations also ask the user for the orientation held in
                // prefAnimMidVert.
                if (key.equals("prefAnimMid") || key.equals("prefAnimMidEco")) {
                    showMidVertDialog();
                }
            }
            // True if any listed animation key is on; unset keys count as false.
            boolean animActive = prefs.getBoolean("prefAnimPulse", false)
                    || prefs.getBoolean("prefAnimRotate", false)
                    || prefs.getBoolean("prefAnimSwirl", false)
                    || prefs.getBoolean("prefAnimHeart", false)
                    || prefs.getBoolean("prefAnimSwirlSplit", false)
                    || prefs.getBoolean("prefAnimStatic", false)
                    || prefs.getBoolean("prefAnimGravity", false)
                    || prefs.getBoolean("prefAnimFlash", false)
                    || prefs.getBoolean("prefAnimOnOff", false)
                    || prefs.getBoolean("prefAnimMid", false)
                    || prefs.getBoolean("prefAnimMidEco", false)
                    || prefs.getBoolean("prefAnimShot", false)
                    || prefs.getBoolean("prefAnimBeat", false)
                    || prefs.getBoolean("prefAnimZoom", false)
                    || prefs.getBoolean("prefAnimNeonRotate", false)
                    || prefs.getBoolean("prefAnimNeonBlink", false)
                    || prefs.getBoolean("prefAnimNeonExpand", false)
                    || prefs.getBoolean("prefAnimZoomRing", false)
                    || prefs.getBoolean("prefAnimShimmer", false)
                    ;
            // When the last animation is unticked, prefAnimPulse is ticked so one animation stays
            // selected. For example, unticking prefAnimBeat when it was the only one on leaves all
            // of them false and switches pulse on.
            if (!animActive) {
                setCheckedPref("prefAnimPulse", true);
            }
        } else if (key.equals("prefGlowScreenDefaultColor")
                || key.equals("seekGlowSpeedNew")
                || key.equals("prefGlowScreenColor")
                || key.equals("seekGlowEdge")) {
            refreshPreview();
        }

        // Runs for every key; a key with no preference on the screen yields null, which
        // updateSummary ignores.
        updateSummary(findPreference(key));

    }



}

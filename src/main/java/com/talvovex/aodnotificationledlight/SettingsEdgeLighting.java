/*
 * Hosts the main edge-lighting settings screen, built from an XML preference set plus a
 * screen-on-time seek bar added in code. Gated keys are disabled for non-premium users, and a tap
 * on one of them is caught by a raw touch listener that opens AodHelper's settings prompt instead.
 * While the activity is in the foreground, a shared-preference listener clamps the timeouts, keeps
 * the two colour-source checkboxes mutually exclusive and refreshes list summaries. Other entries
 * launch sub-screens, system settings, a delayed test notification or a LedController frame test,
 * and onPause hides any frame left on screen.
 */
package com.talvovex.aodnotificationledlight;

import android.animation.LayoutTransition;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;

import aod.helper.AodHelper;

import com.talvovex.aodnotificationledlight.customclass.CustomCategory;
import com.talvovex.aodnotificationledlight.customclass.CustomCheckBoxPreference;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings("deprecation")
public class SettingsEdgeLighting extends PreferenceActivity implements
        OnSharedPreferenceChangeListener{
    /**
     * Derived from this class's runtime package, so it changes with the package declaration above.
     */
    public static final String packageName    = SettingsEdgeLighting.class.getPackage().getName();
    public static final String proPackageName = packageName + ".pro";

    /**
     * Read once in onCreate; every later read and write in this class goes through this instance
     * and the shared editor below.
     */
    SharedPreferences          prefs;
    SharedPreferences.Editor   prefsEditor;
    private Context            context;
    NotificationManager        nm;
    Notification               testNotification;
    NotificationManager        testNotificationManager;

    /**
     * Created on the thread that builds the activity, so delayed toasts and the test notification
     * run on the UI thread.
     */
    final Handler              handler = new Handler();

    String                     currentPackageName = SettingsEdgeLighting.class.getPackage().getName();
    private static final int   sdkInt             = Build.VERSION.SDK_INT;

    /**
     * Keys disabled for non-premium users in disableLockedPreferences; the touch listener also
     * consults this list to decide which disabled rows open the settings prompt.
     */
    List<String> lockedPreferenceKeys = Arrays.asList(
            "prefGlowScreenColor",
            "seekGlowTimeoutRepeat",
            "seekGlowTimeoutPause",
            "prefModeNever",
            "prefGlowBatterySave",
            "seekGlowTimeoutBase",
            "seekScreenOnTime"
    );

    /**
     * Request codes matched in onRequestPermissionsResult to pick which switch to turn off when
     * permission is denied.
     */
    int callDisableRequestCode = 4422;
    int acceptCallRequestCode  = 4433;

    /**
     * Limits the over-nine timeout warning to one pair of toasts per activity instance.
     */
    boolean toastShown         = false;

    /**
     * When started, polls every 200 ms for up to 60 seconds and reloads the screen once AodHelper
     * reports the overlay service running. If the service never appears, it reloads at the end
     * anyway.
     */
    CountDownTimer overlayServiceTimer = new CountDownTimer(60000, 200) {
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pref_main);
        // Must run before setupPreferences, which reads timeouts and the premium flag through this
        // field.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        context = SettingsEdgeLighting.this;

        // Builds the preference tree before any view lookups, because addPreferencesFromResource
        // populates the list container found below.
        setupPreferences();

        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        //hide actionbar icon
        if (sdkInt < Build.VERSION_CODES.LOLLIPOP) {
            getActionBar().setIcon(android.R.color.transparent);
        }

        //show home as up button
        getActionBar().setDisplayHomeAsUpEnabled(true);


        //animation
        ViewGroup preferenceFrame = findViewById(R.id.list_container);
        // Enabling CHANGING makes the container animate size changes of its children, not only
        // adds and removes.
        LayoutTransition transition = preferenceFrame.getLayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);        

        // Both hooks run after the preference tree exists; initExtras is empty here, and
        // flattenCardView strips the card's corners and margins.
        initExtras();


        flattenCardView();

        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        final ListView listView = getListView();

        if(listView != null) {
            // Blank divider drawable, so rows sit flush.
            listView.setDivider(getResources().getDrawable(R.drawable.none));

            // 10 dp converted to pixels; any finger movement beyond this on either axis turns the
            // gesture into a scroll rather than a tap.
            int moveThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

            listView.setOnTouchListener(new ListView.OnTouchListener() {

                // Touch-down coordinates and tap state persist across events of one gesture inside
                // this listener instance.
                float x, y;
                boolean isTap = true;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        isTap = true;
                        x     = event.getX();
                        y     = event.getY();
                    } else if(event.getAction() == MotionEvent.ACTION_UP){
                        // Resolves the row under the lift point. Only disabled, locked rows react,
                        // and only for non-premium users, because disabled rows do not receive the
                        // normal preference click.
                        if (isTap) {
                            int position = listView.pointToPosition((int) event.getX(), (int) event.getY());
                            Preference tappedPref = (Preference) listView.getAdapter().getItem(position);
                            if(tappedPref != null) {
                                if (!tappedPref.isEnabled() && !isPremium() &&
                                        lockedPreferenceKeys.contains(tappedPref.getKey())) {

                                    AodHelper.openSettings(SettingsEdgeLighting.this, context, tappedPref.getTitle().toString(), false);
                                }
                            }
                        }
                    }else if(event.getAction() == MotionEvent.ACTION_MOVE){
                        if (Math.abs(event.getY() - y) > moveThreshold || Math.abs(event.getX() - x) > moveThreshold) {
                            isTap = false;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        isTap = false;
                    }

                    // Returning false lets the ListView still scroll and dispatch normal clicks
                    // for enabled rows.
                    return false;
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home/up arrow enabled in onCreate just closes this screen.
        switch(menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Keeps the screen-on time at or below the overall timeout, then caps the seek bar at that
     * timeout. For example, with defaults all=6 and a stored screen-on of 9, screen-on becomes 6
     * and its count copies the overall count, 120.
     */
    public void clampScreenOnTime() {
        int allTimeout = prefs.getInt("seekGlowTimeoutAll", 6);
        int allTimeoutCount = prefs.getInt("seekGlowTimeoutAllCount", 120);
        int screenOnTime = prefs.getInt("seekScreenOnTime", 6);

        SeekBarPreferenceCustomTime pref = (SeekBarPreferenceCustomTime)findPreference("seekScreenOnTime");

        if (screenOnTime > allTimeout) {
            // Updates the visible bar as well as storage, because the apply below does not redraw
            // the custom preference.
            pref.setValue(allTimeout);

            prefsEditor.putInt("seekScreenOnTime", allTimeout);
            prefsEditor.putInt("seekScreenOnTimeCount", allTimeoutCount);
            prefsEditor.apply();
        }

        pref.setMaxValue(allTimeout);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means preference edits made while another screen is in front are not
        // processed by this activity.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        // Removes any frame shown by runFrameTest so it does not linger after leaving.
        LedController.hideFrame();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers the listener dropped in onPause, then runs the resume hook, which is empty
        // here.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        updateResumeState();
    }

    /**
     * Writes made here through prefsEditor.apply() fire this listener again for the written keys,
     * so each branch must settle after one rewrite.
     */
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,final String key) {
        if (key.equals("seekGlowTimeoutAll")) {
            int allCount = prefs.getInt("seekGlowTimeoutAllCount", 120);
            int allTimeout = prefs.getInt("seekGlowTimeoutAll", 6);

            // Non-premium users are capped at 7. Writing 7 re-enters this method with allTimeout
            // 7, which fails this test, so the loop ends after one pass. The count is forced to
            // 300 to pair with step 7.
            if (!isPremium() && allTimeout > 7) {
                SeekBarPreferenceCustomTime pref = (SeekBarPreferenceCustomTime)findPreference("seekGlowTimeoutAll");
                AodHelper.openSettings(SettingsEdgeLighting.this, context, pref.getTitle().toString(), false);
                prefsEditor.putInt("seekGlowTimeoutAll", 7);
                prefsEditor.putInt("seekGlowTimeoutAllCount", 300);
                prefsEditor.apply();
                pref.setValue(7);
                allTimeout = 7;
                allCount = 300;
            } else {
                // Above step 9 the warning is shown twice, with the second toast 2500 ms later,
                // only once per activity instance.
                if (allTimeout > 9 && !toastShown) {
                    toastShown = true;

                    Toast.makeText(context, getString(R.string.not_on_aod_warning), Toast.LENGTH_LONG).show();

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, getString(R.string.not_on_aod_warning), Toast.LENGTH_LONG).show();
                        }
                    }, 2500);
                }
            }

            // Must follow the cap above so the screen-on bar is clamped against the final overall
            // timeout.
            clampScreenOnTime();

            // A disabled screen-on bar (locked for non-premium) is tied to the overall timeout
            // instead of keeping its own value, e.g. all=7 sets screen-on 7 with count 300.
            if (!findPreference("seekScreenOnTime").isEnabled()) {
                SeekBarPreferenceCustomTime pref = (SeekBarPreferenceCustomTime) findPreference("seekScreenOnTime");
                prefsEditor.putInt("seekScreenOnTime", allTimeout);
                prefsEditor.putInt("seekScreenOnTimeCount", allCount);
                prefsEditor.apply();
                pref.setValue(allTimeout);

            }

            // Runs after every overall-timeout change, including the capped case.
            AodHelper.migrateSleepTimeout(context);

        } else if (key.equals("prefGlowBatterySave")) {

        } else if (key.equals("prefGlowColorCycle")) {
            // Turning either colour source on turns the other off, and setCheckBoxChecked's write
            // re-enters this method for the other key.
            if (prefs.getBoolean(key, false)) {
                setCheckBoxChecked("prefGlowColorLatest", false);
            }
        } else if (key.equals("prefGlowColorLatest")) {
            if (prefs.getBoolean(key, false)) {
                setCheckBoxChecked("prefGlowColorCycle", false);
            }
        }

        // Runs for every key, so turning both options off always falls back to the latest-colour
        // option.
        if (!prefs.getBoolean("prefGlowColorCycle",false) && !prefs.getBoolean("prefGlowColorLatest",false)) {
            setCheckBoxChecked("prefGlowColorLatest", true);
        }

        // findPreference returns null for keys not shown on this screen; updateListSummary ignores
        // non-list preferences, so those keys pass through harmlessly.
        updateListSummary(findPreference(key));
    }

    public void updateResumeState() {

    }

    /**
     * Sets both the stored state and the custom checkbox's own drawn state; keys not on screen are
     * skipped.
     */
    public void setCheckBoxChecked(String key, boolean checked) {

        CustomCheckBoxPreference p = (CustomCheckBoxPreference) findPreference(key);
        if (p != null) {
            p.setChecked(checked);
            p.updateChecked(checked);
        }
    }

    /**
     * Called only for the call-related switches whose permission was just denied.
     */
    public void uncheckSwitch(String key) {
        SwitchPreference p = (SwitchPreference) findPreference(key);
        p.setChecked(false);
    }

    public void flattenCardView() {
        int cornerRadius;

        cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());

        // Drops the card's corner radius and margins so the extra area lays out edge to edge.
        final CardView cv = findViewById(R.id.extra_stuff);
        cv.setRadius(0);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)cv.getLayoutParams();
        layoutParams.setMargins(0,0,0,0);
        cv.requestLayout();
    }

    public void initExtras() {

    }

    /**
     * SINGLE_TOP with CLEAR_TOP reuses the running instance at the top of the task instead of
     * stacking a new one.
     */
    public void restartActivity() {
        Intent intent = new Intent(context, SettingsEdgeLighting.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void setupPreferences() {
        // Summaries are filled right after inflation so list entries show their current value
        // before any change event.
        addPreferencesFromResource(R.xml.pref_general);

        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); ++i) {
            updateSummaries(getPreferenceScreen().getPreference(i));
        }

        // The new bar is built with the current overall timeout, the same bound clampScreenOnTime
        // later applies through setMaxValue.
        int allTimeout = prefs.getInt("seekGlowTimeoutAll", 6);

        Preference screenOnTimePref = new SeekBarPreferenceCustomTime(SettingsEdgeLighting.this,
                0, allTimeout, 1, "", "");

        screenOnTimePref.setLayoutResource(R.layout.preference_dual_widget);
        screenOnTimePref.setKey("seekScreenOnTime");
        screenOnTimePref.setTitle(R.string.custom_timeout_screen_on_title);
        screenOnTimePref.setSummary(R.string.custom_timeout_screen_on_summary);

        CustomCategory category = (CustomCategory)findPreference("timeout");
        // Added to the "timeout" category before disableLockedPreferences runs, so
        // seekScreenOnTime, a locked key, is found and disabled too.
        category.addPreference(screenOnTimePref);

        if (!isPremium()) {
            disableLockedPreferences();
        }

        //preference click listeners
        Preference glowStylePref = getPreferenceManager().findPreference("prefGlowStyle");
        if (glowStylePref != null) {
            glowStylePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(context, SettingsEdgeLightingStyle.class);
                    startActivity(intent);
                    return true;
                }
            });
        }

        Preference previewPref = getPreferenceManager().findPreference("prefGlowPreview");
        if (previewPref != null) {
            previewPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(SettingsEdgeLighting.this, SettingsEdgeLightingPreview.class);
                    // Request code 47 is not handled specially; onActivityResult only forwards to
                    // the superclass.
                    startActivityForResult(intent, 47);

                    return true;
                }
            });
        }

        Preference aodPref = getPreferenceManager().findPreference("prefAodSettings");
        if (aodPref != null) {
            aodPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent();
                    // Explicit component on the system settings app; if the device lacks that
                    // activity, the exception is swallowed and the click is still consumed.
                    intent.setComponent(new ComponentName("com.android.settings",
                            "com.android.settings.Settings$LockscreenSettingsActivity"));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {

                    }
                    return true;
                }
            });
        }

        Preference animPref = getPreferenceManager().findPreference("prefGlowAnimation");
        if (animPref != null) {
            animPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(context, SettingsEdgeLightingAnim.class);
                    startActivity(intent);
                    return true;
                }
            });
        }

        Preference sizePref = getPreferenceManager().findPreference("prefGlowSize");
        if (sizePref != null) {
            sizePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(context, SettingsEdgeLightingSize.class);
                    startActivity(intent);
                    return true;
                }
            });
        }

        Preference aodClockPref = getPreferenceManager().findPreference("prefAodClockSettings");
        if (aodClockPref != null) {
            aodClockPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent();
                    // Same pattern for a vendor clock-style screen: silently does nothing where
                    // that package is absent.
                    intent.setComponent(new ComponentName("com.samsung.android.app.aodservice",
                            "com.samsung.android.app.clockpack.settings.AODClockStyleSetting"));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                    return true;
                }
            });
        }

        Preference testNotifPref = getPreferenceManager().findPreference("prefTestNotif");

        if (testNotifPref != null) {
            testNotifPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Posts the notification five seconds after the tap, leaving time to turn the
                    // screen off before it arrives.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendTestNotification();
                        }
                    }, 5000);
                    return true;
                }
            });
        }

        Preference testFramePref = getPreferenceManager().findPreference("prefTestFrame");

        if (testFramePref != null) {
            testFramePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    runFrameTest();
                    return true;
                }
            });
        }
    }

    public void runFrameTest() {
        // Shows a white frame through LedController; onPause hides it.
        LedController.showFrame(Color.WHITE);
    }

    public void disableLockedPreferences() {
        // Missing keys are skipped. Each found preference is disabled and gets a lock-styled
        // layout or icon chosen by its type; the two disabled-seek-bar types keep their own
        // layout.
        for (String key : lockedPreferenceKeys) {
            Preference pref = findPreference(key);
            if (pref != null) {
                pref.setEnabled(false);
                // This check comes first, so a preference that is a SeekBarPreference never
                // reaches the type tests in the else branch.
                if (pref instanceof SeekBarPreference) {
                    pref.setLayoutResource(R.layout.preference_widget_custom);
                    pref.setIcon(R.drawable.list_disabled_ic);
                } else {
                    if (!(pref instanceof SeekBarPreferenceCustomDisabled) && !(pref instanceof SeekBarPreferenceCustomDisabledCount)) {
                        if (pref instanceof SeekBarPreferenceCustomTime) {
                            pref.setLayoutResource(R.layout.preference_widget_custom);
                            pref.setIcon(R.drawable.list_disabled_ic);
                        } else if (pref instanceof CustomCheckBoxPreference) {
                            pref.setLayoutResource(R.layout.preference_checkbox_custom);
                            pref.setIcon(R.drawable.list_disabled_ic);
                        } else {
                            // Other types keep their row layout and swap only the trailing widget
                            // for the disabled marker.
                            pref.setWidgetLayoutResource(R.layout.preference_widget_custom_disabled);
                        }
                    }
                }
            }
        }
    }

    /**
     * Recurses into categories so list preferences at any nesting depth get summaries.
     */
    private void updateSummaries(Preference pref){
        if (pref instanceof PreferenceCategory) {
            PreferenceCategory category = (PreferenceCategory) pref;
            for (int i = 0; i < category.getPreferenceCount(); ++i) {
                updateSummaries(category.getPreference(i));
            }
        } else {
            updateListSummary(pref);
        }
    }

    private void updateListSummary(Preference pref) {
        if (pref instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) pref;
            // When the stored value is "h_11", the summary shows the label of the app saved under
            // the key plus "_pkg"; otherwise it shows the selected entry text.
            if (prefs.getString(pref.getKey(), "1").equals("h_11")) {
                pref.setSummary(getAppLabel(prefs.getString(pref.getKey() + "_pkg", "")));
            } else {
                pref.setSummary(listPreference.getEntry());
            }
        }
    }

    /**
     * Returns an empty string when the package is not installed or the name is empty, rather than
     * failing.
     */
    public String getAppLabel(String appPackageName) {
        String packageLabel;
        PackageManager packageManager = getPackageManager();
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(appPackageName, 0);
            packageLabel = packageManager.getApplicationLabel(appInfo).toString();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            packageLabel = "";
        }
        return packageLabel;
    }

    // Activity result
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The premium state is the boolean stored under key "100", false when absent.
     */
    public Boolean isPremium() {
        return prefs.getBoolean("100", false);
    }

    public void sendTestNotification() {
        testNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Creating a channel that already exists with this id does not create a duplicate, so
        // repeated taps are fine.
        NotificationChannel channel = new NotificationChannel("Id_Screenshot_3",
                "Test",
                NotificationManager.IMPORTANCE_HIGH);

        channel.enableVibration(true);
        channel.setVibrationPattern(
                new long[]{ 0, 50 });

        testNotificationManager.createNotificationChannel(channel);
        testNotification = new NotificationCompat.Builder(context, "Id_Screenshot_3")
                .setContentTitle("Test")
                .setContentText("Text")
                .setSmallIcon(R.drawable.default_watchface)
                .setAutoCancel(true)
                .build();

        // A fixed id of 1111 means each new test replaces the previous test notification instead
        // of stacking, and auto-cancel removes it when tapped.
        testNotificationManager.notify(1111, testNotification);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == callDisableRequestCode) {
            // Acts only on a single denied result; an empty result array, as from a cancelled
            // request, leaves the switch on.
            if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                uncheckSwitch("prefCallDisable");
            }
        } else if (requestCode == acceptCallRequestCode) {
            if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                uncheckSwitch("prefAcceptCall");
            }
        }
    }



}

/*
 * Settings screen that shows a live preview card of sample notifications above a list of edge
 * lighting preferences, and redraws the card whenever a stored preference changes. onCreate loads
 * the shared preferences, draws the preview through loadPreviewNotifications, then wires click
 * handlers in setupPreferences. onResume registers the change listener and onPause removes it, so
 * onSharedPreferenceChanged only runs while the screen is in front. Entries that need the unlock
 * flag are disabled, and a touch listener on the list catches taps on them to open the unlock
 * prompt. The change listener also keeps three preview style checkboxes mutually exclusive and
 * limits the preview timeout while locked.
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
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import aod.helper.AodHelper;

import com.talvovex.aodnotificationledlight.customclass.CustomCheckBoxPreference;
import com.talvovex.aodnotificationledlight.customclass.NotificationPreview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsEdgeLightingPreview extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Created with the activity, so it posts to the main thread; used to delay the test
     * notification.
     */
    final Handler handler = new Handler();
    String appPackage = SettingsEdgeLightingColor.class.getPackage().getName();

    public static final String packageName = SettingsEdgeLightingColor.class.getPackage().getName();
    /**
     * Derived from the app package by appending ".pro"; for an app package a.b this gives a.b.pro.
     */
    public static final String proPackageName = packageName + ".pro";
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private final static int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Set to this activity in onCreate before anything reads it; the click handlers and
     * loadPreviewNotifications pass it on.
     */
    private Context context;

    //test notification stuff
    NotificationManager testNotifManager, notificationService;
    Notification testNotification;
    CardView previewCard;
    /**
     * Reset to nothing in this class; it stays false here.
     */
    boolean shown = false;

    /**
     * Empty hook called at the end of onCreate's setup, after the preferences and action bar are
     * ready.
     */
    public void onCreatePreview() { }
    /**
     * Empty hook called from onResume right after the change listener is registered.
     */
    public void onResumePreview() { }

    /**
     * Measures the full physical display, including system bars, and returns the shorter side, so
     * the result does not change with orientation; a 1080 x 2340 screen gives 1080 in portrait and
     * in landscape.
     */
    private int getPreviewSize() {
        WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return (size.x > size.y)?size.y:size.x;
    }
    /**
     * Inflates the preference tree and attaches behavior to each known key; every lookup is
     * null-checked, so a key missing from the layout just skips its handler.
     */
    public void setupPreferences() {
        addPreferencesFromResource(R.xml.edge_lighting_layout);
        //apply summaries to all preferences
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            // applySummaries recurses into categories, so nested list preferences get their
            // summaries too, not only the top-level ones.
            applySummaries(getPreferenceScreen().getPreference(i));
        }

        //disable some preferences if pro not installed
        if (!isProUnlocked()) {
            disablePreviewPrefs();
        }

        //click listener for removing the hint preference
        SwitchPreference hint = (SwitchPreference) getPreferenceManager().findPreference("prefPreviewHint3");
        // Tapping the hint toggles its stored value and then removes it from the screen at once;
        // the saved true value makes the next check drop it on later launches.
        if (hint != null) {
            hint.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    getPreferenceScreen().removePreference(findPreference("prefPreviewHint3"));
                    return true;
                }
            });
        }
        //remove hint preference if it is switched on
        if (prefs.getBoolean("prefPreviewHint3", false)) {
            // Runs on every creation, so once the hint has been switched on it never shows again.
            getPreferenceScreen().removePreference(hint);
        }

        Preference button2 = getPreferenceManager().findPreference("prefGlowAppColor");
        if (button2 != null) {
            button2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Opens the app picker in color mode; the title extra carries a preference key
                    // rather than display text.
                    Intent intent = new Intent(SettingsEdgeLightingPreview.this, SettingsNotificationApps.class);
                    final String EXTRA_TITLE = "android.intent.extra.TITLE";
                    intent.putExtra(EXTRA_TITLE, "prefNotifApps");
                    intent.putExtra("ColorMode", true);
                    // Request code 45 is shared with the contact picker; onActivityResult only
                    // forwards to super, so any returned result is not read here.
                    startActivityForResult(intent, 45);

                    return true;
                }
            });
        }

        Preference button3 = getPreferenceManager().findPreference("prefGlowContactColor");
        if (button3 != null) {
            button3.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(SettingsEdgeLightingPreview.this, SettingsNotificationContacts.class);
                    final String EXTRA_TITLE = "android.intent.extra.TITLE";
                    intent.putExtra(EXTRA_TITLE, "prefNotifContact");
                    startActivityForResult(intent, 45);
                    return true;
                }
            });
        }

        Preference aodSettings = getPreferenceManager().findPreference("prefAodSettings");
        if (aodSettings != null) {
            aodSettings.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            //open the lock screen settings
                            Intent intent = new Intent();
                            // Targets a system settings activity by explicit component; on devices
                            // without it, startActivity throws ActivityNotFoundException, which is
                            // swallowed so the tap does nothing.
                            intent.setComponent(new ComponentName(
                                        "com.android.settings",
                            "com.android.settings.Settings$LockscreenSettingsActivity"));
                            try {
                                startActivity(intent);
                            } catch(ActivityNotFoundException ex) {
                                //We dont need to care if it fails
                            }
                            return true;
                        }
                    });
        }

        Preference aodHide = getPreferenceManager().findPreference("prefAodHide");
        if (aodHide != null) {
            aodHide.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            //open the theme store page
                            try {
                                // Any failure to start a viewer for this link, including no
                                // browser, is caught and ignored.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.samsung.com/theme/ProductDetail.as?appId=minuhome.Starlight.aodonly")));
                            } catch (Exception ex) {
                                //We dont need to care if it fails
                            }
                            return true;
                        }
                    });
        }

        Preference button4 = getPreferenceManager().findPreference("prefGlowAnimation");
        if (button4 != null) {
            button4.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            //start anim settings activity
                            Intent intent = new Intent(context, SettingsEdgeLightingAnim.class);
                            startActivity(intent);
                            return true;
                        }
                    });
        }

        Preference button5 = getPreferenceManager().findPreference("prefGlowSize");
        if (button5 != null) {
            button5.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            //start size settings activity
                            Intent intent = new Intent(context, SettingsEdgeLightingSize.class);
                            startActivity(intent);
                            return true;
                        }
                    });
        }

        Preference button6 = getPreferenceManager().findPreference("prefAodClockSettings");
        if (button6 != null) {
            button6.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            //open the AOD clock style settings
                            Intent intent = new Intent();
                            // Explicit component of the vendor's AOD clock style screen; missing
                            // on other devices, in which case the exception is caught and the tap
                            // does nothing.
                            intent.setComponent(new ComponentName(
                                    "com.samsung.android.app.aodservice",
                                    "com.samsung.android.app.clockpack.settings.AODClockStyleSetting"));
                            try {
                                startActivity(intent);
                            } catch(ActivityNotFoundException ex) {
                                //We dont need to care if it fails
                            }
                            return true;
                        }
                    });
        }

        Preference button7 = getPreferenceManager().findPreference("prefTestNotif");
        if (button7 != null) {
            // The handler only schedules; each tap queues its own delayed post, so two taps within
            // five seconds send two notifications, the second replacing the first because both use
            // the same id.
            button7.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            //handle test notif stuff
                            Runnable task = new Runnable() {
                                @Override
                                public void run() {
                                    //test the edge lighting notification
                                    sendTestNotification();
                                }
                            };
                            //wait 5 seconds before sending the test notification
                            handler.postDelayed(task, 5000);
                            return true;
                        }
                    });
        }

        Preference button8 = getPreferenceManager().findPreference("prefTestFrame");
        if (button8 != null) {
            button8.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            return true;
                        }
                    });
        }
    }
    /**
     * Walks the tree depth first: categories recurse, every other preference goes to
     * updateSummary, which ignores non-list types.
     */
    private void applySummaries(Preference p) {
        if (p instanceof PreferenceCategory) {
            PreferenceCategory pCat = (PreferenceCategory) p;
            for (int i = 0; i < pCat.getPreferenceCount(); i++) {
                applySummaries(pCat.getPreference(i));
            }
        } else {
            updateSummary(p);
        }
    }
    /**
     * A null preference is accepted, since instanceof fails and nothing happens;
     * onSharedPreferenceChanged relies on this for keys not on this screen.
     */
    private void updateSummary(Preference p) {
        if (p instanceof ListPreference) {
            ListPreference listPref = (ListPreference) p;
            CharSequence summary;
            // The stored value h_11 means the entry stands for an app; the summary then shows that
            // app's label, read from the companion key with a _pkg suffix. Any other value, or the
            // default "1", shows the list entry text.
            if (prefs.getString(p.getKey(),"1").equals("h_11")) {
                summary = getAppLabel(prefs.getString(p.getKey() + "_pkg", ""));
            } else {
                summary = listPref.getEntry();
            }
            p.setSummary(summary);
        }
    }
    public void openColorSettings() {
        Intent intent = new Intent(context, SettingsEdgeLightingColor.class);
        // With SINGLE_TOP and CLEAR_TOP an existing color screen in the task is reused and screens
        // above it are closed, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }
    /**
     * Polls every 200 ms for up to 60 seconds; a run that detects the overlay service opens the
     * color screen and stops, otherwise onFinish opens it after the full minute, so the screen
     * opens once either way.
     */
    CountDownTimer timeoutTimer = new CountDownTimer(60000, 200) {
        @Override
        public void onTick(long millis) {
            //check the service status and advance to the color settings if the
            //service is already running
            if (AodHelper.isOverlayServiceRunning(context)) {
                //open settings
                openColorSettings();
                cancel();
            }
        }
        @Override
        public void onFinish() {
            openColorSettings();
        }
    };
    /**
     * Only called when not unlocked; disabled entries get a pro icon, with layout swapped per type
     * so seek bars and custom checkboxes keep a matching row design.
     */
    public void disablePreviewPrefs() {
        //disable the pro-only preferences and apply custom layouts to them
        for (String key: (List<String>) previewPrefKeys) {
            Preference pref = findPreference(key);
            if (pref != null) {
                pref.setEnabled(false);
                if (pref instanceof SeekBarPreference) {
                    pref.setLayoutResource(R.layout.custom_layout);
                    pref.setIcon(R.drawable.ic_pro);
                } else if (pref instanceof CustomCheckBoxPreference) {
                    pref.setLayoutResource(R.layout.custom_checkbox_layout);
                    pref.setIcon(R.drawable.ic_pro);
                } else {
                    // Other preference types keep their row layout and only get a widget area
                    // marking them.
                    pref.setWidgetLayoutResource(R.layout.custom_icon_widget);
                }
            }
        }
    }
    /**
     * Returns the user-visible label of an installed app, or an empty string when the package is
     * not installed; the lookup error is only logged.
     */
    public String getAppLabel(String packageName) {
        String appName = "";
        final PackageManager pm = getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(packageName, 0);
            appName = pm.getApplicationLabel(ai).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }
    //keys of the preview prefs that require pro
    List previewPrefKeys = Arrays.asList("prefGlowPrevLeft","prefGlowPrevText","prefGlowPrevTime","prefGlowPrevContact", "prefGlowPrevBg", "prefGlowPrevInvert");

    /**
     * Reads the boolean stored under key "100", defaulting to false, so a fresh install counts as
     * locked.
     */
    public Boolean isProUnlocked() {
        //set restriction preference based on this value
        return prefs.getBoolean("100",false);
    }
    /**
     * Creates the channel on every call; recreating an existing channel id does not reset a user's
     * changes to it. High importance lets the notification alert, and the pattern {0, 50} vibrates
     * for 50 ms with no lead delay.
     */
    public void sendTestNotification() {
        testNotifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel("Id_Screenshot_3", "Test", NotificationManager.IMPORTANCE_HIGH);
        channel.enableVibration(true);
        channel.setVibrationPattern(new long[]{0, 50});
        testNotifManager.createNotificationChannel(channel);
        testNotification = new NotificationCompat.Builder(context, "Id_Screenshot_3")
                .setContentTitle("Test")
                .setContentText("Text")
                .setSmallIcon(R.drawable.ic_no_notif)
                .setAutoCancel(true).build();
        // Fixed id 1111 means a repeated test replaces the previous one instead of adding another;
        // auto cancel removes it when tapped.
        testNotifManager.notify(1111, testNotification);
    }

    /**
     * Sets the checkbox and also calls updateChecked on the custom class so its own view matches;
     * a key not on screen is skipped.
     */
    public void setCheckBoxState(String key, boolean state) {
        CustomCheckBoxPreference check = (CustomCheckBoxPreference) findPreference(key);
        if (check != null) {
            check.setChecked(state);
            check.updateChecked(state);
        }
    }
    public void uncheckPreference(String key) {
        SwitchPreference pref = (SwitchPreference) getPreferenceManager().findPreference(key);
        pref.setChecked(false);
    }
    //our primary request code for our permission requests
    int callDisableRequestCode = 4422;
    int acceptCallRequestCode = 4433;
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == callDisableRequestCode) {
            //we should have gotten our request, lets check the result
            if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                uncheckPreference("prefCallDisable");
            }
        } else if (requestCode == acceptCallRequestCode) {
            //we should have gotten our request, lets check the result
            if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                uncheckPreference("prefAcceptCall");
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: prefs and context must be set before loadPreviewNotifications and
        // setupPreferences, since both read them, and previewCard must be found before the preview
        // is bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_edge_lighting_preview);
        previewCard = findViewById(R.id.notifPreview);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        context = this;

        loadPreviewNotifications();
        //perform programatic preference setups
        setupPreferences();

        notificationService = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //make sure back button in actionbar is a back arrow instead of the icon
        if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop the action bar shows the app icon; a transparent icon leaves only
            // the up arrow.
            getActionBar().setIcon(android.R.color.transparent);
        }

        getActionBar().setDisplayHomeAsUpEnabled(true);

        onCreatePreview();

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        final ListView listView = getListView();
        if (listView != null) {
            listView.setDivider(getResources().getDrawable(R.drawable.divider));
            // Movement limit for a tap, 10 dp converted to pixels; at density 3 this is 30 px.
            final int touchSlop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

            // Disabled rows do not deliver preference clicks, so taps are detected by hand: DOWN
            // records the start point, MOVE past the limit or CANCEL marks it as not a tap, and UP
            // on a tap finds the row under the finger.
            listView.setOnTouchListener(new ListView.OnTouchListener() {
                boolean isTap = true;
                float startX;
                float startY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isTap = true;
                        startX = event.getX();
                        startY = event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP && isTap) {
                        //the listener didn't move too far
                        //this is a tap
                        //do tap stuff
                        int pos = listView.pointToPosition((int) event.getX(), (int) event.getY());
                        Preference p = (Preference)listView.getAdapter().getItem(pos);
                        //find out if we touched a preference that requires pro
                        if (p != null) {
                            // Only rows that are disabled, still locked and listed as pro keys
                            // open the unlock prompt with the row's title.
                            if (!p.isEnabled() && !isProUnlocked()) {
                                if (previewPrefKeys.contains(p.getKey())) {
                                    AodHelper.openSettings(SettingsEdgeLightingPreview.this, context, p.getTitle().toString(), false);
                                }
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (Math.abs(event.getY() - startY) > touchSlop ||
                                Math.abs(event.getX() - startX) > touchSlop) {
                            isTap = false;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        isTap = false;
                    }
                    // Returning false lets the list keep its normal scrolling and click handling
                    // after this listener has looked at the event.
                    return false;
                }
            });
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow in the action bar closes this screen rather than navigating to a
            // parent.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Unregistered while paused, so preference writes from other screens do not redraw this
        // preview in the background; onResume registers again.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        onResumePreview();
    }
    /**
     * Builds the sample entries and binds them into the preview card; called from onCreate and
     * after every preference change, so it starts from a fresh list each time.
     */
    public void loadPreviewNotifications() {
        ArrayList<AodHelper.NotificationInfo> notifyList = new ArrayList<>();

        //setup a group notification entry
        AodHelper.NotificationInfo group = new AodHelper.NotificationInfo();
        group.setContent("New message", "", true);
        // Timestamp is 300300 ms earlier, about five minutes ago, so the preview shows an older
        // time than the entries stamped now.
        group.update("SMS", SettingsEdgeLightingColor.class.getPackage().getName(), "",
                System.currentTimeMillis() - 300300, getColor(R.color.accent), "", false, true, R.drawable.ic_page_white,
                "", null, null);

        //add test notification
        AodHelper.NotificationInfo test = new AodHelper.NotificationInfo();
        test.setContent(getString(R.string.aod_notification_title_enable), getString(R.string.aod_notification_text), true);
        test.update("aodNotify", SettingsEdgeLightingColor.class.getPackage().getName(), "",
                System.currentTimeMillis(), getColor(R.color.WhatsApp_background_light), "", false, true, R.drawable.ic_stat_notify_watchface,
                "", null, null);

        AodHelper.NotificationInfo drawableExample = new AodHelper.NotificationInfo();
        drawableExample.setContent("Alex Rivera", "", true);
        // Timestamp is 10810800 ms earlier, just over three hours ago.
        drawableExample.update("WhatsApp", SettingsEdgeLightingColor.class.getPackage().getName(), "",
                System.currentTimeMillis() - 10810800, getColor(R.color.WhatsApp), "", false, true, R.drawable.ic_file,
                "", null, getDrawable(R.drawable.ic_contact_picture));

        //notification groups
        AodHelper.NotificationInfo groupNot1 = new AodHelper.NotificationInfo();
        groupNot1.setContent("WhatsApp", "", true);
        groupNot1.update("aodNotify", SettingsEdgeLightingColor.class.getPackage().getName(), "",
                0, getColor(R.color.accent_background_light), "", false, true, R.drawable.ic_file,
                "", null, null);

        AodHelper.NotificationInfo twitter = new AodHelper.NotificationInfo();
        twitter.setContent("New tweet", "", true);
        twitter.update("Twitter", SettingsEdgeLightingColor.class.getPackage().getName(), "",
                System.currentTimeMillis(), getColor(R.color.Twitter), "", false, true, R.drawable.ic_twitter,
                "", null, null);

        AodHelper.NotificationInfo groupNot3 = new AodHelper.NotificationInfo();
        groupNot3.setContent("WhatsApp", "", true);
        groupNot3.update("aodNotify", SettingsEdgeLightingColor.class.getPackage().getName(), "",
                0, getColor(R.color.WhatsApp_background), "", false, true, R.drawable.ic_facebook_box_white,
                "", null, null);

        // The list order sets the display order: test first, then the contact example, which
        // appears a second time when the contact option is on.
        notifyList.add(test);
        notifyList.add(drawableExample);
        if (prefs.getBoolean("prefGlowPrevContact", false)) {
            notifyList.add(drawableExample);
        }
        notifyList.add(group);
        notifyList.add(twitter);
        notifyList.add(groupNot3);

        //animate layout changes of the preview card
        previewCard.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        // ChangeBounds over 350 ms with a fast out slow in curve; beginDelayedTransition must run
        // before the rows are rebound so the size and position changes animate.
        Transition transition = new ChangeBounds();
        transition.setDuration(350);
        transition.setInterpolator(new FastOutSlowInInterpolator());
        TransitionManager.beginDelayedTransition(previewCard, transition);

        // Width is the screen's shorter side and height two thirds of it, so 1080 gives 1080 by
        // 720; the item count comes from seekPreviewItems, default 1.
        NotificationPreview.bindIconRows(previewCard, context, prefs,
                notifyList,
                getPreviewSize(),
                getPreviewSize() * 2 / 3,
                prefs.getInt("seekPreviewItems", 1),
                3);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The three style checkboxes act as one choice: turning one on sets the other two off;
        // turning one off changes nothing here.
        if (key.equals("prefStylePrevDivide")) {
            //if this is on set others off
                if (prefs.getBoolean(key, false)) {
                    setCheckBoxState("prefStylePrevSeparate", false);
                    setCheckBoxState("prefStylePrevOne", false);
                }
        } else if (key.equals("prefStylePrevSeparate")) {
            //if this is on set others off
            if (prefs.getBoolean(key, false)) {
                setCheckBoxState("prefStylePrevDivide", false);
                setCheckBoxState("prefStylePrevOne", false);
            }
        } else if (key.equals("prefStylePrevOne")) {
            //if this is on set others off
            if (prefs.getBoolean(key, false)) {
                setCheckBoxState("prefStylePrevSeparate", false);
                setCheckBoxState("prefStylePrevDivide", false);
            }
        } else if (key.equals("seekPreviewTimeout")) {
            // The previous count is read for the timeout key; with the unlock flag off, any value
            // above 1 is reset.
            int prevValue = prefs.getInt("seekPreviewTimeoutCount", 10);
            int newValue = prefs.getInt("seekPreviewTimeout", 1);

            // Locked users can keep only value 1: the unlock prompt opens, both stored values go
            // back to 1 and 10, and the seek bar view is set to 1 to match.
            if (!isProUnlocked() && newValue > 1) {
                SeekBarPreferenceCustomTime pref = (SeekBarPreferenceCustomTime) findPreference("seekPreviewTimeout");
                AodHelper.openSettings(this, context, pref.getTitle().toString(), false);
                prefsEditor.putInt("seekPreviewTimeout", 1);
                prefsEditor.putInt("seekPreviewTimeoutCount", 10);
                prefsEditor.apply();
                pref.setValue(1);
            }

            // Runs on every timeout change, locked or not, after any reset has been written.
            AodHelper.migrateSleepTimeout(context);
        }
        // Checked after any key changes: if all three styles are off, divide is switched back on,
        // so the preview always has one style.
        if (!prefs.getBoolean("prefStylePrevDivide", false) && !prefs.getBoolean("prefStylePrevOne", false) && !prefs.getBoolean("prefStylePrevSeparate", false)) {
            //if all the ways to show our preview are off we instead turn back the divide
            setCheckBoxState("prefStylePrevDivide", true);
        }

        //reload preview with our new key/value
        loadPreviewNotifications();
        // Redraws the preview first, then refreshes the changed key's summary; keys without a
        // preference on this screen give null, which updateSummary ignores.
        updateSummary(findPreference(key));
    }
}

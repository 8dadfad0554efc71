/*
 * Builds the time settings screen from pref_headers_times, appends a screen-on time slider, and
 * reacts to preference changes so the timeout sliders stay consistent. The rules are that the
 * sleep timeout stays at or above the glow, preview and screen-on times, and the screen-on time
 * stays at or below the glow timeout. When isProUnlocked returns false, some sliders are capped
 * and the time-dependent entries are disabled; taps on those entries are caught by a raw touch
 * listener. Turning on sleep times or sleep DND needs AodHelper.isHelperInstalled; otherwise the
 * switch is turned back off and an unknown-sources dialog leads to installing aod.apk.
 * CountDownTimers then poll and restart the activity once the state changes.
 */
package com.talvovex.aodnotificationledlight;

import android.animation.LayoutTransition;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import aod.helper.AodHelper;

import com.talvovex.aodnotificationledlight.customclass.CustomCategory;
import com.talvovex.aodnotificationledlight.customclass.CustomCheckBoxPreference;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own SharedPreferences listener, but only between onResume and onPause, so values
 * changed while the screen is paused cause no clamping here.
 */
public class SettingsGeneralTime extends PreferenceActivity  implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Read once when the class loads; onCreate compares it to LOLLIPOP to decide whether to blank
     * the action bar icon.
     */
    private static final int sdkVersion = android.os.Build.VERSION.SDK_INT;
    public static final String appPackage = SettingsGeneralTime.class.getPackage().getName();
    public static final String proPackage = appPackage + ".pro";
    /**
     * Assigned in onCreate before setupPreferences and before any listener or timer can run, so
     * every later use sees this activity.
     */
    private Context context;
    /**
     * One editor is shared by all handlers. Each write path ends with apply(), and any change it
     * makes re-enters onSharedPreferenceChanged with the written key.
     */
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    NotificationManager notificationManager;

    /**
     * Created during field initialisation, so it posts to the looper of the thread that builds the
     * activity; the repeated toast in onSharedPreferenceChanged runs there.
     */
    final Handler handler = new Handler();

    String packageId = SettingsGeneralTime.class.getPackage().getName();
    /**
     * Keys that disableLockedPreferences greys out and that the touch listener in onCreate treats
     * as locked. It is a raw List of Strings, so both places cast or compare as Object.
     */
    List timeDependentKeys = Arrays.asList("prefSleepTimes", "prefSleepDnd", "seekScreenOnTime");


    /**
     * Matched against requestCode in onRequestPermissionsResult to decide which switch a denied
     * permission turns off.
     */
    int callDisableRequestCode = 4422;
    int callAcceptRequestCode = 4433;

    /**
     * Walks nested categories depth first so that every leaf preference, however deep, gets
     * updateSummary. Categories themselves are never passed to updateSummary.
     */
    private void applySummaryRecursive(Preference pref) {
        if (pref instanceof PreferenceCategory) {
            PreferenceCategory category = (PreferenceCategory) pref;
            for (int i = 0; i < category.getPreferenceCount(); i++) {
                applySummaryRecursive(category.getPreference(i));
            }
        } else {
            updateSummary(pref);
        }
    }

    /**
     * Opens the system dialog that exempts this package from battery optimisation; the result
     * comes back through onActivityResult with the given code. If starting the activity throws,
     * the exception is dropped and no result arrives.
     */
    private void requestIgnoreBatteryOptimization(int requestCode) {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }




    /**
     * Chains two time pickers: choosing a start time saves it and then opens the end picker, and
     * choosing the end time saves it and refreshes the summary. The initial values come from the
     * stored hours and minutes, defaulting to 00:00.
     */
    private void showSleepStartPicker() {
        int startHour = prefs.getInt("prefSleepStartHour", 0);
        int startMin = prefs.getInt("prefSleepStartMin", 0);
        TimePickerDialog startDlg = new TimePickerDialog(context,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Persist start time
                        editor.putInt("prefSleepStartHour", hourOfDay);
                        editor.putInt("prefSleepStartMin", minute);
                        editor.apply();

                        // The end values are read only after the start values have been applied,
                        // so the second picker opens on the last saved end time.
                        int endHour = prefs.getInt("prefSleepEndHour", 0);
                        int endMin = prefs.getInt("prefSleepEndMin", 0);
                        // Open end time picker after start is chosen
                        TimePickerDialog endDlg = new TimePickerDialog(SettingsGeneralTime.this.context,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        editor.putInt("prefSleepEndHour", hourOfDay);
                                        editor.putInt("prefSleepEndMin", minute);
                                        editor.apply();
                                        updateSleepSummary();
                                    }
                                },
                                endHour,
                                endMin,
                                DateFormat.is24HourFormat(SettingsGeneralTime.this.context));
                        // Both dialogs use the same title style, bottom animation and rounded
                        // background; only the title text differs.
                        endDlg.setTitle(R.string.sdd_end);
                        endDlg.getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
                        endDlg.getWindow().getDecorView().setBackgroundResource(R.drawable.grd_solid_round_corner);
                        // Cancelling the end picker turns prefSleepTimes off, but the start time
                        // already applied above stays stored.
                        endDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                setSwitchChecked("prefSleepTimes", false);
                            }
                        });
                        endDlg.show();
                    }
                },
                startHour,
                startMin,
                DateFormat.is24HourFormat(context));
        startDlg.setTitle(R.string.sdd_start);
        startDlg.getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        startDlg.getWindow().getDecorView().setBackgroundResource(R.drawable.grd_solid_round_corner);
        // Turning the switch off persists false, which re-enters onSharedPreferenceChanged and
        // resets the summary through updateSleepSummary.
        startDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setSwitchChecked("prefSleepTimes", false);
            }
        });
        startDlg.show();
    }

    /**
     * Only ListPreferences get a summary here; any other type, and a null preference from an
     * unknown key, is left untouched.
     */
    private void updateSummary(Preference p) {
        if (p instanceof ListPreference) {
            ListPreference listPref = (ListPreference) p;
            // A missing value defaults to "1", so the entry label is shown. If the stored value is
            // "h_11", the summary becomes the app label of the package stored under the key plus
            // "_pkg", or an empty string if that package cannot be found.
            if(prefs.getString(p.getKey(), "1").equals("h_11")) p.setSummary(getAppLabel(prefs.getString(p.getKey() + "_pkg", "")));
            else p.setSummary(listPref.getEntry());
        }
    }

    /**
     * Relaunches this activity with SINGLE_TOP and CLEAR_TOP, so an existing instance in the task
     * is reused and brought forward instead of a new copy being stacked. The poll timers call this
     * once the state they watch has changed.
     */
    public void restartActivity(){
        Intent intent = new Intent(context,
                SettingsGeneralTime.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
        startActivity(intent);

    }

    /**
     * Runs only when isProUnlocked is false. Each key in timeDependentKeys that is present on the
     * screen is disabled and restyled according to its type; keys that are not found are skipped.
     */
    public void disableLockedPreferences() {
        for (Object timeDependentKey : timeDependentKeys) {
            String key = (String) timeDependentKey;
            Preference pref = findPreference(key);
            if (pref != null) {
                pref.setEnabled(false);
                // SeekBarPreference and SeekBarPreferenceCustomTime get the same disabled slider
                // layout and shade icon. SeekBarPreferenceCustomDisabledCount is only disabled and
                // keeps its own look.
                if (pref instanceof SeekBarPreference) {
                    pref.setLayoutResource(R.layout.prefs_seekbar_disabled);
                    pref.setIcon(R.drawable.c_shade);
                } else if (pref instanceof SeekBarPreferenceCustomTime) {
                    pref.setLayoutResource(R.layout.prefs_seekbar_disabled);
                    pref.setIcon(R.drawable.c_shade);
                } else if (pref instanceof SeekBarPreferenceCustomDisabledCount) {
                    // skip
                } else if (pref instanceof CustomCheckBoxPreference) {
                    pref.setLayoutResource(R.layout.prefs_checkbox_disabled);
                    pref.setIcon(R.drawable.c_shade);
                } else {
                    // Any other type keeps its layout and shows a lock widget at its end instead.
                    pref.setWidgetLayoutResource(R.layout.prefs_lock);
                }
            }
        }
    }

    /**
     * Returns an empty string when the package is not installed or the name is empty, so callers
     * can set it as a summary without a null check.
     */
    public String getAppLabel(String pkg) {
        final PackageManager pm = getPackageManager();
        ApplicationInfo ai;

        try {
            ai = pm.getApplicationInfo(pkg, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ai = null;
        }
        return ai != null ? pm.getApplicationLabel(ai).toString() : "";
    }

    /**
     * Single-button dialog that can be dismissed by tapping outside. Its OK button chooses between
     * two routes depending on whether this app may currently request package installs.
     */
    public void showUnknownSourcesDialog(){
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_2line, null);
        TextView title = dialogLayout.findViewById(R.id.title);
        TextView message = dialogLayout.findViewById(R.id.message);
        title.setText(R.string.dlg_unknown_source_title);
        message.setText(R.string.dlg_unknown_source_message);
        Button ok = dialogLayout.findViewById(R.id.ok);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without install permission, the unknown-sources settings screen is opened and
                // installPollTimer restarts the activity once permission shows up. With
                // permission, the APK install starts and helperInstallPollTimer waits for the
                // helper to appear.
                if (!getPackageManager().canRequestPackageInstalls()) {
                    installPollTimer.start();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 109);
                }else{
                    helperInstallPollTimer.start();
                    installApk();

                }
                dialog.dismiss();
            }
        });
        dialog.setView(dialogLayout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().getDecorView().setBackgroundResource(R.drawable.grd_dialog_background);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Installs aod.apk from the app's data directory through the system package installer, passing
     * a FileProvider content URI instead of a file path.
     */
    public void installApk(){
        String dataDirectory = getDataDir().getPath();
        File dataFolder = new File(dataDirectory);
        File apkFile = new File(dataFolder, "aod.apk");
        Intent installIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        // The authority string has to match the FileProvider declared for this app, or
        // getUriForFile throws.
        installIntent.setDataAndType(FileProvider.getUriForFile(this,"com.talvovex.aodnotificationledlight.fileprovider",apkFile), "application/vnd.android.package-archive");
        // setFlags replaces all flags; the read grant lets the installer open the content URI.
        installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(installIntent, 106);
    }


    /**
     * Returns the boolean stored under key "100", or false if it is absent. Every lock, cap and
     * toast branch in this class depends on it.
     */
    public Boolean isProUnlocked(){
        return  prefs.getBoolean("100",false);
    }

    /**
     * Set the first time the glow timeout goes above 9 while unlocked and never cleared, so the
     * toast pair shows once per activity instance.
     */
    boolean toastShown = false;
    /**
     * Queries PowerManager for this package; the sleep-time and sleep-timeout handlers use it to
     * decide whether to ask for the exemption or go ahead.
     */
    public boolean isIgnoringBatteryOptimizations() {
        String packageName = getPackageName();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        return pm.isIgnoringBatteryOptimizations(packageName);
    }

    /**
     * Polls every 200 ms for up to 60 s, which is at most 300 checks. It restarts the activity as
     * soon as the overlay service is running, or when the minute runs out either way.
     */
    CountDownTimer overlayServicePollTimer = new CountDownTimer(60000, 200) {
        public void onTick(long millisUntilFinished) {
            // check if done
            if(AodHelper.isOverlayServiceRunning(context) ){
                restartActivity();
                this.cancel();
            }
        }
        public void onFinish() {
            // this only should happen on no result
           restartActivity();
        }
    };

    /**
     * Same 60 s, 200 ms polling as the other timers, but waits for AodHelper.isHelperInstalled. It
     * is started just before installApk hands the APK to the installer.
     */
    CountDownTimer helperInstallPollTimer = new CountDownTimer(60000, 200) {
        public void onTick(long millisUntilFinished) {
            // check if done
            if(AodHelper.isHelperInstalled(context)){
                restartActivity();
                this.cancel();
            }
        }
        public void onFinish() {
            // this only should happen on no result
           restartActivity();
        }
    };

    /**
     * Waits for canRequestPackageInstalls to become true while the user is in the unknown-sources
     * settings; cancelling itself on success stops further restarts.
     */
    CountDownTimer installPollTimer = new CountDownTimer(60000, 200) {
        public void onTick(long millisUntilFinished) {
            // check if done
            if(getPackageManager().canRequestPackageInstalls()){
                restartActivity();
                this.cancel();
            }
        }
        public void onFinish() {
            // this only should happen on no result
           restartActivity();
        }
    };

    public void promptUnknownSources() {
        showUnknownSourcesDialog();
    }

    /**
     * Used after a denied permission. setChecked(false) also persists false, so
     * onSharedPreferenceChanged runs for that key.
     */
    public void uncheckSwitch(String switchPref){
        SwitchPreference pref = (SwitchPreference) findPreference(switchPref);
        pref.setChecked(false);
    }

    /**
     * Keeps the screen-on time at or below the glow timeout. For example, with a glow timeout of 5
     * and a screen-on time of 8, both the slider and the stored value become 5, and the Count
     * companion takes the glow Count.
     */
    public void clampScreenOnTime() {
        int glowTimeoutSec = prefs.getInt("seekGlowTimeoutAll", 6);
        int glowTimeoutCount = prefs.getInt("seekGlowTimeoutAllCount", 120);
        int currentOnTime = prefs.getInt("seekScreenOnTime", 6);
        SeekBarPreferenceCustomTime screenOnPref =
                (SeekBarPreferenceCustomTime) findPreference("seekScreenOnTime");
        if (currentOnTime > glowTimeoutSec) {
            // Update slider position
            screenOnPref.setValue(glowTimeoutSec);
            // Update SharedPreferences value
            editor.putInt("seekScreenOnTime", glowTimeoutSec);
            // The Count companion is copied from the glow timeout so the value and its Count
            // always change together.
            editor.putInt("seekScreenOnTimeCount", glowTimeoutCount);
            editor.apply();
        }
        // The maximum is set even when no clamp was needed, so raising the glow timeout also
        // raises the slider's upper bound.
        screenOnPref.setMaxValue(glowTimeoutSec); // Limit the slider to the glow timeout
    }



    // Method to invoke setChecked from outside
    public void setSwitchChecked(String switchPref, boolean checked) {
        // Returns quietly when the key is not on the screen. Otherwise setChecked persists the
        // value and notifies listeners just as a user toggle would.
        SwitchPreference pref = (SwitchPreference) findPreference(switchPref);
        if (pref != null) {
            pref.setChecked(checked);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 102, sent from the sleep-timeout branch, is handled. It re-reads the exemption
        // state and stores it in prefSleepTimeoutNewEnabled whatever the dialog returned.
        if (requestCode == 102) {
            // Sleep Timeout disable battery optimization result
            if (!isIgnoringBatteryOptimizations()) {
                saveTimeoutEnabled(false);
            } else {
               saveTimeoutEnabled(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pref_screen2);
        // context, prefs and editor have to be set before setupPreferences, which reads prefs, and
        // before any listener that writes through editor.
        context = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        setupPreferences();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if(sdkVersion<Build.VERSION_CODES.LOLLIPOP)
            getActionBar().setIcon(android.R.color.transparent);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Enabling CHANGING animates the container's size changes as well as views being added or
        // removed.
        LayoutTransition transition = ((ViewGroup) findViewById(R.id.pref_container)).getLayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);


        setupPlaceholder();
        styleCardView();
        float IndentPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());


        ListView listView = getListView();
        if (listView != null) {
            listView.setDivider(getResources().getDrawable(R.drawable.grd_list_divider));

            // 10 dp converted to pixels; a finger that moves further than this on either axis
            // between down and up is not treated as a tap.
            final int touchSlop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            // Disabled preferences get no click callback from the list, so taps on them are
            // detected from raw touch events. Returning false leaves normal scrolling and clicks
            // for enabled rows unchanged.
            listView.setOnTouchListener(new View.OnTouchListener() {
                private float downX;
                private float downY;
                private boolean isTap = true;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isTap = true;
                        downX = event.getX();
                        downY = event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (isTap) {
                            // Handle click
                            int position = listView.pointToPosition((int) event.getX(), (int) event.getY());
                            Preference pref = (Preference) listView.getAdapter().getItem(position);
                            if (pref != null && !pref.isEnabled()) {
                                // The preference was clicked and it's disabled
                                if (!isProUnlocked() && timeDependentKeys.contains(pref.getKey())) {
                                    // Open settings
                                    AodHelper.openSettings(SettingsGeneralTime.this  , context , pref.getTitle().toString() , false);
                                }
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Check if the movement exceeds the touch slop
                        if (Math.abs(event.getY() - downY) > touchSlop || Math.abs(event.getX() - downX) > touchSlop) {
                            // Once the finger moves past the slop, the gesture stays a scroll
                            // until the next ACTION_DOWN resets isTap.
                            isTap = false;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        isTap = false;
                    }

                    // Continue processing the event if needed
                    return false;
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar up arrow, enabled in onCreate, simply finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the register call in onResume, so the listener is never
        // added twice.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        LedController.hideFrame();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The polling timers run while paused, in the settings they opened, and end with the screen.
        overlayServicePollTimer.cancel();
        helperInstallPollTimer.cancel();
        installPollTimer.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
       // Ignores any result array that does not have exactly one entry; a single denial turns off
       // the matching switch.
       if (requestCode == callDisableRequestCode) {
           // If request is cancelled, the result arrays are empty.
           if (grantResults.length == 1) {
               if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                   // permission denied
                   uncheckSwitch("prefCallDisable");
               }
           }
       }else if (requestCode == callAcceptRequestCode) {
           // If request is cancelled, the result arrays are empty.
           if (grantResults.length == 1) {
               if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                   // permission denied
                   uncheckSwitch("prefAcceptCall");
               }
           }
       }
    }


    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("seekGlowTimeoutAll")) {
            int mainTimeout = prefs.getInt("seekGlowTimeoutAllCount", 120);
            int mainTimeoutSec = prefs.getInt("seekGlowTimeoutAll", 6);
            // Clamp mainTimeoutSec to max 7 if no pro unlock
            if (!isProUnlocked()){
                    if (mainTimeoutSec > 7) {
                        SeekBarPreferenceCustomTime screenOnPref = (SeekBarPreferenceCustomTime) findPreference("seekGlowTimeoutAll");
                        AodHelper.openSettings(this  , context , screenOnPref.getTitle().toString() , false);
                        editor.putInt("seekGlowTimeoutAll", 7);
                        editor.putInt("seekGlowTimeoutAllCount", 300);
                        editor.apply();
                        // The local values are also set to 7 and 300, so the clamp and the locked
                        // screen-on copy below use the capped numbers instead of the ones read
                        // above.
                        screenOnPref.setValue(7);
                        mainTimeoutSec = 7;
                        mainTimeout = 300;
                    }
            } else {
                final Context context = this;
                // When unlocked and the glow timeout goes above 9, the same long toast is shown
                // again 2.5 s later through the handler, which keeps the message on screen longer
                // than one toast.
                if (mainTimeoutSec > 9 && !toastShown) {
                    toastShown = true;
                    Toast.makeText(context, getString(R.string.toast_same_value), Toast.LENGTH_LONG).show();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Toast.makeText(context, getString(R.string.toast_same_value), Toast.LENGTH_LONG).show();
                        }
                    }, 2500);
                }
            }
            // Clamp screen on time live
            clampScreenOnTime();
        // A disabled screen-on slider cannot be moved by the user, so here it simply follows the
        // glow timeout and its Count.
        if (!findPreference("seekScreenOnTime").isEnabled()) {
            SeekBarPreferenceCustomTime screenOnPref = (SeekBarPreferenceCustomTime) findPreference("seekScreenOnTime");
            // Update SharedPreferences value
            editor.putInt("seekScreenOnTime", mainTimeoutSec);
            editor.putInt("seekScreenOnTimeCount", mainTimeout);
            editor.apply();
            screenOnPref.setValue(mainTimeoutSec);
        }
        } else if (key.equals("prefSleepTimeoutNew")) {
        } else if(key.equals("seekPreviewTimeout")) {
            // The preview timeout is capped at 1 with a Count of 10 while isProUnlocked is false;
            // the re-entry with 1 leaves it unchanged.
            int previewTimeout = prefs.getInt("seekPreviewTimeoutCount", 10);
            int previewTimeoutSec = prefs.getInt("seekPreviewTimeout", 1);
            // Clamp previewTimeout to max 1 if no pro unlock
            if (!isProUnlocked()){
                if (previewTimeoutSec > 1) {
                    SeekBarPreferenceCustomTime screenOnPref = (SeekBarPreferenceCustomTime) findPreference("seekPreviewTimeout");
                    AodHelper.openSettings(this  , context , screenOnPref.getTitle().toString() , false);
                    editor.putInt("seekPreviewTimeout", 1);
                    editor.putInt("seekPreviewTimeoutCount", 10);
                    editor.apply();
                    screenOnPref.setValue(1);
                }
            }
        } else if (key.equals("prefSleepTimes")) {
            // Turning the switch on requires the helper and then a battery exemption before the
            // time pickers open. Turning it off only resets the summary.
            if (prefs.getBoolean(key, false)) {
                // Toggled from off to on
                if (!AodHelper.isHelperInstalled(context)) {
                    // Turning the switch back off before prompting keeps it from showing as on
                    // while the helper is missing.
                    setSwitchChecked("prefSleepTimes", false);
                    promptUnknownSources();
                } else {
                    // Check battery optimization exemption
                    if (!isIgnoringBatteryOptimizations()) {
                        // Only when the exemption is already held do the pickers open from here;
                        // request code 101 goes through requestIgnoreBatteryOptimization.
                        requestIgnoreBatteryOptimization(101);
                    } else {
                        // Show start time picker by default
                        showSleepStartPicker();
                    }
                }
            } else {
                // With the switch off, updateSleepSummary drops the time range and shows only the
                // label.
                updateSleepSummary();
            }
        } else if (key.equals("prefSleepDnd")) {
            // Only the switch-on direction is checked; turning it off needs no helper.
            if (prefs.getBoolean(key, false) && !AodHelper.isHelperInstalled(this.context)) {
                setSwitchChecked("prefSleepDnd", false);
                promptUnknownSources();
            }
        }
        // Any display time above the new sleep timeout is lowered to it, taking the sleep Count as
        // its Count. For example, with a sleep timeout of 5 and a glow timeout of 7, the glow
        // timeout becomes 5.
        if (key.equals("prefSleepTimeoutNew")) {
            int currentGlowTimeout = prefs.getInt("seekGlowTimeoutAll", 6);
            int currentGlowTimeoutCount = prefs.getInt("seekGlowTimeoutAllCount", 120);
            int currentPreviewTimeoutSec = prefs.getInt("seekPreviewTimeout", 1);
            int currentPreviewTimeoutCount = prefs.getInt("seekPreviewTimeoutCount", 10);
            int currentSleepTimeout = prefs.getInt("prefSleepTimeoutNew", 9);
            int currentSleepTimeoutCount = prefs.getInt("prefSleepTimeoutNewCount", 900);
            int currentScreenOnTime = prefs.getInt("seekScreenOnTime", 6);
            // If ambient ui duration exceeds current sleep timeout, update both value and slider position
            if (currentScreenOnTime > currentSleepTimeout) {
                // The slider is looked up by key and may be absent, so only the stored value is
                // certain to change.
                SeekBarPreferenceCustomTime screenOnPref = (SeekBarPreferenceCustomTime) findPreference("seekScreenOnTime");
                // Update SharedPreferences value
                editor.putInt("seekScreenOnTime", currentSleepTimeout);
                editor.putInt("seekScreenOnTimeCount", currentSleepTimeoutCount);
                if (screenOnPref != null) {
                    // Update slider position
                    screenOnPref.setValue(currentSleepTimeout);
                }
            }
            // The glow and preview checks are independent of the screen-on check, so any of the
            // three may be lowered in the same pass.
            if (currentGlowTimeout > currentSleepTimeout) {
                SeekBarPreferenceCustomTime glowPref = (SeekBarPreferenceCustomTime) findPreference("seekGlowTimeoutAll");
                editor.putInt("seekGlowTimeoutAll", currentSleepTimeout);
                editor.putInt("seekGlowTimeoutAllCount", currentSleepTimeoutCount);
                if (glowPref != null) {
                    glowPref.setValue(currentSleepTimeout);
                }
            }
            if (currentPreviewTimeoutSec > currentSleepTimeout) {
                SeekBarPreferenceCustomTime previewPref = (SeekBarPreferenceCustomTime) findPreference("seekPreviewTimeout");
                editor.putInt("seekPreviewTimeout", currentSleepTimeout);
                editor.putInt("seekPreviewTimeoutCount", currentSleepTimeoutCount);
                if (previewPref != null) {
                    previewPref.setValue(currentSleepTimeout);
                }
            }
            // This reads the values from before the clamp above. If the sleep timeout is at or
            // above any display time, the battery exemption is requested with code 102, and
            // onActivityResult stores the outcome in prefSleepTimeoutNewEnabled. An exemption
            // granted earlier sets prefSleepTimeoutNewEnabled at once.
            if (currentSleepTimeout >= currentGlowTimeout || currentSleepTimeout >= currentPreviewTimeoutSec || currentSleepTimeout >= currentScreenOnTime) {
                if (!isIgnoringBatteryOptimizations()) {
                    requestIgnoreBatteryOptimization(102);
                } else {
                    saveTimeoutEnabled(true);
                }
            }
            // One apply commits all the clamps together; the re-entries that follow for the
            // lowered keys find each of them at or below the sleep timeout.
            editor.apply();
        }
        // The opposite direction to the block above: the sleep timeout is raised to the largest of
        // the preview, glow and screen-on times whenever one of them exceeds it.
        if (key.equals("seekGlowTimeoutAll") || key.equals("seekPreviewTimeout") || key.equals("seekScreenOnTime")) {
            int currentScreenOnTime = prefs.getInt("seekScreenOnTime", 6);
            int currentScreenOnTimeCount = prefs.getInt("seekScreenOnTimeCount", 120);
            int currentGlowTimeout = prefs.getInt("seekGlowTimeoutAll", 6);
            int currentGlowTimeoutCount = prefs.getInt("seekGlowTimeoutAllCount", 120);
            int currentPreviewTimeoutSec = prefs.getInt("seekPreviewTimeout", 1);
            int currentPreviewTimeoutCount = prefs.getInt("seekPreviewTimeoutCount", 10);
            int currentSleepTimeout = prefs.getInt("prefSleepTimeoutNew", 9);
            // On a tie between glow and screen-on, the screen-on Count is used. For example, with
            // glow 6 and screen-on 4, displayMax is 6 and the glow Count is taken.
            int displayMax = Math.max(currentGlowTimeout, currentScreenOnTime);
            int displayMaxCount = currentGlowTimeout > currentScreenOnTime ? currentGlowTimeoutCount : currentScreenOnTimeCount;
            // For example, preview 8, glow 6, screen-on 4 and sleep 5 give an effective timeout of
            // 8, which is above 5, so the sleep timeout becomes 8 with the preview Count.
            int effectiveTimeout = Math.max(currentPreviewTimeoutSec, displayMax);

            // Raise the sleep timeout if a display timeout exceeds it
            if(effectiveTimeout > currentSleepTimeout ) {
                // The slider is updated only if it is on the screen; the setupPreferences branch
                // for prefModeAlways or prefModeNever removes it.
                SeekBarPreferenceCustomTime timeoutPref = (SeekBarPreferenceCustomTime) findPreference("prefSleepTimeoutNew");
                if (timeoutPref != null) {
                    timeoutPref.setValue(effectiveTimeout);
                }
                editor.putInt("prefSleepTimeoutNew", effectiveTimeout);
                // When preview and displayMax are equal, the display Count is preferred over the
                // preview Count.
                int effectiveTimeoutCount = currentPreviewTimeoutSec <= displayMax ? displayMaxCount : currentPreviewTimeoutCount;
                editor.putInt("prefSleepTimeoutNewCount", effectiveTimeoutCount);


            }

            editor.apply();
        }
                // Runs for every changed key; for keys not on this screen findPreference returns
                // null and updateSummary ignores it.
                updateSummary(findPreference(key));
    }

    /**
     * Stores whether the sleep timeout is active; both the request-code 102 result and an
     * exemption that is already held end here.
     */
    public void saveTimeoutEnabled(boolean enabled) {
        editor.putBoolean("prefSleepTimeoutNewEnabled", enabled);
        editor.apply();
    }

    /**
     * Removes the card's corner radius and margins, so it fills its parent edge to edge.
     */
    public void styleCardView() {
        float cornerDip = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        float elevationDip = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        CardView cardView = findViewById(R.id.your_card_view);
        cardView.setRadius(0 );
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
        params.setMargins(0, 0, 0, 0); // left, top, right, bottom margins in pixels
        cardView.requestLayout();
    }

    public void setupPlaceholder() {
    }

    /**
     * The XML screen is loaded first, summaries are applied, and the screen is then changed: the
     * sleep timeout is removed in some modes, the screen-on slider and the hint are handled, and
     * the time-dependent keys are locked.
     */
    public void setupPreferences() {
        addPreferencesFromResource(R.xml.pref_headers_times);
        for(int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++)
            applySummaryRecursive(getPreferenceScreen().getPreference(i));

        // remove timeout
        if(prefs.getBoolean("prefModeAlways", false) || prefs.getBoolean("prefModeNever", false)){
            // With prefModeAlways or prefModeNever set, the sleep timeout slider is taken out of
            // the "off" category.
            CustomCategory cat = (CustomCategory) findPreference("off");
            if(findPreference("prefSleepTimeoutNew") != null) cat.removePreference( findPreference("prefSleepTimeoutNew"));
        }

        // The screen-on slider is built in code from the stored glow timeout, and it is added
        // after the summary pass above, so that pass never touches it.
        int initialValueSec = prefs.getInt("seekGlowTimeoutAll", 6);
        // Add a screen-on time slider to the "on" category
        SeekBarPreferenceCustomTime seekBarPref = new SeekBarPreferenceCustomTime(
                context,
                0,
                initialValueSec,
                1,
                "",
                ""
        );
        seekBarPref.setLayoutResource(R.layout.prefs_seekbar2);
        seekBarPref.setKey("seekScreenOnTime");
        seekBarPref.setTitle(R.string.pref_screen_on_time_new);

        // Adding the slider before disableLockedPreferences runs lets its seekScreenOnTime key be
        // locked like the keys declared in XML.
        CustomCategory onCategory =  (CustomCategory) findPreference("on");
        onCategory.addPreference(seekBarPref);

        // Tapping the hint removes it from the screen at once; if the stored value is already
        // true, it is removed during setup.
        SwitchPreference hintCheckbox = (SwitchPreference) getPreferenceManager().findPreference("prefTimeHint3");
        if(hintCheckbox != null) {
            hintCheckbox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    getPreferenceScreen().removePreference(findPreference("prefTimeHint3"));
                    return true;
                }
            });
        }
        if (prefs.getBoolean("prefTimeHint3", false))
        {
            getPreferenceScreen().removePreference(hintCheckbox);
        }

        // Lock preferences that need the unlock
        if(!isProUnlocked()) {
            // Locking has to come after the screen-on slider is added, because seekScreenOnTime is
            // one of the keys it disables.
            disableLockedPreferences();
        }

        // This entry opens SettingsEdgeLightingAnim instead of changing a stored value.
        Preference glowPref = getPreferenceManager().findPreference("prefGlowAnimation");
        if (glowPref != null) {
            glowPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startActivity(new Intent(SettingsGeneralTime.this.context, SettingsEdgeLightingAnim.class));
                    return true;
                }
            });
        }
    }

    /**
     * Shows the stored start and end times after the label only while prefSleepTimes is true;
     * otherwise only the label is shown.
     */
    public void updateSleepSummary() {
        if (prefs.getBoolean("prefSleepTimes", false)) {
            int startHour = prefs.getInt("prefSleepStartHour", 0);
            int startMin = prefs.getInt("prefSleepStartMin", 0);
            int endHour = prefs.getInt("prefSleepEndHour", 0);
            int endMin = prefs.getInt("prefSleepEndMin", 0);
            // Follows the device's 24-hour setting. For example, a start of 22:30 and an end of
            // 6:15 show as "22:30 - 06:15", or as "10:30 PM - 06:15 AM" in 12-hour mode.
            String timePattern = DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a";
            SimpleDateFormat timeFormat = new SimpleDateFormat(timePattern);
// Create Date objects with hour and minute
            Calendar cal = Calendar.getInstance();
            // Only the hour and minute are set on today's date, and only those two fields reach
            // the formatted text, so an end time earlier than the start time is shown just as it
            // was stored.
            cal.set(Calendar.HOUR_OF_DAY, startHour);
            cal.set(Calendar.MINUTE, startMin);
            Date startDate = cal.getTime();

            Calendar cal2 = Calendar.getInstance();
            cal2.set(Calendar.HOUR_OF_DAY, endHour);
            cal2.set(Calendar.MINUTE, endMin);
            Date endDate = cal2.getTime();

// Format as strings
            String startTime = timeFormat.format(startDate);
            String endTime = timeFormat.format(endDate);
            // The result has the form "label: start - end".
            findPreference("prefSleepTimes")
                    .setSummary(getString(R.string.prefs_sleep_times)
                            + ": "
                            + startTime
                            + " - "
                            + endTime);
        } else {
            findPreference("prefSleepTimes")
                    .setSummary(getString(R.string.prefs_sleep_times));
        }
    }

}

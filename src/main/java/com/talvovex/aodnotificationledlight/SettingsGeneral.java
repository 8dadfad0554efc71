/*
 * Runs the general settings screen as a preference list loaded from XML, and keeps summaries,
 * locked items and dependent values in step with the default SharedPreferences. Changes are
 * handled in onSharedPreferenceChanged only while the activity is resumed. A change may open the
 * battery-optimization request, the chained sleep-time pickers or the install flow for aod.apk.
 * Those system screens report back through onActivityResult by request code, and the handler
 * re-checks the real state instead of trusting the result code. Four CountDownTimers poll a
 * condition for up to a minute and call restartActivity to bring this screen forward again.
 */
package com.talvovex.aodnotificationledlight;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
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
 * Listens to its own default SharedPreferences. The listener is registered in onResume and removed
 * in onPause, so edits made while another screen is in front are not handled here.
 */
public class SettingsGeneral extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Read once when the class loads. It is used only to style the action bar on releases before
     * Lollipop.
     */
    private static final int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * Derived from this class's package at run time. proPackageName appends ".pro" to it.
     */
    public static final String basePackageName = SettingsGeneral.class.getPackage().getName();
    public static final String proPackageName = basePackageName+".pro";

    SharedPreferences prefs;
    /**
     * A single editor reused by every method. Values put by one method stay pending until any
     * apply, which then commits all of them together.
     */
    SharedPreferences.Editor prefEditor;
    /**
     * Set in onCreate to this activity. The timers, dialogs and AodHelper calls all rely on it, so
     * it is null before onCreate runs.
     */
    private Context context;
    NotificationManager notificationManager;
    NotificationManager testNotificationManager;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there.
     */
    final android.os.Handler handler = new android.os.Handler();
    String packageName = SettingsGeneral.class.getPackage().getName();
    Notification testNotification;

    /**
     * Keys that are disabled and given a locked look when getUnlockFlag is false. The list's touch
     * handler also checks membership here before routing a tap on a disabled item to
     * AodHelper.openSettings.
     */
    List lockedPrefKeys = Arrays.asList("prefModeHelper", "prefBrightness", "prefSleepDnd", "prefClearUnlock",
            "prefClearScreenOn", "prefAodCharging", "prefAodPocket","prefSleepTimes","seekWakeTime","prefModeNever");

    /**
     * Request codes for runtime permission requests. onRequestPermissionsResult matches them to
     * pick which switch to turn back off when permission is denied.
     */
    int disableCallRequestCode = 4422;
    int acceptCallRequestCode = 4433;

    /**
     * Polls every 200 ms for up to 60 s, about 300 checks. Once the condition holds, it restarts
     * the activity and cancels itself, so onFinish does not also run. If the minute passes without
     * the condition, onFinish restarts the activity anyway.
     */
    CountDownTimer alwaysOnTimer = new CountDownTimer(60000, 200) {
        public void onTick(long millisUntilFinished) {
            if (AodHelper.isAlwaysOnEnabled(context)) {
                restartActivity();
                cancel();
            }
        }
        public void onFinish() {
            restartActivity();
        }
    };

    /**
     * Same polling pattern, waiting for AodHelper.isHelperInstalled. It is started just before
     * installApk opens the installer, and cancelled when the installer returns with request code
     * 106.
     */
    CountDownTimer helperInstallTimer = new CountDownTimer(60000, 200) {
        public void onTick(long millisUntilFinished) {
            if (AodHelper.isHelperInstalled(context)) {
                restartActivity();
                cancel();
            }
        }
        public void onFinish() {
            restartActivity();
        }
    };

    /**
     * Waits for the per-app install permission while the unknown-sources settings screen is open.
     * onActivityResult for 109 cancels it once that permission is granted.
     */
    CountDownTimer unknownSourcesTimer = new CountDownTimer(60000, 200) {
        public void onTick(long millisUntilFinished) {
            if (getPackageManager().canRequestPackageInstalls()) {
                restartActivity();
                cancel();
            }
        }
        public void onFinish() {
            restartActivity();
        }
    };

    /**
     * Same polling pattern, waiting for AodHelper.isOverlayServiceRunning.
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

    /**
     * Walks the preference tree depth first, so every item inside nested categories gets a
     * summary. Only PreferenceCategory groups are descended into. Any other item, group or not, is
     * passed whole to updateSummary.
     */
    private void updateSummaries(Preference p) {
        if (p instanceof android.preference.PreferenceCategory) {
            PreferenceCategory pCat = (PreferenceCategory) p;
            for (int i = 0; i < pCat.getPreferenceCount(); i++) {
                updateSummaries(pCat.getPreference(i));
            }
        } else {
            updateSummary(p);
        }
    }

    /**
     * Opens the system dialog that asks to exempt this package from battery optimization, and the
     * answer is read in onActivityResult under requestCode. Any exception from starting it is
     * swallowed, such as no activity handling the action. In that case nothing is launched, no
     * result arrives, and the caller's switch stays as it was.
     */
    private void requestIgnoreBatteryOptimizations(int requestCode) {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, requestCode);
        } catch(Exception e) { }
    }


    /**
     * Shows two pickers in sequence. The start time is saved as soon as it is set, and only then
     * does the end picker open, preset to the stored end. updateSleepTimeSummary runs only after
     * the end is set. Cancelling either dialog turns the prefSleepTimes switch off, which
     * re-enters onSharedPreferenceChanged and refreshes the summary there. A start time saved
     * before the end picker was cancelled stays stored.
     */
    private void showSleepTimePicker() {
        // Defaults of 0 open the picker at midnight when no time has been stored yet.
        int hour = prefs.getInt("prefSleepStartHour", 0);
        int minute = prefs.getInt("prefSleepStartMin", 0);

        TimePickerDialog sleepTimePicker = new TimePickerDialog(
                context,
                new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hour, int minute) {

                        prefEditor.putInt("prefSleepStartHour", hour);
                        prefEditor.putInt("prefSleepStartMin", minute);
                        prefEditor.apply();

                        // Read inside the callback, so the end picker shows the latest stored end
                        // time each time it opens.
                        int endHour = prefs.getInt("prefSleepEndHour", 0);
                        int endMinute = prefs.getInt("prefSleepEndMin", 0);

                        TimePickerDialog endTimePicker = new TimePickerDialog(
                                context,
                                new TimePickerDialog.OnTimeSetListener() {
                                    public void onTimeSet(TimePicker view, int hour, int minute) {

                                        prefEditor.putInt("prefSleepEndHour", hour);
                                        prefEditor.putInt("prefSleepEndMin", minute);
                                        prefEditor.apply();

                                        updateSleepTimeSummary();
                                    }
                                }, endHour, endMinute, DateFormat.is24HourFormat(context));

                        endTimePicker.setTitle(R.string.endTime);
                        endTimePicker.getWindow().setWindowAnimations(R.style.DialogAnimation);
                        // setting rounded corners background drawable
                        endTimePicker.getWindow().getDecorView().setBackgroundResource(R.drawable.dialog_rounded);
                        // Same cancel rule as the start picker: backing out of the second step
                        // also leaves sleep times switched off.
                        endTimePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                setSwitchChecked("prefSleepTimes", false);
                            }
                        });
                        endTimePicker.show();
                    }
                }, hour, minute, DateFormat.is24HourFormat(context));

        sleepTimePicker.setTitle(R.string.startTime);
        sleepTimePicker.getWindow().setWindowAnimations(R.style.DialogAnimation);
        // setting rounded corners background drawable
        sleepTimePicker.getWindow().getDecorView().setBackgroundResource(R.drawable.dialog_rounded);
        sleepTimePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setSwitchChecked("prefSleepTimes", false);
            }
        });
        sleepTimePicker.show();
    }

    /**
     * Only ListPreference items get a summary here. Anything else falls through, and so does a
     * null from findPreference, because instanceof is false for null. The stored value "h_11"
     * shows the label of the app whose package name is saved under the same key plus "_pkg". Every
     * other value shows the list entry matching the value. An unset key reads as "1".
     */
    private void updateSummary(Preference p) {
        if (p instanceof ListPreference) {
            ListPreference listPref = (ListPreference)p;

            if (prefs.getString(p.getKey(), "1").equals("h_11")) {
                p.setSummary(getAppLabel(prefs.getString(p.getKey() + "_pkg", "")));
            } else {
                p.setSummary(listPref.getEntry());
            }
        }
    }


    /**
     * Starts this same activity with single-top, clear-top and reorder-to-front flags, so an
     * existing instance in the task is brought forward instead of a second copy being stacked. The
     * polling timers call it to return here from system screens.
     */
    public void restartActivity() {
        Intent intent = new Intent(context, SettingsGeneral.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Disables each locked key that exists in the loaded hierarchy and swaps in a locked look. The
     * three seek bar types and CustomCheckBoxPreference get a full locked layout plus a
     * placeholder icon. Any other type keeps its layout and only gets a locked widget area. Keys
     * missing from the XML are skipped.
     */
    public void disableLockedPreferences() {

        for (Object lockedPrefKey : lockedPrefKeys) {
            Preference pref = (findPreference((String) lockedPrefKey));
            if (pref != null) {
                pref.setEnabled(false);
                if (pref instanceof SeekBarPreferenceCustomDisabled) {
                    pref.setLayoutResource(R.layout.seekbar_locked);
                    pref.setIcon(R.drawable.ic_lens_black_24dp);
                } else if (pref instanceof SeekBarPreferenceCustomTime) {
                    pref.setLayoutResource(R.layout.seekbar_locked);
                    pref.setIcon(R.drawable.ic_lens_black_24dp);
                } else if (pref instanceof SeekBarPreference) {
                    pref.setLayoutResource(R.layout.seekbar_locked);
                    pref.setIcon(R.drawable.ic_lens_black_24dp);
                } else if (pref instanceof CustomCheckBoxPreference) {
                    pref.setLayoutResource(R.layout.listpref_locked);
                    pref.setIcon(R.drawable.ic_lens_black_24dp);
                } else {
                    pref.setWidgetLayoutResource(R.layout.prefs_locked);
                }
            }
        }
    }

    /**
     * Resolves a package name to its user-visible label. A package that is not installed logs the
     * stack trace and yields an empty string, so the summary shows nothing rather than failing.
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
     * OK has two outcomes. If install permission is missing, it starts the unknown-sources poll
     * and opens the per-app setting under request code 109. If permission is already held, it
     * starts the helper-install poll and launches the installer. The dialog is dismissed in both
     * cases.
     */
    public void showUnknownSourcesDialog() {
        //show unknownSourceInfoDialog
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        // Inflated without a parent, so the root's layout params are not applied. The window size
        // is set explicitly further down.
        final View unknownSourceInfoDialog = getLayoutInflater().inflate(R.layout.info_dialog_viewall, null);
        TextView dlg_title = unknownSourceInfoDialog.findViewById(R.id.dlg_title);
        TextView dlg_text = unknownSourceInfoDialog.findViewById(R.id.dlg_text);
        dlg_title.setText(R.string.file_signature_dialog_title);
        dlg_text.setText(R.string.file_signature_dialog_text);
        Button buttonOk = unknownSourceInfoDialog.findViewById(R.id.buttonOk);
        buttonOk.setText(android.R.string.ok);
        buttonOk.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                if (!getPackageManager().canRequestPackageInstalls()) {
                    unknownSourcesTimer.start();
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 109); //from unknown sources dialog
                } else {
                    helperInstallTimer.start();
                    installApk();
                }

                dialog.dismiss();
            }
        });

        dialog.setView(unknownSourceInfoDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // setting rounded corners background drawable
        dialog.getWindow().getDecorView().setBackgroundResource(R.drawable.dialog_card_rounded);
        // Full screen width with height following the content, applied to the window after the
        // background is set.
        dialog.getWindow().setLayout(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Takes aod.apk from the root of the app's data directory. It is exposed as a content URI
     * through the FileProvider authority, because file URIs cannot be handed to other apps on
     * current platform releases. The read grant lets the installer open it. The installer's return
     * arrives as request code 106.
     */
    public void installApk() {
        String filePath = this.getDataDir().getPath();
        File file = new File(filePath);
        File aodFile = new File(file, "aod.apk");
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        Uri contentUri = FileProvider.getUriForFile(this, "com.talvovex.aodnotificationledlight.fileprovider", aodFile);
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, 106); //from install dialog
    }

    /**
     * Reads the boolean stored under key "100", which is false when unset. False keeps the
     * lockedPrefKeys items disabled, and lets taps on them reach AodHelper.openSettings.
     */
    public Boolean getUnlockFlag(){
        return prefs.getBoolean("100",false);
    }

    /**
     * Asks PowerManager about this package directly. onActivityResult relies on this check rather
     * than on the dialog's result code.
     */
    public boolean isBatteryOptimizationIgnored() {
        String packageName = getPackageName();
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        return pm.isIgnoringBatteryOptimizations(packageName);
    }

    public void promptUnknownSourcesPermission(){
        showUnknownSourcesDialog();
    }

    /**
     * Sets both the persisted checked state and the custom view state through updateChecked, and
     * ignores a key that is not in the screen. Because setChecked persists the value,
     * onSharedPreferenceChanged fires for that key while the listener is registered.
     */
    public void setCheckBoxState(String prefToChange,boolean state){
        CustomCheckBoxPreference pref = (CustomCheckBoxPreference) findPreference(prefToChange);
        if (pref!=null) {
            pref.setChecked(state);
            pref.updateChecked(state);
        }
    }


    /**
     * Casts and unchecks without a null check, so the key must exist as a SwitchPreference in the
     * loaded XML.
     */
    public void uncheckSwitch(String prefToChange){
        SwitchPreference pref = (SwitchPreference) findPreference(prefToChange);
        pref.setChecked(false);
    }

    /**
     * Null-tolerant variant: a key absent from the screen is ignored. Like setCheckBoxState, it
     * persists the value and so re-enters the change listener.
     */
    public void setSwitchChecked(String prefToChange, boolean value){
        SwitchPreference pref = (SwitchPreference) findPreference(prefToChange);
        if (pref!=null) {
            pref.setChecked(value);
        }
    }

    /**
     * Dispatches on the request code passed to each startActivityForResult. After the
     * battery-optimization dialog, the exemption is queried again instead of reading resultCode.
     * For 101 that leads on to the sleep pickers or turns the sleep switch back off. For 102 it
     * stores whether the sleep timeout is enabled. 106 is the installer returning and stops the
     * helper poll. 109 is the unknown-sources screen returning and installs once permission is
     * granted.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (isBatteryOptimizationIgnored()) {
                showSleepTimePicker();
            } else {
                setSwitchChecked("prefSleepTimes",false);
            }
        } else if (requestCode == 102){
            if (isBatteryOptimizationIgnored()) {
                setSleepTimeoutEnabled(true);
            } else {
                setSleepTimeoutEnabled(false);
            }
        } else if (requestCode == 105){
            unknownSourcesTimer.cancel();
            if (getPackageManager().canRequestPackageInstalls()){
                helperInstallTimer.start();
                installApk();
            }
        } else if (requestCode == 106){
            helperInstallTimer.cancel();
        } else if (requestCode == 109){ //unknown sources dialog
            if (getPackageManager().canRequestPackageInstalls()) {
                unknownSourcesTimer.cancel();
                installApk();
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefEditor = prefs.edit();
        context = this;
        setupPreferences(); //apply Preferences
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Before Lollipop the action bar gets a solid background from resources and a transparent
        // icon. Every release shows the up arrow.
        if (sdkVersion < Build.VERSION_CODES.LOLLIPOP){
            getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.material_background)));
            getActionBar().setIcon(android.R.color.transparent);
        }
        getActionBar().setDisplayHomeAsUpEnabled(true);
        updateSleepTimeSummary();

        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        final ListView lv = getListView();
        if(lv != null){
            lv.setDivider(getResources().getDrawable(R.drawable.separator));
            // 10 dp converted to pixels for this screen, e.g. 30 px at density 3.0. Moving farther
            // than that along either axis turns a press into a scroll.
            final int touchSlop = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,getResources().getDisplayMetrics());
            // Disabled preferences do not receive clicks, so taps on locked items are detected
            // from raw touches. DOWN records the point, and MOVE past the slop or CANCEL voids the
            // tap. UP on a tap that is still valid maps the point to a list row. Returning false
            // leaves scrolling and normal clicks to the list.
            lv.setOnTouchListener(new View.OnTouchListener() {
                boolean tap = true;
                float tapX,tapY;
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                        tap = true;
                        tapX = event.getX();
                        tapY = event.getY();
                    } else if (event.getAction() == android.view.MotionEvent.ACTION_UP && tap){

                        int position = lv.pointToPosition((int)event.getX(),(int)event.getY());

                        Preference preference = (Preference)lv.getAdapter().getItem(position);
                        if(preference!=null){
                            // All three conditions must hold: the item is disabled, the app is not
                            // unlocked, and the key is locked. Items disabled for other reasons,
                            // such as prefWakeScreen, therefore do nothing on tap.
                            if(!preference.isEnabled() && !getUnlockFlag() && lockedPrefKeys.contains(preference.getKey())) {
                                AodHelper.openSettings(SettingsGeneral.this, context, preference.getTitle().toString(), false);
                            }
                        }
                    } else if (event.getAction() == android.view.MotionEvent.ACTION_MOVE) {

                        if (Math.abs(event.getY() - tapY) > touchSlop || Math.abs(event.getX() - tapX) > touchSlop ) {
                            tap = false;
                        }
                    } else if (event.getAction() == android.view.MotionEvent.ACTION_CANCEL) {
                        tap = false;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The up arrow finishes this activity, returning to whatever started it.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onPause() {
        // Paired with onResume. It also calls LedController.hideFrame every time the screen leaves
        // the foreground.
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        LedController.hideFrame();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The polling timers run while paused, in the settings they opened, and end with the screen.
        alwaysOnTimer.cancel();
        helperInstallTimer.cancel();
        unknownSourcesTimer.cancel();
        overlayServiceTimer.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a single denied result turns the switch back off. A grant leaves it as the user set
        // it.
        if (requestCode == disableCallRequestCode) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                uncheckSwitch("prefCallDisable");
            }
        } else if (requestCode == acceptCallRequestCode) {
            if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                uncheckSwitch("prefAcceptCall");
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        updateWakeScreenPreference();
    }


    /**
     * Runs on the main thread for every committed change while resumed. That includes changes this
     * method makes itself through apply or setChecked, so each branch must tolerate being
     * re-entered for the keys it writes.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {

        // Caps the screen-on, glow and preview durations at the new sleep timeout, copying both
        // the stored value and its Count key. For example, timeout 4 with count 240 and screen-on
        // time 6 sets seekScreenOnTime to 4 and seekScreenOnTimeCount to 240. The defaults here
        // stand in for keys never written.
        if (key.equals("prefSleepTimeoutNew")){
            int seekGlow = prefs.getInt("seekGlowTimeoutAll",6);
            int seekGlowCount = prefs.getInt("seekGlowTimeoutAllCount",120);
            int seekPreview = prefs.getInt("seekPreviewTimeout",1);
            int seekPreviewCount = prefs.getInt("seekPreviewTimeoutCount",10);
            int timeOut = prefs.getInt("prefSleepTimeoutNew",9);
            int timeOutCount = prefs.getInt("prefSleepTimeoutNewCount",900);
            int seekScreenTime = prefs.getInt("seekScreenOnTime",6);
            SeekBarPreferenceCustomTime timeSeekBarPref;

            if (seekScreenTime>timeOut) {
                // each value above the new timeout is lowered to it
                timeSeekBarPref = (SeekBarPreferenceCustomTime) findPreference("seekScreenOnTime");
                prefEditor.putInt("seekScreenOnTime", timeOut);
                prefEditor.putInt("seekScreenOnTimeCount",timeOutCount);
                if (timeSeekBarPref!=null) {
                    // Keeps the visible seek bar in step with the value staged on the editor.
                    timeSeekBarPref.setValue(timeOut);
                }
            }

            if (seekGlow>timeOut) {
                timeSeekBarPref = (SeekBarPreferenceCustomTime) findPreference("seekGlowTimeoutAll");
                prefEditor.putInt("seekGlowTimeoutAll", timeOut);
                prefEditor.putInt("seekGlowTimeoutAllCount",timeOutCount);
                if (timeSeekBarPref!=null) {
                    timeSeekBarPref.setValue(timeOut);
                }
            }

            if (seekPreview>timeOut) {
                timeSeekBarPref = (SeekBarPreferenceCustomTime) findPreference("seekPreviewTimeout");
                prefEditor.putInt("seekPreviewTimeout", timeOut);
                prefEditor.putInt("seekPreviewTimeoutCount",timeOutCount);
                if (timeSeekBarPref!=null) {
                    timeSeekBarPref.setValue(timeOut);
                }
            }

            // The comparisons use the values read before capping. If the timeout reaches at least
            // one of the three, the battery-optimization exemption is requested, and the result
            // comes back as 102 and is stored in prefSleepTimeoutNewEnabled. An exemption granted
            // earlier sets prefSleepTimeoutNewEnabled at once.
            if (timeOut>=seekGlow || timeOut>=seekPreview || timeOut>=seekScreenTime) {
                // setSleepTimeoutEnabled calls apply on the shared editor, so it also commits the
                // caps staged above before the apply further down runs.
                if (!isBatteryOptimizationIgnored()){
                    requestIgnoreBatteryOptimizations(102);
                } else {
                    setSleepTimeoutEnabled(true);
                }
            }

            // Commits the caps when no branch above has already done so. With nothing staged, it
            // writes nothing.
            prefEditor.apply();
        } else if (key.equals("prefModeHelper")){
            // Turning helper mode off calls AodHelper.setAlwaysOnDisplay with true. Turning it on
            // does nothing here.
            if (!prefs.getBoolean(key,false)){
                AodHelper.setAlwaysOnDisplay(true, getContentResolver());
            }
        } else if (key.equals("prefSleepTimes")) {
            // Turning sleep times on first needs the battery exemption. Without it, the request
            // goes out as 101 and the pickers open only from onActivityResult. With it, they open
            // at once. Turning sleep times off only refreshes the summary.
            if (prefs.getBoolean(key,false)) {
                if (!isBatteryOptimizationIgnored()){
                    requestIgnoreBatteryOptimizations(101);
                } else {
                    showSleepTimePicker();
                }
            } else {
                updateSleepTimeSummary();
            }
        } else if (key.equals("prefAodPocket")) {
            // Pocket mode cannot be turned on until the helper is installed. The switch is
            // reverted, which re-enters this method with false and does nothing, and then the
            // install prompt opens.
            if (prefs.getBoolean(key,false) && !AodHelper.isHelperInstalled(context)) {
                setSwitchChecked("prefAodPocket",false);
                promptUnknownSourcesPermission();
            }
        } else if (key.equals("prefBrightness")) {
            prefs.getBoolean(key,false);
        } if(key.equals("prefModeOnNotification")||key.equals("prefModeTap")||key.equals("prefModeAlways")||key.equals("prefModeNever")||key.equals("prefModeManual")){
            if(prefs.getBoolean(key,false)){
                if(!key.equals("prefModeOnNotification")){
                    setCheckBoxState("prefModeOnNotification",false);
                }
                if(!key.equals("prefModeAlways")){
                    setCheckBoxState("prefModeAlways",false);
                }
                if(!key.equals("prefModeManual")){
                    setCheckBoxState("prefModeManual",false);
                }
                if(!key.equals("prefModeNever")){
                    setCheckBoxState("prefModeNever",false);
                }
            }
        }
        // Runs for every key. If none of the four modes is checked, prefModeOnNotification is
        // checked again, so at least one stays on. Its default here is true, so a never-written
        // key does not trigger this. Example: unchecking prefModeAlways while it was the only one
        // on re-checks prefModeOnNotification.
        if (!prefs.getBoolean("prefModeOnNotification",true)&&
                !prefs.getBoolean("prefModeManual",false)&&
                !prefs.getBoolean("prefModeNever",false)&&
                !prefs.getBoolean("prefModeAlways",false)) {
            setCheckBoxState("prefModeOnNotification", true);
        }

        // Refreshes the changed key's summary. Keys not present on this screen give null, which
        // updateSummary passes over.
        updateSummary(findPreference(key));
    }

    /**
     * Stores the outcome under prefSleepTimeoutNewEnabled and commits at once, along with anything
     * else pending on the shared editor.
     */
    public void setSleepTimeoutEnabled(boolean state) {
        prefEditor.putBoolean("prefSleepTimeoutNewEnabled", state);
        prefEditor.apply();
    }

    public void runFrameTest() {
        // Shows the LED frame immediately with argument -1. onPause calls hideFrame when the
        // screen leaves.
        LedController.showFrame(-1);
    }

    @SuppressWarnings("deprecation")
    public void setupPreferences() {
        addPreferencesFromResource(R.xml.prefs_ledcontroller);

        // update summaries
        // search through PrefScreen, PrefCat, and children
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            updateSummaries(getPreferenceScreen().getPreference(i));
        }

        // In always or never mode, the sleep timeout item is removed from the "power" category.
        // The cast expects that key to be a CustomCategory.
        if (prefs.getBoolean("prefModeAlways",false) || prefs.getBoolean("prefModeNever",false)) {
            PreferenceCategory myPreferenceCategory = (CustomCategory) findPreference("power");
            if (findPreference("prefSleepTimeoutNew") != null) {
                myPreferenceCategory.removePreference(findPreference("prefSleepTimeoutNew"));
            }
        }

        if (!getUnlockFlag()) disableLockedPreferences();

        // With WRITE_SECURE_SETTINGS already granted, the ADB hint is removed. Without it, helper
        // mode and brightness are disabled whatever the unlock flag says.
        if (AodHelper.hasWriteSecureSettings(context)) {
            PreferenceCategory myPreferenceCategory = (CustomCategory) findPreference("adb");
            if (findPreference("prefADBHint") != null) {
                myPreferenceCategory.removePreference(findPreference("prefADBHint"));
            }
        } else {
            findPreference("prefModeHelper").setEnabled(false);
            findPreference("prefBrightness").setEnabled(false);
        }

        // Once the hint has been removed above, this lookup finds nothing, so the copy handler is
        // attached only while the hint is shown.
        Preference prefAdb = getPreferenceManager().findPreference("prefADBHint");
        if (prefAdb != null) {
            prefAdb.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Copies the permission-grant command for this package to the clipboard and
                    // confirms with a toast. Returning true marks the click as handled.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("adb command", "adb shell pm grant com.talvovex.aodnotificationledlight android.permission.WRITE_SECURE_SETTINGS");
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
        }
        Preference prefAodHide = getPreferenceManager().findPreference("prefAodHide");
        if (prefAodHide != null) {
            prefAodHide.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Opens an external store page. Any failure, such as no app able to open the
                    // link, is ignored.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://apps.samsung.com/theme/ProductDetail.as?appId=minuhome.Starlight.aodonly")));
                    } catch (Exception e) {
                    }
                    return true;
                }
            });
        }
        Preference prefAodCharge = getPreferenceManager().findPreference("prefAodCharge");
        if (prefAodCharge != null) {
            prefAodCharge.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Opens SettingsNotificationApps with "prefNotifApps" in EXTRA_TITLE, under
                    // request code 45.
                    Intent intent = new Intent(SettingsGeneral.this, SettingsNotificationApps.class);
                    intent.putExtra(Intent.EXTRA_TITLE, "prefNotifApps");
                    startActivityForResult(intent, 45);
                    return true;
                }
            });
        }
        Preference deviceNotif = getPreferenceManager().findPreference("prefAodSettings");
        if (deviceNotif != null) {
            deviceNotif.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Targets a specific settings activity by component name. On devices without
                    // it, ActivityNotFoundException is swallowed and the click still counts as
                    // handled.
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$LockscreenSettingsActivity"));
                    try {
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException ex) {
                    }
                    return true;
                }
            });
        }
        Preference prefAodClock = getPreferenceManager().findPreference("prefAodClockSettings");
        if (prefAodClock != null) {
            prefAodClock.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Same approach for the clock style screen, with the same silent fallback when
                    // that component is absent.
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.samsung.android.app.aodservice", "com.samsung.android.app.clockpack.settings.AODClockStyleSetting"));
                    try {
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException ex) {
                    }
                    return true;
                }
            });
        }
        Preference prefTestNotif = getPreferenceManager().findPreference("prefTestNotif");
        if (prefTestNotif != null) {
            prefTestNotif.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // After a 5 s delay, posts one notification under several ids: 1111 and 1141
                    // at once, 11415 2 s later, then 11414 at 2.4, 2.5, 3.5 and 3.52 s. That is 7
                    // to 8.52 s after the tap. Posting 11414 again updates that one notification
                    // rather than adding new ones.
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            testNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); //initialize notification manager
                                // Creating a channel whose id already exists keeps its original
                                // importance and vibration, so later taps reuse the first
                                // settings.
                                NotificationChannel notificationChannel = new NotificationChannel("Id_Screenshot_3",
                                        "Test", NotificationManager.IMPORTANCE_HIGH);
                                notificationChannel.enableVibration(true);
                                // Pattern {0, 50}: no initial wait, then 50 ms of vibration.
                                notificationChannel.setVibrationPattern(new long[]{0, 50});
                                testNotificationManager.createNotificationChannel(notificationChannel);
                            // Auto-cancel removes the notification when it is tapped.
                            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "Id_Screenshot_3")
                                        .setContentTitle("Test")
                                        .setContentText("Text")
                                        .setSmallIcon(R.drawable.espass_notification_icon)
                                        .setAutoCancel(true);
                            testNotification = notificationBuilder.build();
                            testNotificationManager.notify(1111, testNotification);
                            testNotificationManager.notify(1141, testNotification);
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    testNotificationManager.notify(11415, testNotification);
                                }
                            }, 2000);
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    testNotificationManager.notify(11414, testNotification);
                                }
                            }, 2400);
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    testNotificationManager.notify(11414, testNotification);
                                }
                            }, 2500);
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    testNotificationManager.notify(11414, testNotification);
                                }
                            }, 3500);
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    testNotificationManager.notify(11414, testNotification);
                                }
                            }, 3520);
                        }
                    }, 5000);
                    return true;
                }
            });
        }
        Preference prefTestLed = getPreferenceManager().findPreference("prefTestFrame");
        if (prefTestLed != null) {
            prefTestLed.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    runFrameTest();
                    return true;
                }
            });
        }
    }

    /**
     * Builds the summary from the stored hours and minutes, using today's date only as a carrier
     * for formatting. The 12-hour pattern applies when the device is not set to 24-hour time. For
     * example, start 22:30 and end 6:15 show as "10:30 PM - 06:15 AM" in an English locale, and as
     * "22:30 - 06:15" in 24-hour mode. Times never set show as midnight.
     */
    public void updateSleepTimeSummary() {
        if (prefs.getBoolean("prefSleepTimes",false)) {
            int startHour    = prefs.getInt("prefSleepStartHour", 0);
            int startMinute  = prefs.getInt("prefSleepStartMin", 0);
            int endHour    = prefs.getInt("prefSleepEndHour", 0);
            int endMinute  = prefs.getInt("prefSleepEndMin", 0);

            String pattern = "HH:mm";

            SimpleDateFormat format;
            SimpleDateFormat format1;
            if (!DateFormat.is24HourFormat(context)) {
                format = new SimpleDateFormat("hh:mm a");
                format1 = new SimpleDateFormat("hh:mm a");
            }  else {
                format = new SimpleDateFormat(pattern);
                format1 = new SimpleDateFormat(pattern);
            }
            String formattedDate;
            String formattedDate1;

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, startHour);
            cal.set(Calendar.MINUTE, startMinute);
            Date date = cal.getTime();

            Calendar cal1 = Calendar.getInstance();
            cal1.set(Calendar.HOUR_OF_DAY,endHour);
            cal1.set(Calendar.MINUTE, endMinute);
            Date date1= cal1.getTime();

            formattedDate = format.format(date);
            formattedDate1 = format1.format(date1);
            findPreference("prefSleepTimes").setSummary(getString(R.string.sleeptime)+": "+formattedDate+" - "+formattedDate1);
        } else {
            // With sleep times off, only the label is shown, without times.
            findPreference("prefSleepTimes").setSummary(getString(R.string.sleeptime));
        }
    }

    /**
     * prefClearScreenOn takes precedence over prefWakeScreen. While it is on, the wake switch is
     * turned off and disabled. Otherwise the wake switch is enabled again. This runs only from
     * onResume, so a change made on this screen takes effect after the next resume.
     */
    public void updateWakeScreenPreference() {
        if (prefs.getBoolean("prefClearScreenOn", false)) {
            setSwitchChecked("prefWakeScreen",false);
            if (findPreference("prefWakeScreen")!=null) findPreference("prefWakeScreen").setEnabled(false);
        } else {
            if (findPreference("prefWakeScreen")!=null) findPreference("prefWakeScreen").setEnabled(true);
        }
    }

}

/*
 * Listens to posted and removed notifications, filters them by allowed package, contact, channel
 * and kind, and keeps the survivors as AodHelper.NotificationInfo entries in pendingNotifications,
 * which LedController reads after short handler delays. Battery broadcasts add charging, full and
 * low-battery entries to the same list through pendingAlertType. Screen, sleep-window,
 * do-not-disturb and timeout events decide when showAod turns the always-on display and LED on and
 * when resetAodState tears them down, partly by writing secure settings and partly by broadcasting
 * to a separate helper app. Flags such as screenOnFlag, noActiveNotifications, pocketCovered and
 * the two deadlines are shared by the main handler, the broadcast receiver, the sensor callbacks
 * and a low-priority polling thread. onCreate has to run first, because it creates prefs, the wake
 * locks, the system managers and the receiver that the other paths rely on.
 */
package com.talvovex.aodnotificationledlight;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import attrs.BatteryTimeEstimator;
import attrs.MetadataFlag;
import attrs.PersonCast;
import attrs.PersonNames;
import compat.IconResIdGetter;
import compat.IconTypeGetter;
import aod.helper.AodHelper;

/**
 * Implements the preference listener so that edits to filters, sleep times and modes take effect
 * at once, and the sensor listener so that light, gravity and pick-up readings feed the pocket
 * check.
 */
@SuppressLint("NewApi")
public class NotificationObserverAod extends NotificationListenerService implements SharedPreferences.OnSharedPreferenceChangeListener, SensorEventListener {

    //settings parameters
    private final static int sdkVersion = Build.VERSION.SDK_INT;
    PowerManager powerManager;
    /**
     * In onCreate all three wake locks are made non-reference-counted, so each timed acquire
     * replaces the previous hold instead of stacking, and one release ends it.
     */
    PowerManager.WakeLock cpuWakeLock, shortWakeLock, screenWakeLock;
    private ScreenEventReceiver screenReceiver;
    /**
     * allowedApps holds package names plus the battery action names, and contactFilters holds
     * trimmed contact names; reloadAllowedApps and reloadContacts rebuild each list from scratch.
     */
    ArrayList allowedApps, contactFilters;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    KeyguardManager keyguardManager;
    NotificationManager notificationManager;
    Vibrator vibrator;
    AudioManager audioManager;
    Context appContext;
    AlarmManager alarmManager;
    PendingIntent nightStartIntent, nightEndIntent;
    SensorManager sensorManager;
    Sensor proximitySensor, tiltSensor, lightSensor;
    private Sensor wakeGestureSensor, pickUpSensor;
    /**
     * workerThread runs screenPollTask for as long as workerRunning is true, and onDestroy clears
     * the flag to end the loop. screenInteractive is written on the handler thread and read by the
     * worker to choose its sleep, so the worker may see the value from the previous pass.
     */
    Thread workerThread;
    boolean workerRunning = false;
    boolean screenInteractive = false;

    //notification specific
    boolean listenerConnected = false;
    /**
     * Holds AodHelper.NotificationInfo items, newest or the battery alert at index 0.
     */
    ArrayList pendingNotifications = new ArrayList();
    /**
     * Set only by scheduleWakeTask, for delays over four minutes; cancelTimeouts cancels it when
     * it is non-null.
     */
    PendingIntent timeoutIntent;
    /**
     * onCreate registers all three actions on screenReceiver, and AlarmManager fires them through
     * pending intents with request codes 100, 200 and 300.
     */
    String nightStartAction = "com.talvovex.aodnotificationledlight.nightstart",
            nightEndAction = "com.talvovex.aodnotificationledlight.nightend",
            aodTimeoutAction = "com.talvovex.aodnotificationledlight.aodtimeout";
    /**
     * True means nothing is queued for display. resetTimers sets it; loadActiveNotifications,
     * idleRefreshTask and refreshNotifications clear it. Branches in showAod, shouldStayOn,
     * beginAodSession and the screen-off handler depend on it.
     */
    boolean noActiveNotifications = true;

    /**
     * Each pass posts the interactive check to the main handler, so screenInteractive and
     * beginAodSession are only touched on the handler's thread. It then sleeps 250 ms while the
     * screen is on and always mode is off, and 1000 ms otherwise.
     */
    Runnable screenPollTask = new Runnable() {
        public void run() {
            while (workerRunning) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        screenInteractive = powerManager.isInteractive();
                        // Catches a screen-off the broadcast did not deliver. The screen is not
                        // interactive but screenOnFlag is still true, so a session starts;
                        // beginAodSession clears the flag, which makes this fire only once per off
                        // period.
                        if (!screenInteractive && screenOnFlag) {
                            beginAodSession();
                        }
                    }
                });
                // An interrupt is only logged and the loop continues; only workerRunning turning
                // false stops it.
                try {
                    if (screenInteractive && !prefs.getBoolean("prefModeAlways", false)) {
                        Thread.sleep(250);
                    } else {
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    };
    public String pendingText = "";
    /**
     * minDelay and lastMessageTime space out helper broadcasts in computeHelperDelay.
     * wakeLockTimeout is the 850 ms hold used for most short CPU work. aodUntilTime and
     * sleepUntilTime are elapsedRealtime deadlines, and zero means no window.
     */
    long minDelay = 150, lastMessageTime = 0, wakeLockTimeout = 850,
            aodUntilTime = 0, //aod until
            sleepUntilTime = 0; //sleep until
    /**
     * postNotificationEntry posts this 200 ms after a new entry, removing any copy already
     * pending, so a burst of posts inside 200 ms opens the windows and shows the display once. It
     * is the only show call here that asks for wake, LED hand-off and timeout together.
     */
    Runnable idleRefreshTask = new Runnable() {
        @Override
        public void run() {
            aodUntilTime = computeAodDeadline();
            sleepUntilTime = computeSleepDeadline();
            noActiveNotifications = false;
            showAod(true, true, true);
        }
    };
    /**
     * Posted 650 ms after each removal. Later removals push it back, so one reload covers a whole
     * burst of dismissals.
     */
    Runnable recheckTask = new Runnable() {
        @Override
        public void run() {
            refreshNotifications();
        }
    };

    /**
     * pocketCovered is the committed pocket state; pocketed is the latest raw verdict from
     * processSensorValues. The starting readings of 1000 sit above both the darkness and the tilt
     * limits, so no pocket is detected until real readings arrive.
     */
    boolean pocketCovered = false;
    float lightLevel = 1000.0f, accelY = 1000.0f, accelZ = 1000.0f;
    boolean pocketed = false;
    /**
     * Posted 250 ms after a pocketed verdict and replaced by each new one. It commits whatever
     * pocketed holds when it runs, so a verdict that flips back inside the 250 ms commits no state
     * change, although setPocketState still unregisters the light and gravity sensors.
     */
    Runnable pocketTask = new Runnable() {
        @Override
        public void run() {
            setPocketState(pocketed);
        }
    };
    /**
     * Count readings since the last registration. onSensorChanged unregisters a sensor on its
     * fourth event, and resetSensorsTask sets both counts back to zero before registering again.
     */
    int lightEventCount = 0, tiltEventCount = 0;
    /**
     * Starts a fresh sampling round. The counts go to zero, the high thresholds come back so stale
     * readings cannot trip the pocket test, and then the light and gravity sensors are registered.
     */
    Runnable resetSensorsTask = new Runnable() {
        @Override
        public void run() {
            lightEventCount = 0;
            tiltEventCount = 0;
            resetSensorThresholds();
            registerSensor(lightSensor);
            registerSensor(tiltSensor);
        }
    };
    /**
     * One type number serves three purposes: fetching pickUpSensor in onCreate, routing events in
     * onSensorChanged, and choosing the normal sampling rate in registerSensor.
     */
    int pickUpSensorType = 22;
    /**
     * elapsedRealtime of the last accepted pick-up event. Events that arrive within 3000 ms of it
     * are ignored.
     */
    long lastPickUpTime = 0;
    private TriggerEventListener triggerListener = new TriggerListener();

    //battery
    boolean batteryMeasuring = false;

    //display settings
    Handler handler = new Handler();
    /**
     * True while the screen counts as on. beginAodSession clears it, and SCREEN_ON and
     * USER_PRESENT set it. It starts true, so the first poll that finds the screen off begins a
     * session.
     */
    boolean screenOnFlag = true;
    /**
     * Setting names that sendHelperSetting passes to the helper app as the Setting extra.
     */
    String aodModeKey = "aod_mode", tapToShowKey = "aod_tap_to_show_mode";
    String aodStartTimeKey = "aod_mode_start_time", aodEndTimeKey = "aod_mode_end_time";
    String lockscreenOptionKey = "lockscreen_notifications_option", coverViewKey = "aod_s_view_cover";

    //main led tasks
    Runnable refreshTask = new Runnable() {
        public void run() {
            // resetAodState posts this 1200 ms ahead, and showAod cancels it, so a show inside
            // that window stops the LED from being cleared.
            refreshLed();
        }
    };
    Runnable ledOffTask = new Runnable() {
        // showAod posts this 650 ms ahead in on-notification mode; updateScreenFlash cancels it
        // before switching the LED back on.
        public void run() {
            LedController.off();
        }
    };
    Runnable ledNotifyTask = new Runnable() {
        public void run() {
            // Runs 1200 ms after scheduleNotifyTask and hands over nothing when the list is empty.
            if (pendingNotifications.size() == 0) return;
            LedController.notify(pendingNotifications);
        }
    };
    Runnable sleepTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // scheduleTimeout uses this when neither never mode nor always mode is set. It clears
            // the windows and then makes the same resetAodState(false, true) call as the AOD
            // timeout alarm.
            resetTimers();
            resetAodState(false, true);
        }
    };
    Runnable glowTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Used for the never-mode glow and preview timeouts; it resets with both flags false.
            resetTimers();
            resetAodState(false, false);
        }
    };
    Runnable alwaysTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // In always mode the timeout only zeroes the deadlines and marks nothing as queued,
            // and leaves the display alone.
            resetTimers();
        }
    };

    //charging
    boolean aodChargingFlag = false, isCharging = false, isFull = false, isPlugged = false;
    /**
     * Holds the current battery alert: 0 none, 1 charging, 2 full, 3 low. handleBatteryIntent acts
     * only when the new type differs, so repeated broadcasts in the same state post nothing.
     * loadActiveNotifications rebuilds the matching entry at index 0 from this value.
     */
    int pendingAlertType = 0, lastAlertId = 0;

    //measure
    long lastNotificationTime = 0;
    /**
     * The drain measurement is based on whole-percent drops. startBatteryLevel is the level at
     * screen-off; the first one-percent drop starts the clock and records lastBatteryPercent, and
     * the next drop ends the run.
     */
    float startBatteryLevel = 0f, lastBatteryPercent = 0f;
    long measureStartTime = 0;
    boolean measureFinished = false, measureStarted = false;

    /**
     * Splits two preference strings on '|'. Battery action names are dropped from prefNotifApps,
     * so only prefNotifBat can enable battery alerts, and the service's own package is always
     * added. An empty preference splits to one empty string, and that string is added as an entry.
     */
    private void reloadAllowedApps() {
        allowedApps = new ArrayList();
        String[] apps = prefs.getString("prefNotifApps", "").split("\\|");
        for (String tmp : apps) {
            if (!tmp.equals(AodHelper.chargingAction) && !tmp.equals(AodHelper.fullChargingAction) && !tmp.equals(AodHelper.lowBatteryAction)) {
                allowedApps.add(tmp);
            }
        }
        apps = prefs.getString("prefNotifBat", "").split("\\|");
        for (String tmp : apps) {
            allowedApps.add(tmp);
        }
        //own package is always allowed
        allowedApps.add(getPackageName());
        //check charging conditions
        if (!allowedApps.contains(AodHelper.chargingAction) && !allowedApps.contains(AodHelper.fullChargingAction) && !allowedApps.contains(AodHelper.lowBatteryAction)) {
            //reset previous alerted status
            pendingAlertType = 0;
            // Once no battery action is allowed, the stored alert is forgotten. When shouldStayOn
            // also holds, the display state is reset as well.
            if (shouldStayOn())
                resetAodState(false, false);
        }
    }

    /**
     * 'none' or an empty value leaves contactFilters empty, and then getMatchedContact returns an
     * empty string for every notification.
     */
    private void reloadContacts() {
        contactFilters = new ArrayList();
        String[] contacts = prefs.getString("prefNotifContact", "none").split("\\|");
        String filterPref = prefs.getString("prefNotifContact", "none");
        if (!filterPref.equals("none") && !TextUtils.isEmpty(filterPref)) {
            for (String tmp : contacts)
                contactFilters.add(tmp.trim());
        }
    }

    /**
     * Returns only the message text when the title and the sender contain each other in either
     * direction, or when the text already starts with the sender; otherwise it prefixes 'sender:
     * '. Example: title 'Team', sender 'Ann', text 'hi' gives 'Ann: hi'; the same message under
     * title 'Ann Lee' gives 'hi'. An empty sender is contained in every string, so a message
     * without a sender always yields the bare text.
     */
    static public String buildMessageText(Bundle msg, String title) {
        String text = "", sender = "", tailText = "";
        text = msg.getCharSequence("text", "").toString();
        sender = msg.getCharSequence("sender", "").toString();
        if (TextUtils.isEmpty(sender)) sender = "";
        if (!TextUtils.isEmpty(text)) {
            tailText = text;
        } else {
            tailText = "";
        }
        if (title.toLowerCase().contains(sender.toLowerCase()) || sender.toLowerCase().contains(title.toLowerCase()) || tailText.toLowerCase().startsWith(sender.toLowerCase())) {
            return tailText;
        } else {
            return sender + ": " + tailText;
        }
    }

    /**
     * Scans from the end, so the newest message with a non-empty sender wins. If no message has a
     * sender it falls back to the last one, and it returns null for a null or empty array. Each
     * element is cast to Bundle.
     */
    private static Bundle pickLatestMessage(Parcelable[] messages) {
        if (messages == null) return null;
        for (int i = messages.length - 1; i >= 0; i--) {
            Bundle msg = (Bundle) messages[i];
            if (!TextUtils.isEmpty(msg.getCharSequence("sender"))) {
                return msg;
            }
        }
        //when we don't have senders at all
        if (messages.length != 0) return (Bundle) messages[messages.length - 1];
        return null;
    }


    /**
     * Does nothing unless helper mode is on. The broadcast targets the helper's receiver component
     * explicitly and includes stopped packages. Its delay goes through computeHelperDelay, which
     * spaces successive settings at least minDelay apart in the order they were requested.
     */
    private void sendHelperSetting(final String setting, final int value, long addedDelay) {
        if (!prefs.getBoolean("prefModeHelper", false)) return;
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent it = new Intent();
                it.setAction("com.talvovex.aodnotificationledlight.setting");
                it.putExtra("Setting", setting);
                it.putExtra("Value", value);
                it.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                it.setComponent(new ComponentName("com.talvovex.aodnotificationledlight.helper", "com.talvovex.aodnotificationledlight.helper.AodReceiver"));
                sendBroadcast(it);
            }
        }, computeHelperDelay(addedDelay + 50));
    }

    /**
     * First, in on-notification mode with the screen off or not yet flagged on, it cancels any
     * pending ledOffTask and turns the LED on. Then, only with helper mode, secure-settings
     * permission and the system always-on display enabled, and only for a forced, DND,
     * sleep-window or non-always case, it does one of two things: it broadcasts screenflashoff
     * when the screen is off, nothing is queued and forceOff is set, or it turns the system
     * always-on display off while the screen is flagged on.
     */
    public void updateScreenFlash(boolean forceOn, boolean forceOff){
        if ((!screenOnFlag || !powerManager.isInteractive()) && prefs.getBoolean("prefModeOnNotification", false)) {
            handler.removeCallbacks(ledOffTask);
            LedController.on();
        }
        if (prefs.getBoolean("prefModeHelper", false) && AodHelper.hasWriteSecureSettings(appContext)) {
            if (Settings.Secure.getInt(this.getContentResolver(), "doze_always_on", -1) >= 1) {
                if (forceOn || isDndEnabled() || isInSleepTimeWindow() || !prefs.getBoolean("prefModeAlways", false)){
                    if (!screenOnFlag && noActiveNotifications && forceOff){
                        Intent it = new Intent();
                        it.setAction("com.talvovex.aodnotificationledlight.screenflashoff");
                        it.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        sendBroadcast(it);
                    } else if (screenOnFlag) {
                        AodHelper.setAlwaysOnDisplay(false, getContentResolver());
                    }
                }
            }
        }
    }

    /**
     * True while the deadline from computeSleepDeadline lies ahead. Both deadlines use
     * elapsedRealtime, so changes to the wall clock do not move them.
     */
    boolean isSleepWindowActive() {
        return sleepUntilTime > SystemClock.elapsedRealtime();
    }

    boolean isAodTimerActive() {
        return aodUntilTime > SystemClock.elapsedRealtime();
    }

    /**
     * Requires the always-on preference plus either never-mode glow or message preview. It then
     * also needs a live aodUntilTime, unless forceOn stands in for it.
     */
    public boolean shouldShowAod(boolean forceOn) {
        return ((prefs.getBoolean("prefModeNever", false) && prefs.getBoolean("prefGlowScreen", false)) || prefs.getBoolean("prefMessagePreview", false))
                && prefs.getBoolean("prefAlwaysOn", false) && (isAodTimerActive() || forceOn);
    }



    /**
     * Compares minutes since midnight. When start is later than end, the window wraps past
     * midnight: with start 22:00 (1320) and end 07:00 (420) it is true at 23:30 (1410) and at
     * 06:00 (360). Both bounds are exclusive, so the exact start and end minutes fall outside, and
     * equal start and end never match.
     */
    public boolean isInSleepTimeWindow() {
        if (prefs.getBoolean("prefSleepTimes", false)) {
            int startHour = prefs.getInt("prefSleepStartHour", 0);
            int startMin = prefs.getInt("prefSleepStartMin", 0);
            int endHour = prefs.getInt("prefSleepEndHour", 0);
            int endMin = prefs.getInt("prefSleepEndMin", 0);
            int startTotal = startHour * 60 + startMin;
            int endTotal = endHour * 60 + endMin;
            Calendar c = Calendar.getInstance();
            int totalNow = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
            if (startTotal > endTotal) {
                if (totalNow > startTotal || totalNow < endTotal) {
                    return true;
                }
            } else {
                if (totalNow < endTotal && totalNow > startTotal) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isGroupSummary(final StatusBarNotification sbn) {
        // Both must hold: the notification belongs to a group and its flags mark it as that
        // group's summary.
        if (sbn.isGroup() && NotificationCompat.isGroupSummary(sbn.getNotification())) {
            return true;
        } else return false;
    }

    /**
     * A media session extra, one of two media template class names, or a package on the fixed
     * player list marks a notification as media, and shouldSkipNotification drops it. Two of the
     * list entries match with contains rather than equality, so any package holding that text also
     * counts.
     */
    public boolean isMediaNotification(final StatusBarNotification sbn) {
        //music apps
        String sbnPkg = sbn.getPackageName();
        if (sbnPkg == null) sbnPkg = "";
        Parcelable session = null;
        session = sbn.getNotification().extras.getParcelable("android.mediaSession");
        String template = sbn.getNotification().extras.getString("android.template");
        if (template == null) template = "";
        if (TextUtils.isEmpty(template)) template = "";
        if (session != null ||
                template.equals(Notification.MediaStyle.class.getName()) ||
                template.equals(Notification.DecoratedMediaCustomViewStyle.class.getName()) ||
                sbnPkg.equals("com.sec.android.app.music") ||
                sbnPkg.equals("com.google.android.music") ||
                sbnPkg.equals("com.maxmpz.audioplayer") ||
                sbnPkg.equals("com.sonyericsson.music") ||
                sbnPkg.equals("com.spotify.music") ||
                sbnPkg.equals("com.lge.music") ||
                sbnPkg.equals("com.android.music") ||
                sbnPkg.equals("com.amazon.mp3") ||
                sbnPkg.equals("com.google.android.apps.youtube.music") ||
                sbnPkg.equals("com.google.android.music") ||
                sbnPkg.equals("tunein.player") ||
                sbnPkg.equals("deezer.android.app") ||
                sbnPkg.contains("com.tbig.") ||
                sbnPkg.contains("com.jrtstudio.AnotherMusicPlayer") ||
                sbnPkg.equals("com.netflix.mediaclient") ||
                sbnPkg.equals("com.htc.music")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isProgressNotification(final StatusBarNotification sbn) {
        final Bundle extras = sbn.getNotification().extras;
        int current = extras.getInt(Notification.EXTRA_PROGRESS, -1);
        // A missing progress value reads as -1. Only values other than -1, 0, 1 and 100 count as
        // in progress, so a notification at 50 is skipped and one at 0 or 100 is shown.
        if (current == -1 || current == 0 || current == 1 || current == 100) return false;
        return true;
    }

    public boolean isChannelAllowed(final StatusBarNotification sbn) {
        // Filters by channel for just one hard-coded package: channel ids containing 'group' or
        // 'silent' are rejected when the matching preference, on by default, is turned off.
        // Everything else is allowed. The result is stored as channelFiltered on the entry.
        String pkg = sbn.getPackageName();
        if (pkg.equals("com.whatsapp")) {
            String channelId = sbn.getNotification().getChannelId();
            //chat notifications
            if (!prefs.getBoolean("prefChannelGroup_com.whatsapp", true) && channelId.contains("group")) {
                return false;
            }
            //status
            if (!prefs.getBoolean("prefChannelSilent_com.whatsapp", true) && channelId.contains("silent")) {
                return false;
            }
        }
        return true;
    }

    public boolean isWhatsAppOngoing(final StatusBarNotification sbn) {
        // Non-clearable notifications from that same package count as ongoing and are skipped
        // before the persistent-notification preferences are consulted.
        return sbn.getPackageName().equals("com.whatsapp") && !sbn.isClearable();
    }

    public void showPromoNotification(){
        // Runs on each unlock but posts at most once. The shown flag is saved before the 7000 ms
        // delay, so unlocks during the delay cannot schedule a second post. A notification with id
        // 12345 is posted only while prefPromoShown_2 is still false.
        if (!isLegacyFlagSet() && AodHelper.isInstalledLongEnough(appContext) && !prefs.getBoolean("prefPromoNotifShown_2", false)){
            prefsEditor.putBoolean("prefPromoNotifShown_2", true);
            prefsEditor.apply();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotificationChannel mChannel = new NotificationChannel("Id_Screenshot_4", "Test", NotificationManager.IMPORTANCE_HIGH);
                    mChannel.enableVibration(true);
                    mChannel.setVibrationPattern(new long[]{0, 500});
                    mChannel.enableLights(true);
                    // Register the notification channel.
                    notificationManager.createNotificationChannel(mChannel);

                    Intent i = new Intent(appContext, SettingsHome.class);
                    // The stack builder gives the settings screen its parent activities, so going
                    // back from it lands in the app's own hierarchy.
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(appContext);
                    stackBuilder.addNextIntentWithParentStack(i);
                    PendingIntent piContentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    Notification.Builder b = new Notification.Builder(appContext, "Id_Screenshot_4")
                            .setContentTitle(getString(R.string.title_promo1)).setContentText(getString(R.string.promo_notif2_text))
                            .setLargeIcon(Icon.createWithResource(appContext, R.mipmap.ic_launcher))
                            .setSmallIcon(R.drawable.ic_notification).setShowWhen(true).setAutoCancel(true)
                            .addAction(new Notification.Action.Builder(R.drawable.ic_notification, getString(R.string.action_launch), piContentIntent).build())
                            .setContentIntent(piContentIntent);
                    RemoteViews remoteViews = new RemoteViews(appContext.getPackageName(),
                            R.layout.abc_alert_dialog_material);
                    b.setColor(prefs.getInt("prefGlowScreenDefaultColor", getColor(R.color.default_glowcolor))).setStyle(
                            new Notification.BigTextStyle().setBigContentTitle(getString(R.string.title_promo1))
                            .bigText(getString(R.string.promo_notif2_text)));
                    final Notification n = b.build();
                    if (!prefs.getBoolean("prefPromoShown_2", false)){
                        // SettingsHome offers the discount on the day the promo is posted.
                        prefsEditor.putInt("prefPromoOfferDay_2", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                        prefsEditor.apply();
                        notificationManager.notify(12345, n);
                    }
                }
            }, 7000);
        }
    }

    public void registerSensor(Sensor sensor) {
        // Null sensors, which the device lacks, are ignored. The pick-up type registers at the
        // normal rate; light and gravity register at the faster game rate.
        if (sensor != null) {
            int mode = sensor.getType() == pickUpSensorType ? SensorManager.SENSOR_DELAY_NORMAL : SensorManager.SENSOR_DELAY_GAME;
            sensorManager.registerListener(this, sensor, mode);
        }
    }

    public void resetSensorThresholds() {
        // Resets the readings to values well above the pocket limits, so processSensorValues
        // cannot report a pocket until fresh light and gravity readings replace them.
        accelY = 1000.0f;
        accelZ = 10000.0f;
        lightLevel = 1000.0f;
    }



    public void beginAodSession() {
        // Runs once per screen-off because screenOnFlag guards it. With always-on enabled, the LED
        // turns on in never mode, or in on-notification mode while nothing is queued.
        if (!screenOnFlag) return;
        screenOnFlag = false;
        if (!prefs.getBoolean("prefAlwaysOn", true)) return;
        if (prefs.getBoolean("prefModeNever", false)) {
            LedController.on();
        } else if (noActiveNotifications && prefs.getBoolean("prefModeOnNotification", false)) {
            LedController.on();
        }
    }

    public void setAlwaysOnConstants(boolean resetAll) {
        // Writes the global always_on_display_constants only when secure-settings permission is
        // held. resetAll, or the brightness preference being off, writes the literal text 'null';
        // otherwise it writes the fixed brightness array.
        if (AodHelper.hasWriteSecureSettings(appContext)) {
            if (resetAll || !prefs.getBoolean("prefBrightness", false)) {
                Settings.Global.putString(getContentResolver(), "always_on_display_constants", "null");
            } else {
                Settings.Global.putString(getContentResolver(), "always_on_display_constants", "screen_brightness_array=-1:8:80:255:255");
            }
        }
    }

    //setting pocket sensor state
    public void setPocketState(boolean forcePocketState) {
        // Entering the pocket: tap mode tells the helper to turn tap-to-show on and cycle AOD mode
        // off and on, while other modes turn both off. Leaving the pocket redraws through
        // wakeAndShowAod. A repeated call in the same state changes nothing apart from the cleanup
        // below.
        if (forcePocketState && !pocketCovered) {
            pocketCovered = true;
            if (prefs.getBoolean("prefModeTap", false)) {
                sendHelperSetting(tapToShowKey, 1, 0);
                sendHelperSetting(aodModeKey, 0, 0);
                sendHelperSetting(aodModeKey, 1, 0);
            } else {
                sendHelperSetting(tapToShowKey, 0, 0);
                sendHelperSetting(aodModeKey, 0, 0);
            }
        } else if (!forcePocketState && pocketCovered) {
            pocketCovered = false;
            wakeAndShowAod();
        }
        // In every case the light and gravity sensors stop and the thresholds reset, so detection
        // resumes only when resetSensorsTask registers them again.
        unregisterSensor(lightSensor);
        unregisterSensor(tiltSensor);
        resetSensorThresholds();
    }

    /**
     * Delays up to 240000 ms run on the handler, under shortWakeLock held 1 s longer than the
     * delay. Longer delays set an exact wakeup alarm that fires aodTimeoutAction; workCallback is
     * not used in that case, and the receiver's timeout branch does the work. Example: 120000 ms
     * posts the callback; 300000 ms sets an alarm for now plus 300000.
     */
    public void scheduleWakeTask(long delay, Runnable workCallback) {
        long now = System.currentTimeMillis();
        //up to 4 minutes use handler
        if (delay <= 240000) {
            shortWakeLock.acquire(delay + 1000);
            handler.postDelayed(workCallback, delay);
        } else {
            Intent aodTimeout = new Intent();
            aodTimeout.setAction(aodTimeoutAction);
            timeoutIntent = PendingIntent.getBroadcast(this, 300, aodTimeout, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            try {
                // A SecurityException from the exact-alarm restrictions is only logged, and then
                // no timeout is pending.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, now + delay, timeoutIntent);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels the old alarms first. Each time is set to today at the chosen hour and minute and
     * moved one day ahead if already past, so each alarm targets its next occurrence. At 23:00
     * with start 22:00 and end 07:00, both alarms land on tomorrow. Seconds and milliseconds are
     * left as they are in the current time.
     */
    public void scheduleSleepWindowAlarms() {
        cancelSleepAlarms();
        if (prefs.getBoolean("prefSleepTimes", false)) { //sleep times set
            int startHour = prefs.getInt("prefSleepStartHour", 0);
            int startMin = prefs.getInt("prefSleepStartMin", 0);
            int endHour = prefs.getInt("prefSleepEndHour", 0);
            int endMin = prefs.getInt("prefSleepEndMin", 0);
            Calendar cs = Calendar.getInstance();
            cs.set(Calendar.HOUR_OF_DAY, startHour);
            cs.set(Calendar.MINUTE, startMin);
            Calendar ce = Calendar.getInstance();
            ce.set(Calendar.HOUR_OF_DAY, endHour);
            ce.set(Calendar.MINUTE, endMin);
            Calendar n = Calendar.getInstance();
            if (n.after(cs)) cs.add(Calendar.DAY_OF_YEAR, 1);
            if (n.after(ce)) ce.add(Calendar.DAY_OF_YEAR, 1);
            Intent nightStart = new Intent();
            nightStart.setAction(nightStartAction);
            nightStartIntent = PendingIntent.getBroadcast(this, 100, nightStart, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            try {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cs.getTimeInMillis(),
                        nightStartIntent);
            } catch (SecurityException ex) {
                ex.printStackTrace();
            }
            Intent nightEnd = new Intent();
            nightEnd.setAction(nightEndAction);
            nightEndIntent = PendingIntent.getBroadcast(this, 200, nightEnd, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            try {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, ce.getTimeInMillis(),
                        nightEndIntent);
            } catch (SecurityException ex) {
                ex.printStackTrace();
            }
		}
    }

    //reseting aod timers
    public void resetTimers() {
        // Marks nothing as queued and zeroes both deadlines, so isAodTimerActive and
        // isSleepWindowActive read false until new deadlines are set.
        noActiveNotifications = true;
        aodUntilTime = 0;
        sleepUntilTime = 0;
    }

    public void scheduleTimeout() {
        // Cancels older timeouts, then chooses by mode in order. Never mode with preview or
        // battery save uses scheduleWakeTask with the glow timeout minus 750 ms; for example, the
        // 120 s glow default gives 119250 ms. Plain never mode uses the handler directly.
        // Non-always mode uses the sleep timeout in seconds, default 300. Always mode uses the
        // glow timeout. A zero delay in the last two schedules nothing.
        cancelTimeouts();
        if (prefs.getBoolean("prefMessagePreview", false) && prefs.getBoolean("prefModeNever", false)) {
            scheduleWakeTask(computeGlowTimeout() - 750, glowTimeoutTask);
        } else if (prefs.getBoolean("prefGlowBatterySave", false) && prefs.getBoolean("prefModeNever", false)) {
            scheduleWakeTask(computeGlowTimeout() - 750, glowTimeoutTask);
        } else if (prefs.getBoolean("prefModeNever", false)) {
            // This branch does not use scheduleWakeTask's alarm path, so even glow timeouts over
            // four minutes stay on the handler. The wake lock covers the full delay, and the task
            // fires 750 ms before it ends.
            long delay = computeGlowTimeout();
            shortWakeLock.acquire(delay);
            handler.postDelayed(glowTimeoutTask, delay - 750);
        } else if (!prefs.getBoolean("prefModeAlways", false)) {
            // Example: the default of 300 seconds gives 300000 ms, which is over 240000, so
            // scheduleWakeTask sets an alarm instead of posting sleepTimeoutTask.
            long delay = (prefs.getInt("prefSleepTimeoutNewCount", 300)) * 1000;
            if (delay != 0) {
                scheduleWakeTask(delay, sleepTimeoutTask);
            }
        } else if (prefs.getBoolean("prefModeAlways", false)) {
            long delay = computeGlowTimeout();
            if (delay != 0) {
                scheduleWakeTask(delay, alwaysTimeoutTask);
            }
        }

    }

    //clear led
    public void clearLed() {
        LedController.clear();
    }





    //aod policy
    public boolean shouldStayOn() {
        // Returns true when nothing is queued, DND applies or the sleep window is open. Callers
        // read false as there is something to show.
        if (noActiveNotifications) {
            return true;
        }
        if (isDndEnabled()) {
            return true;
        }
        if (isInSleepTimeWindow()) {
            return true;
        }
        return false;
    }

    //canceling sleep based timers
    public void cancelSleepAlarms() {
        // Each alarm is cancelled only if it has been scheduled at least once in this service's
        // lifetime.
        if (nightStartIntent != null)
            alarmManager.cancel(nightStartIntent);
        if (nightEndIntent != null) {
            alarmManager.cancel(nightEndIntent);
        }
    }

    //aod show
    public void showAod(boolean preferWake, boolean showNotifProlonged, boolean isExpire) {
        // Guard clauses: always-on must be enabled; the pocket must not be covered when the pocket
        // option is set; DND and the sleep window must not apply.
        if (!prefs.getBoolean("prefAlwaysOn", false)) return;
        if (pocketCovered && prefs.getBoolean("prefAodPocket", false)) return; //if pocket no show
        if (isDndEnabled()) return; //if dnd
        if (isInSleepTimeWindow()) return;
        // Cancels a pending refreshTask, so an LED clear queued by an earlier reset cannot undo
        // this show.
        handler.removeCallbacks(refreshTask);
        // The LED is cleared before flashing only when the screen is off, something is queued and
        // the AOD window is live. In all other cases the screen is flashed without clearing.
        if (screenOnFlag || noActiveNotifications || !shouldShowAod(false)) {
            flashScreenOn(preferWake);
        } else {
            clearLed();
            flashScreenOn(preferWake);
        }
        if (prefs.getBoolean("prefModeOnNotification", false)) { //turn off led shortly after in on-notification mode
            // In on-notification mode the LED turns off 650 ms later; this replaces any switch-off
            // already pending.
            handler.removeCallbacks(ledOffTask);
            handler.postDelayed(ledOffTask, 650);
        }
        if (showNotifProlonged){
            scheduleNotifyTask();
        }
        // Wakes the screen for seekWakeTime seconds, default 5. This needs the wake request, the
        // wake preference, and the screen flagged off.
        if (preferWake && !screenOnFlag && prefs.getBoolean("prefWakeScreen", false)) { // wake device
            screenWakeLock.acquire(prefs.getInt("seekWakeTime", 5) * 1000);
        }
        // Only callers that open fresh windows pass isExpire; redraws from pocket exit, triggers
        // and screen-off pass false and keep the timeouts already pending.
        if (isExpire){
            scheduleTimeout();
        }
    }

    //cancelling all wakeups timers and aod scheduled timers
    public void cancelTimeouts() {
        // Covers all three handler timeout tasks and the long-delay alarm, so no earlier timeout
        // survives a reschedule.
        handler.removeCallbacks(sleepTimeoutTask);
        handler.removeCallbacks(glowTimeoutTask);
        handler.removeCallbacks(alwaysTimeoutTask);
        if (timeoutIntent != null) {
            alarmManager.cancel(timeoutIntent);
        }
    }

    public void startWorkerThread() {
        // The flag is set before the thread is created, so repeated calls do nothing while one
        // poll loop runs. An earlier thread object is interrupted before it is replaced.
        if (workerRunning == false) {
            workerRunning = true;
            if (workerThread != null) {
                try {
                    workerThread.interrupt();
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                }
            }
            workerThread = new Thread(screenPollTask);
            workerThread.setPriority(Thread.MIN_PRIORITY);
            workerThread.start();
        }
    }

    public void processSensorValues(final SensorEvent lightEvent, final SensorEvent tiltEvent) {
        // Each call updates only the readings it receives and keeps the others from earlier
        // events, which lets separate light and gravity events combine. It reports a pocket on
        // darkness (0 lux or less) together with the screen facing down (z at or below -3) or the
        // top pointing down (y at or below -5). Example: 0 lux with z at -9.8 counts as pocketed;
        // 5 lux never does.
        pocketed = false;
        if (lightEvent != null) {
            lightLevel = lightEvent.values[0];
        }
        if (tiltEvent != null) {
            accelY = tiltEvent.values[1];
            accelZ = tiltEvent.values[2];
        }
        if (lightLevel <= 0) {
            if (accelZ <= -3.0f) {
                pocketed = true;
            } else if (accelY <= -5.0f) {
                pocketed = true;
            }
        }
        //pocket removed
        if (!pocketed && pocketCovered) {
            setPocketState(pocketed);
            //pocketed
        } else if (pocketed && !pocketCovered) {
            handler.removeCallbacks(pocketTask);
            handler.postDelayed(pocketTask, 250);
        }
    }

    public void unregisterSensor(Sensor sensor) {
        if (sensor != null) {
            sensorManager.unregisterListener(this, sensor);
        }
    }

    //show aod again if there is something to show
    public void wakeAndShowAod() {
        // Redraws only when something is queued or always mode is on, and only outside DND and the
        // sleep window. The redraw schedules neither the LED hand-off nor a timeout.
        if (!noActiveNotifications || prefs.getBoolean("prefModeAlways", false)) {
            if (!isInSleepTimeWindow() && !isDndEnabled()) {
                cpuWakeLock.acquire(wakeLockTimeout);
                showAod(false, false, false);
            }
        }
    }

    public void handleBatteryIntent(final Intent intent) {
        // Level is a truncated percentage of EXTRA_LEVEL over EXTRA_SCALE; for example, 50 of 200
        // gives 25 and 14 of 100 gives 14. Plugged counts only USB, AC or wireless. The branches
        // are checked in order charging, full, low and none, and each needs its action in
        // allowedApps.
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
        isFull = status == BatteryManager.BATTERY_STATUS_FULL;
        int level = (int) (intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100.0f / intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1));
        //low battery
        boolean lowBatt = level <= 15;
        long timeStamp = SystemClock.elapsedRealtime();
        //charging-plugged
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean usbCharge = plugged == BatteryManager.BATTERY_PLUGGED_USB;
        boolean acCharge = plugged == BatteryManager.BATTERY_PLUGGED_AC;
        boolean wirelessCharge = plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
        isPlugged = usbCharge || acCharge || wirelessCharge;
        //charging
        if (isPlugged && isCharging && !isFull && level < 100 && allowedApps.contains(AodHelper.chargingAction)) {
            if (pendingAlertType != 1) {
                cpuWakeLock.acquire(wakeLockTimeout);
                // While unlocked with this alert set to be ignored, the type goes back to 0, so
                // the same condition is evaluated again on the next battery broadcast.
                if (!isIgnoredWhenUnlocked(AodHelper.chargingAction)) {
                    pendingAlertType = 1;
                    postNotificationEntry(AodHelper.chargingAction, "", 0, getString(R.string.charging_title), "", "", false, "", "", R.drawable.ic_battery_charge, false, null, null);
                } else {
                    //reset previous alerted status
                    pendingAlertType = 0;
                }
                // refreshNotifications rebuilds the list from scratch and puts the alert entry
                // back at index 0 according to pendingAlertType.
                refreshNotifications();
            }
        } else if (isPlugged && (isFull || level == 100) && allowedApps.contains(AodHelper.fullChargingAction)) {
            if (pendingAlertType != 2) {
                cpuWakeLock.acquire(wakeLockTimeout);
                if (!isIgnoredWhenUnlocked(AodHelper.fullChargingAction)) {
                    pendingAlertType = 2;
                    postNotificationEntry(AodHelper.fullChargingAction, "", 0, getString(R.string.full_charge), "", "", false, "", "", R.drawable.ic_battery_full, false, null, null);
                } else {
                    //reset previous alerted status
                    pendingAlertType = 0;
                }
                refreshNotifications();
            }
        } else if (!isPlugged && lowBatt && allowedApps.contains(AodHelper.lowBatteryAction)) {
            if (pendingAlertType != 3) {
                cpuWakeLock.acquire(wakeLockTimeout);
                if (!isIgnoredWhenUnlocked(AodHelper.lowBatteryAction)) {
                    pendingAlertType = 3;
                    postNotificationEntry(AodHelper.lowBatteryAction, "", 0, getString(R.string.lowbattery_title), "", "", false, "", "", R.drawable.ic_battery_low, false, null, null);
                } else {
                    //reset previous alerted status
                    pendingAlertType = 0;
                }
                refreshNotifications();
            }
        } else {
            // No alert condition applies, so a previously shown alert is dropped by clearing the
            // type and rebuilding the list.
            if (pendingAlertType != 0) {
                cpuWakeLock.acquire(wakeLockTimeout);
                pendingAlertType = 0;
                refreshNotifications();
            }
        }
    }

    /**
     * Removes every channelFiltered entry. The loop runs backwards so removals don't shift unvisited
     * indices.
     */
    public void removeDismissedNotifications() {
        for (int i = pendingNotifications.size() - 1; i >= 0; i--){
            if (((AodHelper.NotificationInfo) pendingNotifications.get(i)).channelFiltered){
                pendingNotifications.remove(i);
            }
        }
    }

    public void scheduleLedRefresh() {
        // Each call posts a new 50 ms update without removing earlier ones, so several calls in a
        // row produce several updates.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LedController.update(pendingNotifications);
            }
        }, 50);
    }

    public void checkDndState() {
        // Acts only with the DND-sleep option set. Entering DND resets the display. Leaving it
        // outside the sleep window reloads the notifications and, when any remain or always mode
        // is on, opens fresh windows and shows the display with a timeout.
        if (prefs.getBoolean("prefSleepDnd", false)) {
            cpuWakeLock.acquire(wakeLockTimeout);
            if (isDndEnabled()) {
                resetAodState(true, true);
            } else {
                if (!isInSleepTimeWindow()) {
                    if (!loadActiveNotifications() && !prefs.getBoolean("prefModeAlways", false)) return;
                    aodUntilTime = computeAodDeadline();
                    sleepUntilTime = computeSleepDeadline();
                    showAod(false, true, true);
                }
            }
        }
    }

    //pass notifications to the led controller after a delay
    public void scheduleNotifyTask() {
        // The 1200 ms hand-off restarts on each call, so the controller receives the list once it
        // has settled.
        handler.removeCallbacks(ledNotifyTask);
        handler.postDelayed(ledNotifyTask, 1200);
    }

    //battery
    public void startBatteryMeasure() {
        // Resets every value and then records the current level. This runs at each screen-off
        // while measuring, and again after each finished result.
        startBatteryLevel = 0f;
        lastBatteryPercent = 0f;
        measureStartTime = 0;
        measureFinished = false;
        measureStarted = false;
        startBatteryLevel = readBatteryLevel();
        Log.i("Key_event", "initMeasure " + startBatteryLevel + "%");
    }

    public Boolean isLegacyFlagSet(){
        // Reads the boolean stored under key "100"; while it is true, showPromoNotification posts
        // nothing.
        return prefs.getBoolean("100", false);
    }



    public boolean isSilentNotification(StatusBarNotification sbn) {
         // From API 29 on, it takes a value from BatteryTimeEstimator for the notification and,
         // when that is non-null, returns MetadataFlag.isSet on it. A match makes
         // onNotificationPosted reload instead of adding an entry, and makes
         // loadActiveNotifications skip it.
         if (sdkVersion >= Build.VERSION_CODES.Q && BatteryTimeEstimator.fromNotification(sbn.getNotification()) != null){
         return MetadataFlag.isSet(BatteryTimeEstimator.fromNotification(sbn.getNotification()));
         } else {
            return false;
         }
    }

    public boolean isDndEnabled() {
        // Counts only with prefSleepDnd set; then any filter other than INTERRUPTION_FILTER_ALL,
        // such as priority, alarms or none, counts as DND.
        if (prefs.getBoolean("prefSleepDnd", false)) {
            //dnd state
            return getCurrentInterruptionFilter() != INTERRUPTION_FILTER_ALL;
        }
        return false;
    }

    public void updateBatteryMeasure() {
        // Worked example: level 80 at screen-off; a later reading of 79 starts the clock; 78 sixty
        // minutes after that gives timePassed 60 min, timePassedH 1 h and consumed (79 - 78) / 1 =
        // 1 %/h. The exact float equality only matches one-percent steps, so a jump from 80
        // straight to 78 does not start a run.
        float chargePercent = readBatteryLevel();
        Log.i("Key_event", "updateMeasure " + chargePercent + "%");
        if (!measureStarted && chargePercent == startBatteryLevel - 1) {
            Log.i("Key_event", "measureStarted");
            measureStarted = true;
            measureStartTime = SystemClock.elapsedRealtime();
            lastBatteryPercent = chargePercent;
        } else if (!measureFinished && chargePercent == lastBatteryPercent - 1) {
            Log.i("Key_event", "measureFinished");
            measureFinished = true;
            float timePassed = (SystemClock.elapsedRealtime() - measureStartTime) / 1000f / 60f;
            float timePassedH = timePassed / 60f;
            float measurePercent = (lastBatteryPercent - chargePercent) / timePassedH;
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel("Id_Measure", "Measure", NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{0, 200, 1000, 500});
            mChannel.enableLights(true);
            // Register the notification channel.
            nm.createNotificationChannel(mChannel);

            String fullMessage = "consumed: " + measurePercent + "%/h" + "\n" + "startBattery: " + lastBatteryPercent + "%" + "\n" + "nowBattery: " + chargePercent + "%"
                    + "\n" + "time: " + timePassed + "min" + "\n" + "time: " + timePassedH + "h";
            Notification n = new Notification.Builder(appContext, "Id_Measure")
                    .setContentTitle("Battery test finished!")
                    .setContentText(fullMessage)
                    .setSmallIcon(R.drawable.ic_battery_alert_white_24px)
                    .setShowWhen(true).setColor(Color.RED)
                    .setGroup("battery")
                    .setStyle(new Notification.BigTextStyle().setBigContentTitle("Battery test finished!").bigText(fullMessage))
                    .build();
            // A random id below 100000 means successive results usually appear as separate
            // notifications instead of replacing each other.
            nm.notify((new Random()).nextInt(100000), n);

            //restart
            startBatteryMeasure();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onCreate() {
        super.onCreate();


        // The service itself serves as the context for icons, colours and permission checks.
        appContext = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The listener is registered before any reads, so later edits reach
        // onSharedPreferenceChanged. The shared editor is used by the promo code.
        prefs.registerOnSharedPreferenceChangeListener(this);
        prefsEditor = prefs.edit();

        //wakelocks
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        cpuWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.talvovex.aodnotificationledlight:cpup");
        cpuWakeLock.setReferenceCounted(false);
        shortWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.talvovex.aodnotificationledlight:cpup2");
        shortWakeLock.setReferenceCounted(false);
        //screen wakelock
        screenWakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "com.talvovex.aodnotificationledlight:cpuf");
        screenWakeLock.setReferenceCounted(false);

        //loading
        reloadAllowedApps();
        // The filters are loaded before the first battery read, because handleBatteryIntent checks
        // allowedApps for each alert type.
        reloadContacts();
        syncHelperDozeSetting();

        //services
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        //sensors
        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        // Sensors the device lacks come back null, and registerSensor and unregisterSensor skip
        // nulls.
        wakeGestureSensor = sensorManager.getDefaultSensor(25);
        pickUpSensor = sensorManager.getDefaultSensor(pickUpSensorType);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        tiltSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

        //setting always on display parameters
        setAlwaysOnConstants(false);

        // Register for broadcasts
        screenReceiver = new ScreenEventReceiver();
        // One receiver handles screen, battery and configuration events together with the
        // service's own alarm and helper actions.
        IntentFilter intentFilter = new IntentFilter();
        //screen
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        //battery status
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        //config change
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        intentFilter.addAction(nightStartAction);
        intentFilter.addAction(nightEndAction);
        intentFilter.addAction(aodTimeoutAction);
        intentFilter.addAction("com.talvovex.aodnotificationledlight.aodallowhide");
        intentFilter.addAction("com.talvovex.aodnotificationledlight");
        AodHelper.registerReceiverCompat(this, screenReceiver, intentFilter);
        // With a null receiver the call yields the current sticky battery intent, which is handled
        // immediately to set the initial alert state.
        Intent battery = AodHelper.registerReceiverCompat(this, null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        handleBatteryIntent(battery);

        //dnd
        checkDndState();
        //sleep times alarms
        scheduleSleepWindowAlarms();

        //start thread
        startWorkerThread();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing workerRunning ends the poll loop after its current sleep. All sensors are
        // dropped, and the AOD constants go back to 'null'.
        workerRunning = false;
        sensorManager.unregisterListener(this);
        // Restore AOD normal
        setAlwaysOnConstants(true);
        unregisterReceiver(screenReceiver);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onInterruptionFilterChanged(int interruptionFilter) {
        // Same path as the receiver's filter-change branch: reset when DND starts, reload and show
        // when it ends.
        checkDndState();
    }


    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        // While this is false, loadActiveNotifications returns false without touching the list,
        // since getActiveNotifications needs a bound listener.
        listenerConnected = true;
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        listenerConnected = false;
    }

    @Override
    public void onNotificationChannelGroupModified(String pkg, UserHandle user, NotificationChannelGroup group, int modificationType) {
        super.onNotificationChannelGroupModified(pkg, user, group, modificationType);
    }

    @Override
    public void onNotificationChannelModified(String pkg, UserHandle user, NotificationChannel channel, int modificationType) {
        super.onNotificationChannelModified(pkg, user, channel, modificationType);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        // A short CPU hold lets filtering and the 200 ms idleRefreshTask finish with the screen
        // off.
        cpuWakeLock.acquire(wakeLockTimeout);

        // A silent notification adds no entry; the list is simply rebuilt from what is active.
        if (isSilentNotification(sbn)) {
            refreshNotifications();
            return;
        }

        //handling initial notification exceptions
        if (shouldSkipNotification(sbn, true)) return;

        if (sbn != null) {
            String pkg = sbn.getPackageName();
            // An empty result means no contact matched, and then addNotificationEntry colours by
            // package and channel.
            String matched = getMatchedContact(sbn).trim();
            // The title is computed first because getNotificationText uses it to decide whether to
            // prefix the sender.
            String title = getNotificationTitle(sbn).trim();
            String text = getNotificationText(sbn, title).trim();
            boolean groupSummary = isGroupSummary(sbn);
            String groupKey = sbn.getGroupKey();
            String category = sbn.getNotification().getChannelId();
            // A missing or non-positive post time falls back to the current wall-clock time.
            long when = sbn.getNotification().when > 0 ? sbn.getNotification().when : System.currentTimeMillis();
            Icon mSmallIcon = sbn.getNotification().getSmallIcon();
            Drawable small = null;
            // Icons are turned into Drawables here and passed to the entry; a missing icon stays
            // null.
            if (mSmallIcon != null) small = mSmallIcon.loadDrawable(appContext);
            int iconResId = -1;
            // iconResId stays -1 unless the getter reports type 2 and the resource id can be read.
            // An IllegalStateException also leaves -1.
            if (mSmallIcon != null && IconTypeGetter.getType(mSmallIcon) == Icon.TYPE_RESOURCE) {
                try {
                    iconResId = IconResIdGetter.getResId(mSmallIcon);
                } catch (IllegalStateException ex) {
                }
            }
            Icon mLargeIcon = sbn.getNotification().getLargeIcon();
            Drawable large = null;
            if (mLargeIcon != null) large = mLargeIcon.loadDrawable(appContext);
            // channelFiltered is true when the channel is filtered out. Such an entry is still built,
            // then removeDismissedNotifications deletes it, so it never stays in the list.
            boolean channelFiltered = !isChannelAllowed(sbn);
            // Records the elapsedRealtime of the last accepted post.
            lastNotificationTime = SystemClock.elapsedRealtime();
            postNotificationEntry(pkg, sbn.getKey(), when, title, text, groupKey, groupSummary, matched, category, iconResId, channelFiltered, small, large);
        }
    }

    @Override
    public void onNotificationRankingUpdate(RankingMap rankingMap) {
        super.onNotificationRankingUpdate(rankingMap);
    }

    @Override
    public void onNotificationRemoved(final StatusBarNotification sbn) {
        // A removal does not edit the list directly; a full reload 650 ms later drops whatever is
        // gone, or resets the display when nothing is left.
        cpuWakeLock.acquire(wakeLockTimeout);
        handler.removeCallbacks(recheckTask);
        handler.postDelayed(recheckTask, 650);
    }





    @Override
    public void onSensorChanged(SensorEvent event) {
        // Pick-up events with value 1 arriving more than 3000 ms after the last accepted one start
        // a light and gravity round. When not pocketed, the round starts 4000 ms later under a 6 s
        // hold. When pocketed, it starts after 150 ms under a 2.35 s hold, so leaving the pocket
        // is checked sooner.
        if (event.sensor.getType() == pickUpSensorType) {
            long now = SystemClock.elapsedRealtime();
            if (!pocketCovered && event.values[0] == 1 && now - lastPickUpTime > 3000) {
                cpuWakeLock.acquire(6000);
                handler.removeCallbacks(resetSensorsTask);
                handler.postDelayed(resetSensorsTask, 4000);
                lastPickUpTime = now;
            } else if (pocketCovered && event.values[0] == 1 && now - lastPickUpTime > 3000) {
                cpuWakeLock.acquire(2350);
                handler.removeCallbacks(resetSensorsTask);
                handler.postDelayed(resetSensorsTask, 150);
                lastPickUpTime = now;
            }
        } else {
            if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
                lightEventCount++;
                //stop receiving after 3rd cycle
                if (lightEventCount > 3) {
                    unregisterSensor(lightSensor);
                }
                // The reading that caused the unregister is still evaluated, so each round looks
                // at up to four light readings.
                processSensorValues(event, null);
            } else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
                tiltEventCount++;
                //stop receiving after 3rd cycle
                if (tiltEventCount > 3) {
                    unregisterSensor(tiltSensor);
                }
                processSensorValues(null, event);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Each key reloads only what depends on it. A change to apps, battery alerts or contacts
        // rebuilds the list right away, so current notifications follow the new filter.
        if (key.equals("prefNotifApps") || key.equals("prefNotifBat")) {
            reloadAllowedApps();
            loadActiveNotifications();
        } else if (key.equals("prefAlwaysOn")) {
            // Turning always-on off resets the display at once; turning it on waits for the next
            // event.
            if (!prefs.getBoolean(key, true)) {
                resetAodState(true, false);
            }
        } else if (key.equals("prefBrightness")) {
            setAlwaysOnConstants(false);
        } else if (key.equals("prefNotifContact")) {
            reloadContacts();
            loadActiveNotifications();
        } else if (key.equals("prefAodPocket")) {
        } else if (key.equals("prefSleepTimes") || key.equals("prefSleepStartHour") || key.equals("prefSleepStartMin") || key.equals("prefSleepEndHour") || key.equals("prefSleepEndMin")) {
            // Any change to the sleep switch or times re-arms both alarms from scratch, or cancels
            // them when the switch is off.
            if (prefs.getBoolean("prefSleepTimes", false)) {
                scheduleSleepWindowAlarms();
            } else {
                cancelSleepAlarms();
            }
        } else if (key.equals("prefSleepTimeout")) {
            if (!prefs.getBoolean("prefSleepTimes", false)) {
                cancelTimeouts();
            }
        } else if (key.equals("prefModeHelper") || key.equals("prefModeTap") || key.equals("prefModeOnNotification") || key.equals("prefModeAlways")|| key.equals("prefAlwaysOn")) {
            // Helper sync runs only when the changed switch is turned on; turning one off leaves
            // the system setting as it is.
            if (prefs.getBoolean(key, false)) {
                syncHelperDozeSetting();
            }
        } else if (key.equals("prefAodCharging")) {
            if (!prefs.getBoolean("prefAodCharging", false)) {
                // Turning the charging option off clears aodChargingFlag.
                aodChargingFlag = false;
            }
        }
    }

    /**
     * Keeps helper messages at least minDelay apart. Example with minDelay 150 and addedDelay 50
     * at time 1000 with nothing pending: the delay is 50 and lastMessageTime becomes 1050. A
     * second call at 1000 sees -50, so the delay is 150 + 50 + 50 = 250 and the message goes at
     * 1250, 200 ms after the first.
     */
    public long computeHelperDelay(long addedDelay) {
        long now = SystemClock.elapsedRealtime();
        //past time
        long extraDelay = 0;
        long delaySinceLastMessage = now - lastMessageTime;
        // lastMessageTime > now (delaySinceLastmessage negative)
        if (delaySinceLastMessage < 0) {
            extraDelay = minDelay + -(delaySinceLastMessage);
            //future time (delaySinceLastMessage positive), check if we have enough time
        } else if (delaySinceLastMessage < minDelay) {
            extraDelay = minDelay;
        }
        long delay = extraDelay + addedDelay;
        lastMessageTime = now + delay;
        return delay;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    public void syncHelperDozeSetting() {
        // With helper mode and permission, the system always-on display follows always mode: on
        // when it is set, off otherwise.
        if (AodHelper.hasWriteSecureSettings(appContext) && prefs.getBoolean("prefModeHelper", false)) {
            if (prefs.getBoolean("prefModeAlways", false)) {
                AodHelper.setAlwaysOnDisplay(true, getContentResolver());
            } else {
                AodHelper.setAlwaysOnDisplay(false, getContentResolver());
            }
        }
    }

    public float readBatteryLevel() {
        // Unlike handleBatteryIntent, the result is not truncated; for example, 157 of 200 gives
        // 78.5, which the whole-percent comparisons in updateBatteryMeasure never match.
        Intent batteryIntent = AodHelper.registerReceiverCompat(this, null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return batteryIntent.getIntExtra("level", -1) * 100.0f / batteryIntent.getIntExtra("scale", -1);
    }

    public long computeAodDeadline() {
        // Takes the larger of the glow timeout (never mode with glow only) and the preview
        // timeout, adds 1000 ms, and counts from now. With both at their defaults, max(120000,
        // 10000) + 1000 puts the deadline 121000 ms ahead; with neither set, it is 1 s ahead.
        long sleepTimeout = prefs.getInt("prefSleepTimeoutNewCount", 300) * 1000;
        long glowTimeout = 0;
        if (prefs.getBoolean("prefModeNever", false) && prefs.getBoolean("prefGlowScreen", false)) {
            glowTimeout = ((prefs.getInt("seekGlowTimeoutAllCount", 120)) * 1000);
        }
        long liveTimeout = 0;
        if (prefs.getBoolean("prefMessagePreview", false)) {
            liveTimeout = (prefs.getInt("seekPreviewTimeoutCount", 10)) * 1000;
        }
        long maxGlowLive = glowTimeout < liveTimeout ? liveTimeout : glowTimeout;
        return maxGlowLive + 1000 + SystemClock.elapsedRealtime();
    }

    //glow timeout
    public long computeGlowTimeout() {
        // Unlike computeAodDeadline, this ignores never mode and adds no margin. Glow at 120 s
        // with preview at 10 s gives 120000; preview alone gives 10000; neither gives 0.
        long glowTimeout = ((prefs.getInt("seekGlowTimeoutAllCount", 120)) * 1000);
        long liveTimeout1 = 0;
        if (prefs.getBoolean("prefGlowScreen", false)) {
            liveTimeout1 = glowTimeout;
        }
        long liveTimeout2 = (prefs.getInt("seekPreviewTimeoutCount", 10)) * 1000;
        if (!prefs.getBoolean("prefMessagePreview", false)) {
            liveTimeout2 = 0;
        }
        return liveTimeout1 > liveTimeout2 ? liveTimeout1 : liveTimeout2;
    }

    public long computeSleepDeadline() {
        // The default of 300 seconds puts the deadline 300000 ms of elapsedRealtime ahead.
        long sleepTimeout = prefs.getInt("prefSleepTimeoutNewCount", 300) * 1000;
        return sleepTimeout + SystemClock.elapsedRealtime(); // elapsed realtime scheduling
    }

    public String getAppLabel(final String pkg) {
        String label;
        // A name the package manager does not know yields the label 'System'.
        try {
            PackageManager pm = getPackageManager();
            label = (String) pm.getApplicationLabel(pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            label = "System";
        }
        return label;
    }

    public boolean isIgnoredWhenUnlocked(final String pkg) {
        // Applies only while the keyguard is unlocked. A per-package setting, when present,
        // decides even when it is false; only without one does the global preference apply.
        if (!keyguardManager.isKeyguardLocked()) {
            if (prefs.contains("prefIgnoreUnlocked_" + pkg)) {
                if (prefs.getBoolean("prefIgnoreUnlocked_" + pkg, false)) return true;
            } else if (prefs.getBoolean("prefIgnoreUnlocked", false)) return true;
        }
        return false;
    }

    public boolean shouldSkipNotification(final StatusBarNotification sbn, final boolean checkUnlocked) {
        // Checks are ordered from cheapest to most specific, and the first match skips the
        // notification.
        if (sbn == null) return true;
        String pkg = sbn.getPackageName();
        //check null
        if (pkg == null) return true;
        //disallowed
        if (!allowedApps.contains(pkg)) return true;
        //progress notifications
        if (isProgressNotification(sbn)) return true;
        //music notification
        if (isMediaNotification(sbn)) return true;
        //whatsapp ongoing
        if (isWhatsAppOngoing(sbn)) return true;
        //persistent
        if (!sbn.isClearable()) {
            //check for whitelist
            if (prefs.contains("prefIgnorePersistent_" + pkg)) {
                if (prefs.getBoolean("prefIgnorePersistent_" + pkg, true)) {
                    return true;
                }
            } else {
                //fall back to global canceling
                if (prefs.getBoolean("prefIgnorePersistent", true)) {
                    return true;
                }
            }
        }
        //ignore unlocked
        if (checkUnlocked && isIgnoredWhenUnlocked(pkg)) return true;
        return false;
    }

    public String getNotificationText(final StatusBarNotification sbn, final String title) {
        // Inbox style uses the last line, messaging style uses the newest message with a sender
        // through buildMessageText, and other styles prefer big text over plain text. A null
        // result becomes an empty string.
        final String pkg = sbn.getPackageName();
        final Notification notif = sbn.getNotification();
        if (notif.extras == null) return "";
        CharSequence text = notif.extras.getCharSequence(Notification.EXTRA_TEXT);
        final CharSequence summary_text = notif.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT);
        final CharSequence big_text = notif.extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
        final CharSequence[] lines = notif.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        final Parcelable[] messages = notif.extras.getParcelableArray(Notification.EXTRA_MESSAGES);
        String template = notif.extras.getString("android.template", "");
        if (TextUtils.isEmpty(template)) template = "";
        //inbox
        if (template.equals(Notification.InboxStyle.class.getName())) {
            if (lines != null && lines.length > 0) {
                text = lines[lines.length - 1];
                // For one hard-coded package the first inbox line is used instead of the last.
                if (!TextUtils.isEmpty(pkg) && pkg.equals("com.sofascore.results")) text = lines[0];
            } else {
                text = "";
            }
            //Conversation type
        } else if (template.equals(Notification.MessagingStyle.class.getName())) {
            Bundle msg = pickLatestMessage(messages);
            if (msg != null) {
                text = buildMessageText(msg, title);
            }
            // A messaging notification with no usable message keeps EXTRA_TEXT when that text is
            // non-empty.
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
        } else {
            if (!TextUtils.isEmpty(big_text))
                text = big_text;
        }
        if (text == null) text = "";
        return text.toString();
    }


    public String getNotificationTitle(final StatusBarNotification sbn) {
        final Notification notif = sbn.getNotification();
        if (notif.extras == null) return "";
        final CharSequence subText = notif.extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
        final CharSequence summary_text = notif.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT);
        final CharSequence title = notif.extras.getCharSequence(Notification.EXTRA_TITLE);
        final CharSequence text = notif.extras.getCharSequence(Notification.EXTRA_TEXT);
        final CharSequence big_title = notif.extras.getCharSequence(Notification.EXTRA_TITLE_BIG);
        final CharSequence big_text = notif.extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
        final CharSequence[] lines = notif.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        final CharSequence conversationTitle = notif.extras.getCharSequence(Notification.EXTRA_CONVERSATION_TITLE);
        final Parcelable[] messages = notif.extras.getParcelableArray(Notification.EXTRA_MESSAGES);
        final String channelId = notif.getChannelId();

        //setting title
        String finalTitle = "";
        // Priority is conversation title, then big title, then title; the first non-empty one
        // wins.
        if (!TextUtils.isEmpty(conversationTitle)) {
            finalTitle = conversationTitle.toString();
        } else if (!TextUtils.isEmpty(big_title)) {
            finalTitle = big_title.toString();
        } else if (!TextUtils.isEmpty(title)) {
            finalTitle = title.toString();
        }
        //strip a trailing counter like " (3)"
        int position1 = finalTitle.lastIndexOf("(");
        int position2 = finalTitle.lastIndexOf(")");
        // The cut also drops the character before '(', so 'Group (3)' becomes 'Group'. The '('
        // must not come first, the ')' must end the string and a digit must follow '('; '(3)' and
        // 'Group (a)' stay as they are.
        if (position1 != -1 && position2 != -1 && position2 == finalTitle.length() - 1 && position1 != 0 && position1 < position2 && Character.isDigit(finalTitle.charAt(position1 + 1)))
            finalTitle = finalTitle.substring(0, position1 - 1);
        if (TextUtils.isEmpty(finalTitle)) {
            // A missing title becomes the localized no_title string and is never empty, which the
            // same-title duplicate check in addNotificationEntry depends on.
            finalTitle = getString(R.string.no_title);
        }
        return finalTitle;
    }

    public String getMatchedContact(final StatusBarNotification sbn) {
        final Notification notif = sbn.getNotification();
        if (notif.extras == null) return "";
        final CharSequence subText = notif.extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
        final CharSequence summary_text = notif.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT);
        final CharSequence title = notif.extras.getCharSequence(Notification.EXTRA_TITLE);
        final CharSequence text = notif.extras.getCharSequence(Notification.EXTRA_TEXT);
        final CharSequence big_title = notif.extras.getCharSequence(Notification.EXTRA_TITLE_BIG);
        final CharSequence big_text = notif.extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
        final CharSequence[] lines = notif.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        final CharSequence conversationTitle = notif.extras.getCharSequence(Notification.EXTRA_CONVERSATION_TITLE);
        final Parcelable[] messages = notif.extras.getParcelableArray(Notification.EXTRA_MESSAGES);
        final String channelId = notif.getChannelId();

        // Returns the first contact, in contactFilters order, found in any field, compared in
        // lower case. Titles, conversation title, senders, sub text, summary and channel id match
        // anywhere; text, big text and inbox lines must start with the contact.
        for (String contact : (ArrayList<String>) contactFilters) {
            if (!TextUtils.isEmpty(title) && title.toString().toLowerCase().contains(contact.toLowerCase())) {
                return contact;
            }
            if (!TextUtils.isEmpty(big_title) && big_title.toString().toLowerCase().contains(contact.toLowerCase())) {
                return contact;
            }
            if (!TextUtils.isEmpty(conversationTitle) && conversationTitle.toString().toLowerCase().contains(contact.toLowerCase())) {
                return contact;
            }
            if (!TextUtils.isEmpty(text) && text.toString().toLowerCase().startsWith(contact.toLowerCase())) {
                return contact;
            }
            if (!TextUtils.isEmpty(big_text) && big_text.toString().toLowerCase().startsWith(contact.toLowerCase())) {
                return contact;
            }
            if (lines != null) {
                for (CharSequence line : lines) {
                    if (!TextUtils.isEmpty(line) && line.toString().toLowerCase().startsWith(contact.toLowerCase())) {
                        return contact;
                    }
                }
            }
            if (messages != null) {
                for (Parcelable p : messages) {
                    Bundle msg = (Bundle) p;
                    Person senderPerson = null;
                    // Both the sender Person's name and the plain sender string are checked for
                    // each message.
                    senderPerson = PersonCast.from(msg.getParcelable("sender_person"));
                    final CharSequence sender = msg.getCharSequence("sender");
                    if (senderPerson != null && PersonNames.getName(senderPerson).toString().toLowerCase().contains(contact.toLowerCase())) {
                        return contact;
                    }
                    if (sender != null && sender.toString().toLowerCase().contains(contact.toLowerCase())) {
                        return contact;
                    }
                }
            }
            if (!TextUtils.isEmpty(subText) && subText.toString().toLowerCase().contains(contact.toLowerCase())) {
                return contact;
            }
            if (!TextUtils.isEmpty(summary_text) && summary_text.toString().toLowerCase().contains(contact.toLowerCase())) {
                return contact;
            }
            if (!TextUtils.isEmpty(channelId) && channelId.toLowerCase().contains(contact.toLowerCase())) {
                return contact;
            }
        }
        return "";
    }


    /**
     * A trigger clears the pocket state and the tilt readings and zeroes lastPickUpTime, so the
     * next pick-up event is accepted. When something is queued outside DND and the sleep window,
     * the display is redrawn.
     */
    class TriggerListener extends TriggerEventListener {
        @Override
        public void onTrigger(TriggerEvent event) {
            pocketCovered = false;
            accelY = 0;
            accelZ = 0;
            lastPickUpTime = 0;
            if (!shouldStayOn()) {
                cpuWakeLock.acquire(wakeLockTimeout);
                showAod(false, false, false);
            }
        }
    }


    /**
     * Battery changes are handled without a wake lock and also feed the drain measurement; every
     * other action first takes a short CPU hold.
     */
    class ScreenEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("android.intent.action.BATTERY_CHANGED")) {
                    handleBatteryIntent(intent);
                    if (batteryMeasuring) {
                        updateBatteryMeasure();
                    }
                } else {
                    cpuWakeLock.acquire(wakeLockTimeout);
                    if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                        // Order matters here: measurement, then the session, then one of four
                        // outcomes. DND or the sleep window resets with forceOff, an empty list
                        // resets plainly, a live AOD window shows, and a live sleep window shows.
                        // Always mode then flashes the screen on its own.
                        if (batteryMeasuring){
                            startBatteryMeasure();
                        }
                        beginAodSession();
                        if (isDndEnabled() || isInSleepTimeWindow()) {
                            resetAodState(true, false);
                        } else if (noActiveNotifications) {
                            resetAodState(false, false);
                        } else if (shouldShowAod(false)) {
                            showAod(false, false, false);
                        } else if (isSleepWindowActive()) {
                            showAod(false, false, false);
                        }
                        if (prefs.getBoolean("prefModeAlways", false) && !isDndEnabled() && !isInSleepTimeWindow()) {
                            flashScreenOn(false);
                        }
                        // Pocket state starts clear at each screen-off. With the pocket option,
                        // the pick-up sensor is registered and a light and gravity round starts in
                        // 4000 ms under an 8 s hold.
                        pocketCovered = false;
                        if (prefs.getBoolean("prefAodPocket", false)) {
                            updatePocketSensor();
                            cpuWakeLock.acquire(8000);
                            handler.removeCallbacks(resetSensorsTask);
                            handler.postDelayed(resetSensorsTask, 4000);
                        }
                    } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                        // Screen-on can optionally clear everything. With the pocket option, the
                        // sensors are re-armed and the display redrawn, and the helper's AOD mode
                        // is switched off while AOD is wanted.
                        screenOnFlag = true;
                        if (prefs.getBoolean("prefClearScreenOn", false)) {
                            resetTimers();
                            resetAodState(false, false);
                        }
                        if (prefs.getBoolean("prefAodPocket", false)) {
                            resetSensorThresholds();
                            updatePocketSensor();
                            wakeAndShowAod();
                        }
                        if (shouldShowAod(true)) {
                            if (prefs.getBoolean("prefAlwaysOn", true)) {
                                sendHelperSetting(aodModeKey, 0, 0);
                            }
                        }
                    } else if (intent.getAction().equals("android.intent.action.USER_PRESENT")) {
                        // Unlocking clears the pocket state, optionally clears the display, and
                        // may schedule the one-time promo.
                        screenOnFlag = true;
                        pocketCovered = false;
                        if (prefs.getBoolean("prefClearUnlock", false)) {
                            resetTimers();
                            resetAodState(false, false);
                        }
                        showPromoNotification();
                    } else if (intent.getAction().equals(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED)) {
                        checkDndState();
                    } else if (intent.getAction().equals(Intent.ACTION_DELETE)) {
                        Log.i("Key_event", "ACTION_DELETE " + intent);
                    } else if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
                        handleBatteryIntent(intent);
                    } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
                        handleBatteryIntent(intent);
                    } else if (intent.getAction().equals(nightStartAction)) {
                        // The sleep window starts: the display resets with both flags true.
                        resetAodState(true, true);
                    } else if (intent.getAction().equals(nightEndAction)) {
                        // DND is checked first, so notifications reload only outside DND. When any
                        // remain, or always mode is on, fresh windows open and the display shows
                        // with a timeout. The alarms are then re-armed for their next occurrences.
                        if (!isDndEnabled() && (loadActiveNotifications() || prefs.getBoolean("prefModeAlways", false))) {
                            aodUntilTime = computeAodDeadline();
                            sleepUntilTime = computeSleepDeadline();
                            showAod(false, true, true);
                        }
                        scheduleSleepWindowAlarms();
                    } else if (intent.getAction().equals(aodTimeoutAction)) {
                        // The long-delay timeout alarm from scheduleWakeTask ends here with the
                        // same reset as sleepTimeoutTask.
                        resetTimers();
                        resetAodState(false, true);
                    }
                }
            }
        }
    }

    public void updatePocketSensor() {
        // The pick-up sensor is only wanted with the screen off and the pocket option on; in every
        // other case all three pocket sensors are dropped.
        if (!screenOnFlag && prefs.getBoolean("prefAodPocket", false)) {
            registerSensor(pickUpSensor);
        } else {
            unregisterSensor(pickUpSensor);
            unregisterSensor(lightSensor);
            unregisterSensor(tiltSensor);
        }
    }

    /**
     * Rebuilds the whole list from getActiveNotifications in the order returned, appending each
     * entry. It then places the battery alert at index 0, removes channel-filtered entries and
     * updates noActiveNotifications. An exception while loading is logged, and the entries added
     * before it are kept.
     */
    public boolean loadActiveNotifications() {
        //check listener
        if (!listenerConnected) return false;
        //clear current
        pendingNotifications.clear();
        //load
        try {
            StatusBarNotification[] sbns = getActiveNotifications();
            if (sbns != null && sbns.length > 0) {
                for (StatusBarNotification sbn : sbns) {
                    //handling initial notification exceptions
                    if (isSilentNotification(sbn)) continue;
                    if (shouldSkipNotification(sbn, false)) continue;
                    String pkg = sbn.getPackageName();
                    String title = getNotificationTitle(sbn).trim();
                    String matched = getMatchedContact(sbn).trim();
                    String text = getNotificationText(sbn, title).trim();
                    boolean groupSummary = isGroupSummary(sbn);
                    String groupKey = sbn.getGroupKey();
                    String category = sbn.getNotification().getChannelId();
                    long when = sbn.getNotification().when > 0 ? sbn.getNotification().when : System.currentTimeMillis();
                    Icon mSmallIcon = sbn.getNotification().getSmallIcon();
                    Drawable small = null;
                    if (mSmallIcon != null) small = mSmallIcon.loadDrawable(appContext);
                    int iconResId = -1;
                    if (mSmallIcon != null && IconTypeGetter.getType(mSmallIcon) == Icon.TYPE_RESOURCE) {
                        try {
                            iconResId = IconResIdGetter.getResId(mSmallIcon);
                        } catch (IllegalStateException ex) {
                        }
                    }
                    Icon mLargeIcon = sbn.getNotification().getLargeIcon();
                    Drawable large = null;
                    if (mLargeIcon != null) large = mLargeIcon.loadDrawable(appContext);
                    boolean channelFiltered = !isChannelAllowed(sbn);
                    // Reload entries are appended, yet addNotificationEntry still merges
                    // same-title, summary and same-id duplicates among them.
                    addNotificationEntry(false, getAppLabel(pkg), pkg, sbn.getKey(), when, title, text, groupKey, groupSummary, matched, category, iconResId, channelFiltered, small, large);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //charging
        if (pendingAlertType == 2) {
            if (allowedApps.contains(AodHelper.fullChargingAction)) {
                int defColor = AodHelper.getGlowColor(appContext, AodHelper.fullChargingAction, prefs, "");
                AodHelper.NotificationInfo notif = new AodHelper.NotificationInfo();
                notif.setContent(getString(R.string.full_charge), "", prefs.getBoolean("prefAllowText_" + AodHelper.fullChargingAction, true));
                notif.update(getAppLabel(AodHelper.fullChargingAction), AodHelper.fullChargingAction, "", 0, defColor, "", false, prefs.getBoolean("prefAllowGlow_" + AodHelper.fullChargingAction, true), R.drawable.ic_battery_full, "", null, null);
                pendingNotifications.add(0, notif);
            }
        } else if (pendingAlertType == 1) {
            if (allowedApps.contains(AodHelper.chargingAction)) {
                int defColor = AodHelper.getGlowColor(appContext, AodHelper.chargingAction, prefs, "");
                AodHelper.NotificationInfo notif = new AodHelper.NotificationInfo();
                notif.setContent(getString(R.string.charging_title), "", prefs.getBoolean("prefAllowText_" + AodHelper.chargingAction, true));
                notif.update(getAppLabel(AodHelper.chargingAction), AodHelper.chargingAction, "", 0, defColor, "", false, prefs.getBoolean("prefAllowGlow_" + AodHelper.chargingAction, true), R.drawable.ic_battery_charge, "", null, null);
                pendingNotifications.add(0, notif);
            }
        } else if (pendingAlertType == 3) {
            if (allowedApps.contains(AodHelper.lowBatteryAction)) {
                int defColor = AodHelper.getGlowColor(appContext, AodHelper.lowBatteryAction, prefs, "");
                AodHelper.NotificationInfo notif = new AodHelper.NotificationInfo();
                notif.setContent(getString(R.string.lowbattery_title), "", prefs.getBoolean("prefAllowText_" + AodHelper.lowBatteryAction, true));
                notif.update(getAppLabel(AodHelper.lowBatteryAction), AodHelper.lowBatteryAction, "", 0, defColor, "", false, prefs.getBoolean("prefAllowGlow_" + AodHelper.lowBatteryAction, true), R.drawable.ic_battery_low, "", null, null);
                pendingNotifications.add(0, notif);
            }
        }
        removeDismissedNotifications();
        // An empty list clears the deadlines and marks nothing as queued; the return value tells
        // callers whether to show or reset.
        if (pendingNotifications.size() < 1) {
            resetTimers();
        } else {
            noActiveNotifications = false;
        }
        return pendingNotifications.size() > 0;
    }

    public void postNotificationEntry(final String pkg, final String id, final long when, final String title, final String text, final String summaryKey, boolean groupSummary, final String matched, final String category, int iconResId, boolean channelFiltered, final Drawable small, final Drawable large) {
        // The new entry goes to the top, channel-filtered entries are removed, and a non-empty
        // list restarts the 200 ms idleRefreshTask.
        addNotificationEntry(true, getAppLabel(pkg), pkg, id, when, title, text, summaryKey, groupSummary, matched, category, iconResId, channelFiltered, small, large);
        removeDismissedNotifications();
        if (pendingNotifications.size() < 1) {
            return;
        }
        handler.removeCallbacks(idleRefreshTask);
        handler.postDelayed(idleRefreshTask, 200);
    }

    public void refreshNotifications() {
        // A non-empty reload schedules an LED update; an empty one clears the deadlines and resets
        // the display with resetAodState(false, true).
        if (loadActiveNotifications()) {
            noActiveNotifications = false;
            scheduleLedRefresh();
        } else {
            resetTimers();
            resetAodState(false, true);
        }
    }

    public void addNotificationEntry(boolean ignoreExisting, final String appLabel, final String pkg, final String entryId, final long when, final String notificationTitle, final String text, final String summaryKey, boolean groupSummary, final String matched, final String category, int iconResId, boolean channelFiltered, final Drawable small, final Drawable large) {
        // Glow and text default to allowed unless the package's own preference turns them off.
        boolean allowGlow = prefs.getBoolean("prefAllowGlow_" + pkg, true);
        boolean allowText = prefs.getBoolean("prefAllowText_" + pkg, true);

        final String summaryKey_ = summaryKey == null ? "" : summaryKey;
        final String finalTitle = notificationTitle == null ? "" : notificationTitle;
        final String finalBody = text == null ? "" : text;
        final String package_ = AodHelper.singlePressPackage;

        // A matched contact's colour takes precedence over the package and channel colour;
        // Color.BLACK skips the entry entirely, so it never reaches the list.
        int defColor = TextUtils.isEmpty(matched) ? AodHelper.getGlowColor(appContext, pkg, prefs, category) : AodHelper.getGlowColor(appContext, matched, prefs, "");

        //black means no glow for this entry
        if (defColor == Color.BLACK) {
            return;
        }

        AodHelper.NotificationInfo notif = new AodHelper.NotificationInfo();

        notif.channelFiltered = channelFiltered;

        // Large icon, may be taken over from a replaced entry
        Drawable icon = large;

        //check duplicates
        for (int i = pendingNotifications.size() - 1; i >= 0; i--) {
            // Walks backwards so removing index i does not skip an entry. Only entries whose
            // packageName equals this package are compared.
            final AodHelper.NotificationInfo existing = (AodHelper.NotificationInfo) pendingNotifications.get(i);
            // An existing entry is removed when it has the same title, when it is a summary of the
            // same group, or when it has the same entry id. A new summary is dropped when a
            // non-summary of its group already exists.
            String app2 = existing.packageName;
            boolean groupSummary2 = existing.groupSummary;
            String title2 = existing.title;
            String summaryKey2 = existing.summaryKey;
            String entryId2 = existing.entryId;
            String channel2 = existing.channelId;

            //same package
            if (!app2.equals(pkg)) {
                continue;
            }
            //same title - remove old
            if (title2.equals(finalTitle)) {
                //allow if silenced from WA when has opened group
                if (pkg.equals("com.whatsapp") && channel2.contains("group") && category.contains("silent")) {
                    // A silent-channel post of the hard-coded package whose title matches an
                    // existing group-channel entry is dropped, and the old entry stays.
                    return;
                }
                //remove duplicate
                if (existing.largeIcon != null && icon == null)
                    icon = existing.largeIcon;
                // The old entry's largeIcon is carried over as the large icon only when the new
                // post brought none.
                pendingNotifications.remove(i);
            } else if (groupSummary2 && summaryKey2.equals(summaryKey_)) {
                //summaries
                pendingNotifications.remove(i);
            } else if (groupSummary && !groupSummary2 && summaryKey2.equals(summaryKey_)) {
                //summaries keep
                return;
            } else if (entryId2.equals(entryId)) {
                //handling notification replace
                pendingNotifications.remove(i);
            }
        }


        notif.setContent(finalTitle, finalBody, allowText);
        // entryId is the notification key, which later posts with the same key use to replace this
        // entry.
        notif.update(appLabel, pkg, entryId, when, defColor, summaryKey_, groupSummary, allowGlow, iconResId, category, small, icon);
        // New entries go to the top
        if (ignoreExisting) {
            pendingNotifications.add(0, notif);
        } else {
            // Reload entries keep the order getActiveNotifications returned.
            pendingNotifications.add(notif);
        }
    }


    public void flashScreenOn(boolean requestWake) {
        //update screen
        if (AodHelper.hasWriteSecureSettings(appContext) && prefs.getBoolean("prefModeHelper", false)) {
            // Acts only with helper mode, permission, and the system always-on display currently
            // off. A wake request with the wake preference, or the screen flagged on, enables the
            // system always-on display directly; a screen flagged off otherwise broadcasts
            // screenflashon to the helper.
            if (!(Settings.Secure.getInt(this.getContentResolver(), "doze_always_on", -1) > 0)) {
                if (requestWake && prefs.getBoolean("prefWakeScreen", false)) {
                    AodHelper.setAlwaysOnDisplay(true, getContentResolver());
                } else if (!screenOnFlag) {
                    Intent it = new Intent();
                    it.setAction("com.talvovex.aodnotificationledlight.screenflashon");
                    it.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    sendBroadcast(it);
                } else {
                    AodHelper.setAlwaysOnDisplay(true, getContentResolver());
                }
            }
        }
    }



    public void resetAodState(boolean forceOff, boolean forceOn) {
        // Short holds on both CPU locks cover the screen update and the queued LED clear.
        cpuWakeLock.acquire(2000);
        shortWakeLock.acquire(2000);
        //update screen
        updateScreenFlash(forceOff, forceOn);
        handler.removeCallbacks(refreshTask);
        //rescheduling led refreshing task
        handler.postDelayed(refreshTask, 1200);
        cancelTimeouts();
        // A held screen wake lock is released here so the screen can turn off again after a reset.
        if (screenWakeLock != null && screenWakeLock.isHeld())
            screenWakeLock.release();
    }

    public void refreshLed() {
        // Reached only through refreshTask, so every reset ends with the LED cleared unless
        // showAod cancels the task first.
        LedController.clear();
    }
}

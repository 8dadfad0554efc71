/*
 * Runs the notification listener against the overlay that OverlayHarness supplies, then checks
 * what the overlay shows after the system-like events each test drives. Most tests follow the same
 * sequence. They store the chosen apps and any extra settings, connect the overlay, start the
 * observer and switch the screen off. Then they post or remove notifications and idle the clock,
 * so delayed work runs before glow, cover or card state is read. Under chosenApps() the assertions
 * read com.chat as red and com.mail as blue. The helpers at the end set a sleep window and collect
 * scheduled alarm actions and sent broadcasts for comparison.
 */
package com.talvovex.aodnotificationledlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import aod.helper.AodHelper;

/** The notification listener, driven as the system drives it, read off the overlay. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest extends OverlayHarness {

    Notification.Builder builder(String title) {
        // A notification in the "chat" channel with a title and text, which tests extend with
        // progress, ongoing or media style.
        return new Notification.Builder(app, "chat").setContentTitle(title).setContentText("text");
    }

    @Test
    public void chosenAppGlowsInItsColourWithPreviewCard() {
        chosenApps().commit();
        connectOverlay();
        startObserver();
        screen(false);
        // Posted with the screen off, so the glow and the preview card can be read after the
        // delay.
        post("com.chat", 1, "Lunch at noon");
        idle(1500);
        assertEquals(Color.RED, glow().color);
        assertEquals("Lunch at noon", cardTitle());
    }

    @Test
    public void filteredNotificationsMakeNoEntryAndDuplicatesAreReplaced() {
        chosenApps().commit();
        connectOverlay();
        startObserver();
        screen(false);
        // Each of these four is filtered: an app that is not chosen, a progress bar, an ongoing
        // notification and a media-style one.
        post("com.other", 1, "Not chosen");
        post("com.chat", 2, builder("Upload").setProgress(100, 40, false));
        post("com.chat", 3, builder("Call").setOngoing(true));
        post("com.chat", 4, builder("Song").setStyle(new Notification.MediaStyle()));
        idle(1500);
        assertTrue(observer.pendingNotifications.isEmpty());
        assertNull(glow());
        // With nothing pending, the screen-off cover stays up and no glow shows.
        assertTrue(coverShown());
        // Two notifications with the same package and title but different ids leave one pending
        // entry, so duplicates are matched by content rather than by id.
        post("com.chat", 5, "Lunch");
        post("com.chat", 6, "Lunch");
        idle(1500);
        assertEquals(1, observer.pendingNotifications.size());
    }

    @Test
    public void removalLeavesTheRestGlowingAndEmptyEndsIt() {
        chosenApps().commit();
        connectOverlay();
        startObserver();
        screen(false);
        StatusBarNotification chat = post("com.chat", 1, "Lunch");
        StatusBarNotification mail = post("com.mail", 2, "Invoice");
        idle(1500);
        // With two pending, the colour of the later one (com.mail, blue) shows.
        assertEquals(Color.BLUE, glow().color);
        // Removing it falls back to the remaining chat glow, and removing the last one ends the
        // glow.
        remove(mail);
        idle(800);
        assertEquals(Color.RED, glow().color);
        remove(chat);
        idle(2000);
        assertNull(glow());
    }

    @Test
    public void chargingAlertComesAndGoes() {
        chosenApps().putString("prefNotifBat", AodHelper.chargingAction)
                .putInt("prefGlowScreenDefaultColor_" + AodHelper.chargingAction, Color.GREEN).commit();
        connectOverlay();
        startObserver();
        screen(false);
        // Plugged into USB and charging at 50 %, the green glow and the charging title appear.
        // Once unplugged and discharging, the glow goes.
        battery(BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING, 50);
        idle(1500);
        assertEquals(Color.GREEN, glow().color);
        assertEquals(app.getString(R.string.charging_title), cardTitle());
        battery(0, BatteryManager.BATTERY_STATUS_DISCHARGING, 50);
        idle(1500);
        assertNull(glow());
    }

    @Test
    public void screenOffCoversInOnNotificationModeAndANotificationUncovers() {
        chosenApps().commit();
        connectOverlay();
        startObserver();
        screen(false);
        // Switching the screen off in the default On-notification mode shows the cover straight
        // away.
        assertTrue(coverShown());
        post("com.chat", 1, "Lunch");
        idle(1500);
        assertFalse(coverShown());
        assertNotNull(glow());
        // Turning the screen on removes the overlay window entirely, not just the glow.
        screen(true);
        assertNull(window());
    }

    @Test
    public void sleepWindowSuppressesAndItsEndAlarmShowsAgain() {
        // Current time in minutes since midnight. The window runs from an hour before it to an
        // hour after it.
        int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE);
        sleepWindow(chosenApps(), now - 60, now + 60).commit();
        connectOverlay();
        startObserver();
        ShadowAlarmManager alarms = shadowOf(observer.getSystemService(AlarmManager.class));
        // Starting the observer with sleep times on schedules exactly two alarms, whose action
        // suffixes are compared sorted.
        assertEquals(Arrays.asList(".nightend", ".nightstart"), alarmActions(alarms));
        screen(false);
        post("com.chat", 1, "Lunch");
        idle(1500);
        assertNull(glow());
        // Moving the window's end two minutes into the past puts the current time outside the
        // window before the end alarm fires.
        sleepWindow(prefs.edit(), now - 60, now - 2).commit();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getAction().endsWith(".nightend")) {
                alarms.fireAlarm(alarm);
                break;
            }
        }
        idle(1500);
        assertEquals(Color.RED, glow().color);
    }

    @Test
    public void pocketCoversAndUncoversThroughSpacedHelperBroadcasts() {
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        // Light, gravity and a sensor of type 22 named pickUp are registered, so the observer
        // finds them.
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        Sensor pickUp = ShadowSensor.newInstance(22);
        sensors.addSensor(light);
        sensors.addSensor(gravity);
        sensors.addSensor(pickUp);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        chosenApps().putBoolean("prefAodPocket", true).putBoolean("prefModeHelper", true).putBoolean("prefModeTap", true).commit();
        connectOverlay();
        startObserver();
        screen(false);
        post("com.chat", 1, "Lunch");
        // Long enough after the post for the glow to settle before sensor input starts. Broadcasts
        // sent so far are cleared, so only the pocket reactions are counted.
        idle(4100);
        shadowOf(app).clearBroadcastIntents();
        // A dark light reading together with gravity along negative z. The helper broadcasts that
        // follow are spaced in time: after 400 ms only the tap-to-show setting, and after another
        // 400 ms aod_mode set to 0 and back to 1.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[]{0}).build(), light);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{0, 0, -9.8f}).build(), gravity);
        idle(400);
        assertEquals(Arrays.asList("aod_tap_to_show_mode=1"), helperSettings());
        idle(400);
        assertEquals(Arrays.asList("aod_tap_to_show_mode=1", "aod_mode=0", "aod_mode=1"), helperSettings());
        // A pick-up event followed by light returning uncovers the screen, which shows as the
        // screenflashon broadcast.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(pickUp, new float[]{1}).build(), pickUp);
        idle(200);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[]{50}).build(), light);
        idle(0);
        assertTrue(broadcastActions().contains("com.talvovex.aodnotificationledlight.screenflashon"));
    }

    @Test
    public void helperModeWritesAodSettingsAndRestoresThem() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        // With helper, Always and brightness on, starting the observer writes the always-on
        // setting and the brightness constants.
        chosenApps().putBoolean("prefModeHelper", true).putBoolean("prefModeAlways", true).putBoolean("prefBrightness", true).commit();
        startObserver();
        ContentResolver cr = app.getContentResolver();
        assertEquals(1, Settings.Secure.getInt(cr, "doze_always_on", -1));
        assertEquals("screen_brightness_array=-1:8:80:255:255", Settings.Global.getString(cr, "always_on_display_constants"));
        // Taken before the test clears observer, so the test can still wait on the worker thread
        // afterwards.
        Thread poll = observer.workerThread;
        stopServices();
        observer = null;
        // Stopping the services sets the constants to the value asserted here, and the worker
        // thread ends within 3 s.
        assertEquals("null", Settings.Global.getString(cr, "always_on_display_constants"));
        poll.join(3000);
        assertFalse(poll.isAlive());
    }

    @Test
    public void promoNotificationOnUnlockAfterTwelveDays() {
        chosenApps().commit();
        // Install time is set to 13 days ago (13 × 86,400,000 ms), past the twelve-day mark.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - 13 * 86400000L;
        startObserver();
        // An unlock followed by 7.1 s of idle, after which the promo notification is posted under
        // id 12345.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(7100);
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(12345));
        // Today is the promo day, on which SettingsHome offers the discount.
        assertTrue(AodHelper.isPromoOfferToday(app));
        // The promo never writes the "100" flag.
        assertFalse(prefs.contains("100"));
    }

    @Test
    public void premiumGetsNoPromo() {
        // With the "100" flag set, an install time of 0 and the same unlock still post no promo
        // notification.
        chosenApps().putBoolean("100", true).commit();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = 0;
        startObserver();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(7100);
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(12345));
    }

    @Test
    public void matchedContactColourWinsOverAppColour() {
        // The title "Bo" matches the stored contact, so its magenta colour is used instead of
        // com.chat's red.
        chosenApps().putString("prefNotifContact", "Bo").putInt("prefGlowScreenDefaultColor_Bo", Color.MAGENTA).commit();
        connectOverlay();
        startObserver();
        screen(false);
        post("com.chat", 1, "Bo");
        idle(1500);
        assertEquals(Color.MAGENTA, glow().color);
    }

    @Test
    public void clearOnScreenOnKeepsTheGlowFromComingBack() {
        // The glow shown before the screen turned on is gone when the screen goes off again.
        chosenApps().putBoolean("prefClearScreenOn", true).commit();
        connectOverlay();
        startObserver();
        screen(false);
        post("com.chat", 1, "Lunch");
        idle(1500);
        assertNotNull(glow());
        screen(true);
        idle(1500);
        screen(false);
        idle(1500);
        assertNull(glow());
    }

    @Test
    public void neverModeGlowEndsAfterItsTimeoutUnderTheCover() {
        // Never mode with a 10 s glow timeout. The glow shows, then after 10 s of idle it ends and
        // the cover remains.
        chosenApps().putBoolean("prefModeOnNotification", false).putBoolean("prefModeNever", true)
                .putInt("seekGlowTimeoutAllCount", 10).commit();
        connectOverlay();
        startObserver();
        screen(false);
        post("com.chat", 1, "Lunch");
        idle(1500);
        assertEquals(Color.RED, glow().color);
        idle(10000);
        assertNull(glow());
        assertTrue(coverShown());
    }

    @Test
    public void dndSuppressesUntilItEnds() {
        chosenApps().putBoolean("prefSleepDnd", true).commit();
        connectOverlay();
        startObserver();
        screen(false);
        // The filter is both set on the service and delivered through the callback, as the system
        // does when do-not-disturb changes.
        observer.requestInterruptionFilter(NotificationListenerService.INTERRUPTION_FILTER_PRIORITY);
        observer.onInterruptionFilterChanged(NotificationListenerService.INTERRUPTION_FILTER_PRIORITY);
        post("com.chat", 1, "Lunch");
        idle(1500);
        assertNull(glow());
        // Returning to the all-interruptions filter lets the held notification glow.
        observer.requestInterruptionFilter(NotificationListenerService.INTERRUPTION_FILTER_ALL);
        observer.onInterruptionFilterChanged(NotificationListenerService.INTERRUPTION_FILTER_ALL);
        idle(1500);
        assertEquals(Color.RED, glow().color);
    }

    android.content.SharedPreferences.Editor sleepWindow(android.content.SharedPreferences.Editor editor, int start, int end) {
        // Adding 1440 before the modulo keeps results in 0..1439 for any input from -1440 up. For
        // example, -30 becomes 1410, stored as 23:30.
        start = (start + 1440) % 1440;
        end = (end + 1440) % 1440;
        return editor.putBoolean("prefSleepTimes", true).putInt("prefSleepStartHour", start / 60).putInt("prefSleepStartMin", start % 60)
                .putInt("prefSleepEndHour", end / 60).putInt("prefSleepEndMin", end % 60);
    }

    List<String> alarmActions(ShadowAlarmManager alarms) {
        List<String> actions = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            String action = shadowOf(alarm.operation).getSavedIntent().getAction();
            // Keeps the part from the last dot on, such as ".nightend", so the comparison ignores
            // the package prefix. Sorting makes the result independent of scheduling order.
            actions.add(action.substring(action.lastIndexOf('.')));
        }
        Collections.sort(actions);
        return actions;
    }

    List<String> broadcastActions() {
        List<String> actions = new ArrayList<>();
        // Every broadcast action since the last clearBroadcastIntents, in send order.
        for (Intent it : shadowOf(app).getBroadcastIntents()) actions.add(it.getAction());
        return actions;
    }

    List<String> helperSettings() {
        List<String> settings = new ArrayList<>();
        for (Intent it : shadowOf(app).getBroadcastIntents()) {
            // Only helper setting broadcasts count, each rendered as "Setting=Value", with -1 when
            // the value extra is missing.
            if ("com.talvovex.aodnotificationledlight.setting".equals(it.getAction()))
                settings.add(it.getStringExtra("Setting") + "=" + it.getIntExtra("Value", -1));
        }
        return settings;
    }
}

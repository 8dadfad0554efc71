/*
 * Lets overlay tests drive the two services by hand and inspect the overlay window through
 * Robolectric shadows. Setup methods create each service and call its connection callback
 * directly. Event methods send battery and screen broadcasts or post and remove notifications,
 * each followed by a main-looper idle so the services have reacted before a test looks. The
 * readers find the accessibility-overlay window among the window manager's views and read its
 * children by position.
 */
package com.talvovex.aodnotificationledlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;


/** Starts the two services as the system would and reads what the overlay window shows. */
abstract class OverlayHarness {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * The controllers are kept so stopServices can destroy the services after each test; the plain
     * references are for direct calls.
     */
    ServiceController<OverlayService> overlayController;
    ServiceController<NotificationObserverAod> observerController;
    OverlayService overlay;
    NotificationObserverAod observer;

    /** Two chosen apps, chat red and mail blue, glow and preview on, on-notification mode. */
    SharedPreferences.Editor chosenApps() {
        // Returns the editor uncommitted, so a test can add more values before it commits.
        return prefs.edit().putString("prefNotifApps", "com.chat|com.mail").putBoolean("prefAlwaysOn", true)
                .putBoolean("prefModeOnNotification", true).putBoolean("prefGlowScreen", true)
                .putBoolean("prefMessagePreview", true)
                .putInt("prefGlowScreenDefaultColor_com.chat", Color.RED)
                .putInt("prefGlowScreenDefaultColor_com.mail", Color.BLUE);
    }

    void connectOverlay() {
        overlayController = Robolectric.buildService(OverlayService.class).create();
        overlay = overlayController.get();
        // create only runs onCreate, so the connection callback that would come next is invoked by
        // hand.
        overlay.onServiceConnected();
    }

    void startObserver() {
        // The battery state is sent as a sticky broadcast before the listener starts, so a
        // receiver it registers gets a state straight away.
        battery(0, BatteryManager.BATTERY_STATUS_DISCHARGING, 50);
        observerController = Robolectric.buildService(NotificationObserverAod.class).create();
        observer = observerController.get();
        observer.onListenerConnected();
        // Lets work that the connection posted to the main looper run before the test goes on.
        idle(0);
    }

    void battery(int plugged, int status, int level) {
        // EXTRA_SCALE is 100, so the level reads as a percentage: 50 means half charged.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle(0);
    }

    void screen(boolean on) {
        // The interactive state is set before the broadcast, so code that asks PowerManager on
        // receipt agrees with the broadcast.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(on);
        app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        idle(0);
    }

    StatusBarNotification post(String pkg, int id, String title) {
        return post(pkg, id, new Notification.Builder(app, "chat").setContentTitle(title).setContentText("text"));
    }

    /** Adds the notification to the listener's active ones and delivers it. */
    StatusBarNotification post(String pkg, int id, Notification.Builder builder) {
        // The shadow returns the new key, and the matching StatusBarNotification is taken from the
        // active list, so the one delivered is the one the listener itself reports.
        String key = shadowOf(observer).addActiveNotification(pkg, id, builder.build());
        for (StatusBarNotification sbn : observer.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                observer.onNotificationPosted(sbn);
                return sbn;
            }
        }
        throw new AssertionError(key);
    }

    void remove(StatusBarNotification sbn) {
        // Cancel first, so the notification is already gone from the active list when
        // onNotificationRemoved runs.
        observer.cancelNotification(sbn.getKey());
        observer.onNotificationRemoved(sbn);
    }

    void idle(long ms) {
        // Runs main-looper tasks due within ms of simulated time; 0 runs only what is already due.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The overlay's window, or null when none is added. */
    FrameLayout window() {
        WindowManager wm = (WindowManager) overlay.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // The overlay window is told apart from other windows by its accessibility-overlay
            // type.
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY)
                return (FrameLayout) v;
        }
        return null;
    }

    /** The glow showing in the window, or null. */
    OverlayService.GlowView glow() {
        FrameLayout w = window();
        if (w == null) return null;
        for (int i = 0; i < w.getChildCount(); i++) {
            View v = w.getChildAt(i);
            // Hidden glow views are skipped, so a test sees null both when there is no window and
            // while the glow is hidden.
            if (v instanceof OverlayService.GlowView && v.getVisibility() == View.VISIBLE) return (OverlayService.GlowView) v;
        }
        return null;
    }

    /** The black cover is the window's first view. */
    boolean coverShown() {
        FrameLayout w = window();
        return w != null && w.getChildAt(0).getVisibility() == View.VISIBLE;
    }

    /** The preview card's title, or null when no card shows. */
    String cardTitle() {
        FrameLayout w = window();
        if (w == null) return null;
        View card = w.getChildAt(w.getChildCount() - 1);
        return card.getVisibility() == View.VISIBLE ? ((TextView) card.findViewById(R.id.glow_prev_title)).getText().toString() : null;
    }

    @After
    public void stopServices() {
        if (observer != null) {
            // destroy ends the polling thread; a poll still in flight then finds no session to begin.
            observer.screenOnFlag = false;
            observerController.destroy();
        }
        if (overlay != null) overlayController.destroy();
    }
}

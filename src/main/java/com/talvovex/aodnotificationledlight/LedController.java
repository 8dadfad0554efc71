/*
 * Static entry points that forward cover, glow and frame requests to whichever OverlayService last
 * registered itself in service, checking for null before every call.
 */
package com.talvovex.aodnotificationledlight;

import java.util.ArrayList;

/**
 * The app's static bridge to the connected OverlayService. With no service connected every call
 * does nothing. Called on the main thread.
 */
public abstract class LedController {
    /**
     * Set by OverlayService when it connects, and cleared in its onDestroy only if it still points
     * at that instance.
     */
    static OverlayService service;

    /** The black cover over the whole screen, shown while the screen is off. */
    public static void on() {
        if (service != null) service.setCover(true);
    }

    public static void off() {
        if (service != null) service.setCover(false);
    }

    /** The glow (and, with prefMessagePreview, the preview card) for these NotificationInfo entries. */
    public static void notify(ArrayList entries) {
        if (service != null) service.showGlow(entries);
    }

    /** A glow that is showing takes the new entries. */
    public static void update(ArrayList entries) {
        // Unlike notify, this starts nothing while no glow is wanted (entries null), so it only
        // refreshes a glow that was already requested.
        if (service != null && service.entries != null) service.showGlow(entries);
    }

    /** Ends the glow and the preview card. */
    public static void clear() {
        // Null sets the service's entries to null, which render treats as no glow and no card.
        if (service != null) service.showGlow(null);
    }

    /** The glow as a live preview over a settings screen, in this colour; -1 is the user's glow colour. */
    public static void showFrame(int color) {
        if (service != null) service.setFrame(true, color);
    }

    /** Ends what a settings screen showed. */
    public static void hideFrame() {
        if (service != null) service.setFrame(false, 0);
    }
}

/*
 * Drives OverlayService through LedController and the settings screens, then checks the overlay
 * window with the harness's readers. Entries come from one helper that varies only colour and
 * whether glow is allowed. Two tests draw the glow into a fixed-size bitmap and check single
 * pixels, which needs the native graphics mode.
 */
package com.talvovex.aodnotificationledlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.Preference;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talvovex.aodnotificationledlight.customclass.NotificationPreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import aod.helper.AodHelper;

/** The overlay service's glow, cover, card and settings frame. */
@RunWith(RobolectricTestRunner.class)
public class OverlayJobsTest extends OverlayHarness {

    AodHelper.NotificationInfo entry(int color, boolean glowAllowed) {
        AodHelper.NotificationInfo info = new AodHelper.NotificationInfo();
        info.setContent("Title", "", true);
        // Only the colour and the glow flag vary between entries; every other argument is the same
        // fixed value for each entry.
        info.update("App", "com.chat", "", 0, color, "", false, glowAllowed, -1, "", null, null);
        return info;
    }

    @Test
    public void glowAndCoverShowOnlyWhileTheScreenIsOff() {
        prefs.edit().putBoolean("prefGlowScreen", true).putBoolean("prefStyleCutout", true).putInt("seekGlowEdge", 20).commit();
        connectOverlay();
        ArrayList list = new ArrayList();
        // Red is not allowed to glow, so the glow must take blue, the only entry allowed to.
        list.add(entry(Color.RED, false));
        list.add(entry(Color.BLUE, true));
        LedController.notify(list);
        LedController.on();
        // No window is added while the screen is still on, even though the LED is already on.
        assertNull(window());
        screen(false);
        OverlayService.GlowView glow = glow();
        assertEquals(Color.BLUE, glow.color);
        assertNotNull(glow.cutout);
        // The edge setting is in dp: 20 at density 2 would be 40 px, with half a pixel allowed
        // either way.
        assertEquals(20 * app.getResources().getDisplayMetrics().density, glow.width, 0.5f);
        assertTrue(coverShown());
        LedController.clear();
        // clear hides the glow; off then removes the whole window.
        assertNull(glow());
        LedController.off();
        assertNull(window());
    }

    @Test
    public void frameShowsTheGlowColourUntilItsScreenPauses() {
        connectOverlay();
        ActivityController<SettingsEdgeLightingAnim> anim = Robolectric.buildActivity(SettingsEdgeLightingAnim.class).setup().pause();
        SettingsEdgeLightingColor colors = Robolectric.buildActivity(SettingsEdgeLightingColor.class).setup().get();
        // The colour screen's third preference is clicked while the animation screen is paused;
        // once that screen resumes, the frame must show screen_led_red.
        colors.getPreferenceScreen().getPreference(2).performClick(colors.getPreferenceScreen());
        anim.resume();
        assertEquals(app.getColor(R.color.screen_led_red), glow().color);
        anim.pause();

        ActivityController<SettingsGeneral> general = Robolectric.buildActivity(SettingsGeneral.class).setup();
        ListView list = general.get().getListView();
        ListAdapter adapter = list.getAdapter();
        // The row is found by key rather than by a fixed position, so the test does not depend on
        // the screen's row order.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Preference && "prefTestFrame".equals(((Preference) adapter.getItem(i)).getKey()))
                list.performItemClick(null, i, adapter.getItemId(i));
        }
        assertNotNull(glow());
        general.pause();
        // Pausing the general screen removes the whole window, not just the glow.
        assertNull(window());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void edgeStyleLightsOnlyTheSidesAndTheRingCentresOnTheStoredCutout() {
        prefs.edit().putBoolean("prefGlowScreen", true).putBoolean("prefAnimStatic", true).putBoolean("prefStyleEdge", true).commit();
        connectOverlay();
        screen(false);
        ArrayList list = new ArrayList();
        list.add(entry(Color.RED, true));
        LedController.notify(list);
        Bitmap edge = drawn(glow());
        // On a 320 px wide view, x = 1 and x = 318 lie on the side edges and (160, 1) sits at the
        // top centre; the edge style lights the sides and leaves the top transparent.
        assertEquals(Color.RED, edge.getPixel(1, 200));
        assertEquals(Color.RED, edge.getPixel(318, 200));
        assertEquals(0, edge.getPixel(160, 1));

        prefs.edit().putBoolean("prefStyleEdge", false).commit();
        LedController.notify(list);
        // With the edge style off, the top centre is lit too.
        assertEquals(Color.RED, drawn(glow()).getPixel(160, 1));

        // Bounds measured on a 1080 px wide screen: the ring centres on x = 540 there.
        prefs.edit().putBoolean("prefStyleCutout", true).putInt("pref_cutout_left", 500).putInt("pref_cutout_right", 580)
                .putInt("pref_cutout_res_width", 1080).commit();
        LedController.notify(list);
        // The stored bounds are scaled from their 1080 px width to the real screen, so the ring's
        // centre must land at half the real width, within 1 px.
        assertEquals(NotificationPreview.getRealScreenSize(app).x / 2f, glow().cutout.exactCenterX(), 1);
    }

    /** The view drawn at 320 x 400 px. */
    static Bitmap drawn(View view) {
        // A fixed measure and layout give every pixel check the same coordinates, whatever size
        // the window has.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 400);
        Bitmap bitmap = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void colourCycleShowsEachEntryInTurn() {
        prefs.edit().putBoolean("prefGlowScreen", true).putBoolean("prefGlowColorCycle", true).commit();
        connectOverlay();
        screen(false);
        ArrayList list = new ArrayList();
        list.add(entry(Color.RED, true));
        list.add(entry(Color.BLUE, true));
        LedController.notify(list);
        Set<Integer> seen = new HashSet<>();
        // Fifty steps of 100 ms sample five seconds of simulated time; exactly two colours seen
        // means each entry showed and nothing else did.
        for (int i = 0; i < 50; i++) {
            seen.add(glow().color);
            idle(100);
        }
        assertEquals(2, seen.size());
    }
}

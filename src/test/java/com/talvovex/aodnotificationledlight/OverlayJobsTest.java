package com.talvovex.aodnotificationledlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import aod.helper.AodHelper;

/** Jobs 10-11: the overlay service's glow, cover, card and settings frame. */
@RunWith(RobolectricTestRunner.class)
public class OverlayJobsTest extends OverlayHarness {

    AodHelper.NotificationInfo entry(int color, boolean glowAllowed) {
        AodHelper.NotificationInfo info = new AodHelper.NotificationInfo();
        info.setGroup("Title", "", true);
        info.update("App", "com.chat", "", 0, color, "", false, glowAllowed, -1, "", null, null);
        return info;
    }

    @Test
    public void job10_glowAndCoverShowOnlyWhileTheScreenIsOff() {
        prefs.edit().putBoolean("prefGlowScreen", true).putBoolean("prefStyleCutout", true).putInt("seekGlowEdge", 20).commit();
        connectOverlay();
        ArrayList list = new ArrayList();
        list.add(entry(Color.RED, false));
        list.add(entry(Color.BLUE, true));
        LedController.notify(list);
        LedController.on();
        assertNull(window());
        screen(false);
        OverlayService.GlowView glow = glow();
        assertEquals(Color.BLUE, glow.color);
        assertNotNull(glow.cutout);
        assertEquals(20 * app.getResources().getDisplayMetrics().density, glow.width, 0.5f);
        assertTrue(coverShown());
        LedController.clear();
        assertNull(glow());
        LedController.off();
        assertNull(window());
    }

    @Test
    public void job11_testFrameRowShowsTheFrameUntilTheScreenPauses() {
        connectOverlay();
        ActivityController<SettingsEdgeLighting> screen = Robolectric.buildActivity(SettingsEdgeLighting.class).setup();
        ListView list = screen.get().getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Preference && "prefTestFrame".equals(((Preference) adapter.getItem(i)).getKey()))
                list.performItemClick(null, i, adapter.getItemId(i));
        }
        assertEquals(Color.WHITE, glow().color);
        screen.pause();
        assertNull(window());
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
        for (int i = 0; i < 50; i++) {
            seen.add(glow().color);
            idle(100);
        }
        assertEquals(2, seen.size());
    }
}

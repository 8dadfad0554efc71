/*
 * Checks helper rules directly against the default preferences of a Robolectric application, with
 * no activity or service running. It covers colour lookup and scaling, the sleep-timeout
 * migration, message text, timestamp wording, the offer-day check and the darkness test.
 */
package com.talvovex.aodnotificationledlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.talvovex.aodnotificationledlight.customclass.NotificationPreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import aod.helper.AodHelper;

/** The AodHelper and NotificationPreview rules that the service and screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * Robolectric gives each test a fresh application, so preferences written in one test are gone
     * in the next.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void glowColourPrecedenceEndsWithTheWhatsAppChannelVariant() {
        prefs.edit().putInt("prefGlowScreenDefaultColor", Color.GREEN).commit();
        assertEquals(Color.GREEN, AodHelper.getGlowColor(app, "com.chat", prefs, ""));
        prefs.edit().putInt("prefGlowScreenDefaultColor_com.whatsapp", Color.RED)
                .putInt("prefGlowScreenDefaultColor_com.whatsapp_group", Color.BLUE).commit();
        // For the channel silent the package key wins, while the group_silent channel picks the
        // key with the _group suffix.
        assertEquals(Color.RED, AodHelper.getGlowColor(app, "com.whatsapp", prefs, "silent"));
        assertEquals(Color.BLUE, AodHelper.getGlowColor(app, "com.whatsapp", prefs, "group_silent"));
        // Each channel is multiplied by 1.5 and capped: 200 gives 255 rather than 300, 100 gives
        // 150 and 50 gives 75.
        assertEquals(Color.rgb(255, 150, 75), AodHelper.scaleColor(Color.rgb(200, 100, 50), 1.5f));
    }

    @Test
    public void sleepTimeoutMigrationRaisesToTheLongestTimeoutAndNeverLowers() {
        prefs.edit().putInt("seekGlowTimeoutAll", 12).putInt("seekGlowTimeoutAllCount", 7200).commit();
        AodHelper.migrateSleepTimeout(app);
        assertEquals(12, prefs.getInt("prefSleepTimeoutNew", 0));
        assertEquals(7200, prefs.getInt("prefSleepTimeoutNewCount", 0));

        // Here the old value 2 is below the stored 9, so the second run leaves 9 in place.
        prefs.edit().putInt("seekGlowTimeoutAll", 2).putInt("prefSleepTimeoutNew", 9).commit();
        AodHelper.migrateSleepTimeout(app);
        assertEquals(9, prefs.getInt("prefSleepTimeoutNew", 0));
    }

    @Test
    public void messageTextNamesTheSenderOnlyWhereTheTitleDoesNot() {
        Bundle msg = new Bundle();
        msg.putCharSequence("text", "hi");
        msg.putCharSequence("sender", "Bo");
        // The sender is prefixed only when it differs from the title; when the title is the
        // sender's name Bo, only hi remains.
        assertEquals("Bo: hi", NotificationObserverAod.buildMessageText(msg, "Team chat"));
        assertEquals("hi", NotificationObserverAod.buildMessageText(msg, "Bo"));
        // A time one second in the past formats as the shortest "now" wording.
        assertEquals(app.getString(R.string.now_string_shortest),
                NotificationPreview.formatTimestamp(app, prefs, System.currentTimeMillis() - 1000));
        // Fresh preferences hold no offer day, so the check is false.
        assertFalse(AodHelper.isPromoOfferToday(app));
        assertTrue(AodHelper.isDarkColor(Color.BLUE));
    }
}

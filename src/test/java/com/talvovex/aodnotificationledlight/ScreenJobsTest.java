/*
 * Launches the app's screens with Robolectric and acts on them as a user would, then checks the
 * activities they start, the views they show and the default preferences they write. next takes
 * the latest started intent, asserts its target class and builds that activity from the same
 * intent, so multi-screen flows such as preview, app picker and colour screen run end to end.
 * meetRequirements and addLaunchable seed the system state that the Tutorial and the app picker
 * read: notification-listener access, the always-on setting, the running-service list and launcher
 * entries. Within a test the order of steps matters; for example, tut_4 must be committed before
 * SettingsHome is built for that screen to stay open.
 */
package com.talvovex.aodnotificationledlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;

import aod.helper.AodHelper;

/** The screens, launched and tapped as a user would. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {
    Context app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        // app and prefs are the instances the screens use, so commits made here are visible to
        // activities built afterwards.
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** The activity the given one started last, checked for its class and launched. */
    <T extends Activity> T next(Activity from, Class<T> cls) {
        // Robolectric returns and removes the most recent start, or null when there is none, so
        // each call consumes one intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the captured intent keeps the extras the caller put on it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void click(PreferenceActivity activity, String key) {
        // Runs the preference's click path directly, without a list row, unlike the touch-driven
        // click in PreferenceRulesTest.
        activity.findPreference(key).performClick(activity.getPreferenceScreen());
    }

    void addLaunchable(String pkg, String label) {
        // Robolectric's package manager answers a launcher query with this entry, so the app
        // picker lists the package under the given label.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    /** The four Tutorial requirements, each set where AodHelper reads it. */
    void meetRequirements(boolean serviceRunning) {
        // One chosen app, the first of the four requirements.
        prefs.edit().putString("prefNotifApps", "com.example.mail").commit();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationListenerAccessGranted(new ComponentName(app, NotificationObserverAod.class), true);
        // Always-on display is switched on in the secure setting the Tutorial reads.
        Settings.Secure.putInt(app.getContentResolver(), "doze_always_on", 1);
        // With serviceRunning false the running-service list is empty while the other three
        // requirements still hold, so only the overlay-service requirement is unmet.
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(app, OverlayService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(serviceRunning ? Collections.singletonList(service) : Collections.<ActivityManager.RunningServiceInfo>emptyList());
    }

    static void tapNext(Tutorial tutorial) {
        // Only an ACTION_UP at (0, 0) is sent, with no ACTION_DOWN first, and the Next button
        // responds to that event alone.
        tutorial.findViewById(R.id.buttonNext).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void homeOpensTutorialOnFirstRunAndListsScreensLater() {
        SettingsHome first = Robolectric.buildActivity(SettingsHome.class).setup().get();
        // Without tut_4, the home screen finishes itself during setup and starts the Tutorial.
        assertTrue(first.isFinishing());
        assertEquals(Tutorial.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        prefs.edit().putBoolean("tut_4", true).commit();
        // Once tut_4 is stored, home stays open and lists the screens in this order.
        SettingsHome home = Robolectric.buildActivity(SettingsHome.class).setup().get();
        assertFalse(home.isFinishing());
        Class<?>[] screens = {SettingsGeneral.class, SettingsGeneralTime.class, SettingsEdgeLighting.class,
                SettingsNotificationApps.class, Tutorial.class};
        // The screens, then the rating row.
        assertEquals(screens.length + 1, home.getPreferenceScreen().getPreferenceCount());
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), home.getPreferenceScreen().getPreference(i).getIntent().getComponent().getClassName());
        }
        // Row 3 is the notification-apps screen, reached through the row's intent.
        home.getPreferenceScreen().getPreference(3).performClick(home.getPreferenceScreen());
        next(home, SettingsNotificationApps.class);
    }

    @Test
    public void tutorialFinishesOnGoogleDeviceOnceAllFourHold() {
        ShadowBuild.setManufacturer("Google");
        meetRequirements(true);
        Tutorial tutorial = Robolectric.buildActivity(Tutorial.class).setup().get();
        // The accessibility status line is hidden because the overlay service is listed as
        // running.
        assertEquals(View.GONE, tutorial.findViewById(R.id.textAccessibilityStatus).getVisibility());
        tapNext(tutorial);
        assertTrue(tutorial.isFinishing());
        // Finishing records tut_4 and switches the display mode from On-notification to Always.
        assertTrue(prefs.getBoolean("tut_4", false));
        assertTrue(prefs.getBoolean("prefModeAlways", false));
        assertFalse(prefs.getBoolean("prefModeOnNotification", true));
        // With tut_4 now set, the home screen opened next stays open.
        SettingsHome home = next(tutorial, SettingsHome.class);
        assertFalse(home.isFinishing());
    }

    @Test
    public void tutorialDoesNotFinishWhileTheOverlayServiceIsOff() {
        ShadowBuild.setManufacturer("Google");
        meetRequirements(false);
        Tutorial tutorial = Robolectric.buildActivity(Tutorial.class).setup().get();
        // The status line shows while the service is off, and Next neither finishes, stores tut_4
        // nor starts another screen.
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.textAccessibilityStatus).getVisibility());
        tapNext(tutorial);
        assertFalse(tutorial.isFinishing());
        assertFalse(prefs.contains("tut_4"));
        assertNull(shadowOf(tutorial).getNextStartedActivity());
    }

    @Test
    public void tutorialOnOtherDevicesShowsTheDisabledDialog() {
        // With a manufacturer other than "Google", Next shows a dialog instead of finishing, even
        // with every requirement met.
        ShadowBuild.setManufacturer("samsung");
        meetRequirements(true);
        Tutorial tutorial = Robolectric.buildActivity(Tutorial.class).setup().get();
        tapNext(tutorial);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(tutorial.isFinishing());
        assertFalse(prefs.contains("tut_4"));
    }

    @Test
    public void edgeStyleDropsTheNeonCategory() {
        prefs.edit().putBoolean("prefAnimNeonBlink", true).commit();
        // The animation screen is built with neon blink on and then paused, confirming that the
        // neon category exists and the setting is kept before any style is chosen.
        SettingsEdgeLightingAnim full = Robolectric.buildActivity(SettingsEdgeLightingAnim.class).setup().pause().get();
        assertNotNull(full.findPreference("animneon"));
        assertTrue(prefs.getBoolean("prefAnimNeonBlink", false));

        SettingsEdgeLightingStyle style = Robolectric.buildActivity(SettingsEdgeLightingStyle.class).setup().get();
        // After the edge style is chosen, a fresh animation screen lacks the neon category, neon
        // blink is cleared and Pulse is checked in its place.
        click(style, "prefStyleEdge");
        SettingsEdgeLightingAnim anim = Robolectric.buildActivity(SettingsEdgeLightingAnim.class).setup().get();
        assertNull(anim.findPreference("animneon"));
        assertFalse(prefs.getBoolean("prefAnimNeonBlink", true));
        assertTrue(prefs.getBoolean("prefAnimPulse", false));

        // Heart counts as a chosen animation, so Pulse is not checked back over it.
        prefs.edit().putBoolean("prefAnimHeart", true).commit();
        // prefAnimPulse was true before this commit and is false after it, with no write from the
        // test, so the change comes from the still-open screens reacting to the commit.
        assertTrue(prefs.getBoolean("prefAnimHeart", false));
        assertFalse(prefs.getBoolean("prefAnimPulse", true));
    }

    @Test
    public void previewCardIsBuiltFromTheSampleEntriesAndRebuilt() {
        SettingsEdgeLightingPreview preview = Robolectric.buildActivity(SettingsEdgeLightingPreview.class).setup().get();
        CardView card = preview.findViewById(R.id.notifPreview);
        // The title comes from a string resource and the app title is the literal "aodNotify",
        // both drawn from the sample entries.
        assertEquals(preview.getString(R.string.aod_notification_title_enable),
                ((TextView) card.findViewById(R.id.glow_prev_title)).getText().toString());
        assertEquals("aodNotify", ((TextView) card.findViewById(R.id.glow_prev_app_title)).getText().toString());
        // The default sample entries fill bottom icons one to five, leaving the sixth hidden.
        assertEquals(View.VISIBLE, card.findViewById(R.id.glow_prev_bottom_icon_5).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.glow_prev_bottom_icon_6).getVisibility());

        // The contact sample is added a second time: six entries fill the sixth icon.
        prefs.edit().putBoolean("prefGlowPrevContact", true).commit();
        // No call is made between the commit and this check, so the card rebuilds in reaction to
        // the preference change itself.
        assertEquals(View.VISIBLE, card.findViewById(R.id.glow_prev_bottom_icon_6).getVisibility());
    }

    @Test
    public void tutorialAppsCardPickerStoresAppsAndChargingAlert() {
        // Three launcher apps give the picker rows to tap; only two of them are chosen.
        addLaunchable("com.example.mail", "Mail");
        addLaunchable("com.example.chat", "Chat");
        addLaunchable("com.example.maps", "Maps");
        ActivityController<Tutorial> controller = Robolectric.buildActivity(Tutorial.class).setup();
        Tutorial tutorial = controller.get();
        // The apps status line shows while no app is chosen.
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.textNotifAppsStatus).getVisibility());

        tutorial.findViewById(R.id.cardNotifApps).performClick();
        SettingsNotificationApps picker = next(tutorial, SettingsNotificationApps.class);
        click(picker, "com.example.mail");
        click(picker, "com.example.chat");
        click(picker, AodHelper.chargingAction);
        // The chosen packages are stored sorted and joined by "|", not in tap order. The charging
        // row goes to its own key, prefNotifBat, instead of joining the list.
        assertEquals("com.example.chat|com.example.mail", prefs.getString("prefNotifApps", ""));
        assertEquals(AodHelper.chargingAction, prefs.getString("prefNotifBat", ""));

        // The status line is checked again after a pause and resume, by which point an app is
        // chosen.
        controller.pause().resume();
        assertEquals(View.GONE, tutorial.findViewById(R.id.textNotifAppsStatus).getVisibility());
    }

    @Test
    public void colorModeTapStoresTheAppColourThroughTheColourScreen() {
        addLaunchable("com.example.chat", "Chat");
        prefs.edit().putString("prefNotifApps", "com.example.chat").commit();
        SettingsEdgeLightingPreview preview = Robolectric.buildActivity(SettingsEdgeLightingPreview.class).setup().get();
        // Tapping the app-colour row opens the picker, picking an app opens the colour screen, and
        // a row there sets the colour.
        click(preview, "prefGlowAppColor");
        SettingsNotificationApps picker = next(preview, SettingsNotificationApps.class);
        click(picker, "com.example.chat");
        SettingsEdgeLightingColor colors = next(picker, SettingsEdgeLightingColor.class);
        // Row 2 is the one that yields the red colour resource asserted below.
        colors.getPreferenceScreen().getPreference(2).performClick(colors.getPreferenceScreen());

        int red = app.getColor(R.color.screen_led_red);
        assertTrue(colors.isFinishing());
        // The colour is stored under the prefix plus the package name, and getGlowColor reads the
        // same key back.
        assertEquals(red, prefs.getInt("prefGlowScreenDefaultColor_com.example.chat", 0));
        assertEquals(red, AodHelper.getGlowColor(app, "com.example.chat", prefs, ""));
        // Picking a colour does not change the chosen apps.
        assertEquals("com.example.chat", prefs.getString("prefNotifApps", ""));
    }

    @Test
    public void contactAddedThenRemovedIsStoredAndDropped() {
        SettingsEdgeLightingPreview preview = Robolectric.buildActivity(SettingsEdgeLightingPreview.class).setup().get();
        click(preview, "prefGlowContactColor");
        SettingsNotificationContacts contacts = next(preview, SettingsNotificationContacts.class);

        EditTextPreference add = (EditTextPreference) contacts.findPreference("screenContactAdd");
        // Opening the add row shows its edit dialog, and the typed name carries surrounding
        // spaces.
        click(contacts, "screenContactAdd");
        add.getEditText().setText(" Alex Rivera ");
        ((AlertDialog) add.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets work that the positive button posted to the main looper run before the store is
        // read. The stored name is trimmed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Alex Rivera", prefs.getString("prefNotifContact", ""));

        // Tapping the new contact row starts a colour pick whose EXTRA_TITLE is the colour prefix
        // plus the contact name, the same key scheme apps use.
        click(contacts, "Alex Rivera");
        Intent pick = shadowOf(contacts).getNextStartedActivity();
        assertEquals("prefGlowScreenDefaultColor_Alex Rivera", pick.getStringExtra(Intent.EXTRA_TITLE));

        ListView list = contacts.getListView();
        // The contact row's list position is found by key, and the instanceof check skips adapter
        // items that are not preferences.
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && "Alex Rivera".equals(((Preference) item).getKey())) position = i;
        }
        AdapterView.OnItemLongClickListener longClick = list.getOnItemLongClickListener();
        // The long-click listener is called directly, with the row position as both position and
        // id. It returns true and removes the contact from the store and from the screen.
        assertTrue(longClick.onItemLongClick(list, null, position, position));
        // None left: "none", which the listener reads as no contact filter.
        assertEquals("none", prefs.getString("prefNotifContact", ""));
        assertNull(contacts.findPreference("Alex Rivera"));
    }

    @Test
    public void sizeAndStyleStoreTheirKeysWithAtMostOneStyle() {
        SettingsEdgeLightingSize size = Robolectric.buildActivity(SettingsEdgeLightingSize.class).setup().get();
        ((SeekBar) size.findViewById(R.id.screenSizeSeek)).setProgress(24);
        // The slider's progress is stored as seekGlowEdge unchanged: 24 in, 24 out.
        assertEquals(24, prefs.getInt("seekGlowEdge", 0));

        SettingsEdgeLightingStyle style = Robolectric.buildActivity(SettingsEdgeLightingStyle.class).setup().get();
        // Styles form a set of at most one. Choosing Cutout clears Edge, and tapping Cutout again
        // leaves no style chosen.
        click(style, "prefStyleEdge");
        assertTrue(prefs.getBoolean("prefStyleEdge", false));
        click(style, "prefStyleCutout");
        assertTrue(prefs.getBoolean("prefStyleCutout", false));
        assertFalse(prefs.getBoolean("prefStyleEdge", true));
        click(style, "prefStyleCutout");
        assertFalse(prefs.getBoolean("prefStyleCutout", true));
    }

    @Test
    public void lockedRowOpensTheUpgradeScreenWithPriceAndPromoDiscount() {
        // Stores the small price string, and today's day of year under prefPromoOfferDay_2, which
        // the upgrade screen checks for the discount.
        prefs.edit().putString("prefProPriceSmall", "2,49 €")
                .putInt("prefPromoOfferDay_2", Calendar.getInstance().get(Calendar.DAY_OF_YEAR)).commit();
        SettingsEdgeLighting edge = Robolectric.buildActivity(SettingsEdgeLighting.class).setup().get();
        ListView list = edge.getListView();
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && "prefGlowBatterySave".equals(((Preference) item).getKey())) position = i;
        }
        // Scrolls the locked row into view and lets layout run for 100 ms, so the row has a child
        // view to touch.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Child views are indexed from the first visible row, so the adapter position is shifted
        // by getFirstVisiblePosition.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // A real down and up on the row's centre, so the ListView's own touch handling decides
        // what the tap does, rather than a direct preference click.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));

        SettingsOptions options = next(edge, SettingsOptions.class);
        // The upgrade screen shows the stored price and, since today is the promo day, the
        // discount.
        assertTrue(((TextView) options.findViewById(R.id.screenOptionsPrice)).getText().toString().contains("2,49 €"));
        assertEquals(View.VISIBLE, options.findViewById(R.id.screenOptionsDiscount).getVisibility());
        // Opening the upgrade screen never writes the "100" flag.
        assertFalse(prefs.contains("100"));
    }

    @Test
    public void homeOffersTheDiscountOnThePromoDayAndItsRatingRowLeadsToTips() {
        prefs.edit().putBoolean("tut_4", true)
                .putInt("prefPromoOfferDay_2", Calendar.getInstance().get(Calendar.DAY_OF_YEAR)).commit();
        SettingsHome home = Robolectric.buildActivity(SettingsHome.class).setup().get();
        // On the promo day home opens a dialog whose okay button leads to the upgrade screen with
        // the discount shown.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialogButtonOkay).performClick();
        SettingsOptions options = next(home, SettingsOptions.class);
        assertEquals(View.VISIBLE, options.findViewById(R.id.screenOptionsDiscount).getVisibility());

        PreferenceScreen rows = home.getPreferenceScreen();
        // The last row is the rating row. A rating of 2 shows the feedback button, which opens the
        // tips screen with text.
        rows.getPreference(rows.getPreferenceCount() - 1).performClick(rows);
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) rating.findViewById(R.id.ratingDialog)).setRating(2);
        View feedback = rating.findViewById(R.id.dialogButtonFeedback);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        feedback.performClick();
        SettingsTips tips = next(home, SettingsTips.class);
        assertTrue(((TextView) tips.findViewById(R.id.screenTipsText)).getText().length() > 0);
        assertFalse(prefs.contains("100"));
    }
}

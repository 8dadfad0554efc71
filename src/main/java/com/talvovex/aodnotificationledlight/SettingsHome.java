/*
 * Builds the launcher's menu in code: each row is a plain Preference whose intent opens another
 * settings screen, except the rating row, which runs a listener instead. A first run goes to the
 * Tutorial before any row is built. Once the menu is set, a discount dialog may follow when the
 * stored offer day is today.
 */
package com.talvovex.aodnotificationledlight;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import aod.helper.AodHelper;

/**
 * The launcher screen. Until the Tutorial has been finished once ("tut_4") it opens the Tutorial
 * instead; afterwards it lists the settings screens and the rating dialog.
 */
public class SettingsHome extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag defaults to false, so a fresh install lands in the Tutorial; finish drops this
        // screen from the back stack and return skips building rows nobody would see.
        if (!prefs.getBoolean("tut_4", false)) {
            startActivity(new Intent(this, Tutorial.class));
            finish();
            return;
        }

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        // Rows are shown in the order they are added here.
        addLink(screen, R.string.screen_home_general, R.string.screen_home_general_sum, SettingsGeneral.class);
        addLink(screen, R.string.screen_home_times, R.string.screen_home_times_sum, SettingsGeneralTime.class);
        addLink(screen, R.string.screen_home_edge, R.string.screen_home_edge_sum, SettingsEdgeLighting.class);
        Preference apps = addLink(screen, R.string.screen_home_apps, R.string.screen_home_apps_sum, SettingsNotificationApps.class);
        // Tells SettingsNotificationApps which preference key to read and write; that screen falls
        // back to the same key when the extra is absent.
        apps.getIntent().putExtra(Intent.EXTRA_TITLE, "prefNotifApps");
        addLink(screen, R.string.screen_home_tutorial, R.string.screen_home_tutorial_sum, Tutorial.class);
        // Passing null leaves the rating row with no intent, so the click listener is its only
        // action; returning true marks the click as handled.
        addLink(screen, R.string.screen_home_rate, R.string.screen_home_rate_sum, null).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AodHelper.showRatingDialog(SettingsHome.this, SettingsHome.this, true);
                return true;
            }
        });
        setPreferenceScreen(screen);
        // The promo notification stores its day; on that day the discounted offer is shown.
        if (AodHelper.isPromoOfferToday(this)) AodHelper.showDiscountDialog(this);
    }

    /**
     * Creates one titled row and attaches an explicit intent only when a target is given. It adds
     * the row to the screen and returns it, so the caller can add extras or a listener.
     */
    private Preference addLink(PreferenceScreen screen, int title, int summary, Class<?> target) {
        Preference link = new Preference(this);
        link.setTitle(title);
        link.setSummary(summary);
        if (target != null) link.setIntent(new Intent(this, target));
        screen.addPreference(link);
        return link;
    }
}

/*
 * Builds a two-part checklist at run time: three fixed battery-alert rows, then one row per
 * installed package with a launcher entry, sorted by display name. Ticks are read once from two
 * "|"-joined preference strings. Every tap rewrites both strings from the rows' current states, so
 * the rows on screen are the only source when saving. In colour mode the same rows become plain
 * links, each opening the colour screen with a key of its own.
 */
package com.talvovex.aodnotificationledlight;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.MenuItem;

import aod.helper.AodHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The apps (and the three battery alerts) that may light the LED. The ticked apps are saved
 * "|"-joined under the key in Intent.EXTRA_TITLE, the battery alerts under "prefNotifBat". With
 * the extra "ColorMode" the rows have no boxes and a tap picks that row's glow colour instead.
 */
@SuppressWarnings("deprecation")
public class SettingsNotificationApps extends PreferenceActivity {
    SharedPreferences prefs;
    /**
     * The key the app list is saved under; the battery alerts always use their fixed key.
     */
    String prefKey;
    boolean colorMode;
    /**
     * Kept so the click listener can rebuild both saved strings from every row, not just the
     * tapped one.
     */
    PreferenceCategory batteryCategory, appsCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefKey = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        if (prefKey == null) prefKey = "prefNotifApps";
        colorMode = getIntent().getBooleanExtra("ColorMode", false);
        setTitle(colorMode ? R.string.screen_apps_color_title : R.string.screen_apps_title);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        setPreferenceScreen(screen);

        batteryCategory = addCategory(screen, R.string.screen_apps_battery);
        // split takes a regular expression, so the bar must be escaped; for example
        // "com.chat|com.mail" becomes the two keys com.chat and com.mail.
        List<String> alerts = Arrays.asList(prefs.getString("prefNotifBat", "").split("\\|"));
        // The battery rows use the helper's action strings as their keys, so those strings are
        // what the battery list stores.
        addRow(batteryCategory, AodHelper.chargingAction, getString(R.string.screen_apps_charging), null, alerts);
        addRow(batteryCategory, AodHelper.fullChargingAction, getString(R.string.screen_apps_full), null, alerts);
        addRow(batteryCategory, AodHelper.lowBatteryAction, getString(R.string.screen_apps_low), null, alerts);

        appsCategory = addCategory(screen, R.string.screen_apps_apps);
        List<String> apps = Arrays.asList(prefs.getString(prefKey, "").split("\\|"));
        PackageManager pm = getPackageManager();
        List<ResolveInfo> launchable = pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        // Sorting before the de-duplicating loop means a package with several entries is listed
        // under the label of its first entry in name order.
        Collections.sort(launchable, new ResolveInfo.DisplayNameComparator(pm));
        HashSet<String> listed = new HashSet<>();
        for (ResolveInfo info : launchable) {
            // An app with several launcher entries is listed once.
            if (listed.add(info.activityInfo.packageName)) {
                addRow(appsCategory, info.activityInfo.packageName, info.loadLabel(pm), info.loadIcon(pm), apps);
            }
        }
    }

    private PreferenceCategory addCategory(PreferenceScreen screen, int title) {
        PreferenceCategory category = new PreferenceCategory(this);
        category.setTitle(title);
        screen.addPreference(category);
        return category;
    }

    private void addRow(PreferenceCategory category, final String key, CharSequence title, Drawable icon, List<String> chosen) {
        // Colour mode uses plain rows, so there is no tick to toggle; joinChecked is only reached
        // outside colour mode, where every row is a CheckBoxPreference.
        Preference row = colorMode ? new Preference(this) : new CheckBoxPreference(this);
        row.setKey(key);
        row.setTitle(title);
        row.setIcon(icon);
        // The row state lives in the joined lists, not under the row's own key.
        row.setPersistent(false);
        category.addPreference(row);
        if (colorMode) {
            row.setSummary(R.string.screen_apps_color_sum);
        } else {
            ((CheckBoxPreference) row).setChecked(chosen.contains(key));
        }
        // Runs after a checkbox has toggled itself.
        row.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (colorMode) {
                    Intent intent = new Intent(SettingsNotificationApps.this, SettingsEdgeLightingColor.class);
                    // Each row's colour has its own key, for example
                    // prefGlowScreenDefaultColor_com.chat for the package com.chat.
                    intent.putExtra(Intent.EXTRA_TITLE, "prefGlowScreenDefaultColor_" + key);
                    startActivity(intent);
                } else {
                    // Both lists are rewritten on every tap, so ticking a battery alert also
                    // re-saves the app list unchanged; apply writes in the background.
                    prefs.edit()
                            .putString(prefKey, joinChecked(appsCategory))
                            .putString("prefNotifBat", joinChecked(batteryCategory))
                            .apply();
                }
                return true;
            }
        });
    }

    /**
     * Walks the category's rows in display order and joins the keys of the ticked ones, giving an
     * empty string when none is ticked. The cast holds only while every row is a
     * CheckBoxPreference.
     */
    private String joinChecked(PreferenceCategory category) {
        ArrayList<String> keys = new ArrayList<>();
        for (int i = 0; i < category.getPreferenceCount(); i++) {
            CheckBoxPreference row = (CheckBoxPreference) category.getPreference(i);
            if (row.isChecked()) keys.add(row.getKey());
        }
        return TextUtils.join("|", keys);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes this screen and returns to whichever screen opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

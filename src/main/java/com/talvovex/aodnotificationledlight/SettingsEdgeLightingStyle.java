/*
 * Builds a screen in code with a hint row and two check boxes stored under prefStyleEdge and
 * prefStyleCutout. exclude gives each box a click listener that unchecks the other box when this
 * one becomes checked. The listener then shows a white preview frame through LedController in the
 * chosen style; onPause hides it.
 */
package com.talvovex.aodnotificationledlight;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

/**
 * The glow style: "prefStyleEdge" (the glow along the left and right edges) or "prefStyleCutout" (a ring around
 * the camera cutout), at most one on; with none on the glow runs around the whole screen.
 */
@SuppressWarnings("deprecation")
public class SettingsEdgeLightingStyle extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.screen_style_title);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        // The screen comes from this activity's preference manager, so the check boxes read and
        // write their keys through it.
        setPreferenceScreen(screen);
        Preference hint = new Preference(this);
        hint.setSummary(R.string.screen_style_full_sum);
        // A text-only row; it is not selectable, so tapping it does nothing.
        hint.setSelectable(false);
        screen.addPreference(hint);
        CheckBoxPreference edge = addStyle(screen, "prefStyleEdge", R.string.screen_style_edge, R.string.screen_style_edge_sum);
        CheckBoxPreference cutout = addStyle(screen, "prefStyleCutout", R.string.screen_style_cutout, R.string.screen_style_cutout_sum);
        // Both directions are wired, so checking either box clears the other; unchecking leaves
        // the other box alone, which allows none to be on.
        exclude(edge, cutout);
        exclude(cutout, edge);
    }

    private CheckBoxPreference addStyle(PreferenceScreen screen, String key, int title, int summary) {
        CheckBoxPreference style = new CheckBoxPreference(this);
        style.setKey(key);
        style.setTitle(title);
        style.setSummary(summary);
        // Unset keys show as unchecked, which matches the full-screen frame GlowView draws when
        // both are false.
        style.setDefaultValue(false);
        screen.addPreference(style);
        return style;
    }

    /** Runs after the tapped box has toggled and saved itself. */
    private void exclude(final CheckBoxPreference tapped, final CheckBoxPreference other) {
        tapped.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // setChecked also saves the other key, so the next GlowView.start reads a
                // consistent pair.
                if (tapped.isChecked()) other.setChecked(false);
                // The frame restarts in the current style, because GlowView.start rereads
                // prefStyleEdge and prefStyleCutout.
                LedController.showFrame(Color.WHITE);
                return true;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        LedController.hideFrame();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

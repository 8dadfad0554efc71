/*
 * Builds a preference screen in code with one non-persistent row per colour, pairing COLORS and
 * NAMES by index, each row showing a round swatch of its colour. onCreate resolves the target key
 * from the intent before building the rows, because every row's click listener writes to prefKey.
 * A click stores the resolved colour int and finishes the activity; the Up button finishes without
 * storing anything.
 */
package com.talvovex.aodnotificationledlight;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.TypedValue;
import android.view.MenuItem;

/**
 * A few fixed glow colours. A tap saves the colour int under the key in Intent.EXTRA_TITLE
 * (default "prefGlowScreenDefaultColor", an app's or contact's key adds "_" + its name) and closes.
 */
@SuppressWarnings("deprecation")
public class SettingsEdgeLightingColor extends PreferenceActivity {
    /**
     * Colour resources matched by position with NAMES; both arrays must keep the same length and
     * order.
     */
    static final int[] COLORS = {R.color.screen_led_blue, R.color.screen_led_green, R.color.screen_led_red,
            R.color.screen_led_yellow, R.color.screen_led_purple, R.color.screen_led_cyan,
            R.color.screen_led_orange, R.color.screen_led_white};
    static final int[] NAMES = {R.string.screen_color_blue, R.string.screen_color_green, R.string.screen_color_red,
            R.string.screen_color_yellow, R.string.screen_color_purple, R.string.screen_color_cyan,
            R.string.screen_color_orange, R.string.screen_color_white};

    /**
     * The preference key a tap writes, set once in onCreate.
     */
    String prefKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefKey = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        // With no extra, the default glow colour key is used.
        if (prefKey == null) prefKey = "prefGlowScreenDefaultColor";
        setTitle(R.string.screen_color_title);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Swatches are 32 dp, which is 96 px at density 3.
        int swatchSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        for (int i = 0; i < COLORS.length; i++) {
            // The resolved ARGB int, not the resource id, is what gets stored.
            final int color = getColor(COLORS[i]);
            GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(GradientDrawable.OVAL);
            swatch.setColor(color);
            // A 2 px grey outline keeps light swatches such as white visible against the list.
            swatch.setStroke(2, 0xFF757575);
            swatch.setSize(swatchSize, swatchSize);

            Preference row = new Preference(this);
            // Rows keep no value of their own; only the click listener writes.
            row.setPersistent(false);
            row.setTitle(NAMES[i]);
            row.setIcon(swatch);
            row.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // apply updates the in-memory preferences at once, so screens that read them
                    // after finish already see the colour.
                    PreferenceManager.getDefaultSharedPreferences(SettingsEdgeLightingColor.this)
                            .edit().putInt(prefKey, color).apply();
                    finish();
                    return true;
                }
            });
            screen.addPreference(row);
        }
        setPreferenceScreen(screen);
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

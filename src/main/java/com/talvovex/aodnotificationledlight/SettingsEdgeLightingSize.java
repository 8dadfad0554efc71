/*
 * Shows a slider bound to seekGlowEdge with a dp label. Every progress change saves the value,
 * updates the label and asks LedController for a white preview frame; onPause hides the frame so
 * it does not outlast the screen.
 */
package com.talvovex.aodnotificationledlight;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.SeekBar;
import android.widget.TextView;

import aod.helper.AodHelper;

/**
 * The width of the glow, "seekGlowEdge". Each move is saved and shown as a preview frame.
 */
public class SettingsEdgeLightingSize extends Activity {
    SharedPreferences prefs;
    TextView valueText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_size);
        setTitle(R.string.screen_size_title);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        valueText = findViewById(R.id.screenSizeValue);
        SeekBar seek = findViewById(R.id.screenSizeSeek);
        // This default matches the one GlowView uses, so the slider starts at the width the glow
        // is drawn with.
        int width = prefs.getInt("seekGlowEdge", (int) AodHelper.defaultBorderWidth);
        // The progress is set before the listener is attached, so the starting position neither
        // saves nor shows a frame.
        seek.setProgress(width);
        valueText.setText(width + " dp");
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                prefs.edit().putInt("seekGlowEdge", progress).apply();
                valueText.setText(progress + " dp");
                // Each call restarts the frame through render, and GlowView.start rereads
                // seekGlowEdge, so the preview shows the new width at once.
                LedController.showFrame(Color.WHITE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen by any route ends the preview.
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

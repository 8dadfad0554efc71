/*
 * Shows a static tips layout under its own title; the up arrow in the action bar finishes the
 * screen and returns to its opener.
 */
package com.talvovex.aodnotificationledlight;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Tips for getting the LED to show, opened by the rating dialog's feedback button.
 */
public class SettingsTips extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_tips);
        setTitle(R.string.screen_tips_title);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Other menu items go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}

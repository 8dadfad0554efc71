/*
 * Shows a fixed layout with the stored price filled into a formatted string, plus a discount
 * notice revealed only when the opener asks for it. The close button and the up arrow both just
 * finish the screen.
 */
package com.talvovex.aodnotificationledlight;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

/**
 * The upgrade offer, opened from every locked row and from the discount dialog. It shows the
 * price stored in "prefProPriceSmall" and, with the extra "isDiscount", that it is discounted.
 * There is no store in the app: this screen sells nothing and never unlocks anything.
 */
public class SettingsOptions extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_options);
        setTitle(R.string.screen_options_title);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The price is read on each creation, so a changed stored price appears the next time the
        // screen opens.
        String price = PreferenceManager.getDefaultSharedPreferences(this).getString("prefProPriceSmall", "");
        ((TextView) findViewById(R.id.screenOptionsPrice)).setText(getString(R.string.screen_options_price, price));
        // Without the extra, the discount view keeps whatever visibility the layout gives it.
        if (getIntent().getBooleanExtra("isDiscount", false)) {
            findViewById(R.id.screenOptionsDiscount).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.screenOptionsClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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

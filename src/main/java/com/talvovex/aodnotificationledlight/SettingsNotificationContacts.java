/*
 * Keeps an in-memory list of contact names, loaded once from a "|"-joined preference, and mirrors
 * it into a category of rows. Adding through the text field or removing by long press changes the
 * list first. saveAndList then writes the list back and rebuilds every row, so the stored string
 * and the rows always match the list. Each row opens the colour screen with a key built from its
 * name.
 */
package com.talvovex.aodnotificationledlight;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Contact names that get their own glow colour. The names are saved "|"-joined under the key in
 * Intent.EXTRA_TITLE ("none" when there are none). A tap on a name picks its colour, a long press
 * removes it.
 */
@SuppressWarnings("deprecation")
public class SettingsNotificationContacts extends PreferenceActivity {
    SharedPreferences prefs;
    String prefKey;
    /**
     * The order of this list is the order of the rows and of the saved string; the same name can
     * appear twice.
     */
    ArrayList<String> names = new ArrayList<>();
    PreferenceCategory contactsCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefKey = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        if (prefKey == null) prefKey = "prefNotifContact";
        setTitle(R.string.screen_contacts_title);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        String saved = prefs.getString(prefKey, "none");
        // Both the sentinel and an empty string mean no names, so the list starts empty.
        if (!saved.equals("none") && !TextUtils.isEmpty(saved)) {
            names.addAll(Arrays.asList(saved.split("\\|")));
        }

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        setPreferenceScreen(screen);

        EditTextPreference add = new EditTextPreference(this);
        add.setKey("screenContactAdd");
        add.setPersistent(false);
        add.setTitle(R.string.screen_contacts_add);
        add.setSummary(R.string.screen_contacts_add_sum);
        add.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Surrounding spaces are dropped and a blank entry is ignored. The name is not
                // checked against the list, so adding it twice gives two rows.
                String name = newValue.toString().trim();
                if (!name.isEmpty()) {
                    names.add(name);
                    saveAndList();
                }
                // The field starts empty again next time.
                return false;
            }
        });
        screen.addPreference(add);

        contactsCategory = new PreferenceCategory(this);
        contactsCategory.setTitle(R.string.screen_contacts_list);
        screen.addPreference(contactsCategory);
        listNames();

        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions also cover the add field and the category header. Only a row whose key
                // is in the list is removed; false lets every other long press go on as normal.
                Object item = parent.getItemAtPosition(position);
                // remove(Object) drops only the first equal name, so one of two duplicate rows
                // stays.
                if (item instanceof Preference && names.remove(((Preference) item).getKey())) {
                    saveAndList();
                    return true;
                }
                return false;
            }
        });
    }

    private void listNames() {
        // The rows are rebuilt from scratch after every change, so a removed name's row cannot
        // linger.
        contactsCategory.removeAll();
        for (final String name : names) {
            Preference row = new Preference(this);
            row.setKey(name);
            row.setPersistent(false);
            row.setTitle(name);
            row.setSummary(R.string.screen_contacts_row_sum);
            row.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(SettingsNotificationContacts.this, SettingsEdgeLightingColor.class);
                    // For example, a contact named Bo stores its colour under
                    // prefGlowScreenDefaultColor_Bo.
                    intent.putExtra(Intent.EXTRA_TITLE, "prefGlowScreenDefaultColor_" + name);
                    startActivity(intent);
                    return true;
                }
            });
            contactsCategory.addPreference(row);
        }
    }

    private void saveAndList() {
        // An empty list is saved as "none" rather than as an empty string, which matches the check
        // made when loading.
        prefs.edit().putString(prefKey, names.isEmpty() ? "none" : TextUtils.join("|", names)).apply();
        listNames();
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

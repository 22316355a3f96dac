/*
 * Builds a preference screen in code with three editable text entries, but only when
 * CheckHiddenMenu.permissionCheck accepts the starting intent; otherwise it shows a toast and
 * closes. addEntry creates each entry, shows its stored text as the summary, and updates that
 * summary whenever the user saves a new value.
 */
package com.sec.hiddenmenu;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

/**
 * Edit twin of viewgateway1: the browser gateway IP and ports as editable entries. An edited
 * value is kept in the default shared preferences under the entry's key and shown as its summary.
 */
public class editgateway1 extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the check fails, finish() closes the screen before any preference is created.
        if (CheckHiddenMenu.permissionCheck(getIntent()) == false) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check),
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
        PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(
                this);

        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle("Browser Menu");
        root.addPreference(inlinePrefCat);
        addEntry(inlinePrefCat, "gateway_ip", "Gateway IP", "203.0.113.1");
        addEntry(inlinePrefCat, "gateway_port", "Port", "80");
        // Both ports start with the same default, "80", until edited.
        addEntry(inlinePrefCat, "gateway_secure_port", "Secure Port", "80");
        setPreferenceScreen(root);
        }
    }

    private void addEntry(PreferenceCategory category, String key, String title, String value) {
        EditTextPreference pref = new EditTextPreference(this);
        pref.setKey(key);
        pref.setTitle(title);
        pref.setDialogTitle(title);
        pref.setDefaultValue(value);
        category.addPreference(pref);
        // The entry must already be added to the category here, so getText() returns the stored
        // value, or the default when none is stored yet.
        pref.setSummary(pref.getText());
        pref.setOnPreferenceChangeListener((preference, newValue) -> {
            preference.setSummary((String) newValue);
            // Returning true lets the edited value be saved under the key; false would reject the
            // edit.
            return true;
        });
    }
}

/*
 * Builds a fixed browser gateway screen listing a gateway IP, a port and a secure port as static
 * summaries once the hidden-menu permission check passes; nothing is read from or written to the
 * device.
 */
package com.sec.hiddenmenu;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

public class viewgateway1 extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a failed check the activity finishes before any preference screen is set.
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
        Preference primaryipPref = new Preference(this);
        primaryipPref.setTitle("Gateway IP");
        primaryipPref.setSummary("203.0.113.1");
        inlinePrefCat.addPreference(primaryipPref);
        Preference portPref = new Preference(this);
        portPref.setTitle("Port");
        portPref.setSummary("80");
        inlinePrefCat.addPreference(portPref);
        Preference secportPref = new Preference(this);
        secportPref.setTitle("Secure Port");
        secportPref.setSummary("80");
        inlinePrefCat.addPreference(secportPref);
        setPreferenceScreen(root);
        }
    }
}

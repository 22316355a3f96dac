/*
 * Shows one OFF/ON list preference that mirrors the integer system setting "andsf_debug". onCreate
 * checks permission, reads the setting with 1 as the fallback, builds the screen in code, and
 * seeds the summary and default value from it. While the activity is resumed it listens for
 * shared-preference changes. A change to this preference writes 1 or 0 back to the system setting
 * and updates the summary.
 */
package com.sec.hiddenmenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

public class Asmdebug extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private Context mContext;

    /**
     * Parallel arrays: the entry at each index matches the value at the same index, so "OFF"
     * stores "0".
     */
    private String[] andsf_prefString = { "OFF", "ON" };
    private String[] andsf_prefValues = { "0", "1" };
    ListPreference andsf_pref;
    String tmpandsf = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Log.i("ASM_Debug", "onCreate");

        mContext = getApplicationContext();

        // A missing setting reads as 1 and is shown as ON.
        int status = Settings.System.getInt(mContext.getContentResolver(), "andsf_debug", 1);
        Log.i("ASM_Debug", "status: " + status);

        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle(R.string.asm_debug_menu);

        root.addPreference(inlinePrefCat);

        andsf_pref = new ListPreference(this);
        andsf_pref.setEntries(andsf_prefString);
        andsf_pref.setEntryValues(andsf_prefValues);
        andsf_pref.setDialogTitle(R.string.asm_debug);
        andsf_pref.setKey("andsf_key");
        andsf_pref.setTitle(R.string.asm_debug);
        andsf_pref.setSummary((status == 1) ? "ON" : "OFF");
        // The default value only takes effect when "andsf_key" has no stored value yet.
        andsf_pref.setDefaultValue((status == 1) ? "1" : "0");
        inlinePrefCat.addPreference(andsf_pref);

        setPreferenceScreen(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so changes are handled only while the screen is
        // in front.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        Log.i("ASM_Debug", "onSharedPreferenceChanged : " + key);
        Preference pref = findPreference(key);

        if (pref != null) {
            // The preference is matched by its title against the string resource, not by its key.
            if (getString(R.string.asm_debug).equals(pref.getTitle())) {
                tmpandsf = sharedPreferences.getString(key, "");
                Log.i("ASM_Debug", "andsf is set as:" + tmpandsf);

                // Any value other than "1", including the empty fallback, writes 0 and shows OFF.
                if ("1".equalsIgnoreCase(tmpandsf)) {
                    Settings.System.putInt(mContext.getContentResolver(), "andsf_debug", 1);
                    andsf_pref.setSummary("ON");
                } else {
                    Settings.System.putInt(mContext.getContentResolver(), "andsf_debug", 0);
                    andsf_pref.setSummary("OFF");
                }
            }
        }
    }

    protected void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }
}

/*
 * Shows and edits the integer system setting L3Ack as an OFF/ON list, for intents that pass
 * CheckHiddenMenu.permissionCheck. onCreate reads L3Ack, taking 1 when it is unset, to fill the
 * summary and the default. The shared-preference listener is active only between onResume and
 * onPause. It copies each list pick back into L3Ack as 1 or 0 and refreshes the summary.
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

public class Sms_Edit extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

	private Context mContext;
    ListPreference l3_pref;
	/**
	 * Entries and values pair by index: OFF stores "0" and ON stores "1".
	 */
	private String[] l3_prefString = { "OFF", "ON" };
    private String[] l3_prefValues = { "0", "1" };
	String tmpL3ack = "";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {
			Log.i("Sms_Edit", "onCreate");
			mContext = getApplicationContext();
			int status = Settings.System.getInt(mContext.getContentResolver(),
					"L3Ack", 1);
			Log.i("Sms_Edit", "status: " + status);
			PreferenceScreen root = getPreferenceManager()
					.createPreferenceScreen(this);
			PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle(R.string.sms_edit);
			root.addPreference(inlinePrefCat);

			l3_pref = new ListPreference(this);
            l3_pref.setEntries(l3_prefString);
            l3_pref.setEntryValues(l3_prefValues);
			l3_pref.setDialogTitle(R.string.l3_ack);
            l3_pref.setKey("l3ack_key");
            l3_pref.setTitle(R.string.l3_ack);

            l3_pref.setSummary(status == 1 ? "ON" : "OFF");
            // The default applies only when nothing is already stored under l3ack_key, so the
            // dialog's preselected entry can come from an earlier pick. The summary always follows
            // L3Ack.
            l3_pref.setDefaultValue(status == 1 ? "1" : "0");
			inlinePrefCat.addPreference(l3_pref);

			setPreferenceScreen(root);
		}
	}

	protected void onResume() {
		super.onResume();
		// Calling finish() inside onCreate skips onResume, so this line is reached only after the
		// screen was built.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		Log.i("Sms_Edit", "onSharedPreferenceChanged : " + key);
		Preference pref = findPreference(key);
        // The preference is matched by comparing its title with the l3_ack string, not by its key.
        if (pref != null && getString(R.string.l3_ack).equals(pref.getTitle())) {
            tmpL3ack = sharedPreferences.getString(key, "");
            Log.i("Sms_Edit", "L3ack is set as:" + tmpL3ack);
            // Any stored value other than "1", including the "" fallback, writes 0 and shows OFF.
            if ("1".equalsIgnoreCase(tmpL3ack)) {
            	Settings.System.putInt(mContext.getContentResolver(), "L3Ack", 1);
            	l3_pref.setSummary("ON");
            } else {
            	Settings.System.putInt(mContext.getContentResolver(), "L3Ack", 0);
            	l3_pref.setSummary("OFF");
            }
        }
	}

	protected void onPause() {
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}
}

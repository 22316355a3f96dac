/*
 * Read-only view that shows the system setting L3Ack as ON or OFF in a one-item preference screen,
 * after CheckHiddenMenu.permissionCheck passes. The value is read once in onCreate, so a change
 * made elsewhere appears only when the screen is created again.
 */
package com.sec.hiddenmenu;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

public class Sms_View extends PreferenceActivity {

	private Context mContext;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {
			Log.i("Sms_view", "onCreate");
			mContext = getApplicationContext();
			int status = Settings.System.getInt(mContext.getContentResolver(),
					"L3Ack", 1);
			Log.i("Sms_view", "status: " + status);
			PreferenceScreen root = getPreferenceManager()
					.createPreferenceScreen(this);
			PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle(R.string.sms_view);
			root.addPreference(inlinePrefCat);

			// A plain Preference with no key, so tapping it stores and changes nothing.
			Preference l3_pref = new Preference(this);
            l3_pref.setTitle(R.string.l3_ack);

            l3_pref.setSummary(status == 1 ? "ON" : "OFF");
			inlinePrefCat.addPreference(l3_pref);

			setPreferenceScreen(root);
		}

	}
}

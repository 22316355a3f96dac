/*
 * Runs the shared permission check and logs; finish() does not return from onCreate, so the log
 * line runs whether or not the check passes.
 */
package com.sec.hiddenmenu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.Toast;

public class GlmsSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String LOG_TAG = GlmsSettings.class.getSimpleName();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		}

		Log.i(LOG_TAG, "onCreate2");
	}

	/**
	 * Empty body, so a change reported here has no effect.
	 */
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
	}

}

/*
 * Empty LTE parameters screen that only checks the launch permission and logs its creation.
 */
package com.sec.hiddenmenu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.Toast;

public class LTE_Parameters extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String LOG_TAG = LTE_Parameters.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.permission_check), Toast.LENGTH_SHORT)
					.show();
			// No return follows finish(), so the log line below still runs when the check fails.
			this.finish();
		}
		Log.i(LOG_TAG, "onCreate2");

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences,
			String key) {
	}

}

/*
 * Closes itself with a toast when CheckHiddenMenu.permissionCheck rejects the launching intent,
 * and otherwise only logs its creation. It adds no preferences, and onSharedPreferenceChanged has
 * an empty body.
 */
package com.sec.hiddenmenu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.Toast;

public class DSA_Edit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{

	private static final String LOG_TAG = DSA_Edit.class.getSimpleName();

	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{

	}

	@Override
    public void onCreate(Bundle savedInstanceState) {	
        super.onCreate(savedInstanceState);

		// finish() does not stop onCreate, so the else branch limits the log to permitted
		// launches.
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Log.i(LOG_TAG, "onCreate");
		}
    
	}
}

/*
 * Opens an empty preference screen after checking the launching intent with CheckHiddenMenu,
 * showing a toast and finishing the activity if the check fails.
 */
package com.sec.hiddenmenu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.Toast;

public class NabSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

    private final static String LOG_TAG = NabSettings.class.getSimpleName();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Log.i(LOG_TAG, "onCreate2");
            if (!CheckHiddenMenu.permissionCheck(getIntent()))
            {
                Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
                finish();
            }
    }

	/**
	 * The body is empty and this class does not register the listener, so preference changes have
	 * no effect here.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}
    
}

/*
 * Preference screen that closes with a toast unless CheckHiddenMenu.permissionCheck accepts the
 * launching intent; the preference change callback does nothing.
 */
package com.sec.hiddenmenu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.Toast;

public class SDC_Registration extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
    private static final String LOG_TAG = SDC_Registration.class.getSimpleName();
    
    
    protected void onCreate(Bundle bundle) {
	super.onCreate(bundle);
	Log.i(LOG_TAG, "onCreate2");
	
	// Passes the launching intent to the shared gate used by the other hidden-menu screens.
	if(!CheckHiddenMenu.permissionCheck(getIntent())) {
	    Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
	    finish();
	}
    }
	
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
    					  String key) {
    }
}

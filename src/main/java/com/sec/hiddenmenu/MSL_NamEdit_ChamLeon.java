/*
 * Performs only the permission gate on the launching intent: if the extra is present it just logs,
 * and otherwise it shows the permission toast and closes. It never sets a preference screen, and
 * its change listener is empty and never registered here.
 */
package com.sec.hiddenmenu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.Toast;

public class MSL_NamEdit_ChamLeon extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String LOG_TAG = MSL_NamEdit_ChamLeon.class.getSimpleName();

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,	String key) {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		 if(CheckHiddenMenu.permissionCheck(getIntent())){
            Log.i(LOG_TAG,  "Dummy file");
            	
        } else {
            Toast.makeText(getApplicationContext(), 
            				getString(R.string.permission_check), 
            				Toast.LENGTH_SHORT).show();
            finish();
        }
	}

}

/*
 * Blank LTE parameters view screen: it checks the launch permission, closes itself if the check
 * fails, and logs its creation.
 */
package com.sec.hiddenmenu;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.Toast;

public class LTE_Parameters_View extends PreferenceActivity {

	private static final String LOG_TAG = LTE_Parameters_View.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.permission_check), Toast.LENGTH_SHORT)
					.show();
			// No return follows, so the log still runs on a failed check.
			this.finish();
		}
		Log.i(LOG_TAG, "onCreate2");

	}
	
}

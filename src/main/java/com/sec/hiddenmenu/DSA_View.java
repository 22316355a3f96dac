/*
 * Preference screen with no content that shows a toast and finishes when
 * CheckHiddenMenu.permissionCheck rejects the launching intent, and otherwise stays open empty.
 */
package com.sec.hiddenmenu;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.widget.Toast;

public class DSA_View extends PreferenceActivity {
	
	private static final String LOG_TAG = DSA_View.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

}

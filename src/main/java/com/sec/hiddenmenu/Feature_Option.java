/*
 * Builds, in code, a one-category preference screen titled Feature Programming with two entries:
 * View opens Feature_View and Edit opens Feature_Edit. Both launch intents carry
 * CheckHiddenMenu.permissionKey with CheckHiddenMenu.permission, so the target activities' own
 * permissionCheck receives the same key and value this menu was opened with. Nothing is built
 * unless this activity's launching intent passes that check.
 */
package com.sec.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

public class Feature_Option extends PreferenceActivity{
	private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase(); 
	private static final String cpuCode = SystemProperties.get("ro.baseband", "NONE").trim().toUpperCase(); 
	private static final String LOG_TAG = hdata_options.class.getSimpleName();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(),getString(R.string.permission_check),
				Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// The root screen is filled first and attached only at the end by setPreferenceScreen,
			// so the whole tree appears at once.
			PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
	        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
	        inlinePrefCat.setTitle("Feature Programming");
	        root.addPreference(inlinePrefCat);

	        PreferenceScreen usernameViewscreenPref = getPreferenceManager().createPreferenceScreen(this);
            usernameViewscreenPref.setKey("username_preference");
            usernameViewscreenPref.setTitle("View");
            // Forwarding the permission extra here is what lets Feature_View's own check see it.
            usernameViewscreenPref.setIntent(new Intent()
                    .setAction(Intent.ACTION_VIEW)
                    .setClass(this, Feature_View.class)
                    .putExtra(CheckHiddenMenu.permissionKey,
						CheckHiddenMenu.permission));
            inlinePrefCat.addPreference(usernameViewscreenPref);

	        PreferenceScreen usernameEditscreenPref = getPreferenceManager().createPreferenceScreen(this);
	        usernameEditscreenPref.setKey("username_preference");
	        usernameEditscreenPref.setTitle("Edit");
	        usernameEditscreenPref.setIntent(new Intent()
	                .setAction(Intent.ACTION_VIEW)
	                .setClass(this, Feature_Edit.class)
	                .putExtra(CheckHiddenMenu.permissionKey,
					CheckHiddenMenu.permission));
	         inlinePrefCat.addPreference(usernameEditscreenPref);

	        this.setPreferenceScreen(root);
		}
	}
}

/*
 * Shows a hidden-menu list under an LTE_Available category heading, built only when
 * CheckHiddenMenu.permissionCheck accepts the launching intent. Unless the sales code is CRI, the
 * list has one entry that opens File_view. If the check fails, the activity shows a toast and
 * finishes.
 */
package com.sec.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

public class LTE_available_view extends PreferenceActivity
{
	/**
	 * Read once at class load, with NONE as the default, then trimmed and upper-cased so the CRI
	 * test ignores case and padding.
	 */
	private static final String mSalesCode =
		SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase ();
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(CheckHiddenMenu.permissionCheck(getIntent())){
			PreferenceScreen root = getPreferenceManager().createPreferenceScreen( this );
			PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle("LTE_Available");
			root.addPreference(inlinePrefCat);

			if (!"CRI".equals(mSalesCode)) {
				PreferenceScreen fileviewscreenPref = getPreferenceManager().createPreferenceScreen( this );
				fileviewscreenPref.setKey("fileview");
				fileviewscreenPref.setTitle("View LTE_available file");
				fileviewscreenPref.setIntent(new Intent().setAction(Intent.ACTION_VIEW)
						.setClass(this, File_view.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
				                            );
				inlinePrefCat.addPreference(fileviewscreenPref);
			}

			// Set even when the CRI test skipped the entry, so CRI devices see the category
			// heading with nothing under it.
			setPreferenceScreen(root);
		}else{
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}

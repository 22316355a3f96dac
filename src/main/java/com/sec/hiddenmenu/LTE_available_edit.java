/*
 * Builds a menu under an LTE_Available category with two entries that open File_view and
 * BSR_Clear, each intent carrying CheckHiddenMenu's permission extra. For sales code CRI the
 * category stays empty.
 */
package com.sec.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

public class LTE_available_edit extends PreferenceActivity {

	private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code","NONE").trim().toUpperCase();

	@Override
    public void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}
		
		PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
		PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle("LTE_Available");
		root.addPreference(inlinePrefCat);

		// The sales code is read once per process from ro.csc.sales_code, trimmed and upper-cased,
		// so this is an exact match on CRI.
		if(!"CRI".equals(mSalesCode)){

		/*LTE available file UI*/
			PreferenceScreen fileviewscreenPref = this.getPreferenceManager().createPreferenceScreen(this);
			fileviewscreenPref.setKey("fileview");
			fileviewscreenPref.setTitle("View LTE_available file");
			// The permission key and value are put on each intent, so the opened screen receives
			// them through getIntent().
			fileviewscreenPref.setIntent(new Intent()
			.setAction("android.intent.action.VIEW")
			.setClass(this, File_view.class)
			.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(fileviewscreenPref);

		/*BSR save clear UI*/
		PreferenceScreen  bsrclearscreenPref=this.getPreferenceManager().createPreferenceScreen(this);
		bsrclearscreenPref.setKey("BSRClear");
		bsrclearscreenPref.setTitle("Clear LTE_available file");
		bsrclearscreenPref.setIntent(new Intent()
		.setAction("android.intent.action.VIEW")
		.setClass(this,BSR_Clear.class)
		.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
		inlinePrefCat.addPreference(bsrclearscreenPref);
		}
		setPreferenceScreen(root);
	}
}

/*
 * Builds a one-category preference screen in code with two entries, one opening RTN_View and one
 * leading to RTN_Reset. The reset entry goes straight to RTN_Reset only when the device sales code
 * is VZW; otherwise it goes through MSL_Checker with a key string naming the target and the
 * DIAGFLAG value this activity received. Each launched intent carries the permission extra.
 */
package com.sec.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

public class RTN extends PreferenceActivity{
	/**
	 * Read once when the class loads; a missing property gives "NONE", and trimming plus
	 * upper-casing let, for example, " vzw " match "VZW".
	 */
	private final static String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// A failed check closes the activity before any preferences are built.
		if (!CheckHiddenMenu.permissionCheck(this.getIntent())){
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		}else{
			PreferenceScreen root = this.getPreferenceManager()
					.createPreferenceScreen(this);

			// Null when the launching intent has no DIAGFLAG extra; it is only forwarded to
			// MSL_Checker.
			String diagReq = getIntent().getStringExtra("DIAGFLAG");
			
			PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle("RTN");

			root.addPreference(inlinePrefCat);
			
			
			//RTN view
			PreferenceScreen rtnviewscreenPref = getPreferenceManager().createPreferenceScreen(this);

			rtnviewscreenPref.setKey("rview_preference");
			rtnviewscreenPref.setTitle(R.string.View);
			rtnviewscreenPref.setIntent(new Intent().setAction(
					Intent.ACTION_VIEW).setClass(this, RTN_View.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(rtnviewscreenPref);
			
			
			//RTN Reset
			PreferenceScreen rtneditscreenPref = getPreferenceManager().createPreferenceScreen(this);
			
			rtneditscreenPref.setKey("redit_preference");
			rtneditscreenPref.setTitle(R.string.Reset);
			
			// VZW devices reach RTN_Reset directly with ACTION_VIEW; all others open MSL_Checker
			// with ACTION_MAIN, which receives "RTN_Reset" as keyString.
			if("VZW".equals(mSalesCode)){
				rtneditscreenPref.setIntent(new Intent().setAction(
						Intent.ACTION_VIEW).setClass(this, RTN_Reset.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			}else{
    			rtneditscreenPref.setIntent(new Intent().setAction(
            			Intent.ACTION_MAIN).setClass(this, MSL_Checker.class).putExtra("keyString", "RTN_Reset").putExtra("DIAGFLAG", diagReq).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));	
			}
			inlinePrefCat.addPreference(rtneditscreenPref);
			
			
			// Installed only after both entries are in the category, which was itself added to
			// root.
			setPreferenceScreen(root);
		}

	}
}

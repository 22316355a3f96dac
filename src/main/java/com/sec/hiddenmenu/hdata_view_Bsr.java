/*
 * Builds a fixed "Data Programming" menu of eight entries, after the same CheckHiddenMenu gate as
 * the other screens, with no checks on sales code, model or board. Each entry opens an activity of
 * this app by explicit class and forwards the CheckHiddenMenu permission key and value. Unlike
 * hdata_edit, it lists Browser, Multimedia and MMSC URL, always shows EVDO and BSR, and does not
 * pass on a "Tethered" extra.
 */
package com.sec.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

/**
 * Keeps no fields: all of its state is the preference tree built in onCreate.
 */
public class hdata_view_Bsr extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// A failed check shows the toast and finishes. Since finish() does not end onCreate, the
		// else branch is what keeps the menu from being built.
		if(!CheckHiddenMenu.permissionCheck(getIntent())){
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		}else
		{
			/* Set up a simple wrapper for our dynamic data */
			PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
			
			PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle("Data Programming");
			root.addPreference(inlinePrefCat);
			
			/* Data Profile pref */
			PreferenceScreen dataprofilescreenPref = getPreferenceManager().createPreferenceScreen(this);
			dataprofilescreenPref.setKey("dataprofile_preference");
			dataprofilescreenPref.setTitle("Data Profile");
			dataprofilescreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW").setClass(this, Dataprofile_Edit.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(dataprofilescreenPref);
	
			/* Browser Pref  */
			PreferenceScreen browserscreenPref = getPreferenceManager().createPreferenceScreen(this);
			browserscreenPref.setKey("browser_preference");
			browserscreenPref.setTitle("Browser");
			browserscreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW").setClass(this, editgateway1.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(browserscreenPref);

			/* Multimedia Pref  */
			PreferenceScreen multimediascreenPref = getPreferenceManager().createPreferenceScreen(this);
			multimediascreenPref.setKey("multimedia_preference");
			multimediascreenPref.setTitle("Multimedia");
			multimediascreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW").setClass(this, Multimedia_Edit.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(multimediascreenPref);
	
			/* MMSC URL Pref  */
			PreferenceScreen pcituremailscreenPref = getPreferenceManager().createPreferenceScreen(this);
			pcituremailscreenPref.setKey("picturemail_preference");
			pcituremailscreenPref.setTitle("MMSC URL");
			// MMSC URL opens MMSC, not the MMSCinfo_edit screen that hdata_edit's MMSC entry
			// opens.
			pcituremailscreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW").setClass(this, MMSC.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(pcituremailscreenPref);
			/* EVDO Pref  */
			PreferenceScreen evdoscreenPref = getPreferenceManager().createPreferenceScreen(this);
			evdoscreenPref.setKey("evdo_preference");
			evdoscreenPref.setTitle("EVDO");
			// EVDO is added for every device here, while hdata_edit leaves it out for sales code
			// "VZW".
			evdoscreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW").setClass(this, EVDO_Edit.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(evdoscreenPref);			
			
			/* Advanced Pref  */
			PreferenceScreen advancedscreenPref = getPreferenceManager().createPreferenceScreen(this);
			advancedscreenPref.setKey("xmsurl_preference");
			advancedscreenPref.setTitle("Advanced");
			advancedscreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW").setClass(this, Advanced_Edit.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(advancedscreenPref);

			/* BSR Pref  */
			PreferenceScreen bsrscreenPref = getPreferenceManager().createPreferenceScreen(this);
			bsrscreenPref.setKey("BSR_preference");
			bsrscreenPref.setTitle("BSR");
			// BSR opens Bsr_Edit here, as the BSR entry in hdata_edit does.
			bsrscreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW").setClass(this, Bsr_Edit.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(bsrscreenPref);				

			/* More Pref  */
			PreferenceScreen HdataeditothersPref = getPreferenceManager().createPreferenceScreen(this);
			HdataeditothersPref.setKey("hdataeditothers_preference");
			HdataeditothersPref.setTitle("Others/More");
			// No "Tethered" extra is attached here, so Hdata_edit_others opened from this menu
			// gets none, whereas hdata_edit forwards it.
			HdataeditothersPref.setIntent(new Intent().setAction("android.intent.action.VIEW").setClass(this, Hdata_edit_others.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(HdataeditothersPref);			

			/* Set the screen with the preferences we've popped in */
			setPreferenceScreen( root );
		}

	}
}

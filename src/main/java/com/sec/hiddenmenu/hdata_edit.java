/*
 * Builds, at runtime, a single "Data Programming" category of entries that each open another
 * hidden-menu screen, choosing which entries appear from device system properties and one CSC
 * feature flag. The gate in onCreate runs first: if CheckHiddenMenu.permissionCheck fails on the
 * launching intent, the activity shows a toast and closes without building anything. Every child
 * intent, except the Settings APN ones, carries the CheckHiddenMenu permission key and value. The
 * "Tethered" extra received from the launcher is passed on to the More screen, and entries appear
 * in the order they are added.
 */
package com.sec.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.feature.SemCscFeature;

public class hdata_edit extends PreferenceActivity {
	/**
	 * System properties are read once when the class loads, trimmed and upper-cased, with "NONE"
	 * as fallback, so the equals checks below never see null and match whatever the property's
	 * case; a changed property only takes effect once the class is loaded again in a new process.
	 */
	private static final String cpuCode = SystemProperties.get("ro.baseband", "NONE").trim().toUpperCase();
	private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
	private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
	private static final String model = SystemProperties.get("ro.product.model", "NONE").trim().toUpperCase();
	private static final String buildType = SystemProperties.get("ro.build.type", "user").trim();
	private static final String pro_ship = SystemProperties.get("ro.product_ship", "FALSE").trim().toUpperCase();
	private static final String productname = SystemProperties.get("ro.product.name", "NONE").trim().toUpperCase();
	private static final String LOG_TAG = hdata_edit.class.getSimpleName();

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// finish() does not end onCreate, so the else branch is what keeps the menu from being
		// built after a failed check.
		if(!CheckHiddenMenu.permissionCheck(getIntent())){
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		}else
		{
			/* Set up a simple wrapper for our dynamic data */
			PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
			
			// All entries go into this one category, whose title is the only header the root
			// screen shows.
			PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle("Data Programming");
			root.addPreference(inlinePrefCat);
			
			/* Data Profile pref */
			if (!"SM-N900V".equalsIgnoreCase(model)) {
				PreferenceScreen dataprofilescreenPref = getPreferenceManager().createPreferenceScreen(this);
				dataprofilescreenPref.setKey("dataprofile_preference");
				dataprofilescreenPref.setTitle("Data Profile");
				dataprofilescreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW").setClass(this, Dataprofile_Edit.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
				inlinePrefCat.addPreference(dataprofilescreenPref);
			}

			/* MMSC Pref  */
			if("SPR".equals(mSalesCode) || "BST".equals(mSalesCode) || "XAS".equals(mSalesCode) || "VMU".equals(mSalesCode))
			 {
				PreferenceScreen pcituremailscreenPref = getPreferenceManager().createPreferenceScreen(this);
				pcituremailscreenPref.setKey("picturemail_preference");
				pcituremailscreenPref.setTitle("MMSC");
				pcituremailscreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW").setClass(this, MMSCinfo_edit.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
				inlinePrefCat.addPreference(pcituremailscreenPref);
			}

			// EVDO is shown for every sales code except "VZW".
			if(!"VZW".equals(mSalesCode))
			{	
				/* EVDO Pref  */
				PreferenceScreen evdoscreenPref = getPreferenceManager().createPreferenceScreen(this);
				evdoscreenPref.setKey("evdo_preference");
				evdoscreenPref.setTitle("EVDO");
				evdoscreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW").setClass(this, EVDO_Edit.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
				inlinePrefCat.addPreference(evdoscreenPref);
			}			

			/* Advanced Pref  */
			PreferenceScreen advancedscreenPref = getPreferenceManager().createPreferenceScreen(this);
			advancedscreenPref.setKey("xmsurl_preference");
			advancedscreenPref.setTitle("Advanced");
			advancedscreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW").setClass(this, Advanced_Edit.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(advancedscreenPref);

			/* DSS Pref  */
			if(("SPR".equals(mSalesCode) || "BST".equals(mSalesCode) || "XAS".equals(mSalesCode) || "VMU".equals(mSalesCode)) && ("SM-G920P".equalsIgnoreCase(model) || "SM-G925P".equalsIgnoreCase(model) || ("SM-T817P".equalsIgnoreCase(model))))
			{
				PreferenceScreen dssscreenPref = getPreferenceManager().createPreferenceScreen(this);
				dssscreenPref.setKey("dss_preference");
				dssscreenPref.setTitle("DSS");
				dssscreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW").setClass(this, DSA_Edit.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
				inlinePrefCat.addPreference(dssscreenPref);
			}
			
			/* BSR Pref  */
			if(!"SCH-I535PP".equalsIgnoreCase(model) && !("VZW".equals(mSalesCode) && !"mdm".equalsIgnoreCase(cpuCode)) && !("SPR".equals(mSalesCode) || "BST".equals(mSalesCode) || "XAS".equals(mSalesCode) || "VMU".equals(mSalesCode)))
			{
				PreferenceScreen bsrscreenPref = getPreferenceManager().createPreferenceScreen(this);
				bsrscreenPref.setKey("BSR_preference");
				bsrscreenPref.setTitle("BSR");
				bsrscreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW").setClass(this, Bsr_Edit.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
				inlinePrefCat.addPreference(bsrscreenPref);
			}	
			
			/* USB Charging pref */
			PreferenceScreen usbscreenPref = getPreferenceManager().createPreferenceScreen(this);
			usbscreenPref.setKey("debugscreen_preference");
			usbscreenPref.setTitle("USB Charging");
			usbscreenPref.setIntent(new Intent().setAction("android.intent.action.MAIN").setClass(this, USBChargeMenu.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(usbscreenPref);

			/* eHRPD Pref  */
			if(!"MSM7630_SURF".equalsIgnoreCase(cpuPreCode) && !"SCH-I535PP".equalsIgnoreCase(model))
			{	
				PreferenceScreen ehrpdscreenPref = getPreferenceManager().createPreferenceScreen(this);
				ehrpdscreenPref.setKey("debugscreen_preference");
				ehrpdscreenPref.setTitle("eHRPD");
				ehrpdscreenPref.setIntent(new Intent().setAction("android.intent.action.MAIN").setClass(this, EHRPD_Edit.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
				inlinePrefCat.addPreference(ehrpdscreenPref);
			}

			/* Direct Connect Pref  */ 
			if("SM-G900P".equalsIgnoreCase(model) || "SPH-L720".equalsIgnoreCase(model) || "SPH-L720T".equalsIgnoreCase(model)
			    || "SPH-L520".equalsIgnoreCase(model) || "SM-N900P".equalsIgnoreCase(model) || "SPH-L600".equalsIgnoreCase(model)
				|| "SM-G860P".equalsIgnoreCase(model))
			{	
				PreferenceScreen directConnectPref = getPreferenceManager().createPreferenceScreen(this);
				directConnectPref.setKey("debugscreen_preference");
				directConnectPref.setTitle("Direct Connect");
				directConnectPref.setIntent(new Intent().setAction("android.intent.action.MAIN").setClass(this, Direct_Connect.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission).putExtra("TYPE", "EDIT"));
				inlinePrefCat.addPreference(directConnectPref);
			}
			
			// Model SCH-I535PP gets neither the LTE nor any APN entry.
			if(!"SCH-I535PP".equalsIgnoreCase(model)){
				if(!"VZW".equalsIgnoreCase(mSalesCode)) {
					/* LTE Pref */
					PreferenceScreen LTEscreenPref = getPreferenceManager().createPreferenceScreen(this);
					LTEscreenPref.setKey("LTEscreen_preference");
					LTEscreenPref.setTitle("LTE");
					LTEscreenPref.setIntent(new Intent().setAction("android.intent.action.MAIN").setClass(this,LTE_ed.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));   
					inlinePrefCat.addPreference(LTEscreenPref);
				}
				/* LTE APN */
				if ("USC".equals(mSalesCode)) {
					Log.i(LOG_TAG, "LTE APN settings for USC models");
					PreferenceScreen LTE_APN = getPreferenceManager().createPreferenceScreen(this);
					LTE_APN.setKey("LTE_APN_Settings");
					LTE_APN.setTitle("LTE APN Settings");
					// Model is already upper-cased, so plain equals is enough here. SM-G900R4
					// opens the ApnSettings class in the Settings package, and every other "USC"
					// model opens Settings$ApnSettingsActivity. Neither intent carries the
					// permission extra.
					if (!"SM-G900R4".equals(model)) {
						LTE_APN.setIntent(new Intent().setAction("android.intent.action.MAIN").setClassName("com.android.settings", "com.android.settings.Settings$ApnSettingsActivity"));	
					} else {
						LTE_APN.setIntent(new Intent().setAction("android.intent.action.MAIN").setClassName("com.android.settings", "com.android.settings.ApnSettings"));
					}
					inlinePrefCat.addPreference(LTE_APN);
				}
				else if("SPR|VMU|BST|XAS".contains(mSalesCode)) {
					Log.i(LOG_TAG, "Data->Edit");
					PreferenceScreen LTE_APN = getPreferenceManager().createPreferenceScreen(this);
					LTE_APN.setKey("LTE_APN_Settings");
					LTE_APN.setTitle("APN Settings");
					LTE_APN.setIntent(new Intent().setAction("android.settings.APN_SETTINGS").setPackage("com.android.settings").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("keyString", "hidden"));
						inlinePrefCat.addPreference(LTE_APN);
				}
			}

			/* SMS Pref  */ 
			if("SPR".equals(mSalesCode) || "BST".equals(mSalesCode) || "XAS".equals(mSalesCode) || "VMU".equals(mSalesCode))
			{	
				PreferenceScreen smsscreenPref = getPreferenceManager().createPreferenceScreen(this);
				smsscreenPref.setKey("sms_preference");
				smsscreenPref.setTitle("SMS Settings");
				smsscreenPref.setIntent(new Intent().setAction("android.intent.action.MAIN").setClass(this, Sms_Edit.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
				inlinePrefCat.addPreference(smsscreenPref);
			}	
			// Starts empty, so "VZW" devices forward an empty "Tethered" to More. On other devices
			// getStringExtra returns null when the launcher set no such extra, and that null is
			// logged and forwarded as is.
			String tetherd = "";
			if (!("VZW".equalsIgnoreCase(mSalesCode))) {
				tetherd = getIntent().getStringExtra("Tethered");
				Log.i(LOG_TAG, "Dun Tethered Flag" + tetherd);
			}
			
			// The ItsOn entry depends on the CscFeature_Common_EnableItsOn flag, not on the sales
			// code or model. Its intent names the class and also sets an action and MIME type.
			if (SemCscFeature.getInstance().getBoolean("CscFeature_Common_EnableItsOn"))
			{
			        /* ItsOn Pref  */
			        PreferenceScreen optionscreenPref = getPreferenceManager().createPreferenceScreen(this);
				optionscreenPref.setKey("itson_preference");
				optionscreenPref.setTitle("NetworkSystemProvider");
				optionscreenPref.setIntent(
				    new Intent()
				        .setClass(this, ItsOnMenu.class)
							.setAction("com.sprint.teb.ACTION_EDIT")
							.setType("vnd.sprint.teb/hiddensettings")
							.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission)
				);
				inlinePrefCat.addPreference(optionscreenPref);
			}	

			/* More Pref  */
			PreferenceScreen HdataeditothersPref = getPreferenceManager().createPreferenceScreen(this);
			HdataeditothersPref.setKey("hdataeditothers_preference");
			HdataeditothersPref.setTitle("More");
			HdataeditothersPref.setIntent(new Intent().setAction("android.intent.action.VIEW").setClass(this, Hdata_edit_others.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission).putExtra("Tethered", tetherd));
			inlinePrefCat.addPreference(HdataeditothersPref);			

			/* Set the screen with the preferences we've popped in */
			setPreferenceScreen( root );
		}

	}
}

/*
 * Builds a debug menu of preference entries whose presence and targets depend on three system
 * properties read once when the class loads: board, model and CSC sales code. Most entries carry
 * an explicit intent with the permission extra, plus a keyString or screen number that picks the
 * page in ServiceModeApp, SprintMenu or DebugingMenu. On MSM7630_SURF boards entries lead to
 * SprintMenu screens instead of ServiceModeApp. The four WiMAX entries, added only for SPH-D710
 * variants, carry no intent and are launched from onPreferenceTreeClick. A back key press closes
 * the activity.
 */
package com.sec.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

public class DEBUGMENU extends PreferenceActivity {
	/**
	 * Missing properties become NONE; trim and upper-case normalise the value, although every
	 * comparison below also ignores case.
	 */
	private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
	private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
	private static final String model = SystemProperties.get("ro.product.model","NONE").trim().toUpperCase();
	/**
	 * Kept as fields so onPreferenceTreeClick can match a clicked entry by reference; they stay
	 * null unless the model is an SPH-D710 variant.
	 */
	PreferenceScreen mWiMAX_Menu1Pref;
	PreferenceScreen mWiMAX_Menu2Pref;
	PreferenceScreen mWiMAX_Menu3Pref;
	PreferenceScreen mWiMAX_Menu4Pref;
	public void onCreate(Bundle savedInstanceState) {
		PreferenceScreen root;
		super.onCreate(savedInstanceState);

		// A caller without the permission extra gets a toast and the activity finishes; the else
		// branch keeps the menu from being built in that case.
		if(!CheckHiddenMenu.permissionCheck(this.getIntent())) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {

			PreferenceScreen prefScreen;

			root = this.getPreferenceManager().createPreferenceScreen(this);
			PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle("Debug Menu");
			// The category joins root before any entry is added to it, so each entry goes into a
			// group that already belongs to this activity's PreferenceManager.
			root.addPreference(inlinePrefCat);

			// Three cases: the MSM7630_SURF board opens SprintMenu screen 1, the SM-T217S model
			// gets no 1x RF entry at all, and any other device opens ServiceModeApp with keyString
			// ENG_RF.
			if (cpuPreCode.equalsIgnoreCase("MSM7630_SURF"))
			{
				/***** Sprint Engineering Menu *****/
				//Sprint 1x
				PreferenceScreen onexscreenPref = this.getPreferenceManager().createPreferenceScreen(this);
				onexscreenPref.setTitle("1x Engineering");
				onexscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, SprintMenu.class).putExtra("screen", 1).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
				inlinePrefCat.addPreference(onexscreenPref);
			}else if ("SM-T217S".equalsIgnoreCase(model)){
			}else {
				PreferenceScreen onexRFscreenPref = this.getPreferenceManager().createPreferenceScreen(this);
				onexRFscreenPref.setTitle("1x Engineering RF");
				onexRFscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, ServiceModeApp.class)
						.putExtra("keyString", "ENG_RF").putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
				inlinePrefCat.addPreference(onexRFscreenPref);
			}


			// Created on every device but added only when neither the SURF board nor SM-T217S
			// matched, so those two see no protocol entry.
			PreferenceScreen onexPTscreenPref = this.getPreferenceManager().createPreferenceScreen(this);
			onexPTscreenPref.setTitle("1x Engineering Protocol");
			if (!cpuPreCode.equalsIgnoreCase("MSM7630_SURF") && !"SM-T217S".equalsIgnoreCase(model)) {
				onexPTscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, ServiceModeApp.class)
						.putExtra("keyString", "ENG_PT").putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
				inlinePrefCat.addPreference(onexPTscreenPref);
				Log.i("DEBUGMENU", "Protocol");
		}
			
			// Also created on every device but added only in the non-SURF branch; SURF boards get
			// an EVDO entry leading to SprintMenu screen 2 instead.
			PreferenceScreen evdoRFscreenPref = this.getPreferenceManager().createPreferenceScreen(this);
			evdoRFscreenPref.setTitle("EVDO Engineering RF");	
			if (cpuPreCode.equalsIgnoreCase("MSM7630_SURF"))
			{
				PreferenceScreen evdoscreenPref = this.getPreferenceManager().createPreferenceScreen(this);
				evdoscreenPref.setTitle("EVDO Engineering");
				evdoscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, SprintMenu.class).putExtra("screen", 2).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
				inlinePrefCat.addPreference(evdoscreenPref);
			} else {
				evdoRFscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, ServiceModeApp.class)
						.putExtra("keyString", "EVDO_RF").putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
				inlinePrefCat.addPreference(evdoRFscreenPref);
			}

			// The protocol entry is likewise limited to non-SURF boards, but unlike the 1x
			// protocol entry it still appears on SM-T217S.
			if (!cpuPreCode.equalsIgnoreCase("MSM7630_SURF"))
				{
				PreferenceScreen evdoPTscreenPref = this.getPreferenceManager().createPreferenceScreen(this);
				evdoPTscreenPref.setTitle("EVDO Engineering Protocol");
				evdoPTscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, ServiceModeApp.class)
						.putExtra("keyString", "EVDO_PT").putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission)); 
				inlinePrefCat.addPreference(evdoPTscreenPref);
			}

			// The ternary yields false on the SURF board, so LTE appears only when the board is
			// not MSM7630_SURF and the model is neither SCH-I535PP nor SPH-D710; a non-SURF board
			// with model SPH-D710 makes the ternary false and gets no LTE entry.
			if (!"SCH-I535PP".equalsIgnoreCase(model) && (!cpuPreCode.equalsIgnoreCase("MSM7630_SURF") ? !"SPH-D710".equalsIgnoreCase(model) : false)) {
				PreferenceScreen ltescreenPref = this.getPreferenceManager().createPreferenceScreen(this);
				ltescreenPref.setTitle("LTE Engineering");
				ltescreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, ServiceModeApp.class)
						.putExtra("keyString", "LTE_ENG").putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
				inlinePrefCat.addPreference(ltescreenPref);
			}

			// Configuration, Bluetooth and Data Status are added on every device and only their
			// target changes: SprintMenu screens 4, 5 and 6 on SURF boards, otherwise
			// ServiceModeApp CONFIG and DebugingMenu screens 7 and 8.
			PreferenceScreen confscreenPref = this.getPreferenceManager().createPreferenceScreen(this);
			confscreenPref.setTitle("Configuration");
			if (cpuPreCode.equalsIgnoreCase("MSM7630_SURF"))
			{
				confscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, SprintMenu.class)
						.putExtra("screen", 4).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			} else {
				confscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, ServiceModeApp.class)
						.putExtra("keyString", "CONFIG").putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			}
			inlinePrefCat.addPreference(confscreenPref);

			PreferenceScreen btscreenPref = this.getPreferenceManager().createPreferenceScreen(this);
			btscreenPref.setTitle("Bluetooth");
			if (cpuPreCode.equalsIgnoreCase("MSM7630_SURF"))
			{
				btscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, SprintMenu.class)
						.putExtra("screen", 5).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			} else {
				btscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, DebugingMenu.class)
						.putExtra("screen", 7).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			}
			inlinePrefCat.addPreference(btscreenPref);


			PreferenceScreen datascreenPref = this.getPreferenceManager().createPreferenceScreen(this);
			datascreenPref.setTitle("Data Status");
			if (cpuPreCode.equalsIgnoreCase("MSM7630_SURF"))
			{
				datascreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, SprintMenu.class)
						.putExtra("screen", 6).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			} else {
				datascreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, DebugingMenu.class)
						.putExtra("screen", 8).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			}
			inlinePrefCat.addPreference(datascreenPref);

	//eHRPD
			if (!cpuPreCode.equalsIgnoreCase("MSM7630_SURF") && !"SPH-D710".equalsIgnoreCase(model) && !"SCH-I535PP".equalsIgnoreCase(model) ) {
				PreferenceScreen ehrpdscreenPref = this.getPreferenceManager().createPreferenceScreen(this);
				if ("VZW".equalsIgnoreCase(mSalesCode)) {
					ehrpdscreenPref.setTitle("eHRPD Engineering");
				} else {
					ehrpdscreenPref.setTitle("eHRPD");
				}
				ehrpdscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, ServiceModeApp.class)
						.putExtra("keyString", "EHRPD").putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
				inlinePrefCat.addPreference(ehrpdscreenPref);
			}
			//WIMAX menu only present for SPH-D710 variants
			if("SPH-D710".equalsIgnoreCase(model) || "SPH-D710BST".equalsIgnoreCase(model) || "SPH-D710VMUB".equalsIgnoreCase(model)) {
				// No intent is set on these four entries, so a click reaches
				// onPreferenceTreeClick, which launches the matching activity in the WiMAX
				// package.
				mWiMAX_Menu1Pref = this.getPreferenceManager().createPreferenceScreen(this);
				mWiMAX_Menu1Pref.setKey("WiMAX_Menu1");
				mWiMAX_Menu1Pref.setTitle("WiMAX DM");
				inlinePrefCat.addPreference(mWiMAX_Menu1Pref);

				mWiMAX_Menu2Pref = this.getPreferenceManager().createPreferenceScreen(this);
				mWiMAX_Menu2Pref.setKey("WiMAX_Menu2");
				mWiMAX_Menu2Pref.setTitle("WiMAX IP");
				inlinePrefCat.addPreference(mWiMAX_Menu2Pref);

				mWiMAX_Menu3Pref = this.getPreferenceManager().createPreferenceScreen(this);
				mWiMAX_Menu3Pref.setKey("WiMAX_Menu3");
				mWiMAX_Menu3Pref.setTitle("WiMAX CT");
				inlinePrefCat.addPreference(mWiMAX_Menu3Pref);

				mWiMAX_Menu4Pref = this.getPreferenceManager().createPreferenceScreen(this);
				mWiMAX_Menu4Pref.setKey("WiMAX_Menu4");
				mWiMAX_Menu4Pref.setTitle("WiMAX MODE");
				inlinePrefCat.addPreference(mWiMAX_Menu4Pref);

				// This fifth WiMAX entry carries its own intent to WiMAX_Menu, so the default
				// click handling starts it.
				PreferenceScreen WiMAX_MenuPref = this.getPreferenceManager().createPreferenceScreen(this);			
				WiMAX_MenuPref.setKey("WiMAX_Menu");
				WiMAX_MenuPref.setTitle(R.string.WiMax_Menu);
				WiMAX_MenuPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, WiMAX_Menu.class)
						.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
				inlinePrefCat.addPreference(WiMAX_MenuPref);
			}
	//Memory
			if (!"VZW".equalsIgnoreCase(mSalesCode)) {
				// Memory appears for every sales code other than VZW, including the default NONE,
				// and opens SprintMenu screen 7 whatever the board.
				prefScreen = this.getPreferenceManager().createPreferenceScreen(this);
				prefScreen.setTitle("Memory");
				prefScreen.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, SprintMenu.class)
						.putExtra("screen", 7).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
				inlinePrefCat.addPreference(prefScreen);			
			}
	//APN
		if ("SPR".equalsIgnoreCase(mSalesCode) || "VMU".equalsIgnoreCase(mSalesCode) || "XAS".equalsIgnoreCase(mSalesCode)
				|| "BST".equalsIgnoreCase(mSalesCode)) {
			// Shown only for the SPR, VMU, XAS and BST sales codes; the title comes from a string
			// resource rather than a literal.
			PreferenceScreen apnscreenPref = this.getPreferenceManager().createPreferenceScreen(this);
			apnscreenPref.setKey("Apn_Key");
			apnscreenPref.setTitle(R.string.APN_MENU);
			apnscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, APNActiveConnection.class)
					.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(apnscreenPref);
		}
	//Other
			if(!"SM-T217S".equalsIgnoreCase(model)) {
				// SM-T217S is the one model left without the Others entry, as it is without the 1x
				// entries.
				PreferenceScreen OthersPref = this.getPreferenceManager().createPreferenceScreen(this);
				OthersPref.setKey("Others_key");
				OthersPref.setTitle(R.string.Others_title);
				OthersPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, Others.class)
						.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
				inlinePrefCat.addPreference(OthersPref);
			}
			// The finished tree is attached only here, after every entry is in place; when the
			// permission check fails this call is skipped and nothing is shown.
			setPreferenceScreen(root);
		}
	}
	/**
	 * Returning true for the four WiMAX entries marks the click handled; returning false for any
	 * other entry lets the default handling start that entry's own intent.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferences, Preference preference) {
		if (preference == mWiMAX_Menu1Pref) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName("com.samsung.wimax", "com.samsung.wimax.DM.DM");
			Log.i("DEBUGMENU", "WIMAX DM start Activity >>>>");
			// If the WiMAX package is absent, startActivity throws ActivityNotFoundException; it
			// is caught and logged, and the click still counts as handled.
			try {
				startActivity(intent);
				} catch (Exception e) {
				Log.d("DEBUGMENU", "WiMax DM intent not found.");
			}
			return true;
		} else if (preference == mWiMAX_Menu2Pref) {
			System.out.println("ip here");
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName("com.samsung.wimax", "com.samsung.wimax.staticip.staticip");
			Log.i("DEBUGMENU", "WIMAX IP start Activity >>>>");
			try {
				startActivity(intent);
			} catch (Exception e) {
				Log.d("DEBUGMENU", "WiMax IP intent not found.");
			}
			return true;
		} else if (preference == mWiMAX_Menu3Pref) {
			// Unlike the first two WiMAX intents this one has no action; the explicit class name
			// alone picks the target.
			Intent intent = new Intent();
			intent.setClassName("com.samsung.wimax", "com.samsung.wimax.CT.CT");
			Log.i("DEBUGMENU", "WIMAX CT start Activity >>>>");
			try {
				startActivity(intent);
			} catch (Exception e) {
				Log.d("DEBUGMENU", "WiMax CT intent not found.");
			}
			return true;
		}else if (preference == mWiMAX_Menu4Pref) {
		        Intent intent = new Intent();
		        intent.setClassName("com.samsung.wimax", "com.samsung.wimax.wibropath.WiBroPath");
		        Log.i("DEBUGMENU", "WIMAX MODE start Activity >>>>");
		        try {
		        	startActivity(intent);
		        } catch (Exception e) {
		        	Log.d("DEBUGMENU", "WiMax MODE intent not found.");
		        }
		        return true;
		    }else {
			return false;
		     }
		} 

	
	/**
	 * Every back key event, down or up, returns true without reaching super, so default back
	 * handling never runs; the down event finishes the activity. Other keys go to the superclass
	 * unchanged.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int keyAction = event.getAction();
		Log.i("DEBUGMENU", "patch");

		if (keyAction == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				this.finish(); 
				break;
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
	}

}

/*
 * Builds a permission-gated debug menu in code. onCreate checks the launching intent with
 * CheckHiddenMenu.permissionCheck; on failure it shows a toast and finishes, otherwise it builds
 * one category of entries. Five entries open SprintMenu, told apart by the "screen" extra, and two
 * open WiMAX_Menu and Others, each carrying CheckHiddenMenu's permission extra. The four WiMAX
 * entries carry no intent; they are kept in fields so onPreferenceTreeClick can match them by
 * identity and start activities in an external WiMAX package.
 */
package com.sec.hiddenmenu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

public class DEBUGMENU_GAUDI extends PreferenceActivity {

	/**
	 * Kept as fields, not locals, because onPreferenceTreeClick compares the clicked preference
	 * against them by reference; they stay null when the permission check fails.
	 */
	PreferenceScreen mWiMAX_Menu1Pref;
	PreferenceScreen mWiMAX_Menu2Pref;
	PreferenceScreen mWiMAX_Menu3Pref;
	PreferenceScreen mWiMAX_Menu4Pref;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On a failed check no preference screen is ever set, so the activity only shows the toast
		// and closes.
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.permission_check), Toast.LENGTH_SHORT)
					.show();
			finish();
		} else {
			PreferenceScreen root = getPreferenceManager().createPreferenceScreen(
					this);
			PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle("Debug Menu");
			root.addPreference(inlinePrefCat);

			// The local is reused for each SprintMenu entry, but a fresh screen is created every
			// time, so entries already added keep their own intent.
			PreferenceScreen prefScreen = getPreferenceManager().createPreferenceScreen(
					this);
			prefScreen.setTitle("1x Engineering");
			// Screen numbers used in this menu are 1, 2, 4, 5 and 6; FLAG_ACTIVITY_NEW_TASK makes
			// SprintMenu start in a new task.
			prefScreen.setIntent(new Intent()
					.setAction(Intent.ACTION_MAIN)
					.setClass(this, SprintMenu.class)
					.putExtra("screen", 1)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra(CheckHiddenMenu.permissionKey,
							CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(prefScreen);

			prefScreen = getPreferenceManager().createPreferenceScreen(this);
			prefScreen.setTitle("EVDO Engineering");
			prefScreen.setIntent(new Intent()
					.setAction(Intent.ACTION_MAIN)
					.setClass(this, SprintMenu.class)
					.putExtra("screen", 2)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra(CheckHiddenMenu.permissionKey,
							CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(prefScreen);

			prefScreen = getPreferenceManager().createPreferenceScreen(this);
			prefScreen.setTitle("Configuration");
			prefScreen.setIntent(new Intent()
					.setAction(Intent.ACTION_MAIN)
					.setClass(this, SprintMenu.class)
					.putExtra("screen", 4)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra(CheckHiddenMenu.permissionKey,
							CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(prefScreen);

			prefScreen = getPreferenceManager().createPreferenceScreen(this);
			prefScreen.setTitle("Bluetooth");
			prefScreen.setIntent(new Intent()
					.setAction(Intent.ACTION_MAIN)
					.setClass(this, SprintMenu.class)
					.putExtra("screen", 5)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra(CheckHiddenMenu.permissionKey,
							CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(prefScreen);

			prefScreen = getPreferenceManager().createPreferenceScreen(this);
			prefScreen.setTitle("Data Status");
			prefScreen.setIntent(new Intent()
					.setAction(Intent.ACTION_MAIN)
					.setClass(this, SprintMenu.class)
					.putExtra("screen", 6)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra(CheckHiddenMenu.permissionKey,
							CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(prefScreen);

			// WiMAX menu entries, handled in onPreferenceTreeClick
			mWiMAX_Menu1Pref = getPreferenceManager()
					.createPreferenceScreen(this);
			// No intent is attached, so a click does nothing unless onPreferenceTreeClick matches
			// this object.
			mWiMAX_Menu1Pref
					.setKey("WiMAX_Menu1");
			mWiMAX_Menu1Pref
					.setTitle("WiMAX DM");
			inlinePrefCat.addPreference(mWiMAX_Menu1Pref);

			mWiMAX_Menu2Pref = getPreferenceManager()
					.createPreferenceScreen(this);
			mWiMAX_Menu2Pref
					.setKey("WiMAX_Menu2");
			mWiMAX_Menu2Pref
					.setTitle("WiMAX IP");
			inlinePrefCat.addPreference(mWiMAX_Menu2Pref);

			mWiMAX_Menu3Pref = getPreferenceManager()
					.createPreferenceScreen(this);
			mWiMAX_Menu3Pref
					.setKey("WiMAX_Menu3");
			mWiMAX_Menu3Pref
					.setTitle("WiMAX CT");
			inlinePrefCat.addPreference(mWiMAX_Menu3Pref);

			mWiMAX_Menu4Pref = getPreferenceManager()
					.createPreferenceScreen(this);
			mWiMAX_Menu4Pref
					.setKey("WiMAX_Menu4");
			mWiMAX_Menu4Pref
					.setTitle("WiMAX MODE");
			inlinePrefCat.addPreference(mWiMAX_Menu4Pref);
			
			PreferenceScreen WiMAX_MenuPref = getPreferenceManager()
					.createPreferenceScreen(this);
			WiMAX_MenuPref
					.setKey("WiMAX_Menu");
			WiMAX_MenuPref
					.setTitle(R.string.WiMax_Menu);
			// Unlike the SprintMenu entries, no new-task flag is set, so WiMAX_Menu opens in the
			// current task.
			WiMAX_MenuPref.setIntent(new Intent()
					.setAction(Intent.ACTION_MAIN)
					.setClass(this, WiMAX_Menu.class)
					.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(WiMAX_MenuPref);
			
			PreferenceScreen OthersPref = getPreferenceManager()
					.createPreferenceScreen(this);
			OthersPref.setKey("Others_key");
			
			OthersPref.setTitle(R.string.Others_title);
			OthersPref.setIntent(new Intent()
					.setAction(Intent.ACTION_MAIN)
					.setClass(this, Others.class)
					.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(OthersPref);

			// Only the root screen is installed; every entry sits under the single category added
			// to it.
			setPreferenceScreen(root);
		}
		
	}

	/**
	 * Returns true for the four WiMAX preferences so the click counts as handled; for any other
	 * preference it returns false, letting the framework's default click handling start the intent
	 * attached to that entry.
	 */
	public boolean onPreferenceTreeClick(PreferenceScreen preferences,
			Preference preference) {
		if (preference == mWiMAX_Menu1Pref) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName("com.samsung.wimax",
					"com.samsung.wimax.DM.DM");
			// Catches any Exception, so a missing target or any other start failure only produces
			// a log line.
			try {
				startActivity(intent);
			} catch (Exception e) {
				Log.d("DEBUGMENU_GAUDI", "Wimax DM intent not found.");
			}
			return true;
		} else if (preference == mWiMAX_Menu2Pref) {
			System.out.println("ip here");
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName("com.samsung.wimax",
			"com.samsung.wimax.staticip.staticip");
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.d("DEBUGMENU_GAUDI", "Wimax IP intent not found.");
			}
			return true;
		} else if (preference == mWiMAX_Menu3Pref) {
			// Built without an action, so the explicit component alone selects the target.
			Intent intent = new Intent();
			intent.setClassName("com.samsung.wimax",
			"com.samsung.wimax.CT.CT");

			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.d("DEBUGMENU_GAUDI", "Wimax CT intent not found.");
			}

			return true;
		} else if (preference == mWiMAX_Menu4Pref) {
			Intent intent = new Intent();
			intent.setClassName("com.samsung.wimax",
			"com.samsung.wimax.wibropath.WiBroPath");
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.d("DEBUGMENU_GAUDI", "Wimax MODE intent not found.");
			}
			return true;
			
		}
		return false;
	}
}

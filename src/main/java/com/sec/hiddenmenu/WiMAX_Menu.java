/*
 * Lists the WiMAX screens of another package as entries and starts the one that is tapped. It
 * keeps no state of its own, because each entry's key holds the class to start.
 */
package com.sec.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

/**
 * WiMAX tools: opens the WiMAX screens of com.samsung.wimax that DEBUGMENU names.
 */
public class WiMAX_Menu extends PreferenceActivity {
	private static final String LOG_TAG = WiMAX_Menu.class.getSimpleName();
	/**
	 * Each row is a title and the full class name of an activity in that package. onCreate makes
	 * one entry per row, in this order, with the class name as the entry's key.
	 */
	private static final String[][] WIMAX_SCREENS = {
		{ "WiMAX DM", "com.samsung.wimax.DM.DM" },
		{ "WiMAX IP", "com.samsung.wimax.staticip.staticip" },
		{ "WiMAX CT", "com.samsung.wimax.CT.CT" },
		{ "WiMAX MODE", "com.samsung.wimax.wibropath.WiBroPath" },
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (CheckHiddenMenu.permissionCheck(getIntent()) == false) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check),
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle(R.string.WiMax_Menu);
		root.addPreference(inlinePrefCat);
		for (String[] screen : WIMAX_SCREENS) {
			PreferenceScreen pref = getPreferenceManager().createPreferenceScreen(this);
			pref.setKey(screen[1]);
			pref.setTitle(screen[0]);
			inlinePrefCat.addPreference(pref);
		}
		setPreferenceScreen(root);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferences, Preference preference) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.samsung.wimax", preference.getKey());
		Log.i(LOG_TAG, "start " + preference.getKey());
		// If that package or activity is not installed, startActivity throws
		// ActivityNotFoundException, which is only logged, so the menu stays open. Returning true
		// marks every click as handled.
		try {
			startActivity(intent);
		} catch (Exception e) {
			Log.d(LOG_TAG, "WiMAX screen not found.");
		}
		return true;
	}
}

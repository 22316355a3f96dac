/*
 * Builds a two-entry debug menu, Location and MMS, after the same permission-extra check used by
 * the other hidden menu screens. Both entries start their targets with an explicit intent carrying
 * the permission extra, and a back key press closes the activity.
 */
package com.sec.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

public class DEBUGMENU_D2PP extends PreferenceActivity {

	public void onCreate(Bundle savedInstanceState) {
		PreferenceScreen root;

		super.onCreate(savedInstanceState);

		// On failure the toast and finish() run and the else branch skips building, so no
		// preference screen is ever set.
		if(!CheckHiddenMenu.permissionCheck(this.getIntent())) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {

			// Built in the same order as DEBUGMENU, with the category added to root first so that
			// entries go into an attached group.
			root = this.getPreferenceManager().createPreferenceScreen(this);
			PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle("Debug Menu");
			root.addPreference(inlinePrefCat);

			/***** LOCATION  Menu *****/
			PreferenceScreen onexPTscreenPref = this.getPreferenceManager().createPreferenceScreen(this);
			onexPTscreenPref.setTitle("Location");
			// Opens ServiceModeApp_D2PP with keyString LOCA, which selects the page that activity
			// shows.
			onexPTscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, ServiceModeApp_D2PP.class)
					.putExtra("keyString", "LOCA").putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(onexPTscreenPref);
			Log.i("DEBUGMENU_D2PP", "Location");
			PreferenceScreen mmsscreenPref = this.getPreferenceManager().createPreferenceScreen(this);
			/***** MMS Service  Menu*****/
			mmsscreenPref.setTitle("MMS");
			// The MMS entry passes the same LOCA keyString as the Location entry; MMSActivity
			// receives it along with the permission extra.
			mmsscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, MMSActivity.class)
					.putExtra("keyString", "LOCA").putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(mmsscreenPref);

			setPreferenceScreen(root);
		}
	}
	/**
	 * Back key events are consumed on both down and up, finishing the activity on down, so the
	 * default back handling never runs; other keys reach the superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int keyAction = event.getAction();
		Log.i("DEBUGMENU_D2PP", "patch");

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

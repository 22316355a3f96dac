/*
 * Builds a one-entry preference screen in code once the permission check passes: a "SERIAL Menu"
 * category with a single item that opens SerialPort. Without the permission, the screen closes
 * after a toast.
 */
package com.sec.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

public class SerialMode extends PreferenceActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(),getString(R.string.permission_check),Toast.LENGTH_SHORT).show();
			finish();
		}else{
			PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
			PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle("SERIAL Menu");
			root.addPreference(inlinePrefCat); 

			PreferenceScreen serial_portPref = getPreferenceManager().createPreferenceScreen(this);
			serial_portPref.setKey("serial_port");
			serial_portPref.setTitle("Serial Port Enable/Disable");
			// Passes CheckHiddenMenu's permission key and value on to SerialPort, whose onCreate
			// runs the same permissionCheck.
			serial_portPref.setIntent(new Intent().setAction("android.intent.action.VIEW").setClass(this, SerialPort.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(serial_portPref);
			setPreferenceScreen(root);
		}

	}

}

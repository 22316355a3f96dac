/*
 * Builds a single-category preference menu whose entries each open another screen through an
 * intent set on the entry. Four entries target FIELDTESTMODE_View with a VIEW action and an
 * integer "menuitem" extra from 1 to 4. The fifth opens TerminalMode instead, passing a key string
 * and the CheckHiddenMenu permission pair. A Handler is also declared; it only logs one response
 * code.
 */
package com.sec.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

public class FIELDTESTMODE extends PreferenceActivity {
	private Phone mPhone;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPhone = PhoneFactory.getDefaultPhone();

        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle("FIELDTESTMODE");
        root.addPreference(inlinePrefCat);

        PreferenceScreen systemInfoPref = getPreferenceManager().createPreferenceScreen(this);
        systemInfoPref.setTitle(R.string.systeminfo);
        Intent systemInfointent = new Intent().setAction("android.intent.action.VIEW");
        // The "menuitem" extra is the only thing that tells the four FIELDTESTMODE_View entries
        // apart: 1 system info, 2 version, 3 capability, 4 warranty/refurbish. Keep each value
        // unique when adding entries.
        systemInfointent.putExtra("menuitem", 1);
        systemInfoPref.setIntent(systemInfointent.setClass(this, FIELDTESTMODE_View.class));
        inlinePrefCat.addPreference(systemInfoPref);    	

        PreferenceScreen versionPref = getPreferenceManager().createPreferenceScreen(this);
        versionPref.setTitle(R.string.version);
        Intent versionintent = new Intent().setAction("android.intent.action.VIEW");
        versionintent.putExtra("menuitem", 2);
        versionPref.setIntent(versionintent.setClass(this, FIELDTESTMODE_View.class));
        inlinePrefCat.addPreference(versionPref); 

        PreferenceScreen capabilityPref = getPreferenceManager().createPreferenceScreen(this);
        capabilityPref.setTitle(R.string.capability);
        Intent capabilityintent = new Intent().setAction("android.intent.action.VIEW");
        capabilityintent.putExtra("menuitem", 3);
        capabilityPref.setIntent(capabilityintent.setClass(this, FIELDTESTMODE_View.class));
        inlinePrefCat.addPreference(capabilityPref); 

        PreferenceScreen warrantyDateCodePref = getPreferenceManager().createPreferenceScreen(this);
        warrantyDateCodePref.setTitle("Warranty/Refurbish");
        Intent warrantydatecodeintent = new Intent().setAction("android.intent.action.VIEW");
        warrantydatecodeintent.putExtra("menuitem", 4);
        warrantyDateCodePref.setIntent(warrantydatecodeintent.setClass(this, FIELDTESTMODE_View.class));
        inlinePrefCat.addPreference(warrantyDateCodePref); 

        PreferenceScreen debugscreenPref = getPreferenceManager().createPreferenceScreen(this);
        debugscreenPref.setKey("debugscreen_preference");
        debugscreenPref.setTitle("SID/Band/Channel");
        // This entry uses a MAIN action, adds FLAG_ACTIVITY_NEW_TASK and carries
        // CheckHiddenMenu.permissionKey with its permission value. Other screens in this package
        // call CheckHiddenMenu.permissionCheck on their intent and finish at once when it fails,
        // so dropping this extra may close TerminalMode on launch.
        debugscreenPref.setIntent(new Intent().setAction("android.intent.action.MAIN").setClass(this, TerminalMode.class).putExtra("keyString", "DEBUG_FTM").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
        inlinePrefCat.addPreference(debugscreenPref);

        setPreferenceScreen(root);
    }

    /**
     * Messages with what 0x7CE (GET_CFG_EXEC) are only logged. Every other code falls to the
     * default branch and is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
    public void handleMessage(Message objMsg) {
          switch(objMsg.what) {
          case 0x7CE: // GET_CFG_EXEC
              Log.i("FIELDTESTMODE", "GET_CFG_EXEC response incoming!!");
              break;
          default:
              break;
          }

        }
    };
   
}

/*
 * Builds the same three-entry "MMSC" menu as MMSCinfo, with the titles "MMSC URL", "MMSC Proxy"
 * and "MMSC Proxy Port". Here the entries open MMSC, MMSC_Proxy and MMSC_Proxy_Port instead. Each
 * explicit VIEW intent carries CheckHiddenMenu's permission extra. As with the other screens, the
 * menu appears only when the launching intent passes CheckHiddenMenu.permissionCheck; otherwise a
 * toast is shown and the activity finishes.
 */
package com.sec.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

public class MMSCinfo_edit extends PreferenceActivity {

    private static final String cpuCode = SystemProperties.get(
        "ro.baseband", "NONE").trim().toUpperCase();
    private static final String mSalesCode = SystemProperties.get(
        "ro.csc.sales_code", "NONE").trim().toUpperCase();
    private static final String cpuPreCode = SystemProperties.get(
        "ro.product.board", "NONE").trim().toUpperCase();
    private static final String model = SystemProperties.get("ro.product.model", "NONE")
        .trim().toUpperCase();
    private static final String buildType = SystemProperties.get("ro.build.type", "user").trim();
    private static final String LOG_TAG = MMSCinfo_edit.class.getSimpleName();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This gate must come before the screen is built; a failed check finishes the activity
        // with no preferences attached.
        if(!CheckHiddenMenu.permissionCheck(getIntent())){
            Toast.makeText(getApplicationContext(),
                    getString(R.string.permission_check),
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // The category is added to the root screen before its entries are added;
            // setPreferenceScreen at the end then displays the whole tree.
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
            PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle("MMSC"); 
            screen.addPreference(inlinePrefCat); 

            PreferenceScreen pcituremailscreenPref = getPreferenceManager().createPreferenceScreen(this);
            pcituremailscreenPref.setKey("picturemail_preference");
            pcituremailscreenPref.setTitle("MMSC URL");
            // The target here is MMSC, not the MMSC_view that MMSCinfo opens. The permission extra
            // is passed on so the target activity can run its own check.
            Intent intent1 = new Intent()
                            .setAction("android.intent.action.VIEW")
                            .setClass(this, MMSC.class)
                            .putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
            pcituremailscreenPref.setIntent(intent1);
            inlinePrefCat.addPreference(pcituremailscreenPref);

            PreferenceScreen pcitureProxyscreenPref = getPreferenceManager().createPreferenceScreen(this);
            pcitureProxyscreenPref.setKey("picturemail_preference");
            pcitureProxyscreenPref.setTitle("MMSC Proxy");
            // Same pattern for the proxy entry, which targets MMSC_Proxy. Its key string
            // duplicates those of the other two entries.
            Intent intent2 = new Intent()
                        .setAction("android.intent.action.VIEW")
                        .setClass(this, MMSC_Proxy.class)
                        .putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
            pcitureProxyscreenPref.setIntent(intent2);
            inlinePrefCat.addPreference(pcitureProxyscreenPref);

            PreferenceScreen pciturePortscreenPref = getPreferenceManager().createPreferenceScreen(this);
            pciturePortscreenPref.setKey("picturemail_preference");
            pciturePortscreenPref.setTitle("MMSC Proxy Port");
            // The port entry targets MMSC_Proxy_Port and carries the same permission extra.
            Intent intent3 = new Intent()
                            .setAction("android.intent.action.VIEW")
                            .setClass(this, MMSC_Proxy_Port.class)
                            .putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
            pciturePortscreenPref.setIntent(intent3);
            inlinePrefCat.addPreference(pciturePortscreenPref);
            setPreferenceScreen(screen);
        }
    }
}

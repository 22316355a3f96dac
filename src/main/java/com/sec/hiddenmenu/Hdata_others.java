/*
 * Builds the view-only version of the data "Others" menu, using the same CheckHiddenMenu
 * permission gate as the edit menu. After that check it creates one root screen with one category
 * of items, each opening a *_View screen or the viewgateway1 screen with the permission extra
 * forwarded. Only the model and the upper-cased sales code decide which items appear.
 */
package com.sec.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

public class Hdata_others extends PreferenceActivity {
    /**
     * Read and upper-cased once, when the class loads; the single VZW test below ignores case
     * anyway.
     */
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
    private String model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!CheckHiddenMenu.permissionCheck (getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            // After finish() the else branch is skipped, so no screen is built.
            finish();
        }
        else {
            /** Root Category */
            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

            /** In-line Preferences */
            PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle("Others");
            // The category joins the root before it receives any items, because a group attaches
            // each new child with its own preference manager.
            root.addPreference(inlinePrefCat);
            // Browser is hidden only for model SCH-S960L, compared ignoring case against the
            // lower-cased model.
            if (!("SCH-S960L".equalsIgnoreCase(model))){
                /** Browser */
                PreferenceScreen browserscreenPref = getPreferenceManager().
                        createPreferenceScreen(this);
                browserscreenPref.setKey("browser_preference");
                browserscreenPref.setTitle("Browser");
                browserscreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW")
                        .setClass(this, viewgateway1.class)
                        .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                        );
                inlinePrefCat.addPreference(browserscreenPref);
            }
            /** Picture Mail */
            PreferenceScreen pcituremailscreenPref = getPreferenceManager().
                    createPreferenceScreen(this);
            // The MMSC URL item is shown for every sales code and model.
            pcituremailscreenPref.setKey("picturemail_preference");
            pcituremailscreenPref.setTitle("MMSC URL");
            pcituremailscreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW")
                    .setClass(this, MMSC_view.class)
                    .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                    );
            inlinePrefCat.addPreference(pcituremailscreenPref);

            // Sales code VZW gets only Browser and MMSC URL; every other code also gets Proxy,
            // Proxy Port, DSS and Multimedia, in that order.
            if( !("VZW".equalsIgnoreCase(mSalesCode)) ){
                /** Picture Mail2 */
                PreferenceScreen pcitureProyScreenPref = getPreferenceManager().createPreferenceScreen(this);
                // The MMSC URL, Proxy and Proxy Port items share one key, but a click opens the
                // intent set on the clicked item, so each still reaches its own screen.
                pcitureProyScreenPref.setKey("picturemail_preference");
                pcitureProyScreenPref.setTitle("MMSC Proxy");
                pcitureProyScreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW")
                        .setClass(this, MMSC_Proxy_View.class)
                        .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                        );
                inlinePrefCat.addPreference(pcitureProyScreenPref);
                PreferenceScreen pciturePortscreenPref = getPreferenceManager().createPreferenceScreen(this);
                pciturePortscreenPref.setKey("picturemail_preference");
                pciturePortscreenPref.setTitle("MMSC Proxy Port");
                pciturePortscreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW")
                        .setClass(this, MMSC_Proxy_Port_View.class)
                        .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                        );

                inlinePrefCat.addPreference(pciturePortscreenPref);

                PreferenceScreen dssscreenPref = getPreferenceManager().createPreferenceScreen(this);
                dssscreenPref.setKey("dss_preference");
                dssscreenPref.setTitle("DSS");
                dssscreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW")
                        .setClass(this, DSA_View.class)
                        .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                        );
                inlinePrefCat.addPreference(dssscreenPref);
                PreferenceScreen multimediascreenPref = getPreferenceManager().createPreferenceScreen(this);
                multimediascreenPref.setKey("multimedia_preference");
                multimediascreenPref.setTitle("Multimedia");
                multimediascreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW")
                        .setClass(this, Multimedia_View.class)
                        .putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission)
                        );
                inlinePrefCat.addPreference(multimediascreenPref);

            }
            /** Set Preference Screen */
            setPreferenceScreen(root);
        }
    }
}

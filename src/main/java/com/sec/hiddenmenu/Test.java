/*
 * Once CheckHiddenMenu.permissionCheck accepts the launching intent, shows a "Test" category with
 * two entries that open other activities. "View" starts Test_View, and "Edit" starts MSL_Checker
 * with the extra "keyString" set to "TEST". Both intents carry the CheckHiddenMenu permission
 * extra.
 */
package com.sec.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

public class Test extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** Launch Permission Check */
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {

            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

            PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle("Test");
            root.addPreference(inlinePrefCat);

            // Test View page
            PreferenceScreen testViewScreenPref = getPreferenceManager().createPreferenceScreen(this);
            testViewScreenPref.setKey("Test_View");
            testViewScreenPref.setTitle("View");

            // Passing the permission key and value hands the target activity the same extra this
            // screen checked on launch.
            testViewScreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW").setClass(this,
                    Test_View.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
            inlinePrefCat.addPreference(testViewScreenPref);

            // Test Edit page
            PreferenceScreen testEditScreenPref = getPreferenceManager().createPreferenceScreen(this);
            testEditScreenPref.setKey("Test_Edit");
            testEditScreenPref.setTitle("Edit");
            // The "keyString" extra with value "TEST" goes only to MSL_Checker; the View entry
            // sends no such extra.
            testEditScreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW").setClass(this,
                    MSL_Checker.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission).putExtra(
                    "keyString", "TEST"));
            inlinePrefCat.addPreference(testEditScreenPref);
            setPreferenceScreen(root);
        }
    }

}

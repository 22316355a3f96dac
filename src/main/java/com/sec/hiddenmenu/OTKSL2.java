/*
 * Builds a screen for the NAM MDN/MIN values with three entries, but only when the launching
 * intent passes CheckHiddenMenu.permissionCheck. View and Edit each open another activity, and
 * Done reboots the device. If the check fails, a toast is shown and the activity finishes without
 * building any screen. Both launched intents put CheckHiddenMenu.permission under
 * CheckHiddenMenu.permissionKey, so the next activity gets the same extra this one was checked
 * with.
 */
package com.sec.hiddenmenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

public class OTKSL2 extends PreferenceActivity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The check reads the intent that started this activity. finish() only schedules closing,
        // so the screen building has to sit in the else branch to be skipped.
        if(CheckHiddenMenu.permissionCheck(getIntent()) == false){
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        }else{
            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
            
            // Inline preferences
            PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle("NAM Info - MDN/MIN");
            root.addPreference(inlinePrefCat);
            
            PreferenceScreen usernameViewscreenPref = getPreferenceManager().createPreferenceScreen(this);
            // View, Edit and Done are all given the same key, username_preference.
            usernameViewscreenPref.setKey("username_preference");
            usernameViewscreenPref.setTitle("View");
            // Tapping View starts MSL_NamView through this explicit intent, with ACTION_VIEW set
            // as well.
            usernameViewscreenPref.setIntent(new Intent()
               .setAction(Intent.ACTION_VIEW)
               .setClass(OTKSL2.this, MSL_NamView.class)
               .putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
            inlinePrefCat.addPreference(usernameViewscreenPref);

            PreferenceScreen usernameEditscreenPref = getPreferenceManager().createPreferenceScreen(this);
            usernameEditscreenPref.setKey("username_preference");
            usernameEditscreenPref.setTitle("Edit");
            // Edit goes through MSL_Checker rather than straight to an editor, passing the target
            // name MSL_NamEdit as the keyString extra.
            usernameEditscreenPref.setIntent(new Intent()
               .setAction(Intent.ACTION_MAIN)
               .setClass(OTKSL2.this, MSL_Checker.class)
               .putExtra("keyString", "MSL_NamEdit")
               .putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
            inlinePrefCat.addPreference(usernameEditscreenPref);
            
            // "Done" reboots the device so the new NAM settings take effect
            PreferenceScreen usernameDonescreenPref = getPreferenceManager().createPreferenceScreen(this);
            usernameDonescreenPref.setKey("username_preference");
            usernameDonescreenPref.setTitle("Done");
            // The reboot is requested from PowerManager with a null reason string. Returning true
            // marks the click as handled.
            usernameDonescreenPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
                public boolean onPreferenceClick(Preference pref){

                    ((android.os.PowerManager)getSystemService(Context.POWER_SERVICE)).reboot(null);

                	return true;
                }
            });
            inlinePrefCat.addPreference(usernameDonescreenPref);

            
            // The root becomes the visible hierarchy only here, after all three entries have been
            // added to the category.
            setPreferenceScreen(root);
        }
    }
}

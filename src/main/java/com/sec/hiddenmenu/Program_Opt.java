/*
 * Shows a small settings-style menu that, once the launching intent passes
 * CheckHiddenMenu.permissionCheck, offers two entries opening Program_View and Program_Edit. The
 * whole preference tree is built in code rather than inflated from XML, and each entry passes the
 * permission extra on to the screen it opens.
 */
package com.sec.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

/**
 * Entry menu activity; it keeps no state beyond the preference screen it builds in onCreate.
 */
public class Program_Opt extends PreferenceActivity{

	private static final String LOG_TAG = Program_Opt.class.getSimpleName();

                       @Override
                       public void onCreate(Bundle savedInstanceState) {
                       super.onCreate(savedInstanceState);
                       // A failed check shows a toast and finishes. No return follows finish(), so
                       // the else branch is what keeps the rest of onCreate from running on that
                       // path.
                       if(CheckHiddenMenu.permissionCheck(getIntent()) == false){
                       Toast.makeText(getApplicationContext(), getString(R.string.permission_check),
                       Toast.LENGTH_SHORT).show();
                       finish();
                       }else{
                       
                       Intent intent = getIntent();
                       
                       Log.i(LOG_TAG, "keyString"+intent.getStringExtra("keyString"));
                       // The root screen comes from this activity's PreferenceManager and only
                       // becomes visible through setPreferenceScreen at the end.
                       PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
                       
                       PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
                       inlinePrefCat.setTitle("Program");
                       // The category is added to root before it gets children, so it is already
                       // part of the hierarchy when the two entries are added under it.
                       root.addPreference(inlinePrefCat);
                       
                       PreferenceScreen usernameViewscreenPref = getPreferenceManager().createPreferenceScreen(this);
                       
                       usernameViewscreenPref.setKey("username_preference");
                       
                       usernameViewscreenPref.setTitle("View");
                       
                       // Tapping the entry fires this explicit intent as-is; it carries
                       // CheckHiddenMenu.permissionKey with CheckHiddenMenu.permission, so the
                       // intent Program_View hands to its own permission check holds the same
                       // extra.
                       usernameViewscreenPref.setIntent(new Intent()
                                      .setAction(Intent.ACTION_VIEW)
                                      .setClass(this, Program_View.class)
                                      .putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
                       
                       inlinePrefCat.addPreference(usernameViewscreenPref);
                       
                       
                       PreferenceScreen usernameEditscreenPref = getPreferenceManager().createPreferenceScreen(this);
                       
                       usernameEditscreenPref.setKey("username_preference");
                       
                       usernameEditscreenPref.setTitle("Edit");
                       
                       // Same pattern as the View entry, aimed at Program_Edit.
                       usernameEditscreenPref.setIntent(new Intent().setAction(
                                      Intent.ACTION_VIEW).setClass(this, Program_Edit.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
                       
                       inlinePrefCat.addPreference(usernameEditscreenPref);
                       
                       
                       setPreferenceScreen(root);
}
}
}

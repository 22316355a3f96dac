/*
 * Lists two entries, SDCRegistration and LTESpecificParameters, each opening a companion screen
 * when tapped. The TYPE extra read in onCreate decides whether both open their editable classes or
 * their read-only "_View" classes. The screen builds its entries only after the caller's
 * permission extra passes the check.
 */
package com.sec.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

public class Direct_Connect extends PreferenceActivity {
	private static final String LOG_TAG = Direct_Connect.class.getSimpleName();
	
	private PreferenceScreen root;
	private Preference sDCRegistration;
	private Preference lTESpecificParameters;
	
	private String View_Type;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without the permission extra it toasts and closes before building any entries.
		if(!CheckHiddenMenu.permissionCheck(getIntent())){
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		}else {
	        Log.i(LOG_TAG,"onCreate2");
	
	        root = getPreferenceManager().createPreferenceScreen(this);
	        
	        // A TYPE of "EDIT" in any case picks the editable screens. A null or any other value
	        // picks the view screens, since equalsIgnoreCase(null) returns false.
	        View_Type =getIntent().getStringExtra("TYPE");
	
	        sDCRegistration = new Preference(this);
	        sDCRegistration.setTitle("SDCRegistration");
	        if ( "EDIT".equalsIgnoreCase(View_Type)) {
	        	// Each target intent carries the permission extra pair, which the launched screens
	        	// need to pass their own entry check.
	        	sDCRegistration.setIntent(new Intent().setAction(
			              android.content.Intent.ACTION_VIEW).setClass(this, SDC_Registration.class)
			              	.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			}else{
				sDCRegistration.setIntent(new Intent().setAction(
			              android.content.Intent.ACTION_VIEW).setClass(this, SDC_Registration_View.class)
			              	.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			}
	        root.addPreference(sDCRegistration);
	        
	        lTESpecificParameters = new Preference(this);        
	        lTESpecificParameters.setTitle("LTESpecificParameters");
	        if ( "EDIT".equalsIgnoreCase(View_Type)) {
	        	lTESpecificParameters.setIntent(new Intent().setAction(
			              android.content.Intent.ACTION_VIEW).setClass(this, LTE_Parameters.class)
			              	.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			}else{
				lTESpecificParameters.setIntent(new Intent().setAction(
			              android.content.Intent.ACTION_VIEW).setClass(this, LTE_Parameters_View.class)
			              	.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			}
	        root.addPreference(lTESpecificParameters);
	        
	        // Both entries sit directly on the root, with no category around them.
	        setPreferenceScreen(root);
      }
	
	}
	
}

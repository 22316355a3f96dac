/*
 * Asks the user to confirm a reset and, on yes, opens RTN_Reset with the permission extra; either
 * answer closes this activity.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class RESET extends Activity {
	private final String LOG_TAG = "RESET";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreateDialog does not look at the id, so this builds the same confirmation dialog.
		showDialog(1);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {

	    return new AlertDialog.Builder(this).setTitle(R.string.Reset)
	        .setMessage("Reset the phone to manufacture's default?")
	        .setPositiveButton(R.string.yes_button, new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int whichButton) {
	            Log.i(LOG_TAG, "Restore : Yes");
	            initiateActivity();
	          }
	        }).setNegativeButton(R.string.no_button, new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int whichButton) {
	            Log.i(LOG_TAG, "Restore : No");
	            finish();
	          }
	        }).create();
	  }
	
	/**
	 * Adds CheckHiddenMenu's permission key and value, the same extras other screens here test
	 * with permissionCheck, and finishes so this activity does not stay under RTN_Reset.
	 */
	void initiateActivity() {
		Intent i = new Intent();

			i.setClass(getApplicationContext(), RTN_Reset.class);
			i.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
	}
}

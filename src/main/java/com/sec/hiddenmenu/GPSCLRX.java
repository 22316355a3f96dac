/*
 * Asks for confirmation in a dialog and, on Yes, tells the gps location provider to delete its
 * aiding data, then closes. onCreate shows dialog 0 only after the permission check passes. Yes
 * and No both call finish, so the activity ends after either choice.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class GPSCLRX extends Activity  {
	private static final String LOG_TAG = GPSCLRX.class.getSimpleName();
	private LocationManager locationManager;
	
	private void Reset_GPSCLRX(){
		Log.i(LOG_TAG, "Do_DeleteGpsData");
		do_DeleteGpsData();
		finish();
	}
	
	
    /**
     * Each flag put in the bundle is true, so one delete_aiding_data command asks the provider to
     * clear all the listed categories; the manager reference is dropped right after sending.
     */
    void do_DeleteGpsData()
    {    	
            locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            Bundle extra = new Bundle();
            Log.i(LOG_TAG,"deleteGpsData");
           	extra.putBoolean("ephemeris", true);
			extra.putBoolean("position", true);
			extra.putBoolean("time", true);
			extra.putBoolean("iono", true);
			extra.putBoolean("utc", true);
			extra.putBoolean("health", true);
			extra.putBoolean("svdir", true);
			extra.putBoolean("svsteer", true);
			extra.putBoolean("sadata", true);
			extra.putBoolean("rti", true);
			extra.putBoolean("celldb-info", true); 
           	locationManager.sendExtraCommand("gps", "delete_aiding_data", extra);
           	locationManager = null;
    } 
    
	/**
	 * Builds only dialog 0; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0: // GPS Clear GPS
		{
			return new AlertDialog.Builder(this).setTitle(
					R.string.GPSCLRX).setMessage("GPS will be reset.").setPositiveButton(
					R.string.yes_button,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
									Log.i(LOG_TAG, "OK select");
									Reset_GPSCLRX();
							}
						}).setNegativeButton(R.string.no_button,new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int whichButton) {
										Log.i(LOG_TAG, "No select");
										finish();
									}
								}).create();
			}
			}
			return null;
	}
	
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check),Toast.LENGTH_SHORT).show();
			finish();
		} else {
			showDialog(0);
		}
	}
		

}

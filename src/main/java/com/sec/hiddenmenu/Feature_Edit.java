/*
 * Lets the user switch Wi-Fi, the camera and an OTA DM flag from three check boxes, once the
 * launching intent passes CheckHiddenMenu.permissionCheck. Each box change arrives in
 * onPreferenceChange, which applies it through WifiManager, DevicePolicyManager or the
 * otadm_enable secure setting. updateUI and onResume read the same sources back into the boxes.
 * Camera control needs the nested receiver to be an active device admin; when it is not, no policy
 * call is made, a toast is shown and the system add-admin screen is opened. The static policy
 * manager and admin component are set in onCreate and used by the later calls.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

public class Feature_Edit extends PreferenceActivity implements Preference.OnPreferenceChangeListener{

		private static final String LOG_TAG = Feature_Edit.class.getName();
		/**
		 * Static, so all instances share them; they are set in onCreate only after the permission
		 * check passes, and the policy calls below depend on them.
		 */
		private static DevicePolicyManager mDPM; 
		private static ComponentName mDA; 
		private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase(); 
		private CheckBoxPreference wifi,camera,ota_dm;
		 
		/**
		 * Device admin component whose ComponentName is passed to the DevicePolicyManager calls
		 * here and in Feature_View; its callbacks only show toasts or return the text shown when
		 * the user asks to deactivate it.
		 */
		public static class CameraDeviceAdminReceiver extends DeviceAdminReceiver {
			@Override
			public void onEnabled(Context context, Intent intent) {
				Toast.makeText(context, context.getString(R.string.admin_enable),Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onDisabled(Context context, Intent intent) {
				Toast.makeText(context, context.getString(R.string.admin_disable),Toast.LENGTH_SHORT).show();
			}
			@Override 
			public CharSequence onDisableRequested(Context context, Intent intent) { 
				return context.getString(R.string.disable_admin); 
			}
		}

		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.layout.feature);
			if (!CheckHiddenMenu.permissionCheck(getIntent())) {
				Toast.makeText(getApplicationContext(),getString(R.string.permission_check),Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// Must be set before updateUI, which queries the policy for this component.
				mDA = new ComponentName(this, CameraDeviceAdminReceiver.class); 
				mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE); 		
				Log.i(LOG_TAG,"Class create!");
				wifi = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.wifi_feature_key));
				camera = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.camera_feature_key));
				ota_dm = (CheckBoxPreference) getPreferenceScreen().findPreference(getString(R.string.otadm_feature_key));

				wifi.setOnPreferenceChangeListener(this);
				camera.setOnPreferenceChangeListener(this);
				ota_dm.setOnPreferenceChangeListener(this);
				// Runs after the listeners are attached; setChecked does not fire
				// OnPreferenceChangeListener, so syncing the boxes here causes no writes.
				updateUI();
			}
		}

		/**
		 * Checked means enabled: the camera box is the inverse of the policy's disabled flag, and
		 * otadm_enable counts as on when the setting is missing (default 1) or equals 1, while any
		 * other value, such as 0, unchecks the box.
		 */
		private void updateUI(){
			if(updateCameraStatus() == false){
	    		camera.setChecked(true);
	    	}else{
	    		camera.setChecked(false);
	    	}
			
		    int otadm_enable = Settings.Secure.getInt(getContentResolver(), "otadm_enable", 1); 
			if (otadm_enable == 1) {
				ota_dm.setChecked(true);
			} else {
				ota_dm.setChecked(false);
			}
			
			WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	    	boolean isWifiEnabled = wifiManager.isWifiEnabled();
	    	if( isWifiEnabled == true ){
	    		wifi.setChecked(true);
	    	}else{
	    		wifi.setChecked(false);
	    	}
			
		}


		/** Returns true when the camera is disabled by the device policy. */
		private boolean updateCameraStatus(){
			Boolean cameraCheck = false;
			if (mDPM.getCameraDisabled(mDA) == true){
				cameraCheck = true;
			}
			else{
				cameraCheck = false;
			}	    	
			return cameraCheck;
		}
		

		/**
		 * Opens the system screen that asks the user to activate the admin, with request code 0 so
		 * onActivityResult can recognise the reply; if no activity handles the intent, the
		 * exception is only logged.
		 */
		private void enableAdmin()
		{		  
			 Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN); 
			 intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDA);
			 intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,"Please Active Admin for Camera Feature"); 
			 try
			 {
				 startActivityForResult(intent, 0);
			 }
			 catch (Exception e)
			 {
				 Log.d(LOG_TAG,"DevicePolicyManager Intent not found.");
			 }
		
		 }
		
		private boolean isActiveAdmin(){
			return mDPM.isAdminActive(mDA);
		}
		
		/**
		 * Only logs the outcome; the camera box is re-read from the policy in onResume, which runs
		 * when this activity returns to the front.
		 */
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			if(requestCode == 0)
			{
				if(resultCode == Activity.RESULT_OK) 
				{ 
					Log.d(LOG_TAG,"Admin Enabled Succesfully"); 
				} 
				if(resultCode == Activity.RESULT_CANCELED) 
				{ 
					Log.d(LOG_TAG,"Admin Not Enabled"); 
				} 
			}
		}
	    
		/**
		 * Returning true lets the box take newValue; keys are matched case-insensitively against
		 * the string resources, and a null or unknown preference is accepted unchanged.
		 */
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			final Boolean newVal = (Boolean) newValue;
			
			if (preference == null ){
				/** do nothing */
			} else if (getString(R.string.wifi_feature_key).equalsIgnoreCase(
					preference.getKey())) {
    			WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
				// The box takes the new state only when the call succeeds.
				return wifiManager.setWifiEnabled(newVal);
			} else if (getString(R.string.camera_feature_key).equalsIgnoreCase(
					preference.getKey())) {
				Log.i("OnClickListener","Camera");
				if(isActiveAdmin()){			
					// Checked means allowed, so the disabled flag is set to the opposite of
					// newVal, e.g. unchecking (false) calls setCameraDisabled(mDA, true).
					if( newVal ){
						camera.setChecked(true);
						mDPM.setCameraDisabled(mDA, false); 
					}else{
						camera.setChecked(false);
						mDPM.setCameraDisabled(mDA, true); 
					}	
				} else{
					Toast.makeText(getApplicationContext(),getString(R.string.admin_warnning),Toast.LENGTH_SHORT).show();
					enableAdmin();
				}					
			} else if (getString(R.string.otadm_feature_key).equalsIgnoreCase(
					preference.getKey())) {
				Log.i("OnClickListener","ota dm");
				if( newVal ){
					Log.i(LOG_TAG,"OnClickListener ota_dm enabled");
					// Writes 1 or 0 to the secure setting that updateUI and Feature_View read; the
					// read-back after each write is only logged.
					Settings.Secure.putInt(getContentResolver(), "otadm_enable", 1);
					Log.i(LOG_TAG,"OTADM property is oncreate"+ Settings.Secure.getInt(getContentResolver(), "otadm_enable", 0));
					ota_dm.setChecked(true);
				} else {
					Log.i(LOG_TAG,"OnClickListener ota_dm disabled");
					Settings.Secure.putInt(getContentResolver(), "otadm_enable", 0);
					Log.i(LOG_TAG,"OTADM property is oncreate"+ Settings.Secure.getInt(getContentResolver(), "otadm_enable", 0));
					ota_dm.setChecked(false);
				} 
			} else {
				Log.i(LOG_TAG,"Default Key");
			}
			return true;
		}

	    /**
	     * Refreshes only the camera box from the policy, which covers a return from the admin
	     * activation screen; the listeners set again are the same ones attached in onCreate.
	     */
	    @Override
	    protected void onResume() {
	    	super.onResume();
		    camera.setChecked(!mDPM.getCameraDisabled(mDA));	    	
	    	wifi.setOnPreferenceChangeListener(this);
	    	camera.setOnPreferenceChangeListener(this);
	    	ota_dm.setOnPreferenceChangeListener(this);
	    }
	    
	 
}

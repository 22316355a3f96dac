/*
 * Shows the current Wi-Fi, camera and OTA DM states as On or Off summaries on three read-only
 * preferences. It reads the same sources Feature_Edit writes: WifiManager, the device policy for
 * Feature_Edit's admin component, and the otadm_enable secure setting. getUpdatedFeature does the
 * reading and runs from onCreate after the permission check and again from each onResume, so
 * returning from the edit screen shows fresh values.
 */
package com.sec.hiddenmenu;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.widget.Toast;

public class Feature_View extends PreferenceActivity {
	private PreferenceScreen feature_screen;
	private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase(); 
	private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase(); 
	private static final String model = SystemProperties.get("ro.product.model", "NONE").trim().toUpperCase(); 
	private static int NO_OF_OPTIONS = 3;
	private int noOption = 0;
	
	private static DevicePolicyManager mDPM; 
	private static ComponentName mDA; 
	
	private Preference wifi,camera,ota_dm;

	    public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.layout.feature_view);
			if (!CheckHiddenMenu.permissionCheck(getIntent())) {
				Toast.makeText(getApplicationContext(),getString(R.string.permission_check),Toast.LENGTH_SHORT).show();
				finish();
			} else {
				noOption = 0;
				feature_screen = this.getPreferenceScreen();
				wifi = findPreference(getString(R.string.wifi_feature_key));
				camera = findPreference(getString(R.string.camera_feature_key));
				ota_dm = findPreference(getString(R.string.otadm_feature_key)); 
				getUpdatedFeature();
			}
	    }
	    
	    /**
	     * Rebuilds the admin component and policy manager on each call instead of relying on
	     * earlier state; otadm_enable counts as On when missing (default 1) or equal to 1, and any
	     * other value shows Off.
	     */
	    private void getUpdatedFeature(){
	    	// Uses Feature_Edit's receiver, so the camera flag read here is the one Feature_Edit
	    	// sets.
	    	mDA = new ComponentName(this, Feature_Edit.CameraDeviceAdminReceiver.class); 
	    	mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE); 
	    		    	
	    	if (mDPM.getCameraDisabled(mDA))
	    		camera.setSummary(R.string.text_off);
	    	else
	    		camera.setSummary(R.string.text_on);
	    		    	
	    	int otadm_enable = Settings.Secure.getInt(getContentResolver(), "otadm_enable", 1); 
			if (otadm_enable != 1) {
				ota_dm.setSummary(R.string.text_off);
			} else {
				ota_dm.setSummary(R.string.text_on);
			}
			
			WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	    	boolean isWifiEnabled = wifiManager.isWifiEnabled();
	    	if( isWifiEnabled == false ){
				wifi.setSummary(R.string.text_off);
	    	}else{
	    		wifi.setSummary(R.string.text_on);
	    	}
	   
	    	
	    }


	    /**
	     * Called before super.onResume; on first launch the summaries are therefore read twice,
	     * once in onCreate and once here.
	     */
	    @Override
	    protected void onResume() {
	    	this.getUpdatedFeature();
	        super.onResume();
	    }
}

/*
 * Lets the user switch the device's USB configuration between the "diag,acm,adb" function set and
 * an MTP or mass-storage mode, after a permission check on the launching intent. onCreate reads
 * sys.usb.config to preselect a radio button. radio_listener applies the choice through
 * UsbManager, broadcasts a secret-code intent naming the mode, and calls setChecked to sync the
 * buttons. The carrier and device flags pick MTP or mass storage for the disable path.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

public class DmMode extends Activity implements View.OnClickListener
{
	/**
	 * Read once when the class loads, trimmed and upper-cased so the case-insensitive carrier
	 * checks see one form; an unset property yields "NONE", which matches none of them.
	 */
	private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
	
	private final String SET_DM_PORT_DM_MODE = "setDMMODEMADB";
	private final String SET_DM_PORT_DM_MODE_FOR_SHANNON = "setRNDISACMDMADB";
	private final String SET_MASS_STORAGE = "setMASSSTORAGE";
	private final String SET_MTP = "setMTP";

	private String device = SystemProperties.get("ro.product.device","Unknown").trim();
	/**
	 * True when the device name ends in "WW" in any case, e.g. "xyzww"; the length guard keeps
	 * substring from throwing on names shorter than two characters.
	 */
	private boolean isACGOperator = (device.length() >= 2) ? "WW".equalsIgnoreCase(device.substring(device.length()-2, device.length())) : false;

	/**
	 * Set by either the device-name suffix or the ACG sales code.
	 */
	private boolean isACG = !isACGOperator ? "ACG".equalsIgnoreCase(mSalesCode) : true;
	private boolean isDaegasVzw = "degasltevzw".equalsIgnoreCase(device);

	private boolean isVZW = "VZW".equalsIgnoreCase(mSalesCode);
	private boolean isUSC = "USC".equalsIgnoreCase(mSalesCode);
	private boolean isLRA = "LRA".equalsIgnoreCase(mSalesCode);
	private boolean isCCT = "CCT".equalsIgnoreCase(mSalesCode);

	private UsbManager mUsbManager = null;
	private RadioButton DM_enable, DM_disable;
	String usbSetStatus;

	Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* Controls the permissions of the application */
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {			
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			 Log.i("DmMode", "Class create!");
			 mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
			 setContentView(R.layout.dm_mode);
			 DM_enable = (RadioButton) findViewById(R.id.dm_enable);
			 DM_disable = (RadioButton) findViewById(R.id.dm_disable);
			 DM_enable.setOnClickListener(radio_listener);
			 DM_disable.setOnClickListener(radio_listener);

			 usbSetStatus = SystemProperties.get("sys.usb.config");
			 Log.i("DmMode", "CurrentUSB Setting : " + usbSetStatus);

			 // Only this exact function list, ignoring case, counts as DM enabled; any other
			 // configuration preselects the disable button.
			 if(!usbSetStatus.equalsIgnoreCase("diag,acm,adb")) {
				setChecked(false);
			 } else {
				setChecked(true);
			 }
		}
	}
	
	@Override
	public void onClick(View v) {
	}

	View.OnClickListener radio_listener = new View.OnClickListener() {
		public void onClick(View v) {
			Log.i("DmMode", "OnClickListener");
			switch (v.getId()) {
				case R.id.dm_enable:{
					Log.i("DmMode", "OnClickListenerEnable_DM");
					// USB is switched and the broadcast sent before setChecked runs, so the
					// buttons show a request that has already gone out.
					mUsbManager.setCurrentFunction("diag,acm,adb", true);
					intent = new Intent("android.provider.Telephony.SECRET_CODE",
							Uri.parse("android_secret_code://"+SET_DM_PORT_DM_MODE));
					sendBroadcast(intent);
					setChecked(true);
					break;
				}
				case R.id.dm_disable: {
					Log.i("DmMode", "OnClickListenerDisable_DM");
            // Any one of these flags selects MTP; every other device gets mass storage, each
            // paired with its own mode string in the broadcast URI.
            if (isVZW || isACG || isDaegasVzw || isUSC || isLRA || isCCT) {
							mUsbManager.setCurrentFunction("mtp", true);
							intent = new Intent("android.provider.Telephony.SECRET_CODE",
								Uri.parse("android_secret_code://"+SET_MTP));
						} else {
							mUsbManager.setCurrentFunction("mass_storage", true);
							intent = new Intent("android.provider.Telephony.SECRET_CODE",
									Uri.parse("android_secret_code://"+SET_MASS_STORAGE));
						}
					sendBroadcast(intent);
					setChecked(false);
					break;
				}
				default:
					Log.i("OnClickListener", "default");
					break;
			}
		}
	};

	/**
	 * Keeps the two buttons mutually exclusive by setting both explicitly, and shows a toast on
	 * every call, including the one from onCreate.
	 */
	private void setChecked(boolean bEnable) {
		if( bEnable )
		{
			Toast.makeText(this, "DM Mode Enabled", Toast.LENGTH_SHORT).show();
			DM_enable.setChecked(true);
			DM_disable.setChecked(false);
		}
		else
		{
			Toast.makeText(this, "DM Mode Disable", Toast.LENGTH_SHORT).show();
			DM_enable.setChecked(false);
			DM_disable.setChecked(true);
		}
	}
}

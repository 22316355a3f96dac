/*
 * Shows a read-only info screen whose content is chosen by the integer "menuitem" extra: 1 lists
 * phone numbers, device IDs and battery state, 2 version strings, 3 languages and capabilities, 4
 * warranty, refurbish and call-life data. onCreate builds the chosen preferences and binds to a
 * phone service. Once the service connects, five raw OEM requests go out through its Messenger
 * with replyTo pointing at mHandler, whose message code selects a decoder that writes
 * little-endian reply bytes into the menu-4 rows or refreshes the PRL row. For menu 1 a battery
 * receiver, registered in onResume and unregistered in onPause, keeps the battery rows current.
 * The preference fields, the service Messenger and the bound flag are the state these paths share.
 */
package com.sec.hiddenmenu;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Build;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FIELDTESTMODE_View extends PreferenceActivity {
	private static final String LOG_TAG = FIELDTESTMODE_View.class
			.getSimpleName();
	/**
	 * Set only on builds whose type property is "eng"; getOemData then logs the actual sub ID
	 * instead of fixed text.
	 */
	private static final boolean DBG = SystemProperties.get(
			"ro.build.type").equals("eng");
	private Preference LIFETIMECALLPref;
	private Preference LIFETIMETIMERPref;

	private ListPreference MOBILENUMBPref, PRLVERPref, ERIVERPref,
	MSIDPref, ESNMEIDPref, BROWSERVERPref, BASEBANDVERPref, HARDVERPref,
	SOFTVERPref, CAPABILITYPref, DeviceSVPref, mBatteryLevel, ACTIVATIONDATEPref,
	RECONDITIONEDPref, RefurbishNumPref, RefurbishDatePref, HEXAMEIDPref,
	mBatteryVoltage, mBatteryTemperature;
	private static String sNotSet = "<Not set>";

	/**
	 * Screen to build, read once in onCreate from the "menuitem" extra; 0 when absent, which
	 * matches no case and leaves the screen empty. onResume, onPause and the reply handler also
	 * test it, so it must not change after onCreate.
	 */
	int Menuitem;
	private Phone mPhone = null;
	private String PRL_SysProp = null;
	/**
	 * Locale codes of the system assets, read when the activity is constructed; menu 3 turns the
	 * recognised ones into rows.
	 */
	final String[] locales = Resources.getSystem().getAssets().getLocales();
	/**
	 * Runs of zeros that the converters append to pad decimal parts to a fixed width.
	 */
	private String zero_three = "000";
	private String zero_four = "0000";
	private String zero_five = "00000";
	private String zero_six = "000000";
	private String zero_seven = "0000000";
	private String zero_eight = "00000000";
	private String zero_nine = "000000000";
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; requests are dropped while
	 * it is null.
	 */
	private Messenger mServiceMessenger = null;
	boolean mBoundService = false;
	private String Language_Display = null;
	int string_length = 0;

	/**
	 * Runs on the main thread and receives replies carrying raw bytes under "response"; its cases
	 * use the same codes (10, 12, 13, 20, 28) that getOemData puts in msg.what of each request.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(LOG_TAG, "msg.what : " + msg.what);
			// The "error" value is only logged; it does not stop the reply from being decoded.
			int error = msg.getData().getInt("error");
			if (error == 0) {
				Log.i(LOG_TAG, "error=0");
			}
			try {
				byte[] buff = msg.getData().getByteArray("response");
				// A missing buffer throws here and is caught below, as does a decoder reading past
				// a short buffer or writing to a preference this menu did not create; each such
				// reply is logged and dropped.
				if (buff.length == 0) {
					Log.i(LOG_TAG, "response is null");
				} else {
					switch (msg.what) {
					case 10: {
						setLifeTimerCallStatus(buff);
						break;
					}
					case 12: {
						setReconditionedStatus(buff);
						break;
					}
					case 13: {
						setActivationDateStatus(buff);
						break;
					}
					case 28: {
						setRefurbishDateStatus(buff);
						break;
					}
					// PRLVERPref exists only in menu 2, so the row is refreshed from mPhone only
					// there; the reply bytes themselves are not read.
					case 20 : {
						if(Menuitem==2){
							String prl_formated_string = "PRL : <unknown>";
							String prl_string = mPhone.getCdmaPrlVersion();
							if (prl_string != null && prl_string.length() > 2) {
								String prl_number = prl_string.substring(2);
								String prl_format = "PRL:";
								prl_formated_string = prl_format.concat(prl_number);
							}
							PRLVERPref.setSummary(prl_formated_string);
						}
					}
					break;
					default : break;
					}
				}
			} catch (Exception e) {
				Log.i(LOG_TAG, "NULL VALUE :" + e);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		Log.i(LOG_TAG, "onResume");
		// Only menu 1 creates the battery preferences the receiver writes to; onPause tests the
		// same condition so each register is paired with one unregister.
		if (Menuitem == 1) {
			registerReceiver(mBatteryInfoReceiver, new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unbindService throws for a connection that was never bound, so it runs only when
		// bindService reported success.
		if (mBoundService) {
			unbindService(mSecPhoneServiceConnection);
			mBoundService = false;
		}
	}

	private void connectToRilService() {
		Log.i(LOG_TAG, "connect To Secphone service");

		Intent intent = new Intent();
		intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");

		// bindService returns false when the service cannot be bound; the flag then stays false,
		// onServiceConnected never runs and no OEM data is requested.
		mBoundService = bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (Menuitem == 1) {
			unregisterReceiver(mBatteryInfoReceiver);
		}
	}

	String HW_version_SysProp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(LOG_TAG, "onCreate");

		Intent intent = getIntent();
		Menuitem = intent.getIntExtra("menuitem", 0);

		// Binding starts before the screen exists, but the connection callback and the replies
		// both run on the main thread, so they are handled only after onCreate has returned and
		// the preferences are set.
		connectToRilService();

		mPhone = PhoneFactory.getDefaultPhone();

		PreferenceScreen root = this.getPreferenceManager()
		.createPreferenceScreen(this);
		switch (Menuitem) {
		case 1: {
			PreferenceCategory mobilenum = new PreferenceCategory(this);
			mobilenum.setTitle("MDN");
			root.addPreference(mobilenum);

			// Every row is a non-selectable ListPreference used only for its title and summary.
			MOBILENUMBPref = new ListPreference(this);
			MOBILENUMBPref.setTitle("MDN");
			MOBILENUMBPref.setSelectable(false);
			MOBILENUMBPref.setKey("MOBILENUMBPref");
			MOBILENUMBPref.setSummary(mPhone.getLine1Number());
			root.addPreference(MOBILENUMBPref);

			PreferenceCategory msid = new PreferenceCategory(this);
			msid.setTitle("MIN");
			root.addPreference(msid);

			MSIDPref = new ListPreference(this);
			MSIDPref.setTitle("MIN");
			MSIDPref.setSelectable(false);
			MSIDPref.setKey("MSIDPref");
			MSIDPref.setSummary(mPhone.getCdmaMin());
			root.addPreference(MSIDPref);

			PreferenceCategory esnMeid = new PreferenceCategory(this);
			esnMeid.setTitle("ESN / MEID ");
			root.addPreference(esnMeid);

			ESNMEIDPref = new ListPreference(this);
			ESNMEIDPref.setTitle(R.string.ESN_MEID);
			ESNMEIDPref.setSelectable(false);
			ESNMEIDPref.setKey("ESNMEIDPref");
			// Summary is the decimal form of the device ID, or null when the ID is neither 8 nor
			// 14 characters; the HEXA row below shows the raw ID.
			ESNMEIDPref.setSummary(convertDeviceIdtoHexa());
			root.addPreference(ESNMEIDPref);

			mPhone.getDeviceId();
			StringBuilder meid = new StringBuilder();
			Log.i(LOG_TAG, meid.toString());

			HEXAMEIDPref = new ListPreference(this);
			HEXAMEIDPref.setTitle(R.string.HEXA_MEID);
			HEXAMEIDPref.setSelectable(false);
			HEXAMEIDPref.setKey("HEXAMEIDPref");
			HEXAMEIDPref.setSummary(mPhone.getDeviceId());
			root.addPreference(HEXAMEIDPref);

			PreferenceCategory batterystate = new PreferenceCategory(this);
			batterystate.setTitle("Battery Status");
			root.addPreference(batterystate);

			mBatteryLevel = new ListPreference(this);
			mBatteryLevel.setTitle(R.string.BATT_LEVEL);
			mBatteryLevel.setSelectable(false);
			mBatteryLevel.setKey("BatteryLevelPref");
			// ListPreference formats its summary (String.format), so the percent sign is doubled.
			mBatteryLevel.setSummary(((BatteryManager) getSystemService(BATTERY_SERVICE))
					.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) + "%%");
			root.addPreference(mBatteryLevel);

			mBatteryVoltage = new ListPreference(this);
			mBatteryVoltage.setTitle("Battery Voltage");
			mBatteryVoltage.setSelectable(false);
			mBatteryVoltage.setKey("mBatteryVoltage");
			// Fixed text until the first battery broadcast, delivered right after registration in
			// onResume, replaces it.
			mBatteryVoltage.setSummary("battery_voltage" + "(mV)");
			root.addPreference(mBatteryVoltage);

			mBatteryTemperature = new ListPreference(this);
			mBatteryTemperature.setTitle("Battery Temperature");
			mBatteryTemperature.setSelectable(false);
			mBatteryTemperature.setKey("mBatteryTemperature");
			mBatteryTemperature.setSummary("battery_temperature");
			root.addPreference(mBatteryTemperature);

		}
		break;
		case 2: {
			PreferenceCategory verInfo = new PreferenceCategory(this);
			verInfo.setTitle("Version ");
			root.addPreference(verInfo);

			SOFTVERPref = new ListPreference(this);
			SOFTVERPref.setTitle(R.string.SOFT_VER);
			SOFTVERPref.setSelectable(false);
			SOFTVERPref.setKey("SOFTVERPref");
			SOFTVERPref.setSummary(Build.DISPLAY);
			root.addPreference(SOFTVERPref);

			BASEBANDVERPref = new ListPreference(this);
			BASEBANDVERPref.setTitle(R.string.BBAND_VER);
			BASEBANDVERPref.setSelectable(false);
			BASEBANDVERPref.setKey("BASEBANDVERPref");
			// The lookup falls back to the default resource string when the property is unset; a
			// RuntimeException leaves the row without a summary.
			try{
				BASEBANDVERPref.setSummary(SystemProperties.get(
						"gsm.version.baseband", getResources().getString(
								R.string.device_info_default)));
			}catch(RuntimeException ex) {}

			root.addPreference(BASEBANDVERPref);			

			HARDVERPref = new ListPreference(this);
			HARDVERPref.setTitle(R.string.HARD_VER);
			HARDVERPref.setSelectable(false);
			HARDVERPref.setKey("HARDVERPref");
			String hwVerValue;
			HW_version_SysProp = hwVerValue = SystemProperties.get("ril.hw_ver");

			// Values shorter than 7 characters are replaced by the default device-info string.
			if (hwVerValue.length() >= 7) {
				HARDVERPref.setSummary(HW_version_SysProp);
			} else {
				HARDVERPref.setSummary(getString(R.string.device_info_default));
			}
			root.addPreference(HARDVERPref);

			PRLVERPref = new ListPreference(this);
			PRLVERPref.setTitle(R.string.PRL_VER);
			PRLVERPref.setSelectable(false);
			PRLVERPref.setKey("PRLVERPref");
			String prl_formated_string = "PRL : <unknown>";
			String prl_string = mPhone.getCdmaPrlVersion();
			// The first two characters are dropped and the rest prefixed with "PRL:", so "ab123"
			// gives "PRL:123"; null or strings of two characters or fewer keep the unknown text.
			if (prl_string != null && prl_string.length() > 2) {
				String prl_number = prl_string.substring(2);
				String prl_format = "PRL:";
				prl_formated_string = prl_format.concat(prl_number);
			}
			PRLVERPref.setSummary(prl_formated_string);
			root.addPreference(PRLVERPref);

			ERIVERPref = new ListPreference(this);
			ERIVERPref.setTitle("ERI Versoin");
			ERIVERPref.setSelectable(false);
			ERIVERPref.setKey("ERIVERPref");
			ERIVERPref.setSummary("None");
			root.addPreference(ERIVERPref);

			BROWSERVERPref = new ListPreference(this);
			BROWSERVERPref.setTitle(R.string.BROWSERVERPref);
			BROWSERVERPref.setSelectable(false);
			BROWSERVERPref.setKey("BROWSERVERPref");
			BROWSERVERPref.setSummary("Webkit 5.0.328.0");
			root.addPreference(BROWSERVERPref);

		}
		break;
		case 3: {
			PreferenceCategory Lang = new PreferenceCategory(this);
			Lang.setTitle("Languages supported");
			root.addPreference(Lang);

			for (String Langu : locales) {

				EditTextPreference language = new EditTextPreference(this);
				// Reset for each locale so a name from an earlier match does not carry over;
				// locales outside the six listed codes get no row.
				Language_Display = null;
				if ("de_DE".equals(Langu))
					Language_Display = "Deutsch";
				if ("en_US".equals(Langu))
					Language_Display = "English";
				if ("es_US".equals(Langu))
					Language_Display = "Espanol";
				if ("fr_FR".equals(Langu))
					Language_Display = "Francis";
				if ("it_IT".equals(Langu))
					Language_Display = "Italiano";
				if ("ko_KR".equals(Langu))
					Language_Display = "Korean";
				if (Language_Display != null) {
					root.addPreference(language);
					language.setTitle(Language_Display);
					language.setSelectable(false);
				}
			}
			PreferenceCategory Capa = new PreferenceCategory(this);
			Capa.setTitle("Data Capability");
			root.addPreference(Capa);

			CAPABILITYPref = new ListPreference(this);
			CAPABILITYPref.setTitle("Capability");
			CAPABILITYPref.setSelectable(false);
			CAPABILITYPref.setKey("CAPABILITYPref");
			CAPABILITYPref.setSummary("CDMA 1x / EVDO Rev. 0");
			root.addPreference(CAPABILITYPref);

			DeviceSVPref = new ListPreference(this);
			DeviceSVPref.setTitle("Device Services");
			DeviceSVPref.setSelectable(false);
			DeviceSVPref.setKey("CAPABILITYPref");
			DeviceSVPref.setSummary("SMS / MMS / Browser");
			root.addPreference(DeviceSVPref);

		}
		break;
		case 4: {
			PreferenceCategory activation = new PreferenceCategory(
					this);
			activation.setTitle("Warranty date & Time");
			root.addPreference(activation);

			// Menu-4 rows start with zeroed text and are overwritten by the decoders when replies
			// with codes 13, 28, 12 and 10 arrive.
			ACTIVATIONDATEPref = new ListPreference(this);
			ACTIVATIONDATEPref.setKey("ACTIVATIONDATEPref");
			ACTIVATIONDATEPref.setTitle("00/00/0000/ 00:00");
			ACTIVATIONDATEPref.setSelectable(false);
			root.addPreference(ACTIVATIONDATEPref);

			PreferenceCategory Refurbish = new PreferenceCategory(this);
			Refurbish.setTitle("Number of Times Refurbished");
			root.addPreference(Refurbish);

			RefurbishNumPref = new ListPreference(this);
			RefurbishNumPref.setSelectable(false);
			RefurbishNumPref.setKey("RefurbishNumPref");
			RefurbishNumPref.setTitle("0");
			root.addPreference(RefurbishNumPref);

			PreferenceCategory Refurbish1 = new PreferenceCategory(this);
			Refurbish1.setTitle("Last Refurbish Date");
			root.addPreference(Refurbish1);

			RefurbishDatePref = new ListPreference(this);
			RefurbishDatePref.setSelectable(false);
			RefurbishDatePref.setKey("RefurbishDatePref");
			RefurbishDatePref.setTitle("00/00/0000/ 00:00");
			root.addPreference(RefurbishDatePref);

			PreferenceCategory reconditioned = new PreferenceCategory(this);
			reconditioned.setTitle("Reconditioned status");
			root.addPreference(reconditioned);

			RECONDITIONEDPref = new ListPreference(this);
			RECONDITIONEDPref.setKey("RECONDITIONEDPref");
			RECONDITIONEDPref.setTitle("Status :");
			RECONDITIONEDPref.setSelectable(false);
			root.addPreference(RECONDITIONEDPref);

			PreferenceCategory lifeTimer = new PreferenceCategory(this);
			lifeTimer.setTitle("Life timer / calls ");
			root.addPreference(lifeTimer);

			LIFETIMETIMERPref = new Preference(this);
			LIFETIMETIMERPref.setKey("LIFETIMETIMERPref");
			LIFETIMETIMERPref.setTitle("Total Call Time :");
			LIFETIMETIMERPref.setSelectable(false);
			root.addPreference(LIFETIMETIMERPref);

			LIFETIMECALLPref = new Preference(this);
			LIFETIMECALLPref.setKey("LIFETIMETIMERPref");
			LIFETIMECALLPref.setTitle("Total Call Count :");
			LIFETIMECALLPref.setSelectable(false);
			root.addPreference(LIFETIMECALLPref);
		}
		break;
		}

		// Set root
		setPreferenceScreen(root);
	}

	/**
	 * The code-10 reply is seven little-endian 32-bit ints at offsets 0 to 24: call counts (total,
	 * outgoing, incoming), call times in seconds (total, outgoing, incoming), then modem power-on
	 * time.
	 */
	private void setLifeTimerCallStatus(byte[] buff) {
		int totalCallCnt = byteArrayToInt(buff, 0);
		int totalOutgoingCallCnt = byteArrayToInt(buff, 4);
		int totalIncomingCallCnt = byteArrayToInt(buff, 8);
		int totalCallTime = byteArrayToInt(buff, 12);
		int totalOutgoingCallTime = byteArrayToInt(buff, 16);
		int totalIncomingCallTime = byteArrayToInt(buff, 20);
		int totalModemPowerOnTime = byteArrayToInt(buff, 24);

		// Seconds are split into whole hours and leftover minutes, dropping seconds: 3725 s gives
		// 3725/3600 = 1 H and (3725 % 3600)/60 = 125/60 = 2 M.
		LIFETIMETIMERPref.setTitle(String.format("Total Call Time : %dH:%dM ",
				(totalCallTime / 3600), ((totalCallTime % 3600) / 60)));
		LIFETIMETIMERPref.setSummary(String.format(
				"Out. time : %dH:%dM In. time : %dH:%dM",
				(totalOutgoingCallTime / 3600),
				((totalOutgoingCallTime % 3600) / 60),
				(totalIncomingCallTime / 3600),
				((totalIncomingCallTime % 3600) / 60)));

		LIFETIMECALLPref.setTitle(String.format("Total Call Count : %d",
				totalCallCnt));
		LIFETIMECALLPref.setSummary(String.format(
				"Outgoing counts : %d  Incoming counts : %d",
				totalOutgoingCallCnt, totalIncomingCallCnt));
	}

	/**
	 * Layout: byte 0 is the flag (0 shows NO, anything else YES), bytes 1-2 the year low byte
	 * first, then month, day, hour, minute and second one byte each.
	 */
	private void setReconditionedStatus(byte[] buff) {
		int status = buff[0];
		int year = 0;
		// The year bytes are swapped into high-first order so the loop can shift and add; buff[1]
		// = 0x10 and buff[2] = 0x02 give 0x0210 = 528. The & 0xFF stops a byte of 0x80 or more
		// from adding a negative value.
		byte[] newBytes = new byte[2];
		newBytes[0] = buff[2];
		newBytes[1] = buff[1];
		for (int i = 0; i < newBytes.length; i++) {
			year <<= 8;
			year += newBytes[i] & 0xFF;
		}
		int month = buff[3];
		int day = buff[4];
		int hour = buff[5];
		int minute = buff[6];
		int sec = buff[7];
		String rStatus = null;
		if (status == 0)
			rStatus = "NO";
		else
			rStatus = "YES";
		RECONDITIONEDPref.setTitle("Status : " + rStatus);
		RECONDITIONEDPref.setSummary(String.format(
				"%02d/%02d/%04d/ %02d:%02d:%02d", month, day, year, hour,
				minute, sec));
	}

	/**
	 * Layout: year in bytes 0-1, low byte first, then month, day, hour, minute and second; the
	 * result becomes the row title in month/day/year/ hour:minute:second form.
	 */
	private void setActivationDateStatus(byte[] buff) {
		int year = 0;
		byte[] newBytes = new byte[2];
		newBytes[0] = buff[1];
		newBytes[1] = buff[0];
		for (int i = 0; i < newBytes.length; i++) {
			year <<= 8;
			year += newBytes[i] & 0xFF;
		}
		int month = buff[2];
		int day = buff[3];
		int hour = buff[4];
		int minute = buff[5];
		int sec = buff[6];
		ACTIVATIONDATEPref.setTitle(String.format(
				"%02d/%02d/%04d/ %02d:%02d:%02d", month, day, year, hour,
				minute, sec));
	}

	/**
	 * Same date layout as the activation reply plus the refurbish count in byte 7; the title shows
	 * the date only down to minutes.
	 */
	private void setRefurbishDateStatus(byte[] buff) {
		int year = 0;
		byte[] newBytes = new byte[2];
		newBytes[0] = buff[1];
		newBytes[1] = buff[0];
		for (int i = 0; i < newBytes.length; i++) {
			year <<= 8;
			year += newBytes[i] & 0xFF;
		}
		int month = buff[2];
		int day = buff[3];
		int hour = buff[4];
		int minute = buff[5];
		int sec = buff[6];
		RefurbishDatePref.setTitle(String.format("%02d/%02d/%04d/ %02d:%02d",
				month, day, year, hour, minute));
		int count = buff[7];
		RefurbishNumPref.setTitle(String.format("%d", count));
	}

	/**
	 * The single-argument form uses 0x51 as the main ID; only the life-timer request (main 11, sub
	 * 10) uses another.
	 */
	private void getOemData(int oemid) {
		getOemData(0x51, oemid);
	}

	/**
	 * Builds a four-byte request: main ID byte, sub ID byte, then the total length 4 as a
	 * big-endian short, so getOemData(12) sends 0x51 0x0C 0x00 0x04. The message is obtained from
	 * mHandler with what set to the sub ID.
	 */
	private void getOemData(int mainOemid, int subOemid) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		int length = 4;
		try {
			dos.writeByte(mainOemid);
			dos.writeByte(subOemid);
			dos.writeShort(length);
			dos.close();
			bos.close();
		} catch (IOException e) {
			return;
		}
		if (DBG) {
			Log.i(LOG_TAG, " getOemData with " + subOemid);
		} else {
			Log.i(LOG_TAG, " getOemData with subOemid");
		}
		invokeOemRilRequestRaw(bos.toByteArray(), mHandler
				.obtainMessage(subOemid));
	}

	/**
	 * Field initializers run in textual order, so mHandler is already set when this Messenger
	 * wraps it; each request names it as replyTo.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);
	private void invokeOemRilRequestRaw(byte[] bytes, Message message) {
		// The bytes go into the message's own bundle under "request"; with no service connected,
		// or when the send throws RemoteException, the request is dropped without retry.
		Bundle req = message.getData();
		req.putByteArray("request", bytes);
		message.setData(req);
		message.replyTo = mSvcModeMessenger;
		try {
			if(mServiceMessenger!=null) {
				mServiceMessenger.send(message);
			} else {
				Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
			}
		} catch (RemoteException ex) {
		}
	}

	/**
	 * Reads four bytes at offset as a little-endian int; each mask keeps only that byte's 8 bits,
	 * since a shifted negative byte would otherwise sign-extend into higher bits. For example
	 * 0x10, 0x0E, 0x00, 0x00 gives 0x0E10 = 3600. The buffer must hold offset + 4 bytes.
	 */
	private static int byteArrayToInt(byte[] bytes, int offset) {
		int head = 0;
		head += (bytes[offset + 0] & 0x0FF);
		head += ((bytes[offset + 1] << 8) & 0x0FF00);
		head += ((bytes[offset + 2] << 16) & 0x0FF0000);
		head += ((bytes[offset + 3] << 24) & 0xFF000000);
		return head;
	}

	private BroadcastReceiver mBatteryInfoReceiver =
	new BroadcastReceiver() {
		@Override
		public void onReceive(Context context,
				Intent intent) {
			String action = intent.getAction();

			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int level = 0;
				// The level is scaled to a percentage: level 45 with scale 50 gives 45*100/50 =
				// 90; scale defaults to 100 when the extra is missing.
				level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale",
						100);
				int Voltage = intent.getExtras().getInt(
						"voltage");
				int Temperature = intent.getExtras().getInt(
						"temperature");
				mBatteryLevel.setSummary(String
						.valueOf((level * 100) / (scale))
						+ "" + "%%");
				mBatteryVoltage.setSummary(String
						.valueOf(Voltage + "(mV)"));
				// Temperature arrives in tenths of a degree; the sign is added separately and the
				// digits taken from the absolute value, so -15 shows "-1.5" instead of -15/10 and
				// -15%10 joined as "-1.-5".
				mBatteryTemperature.setSummary(String.valueOf((Temperature < 0 ? "-" : "") + (Math.abs(Temperature) / 10) + "." + (Math.abs(Temperature) % 10)));
			}

		}
	};


	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()");

			mServiceMessenger = new Messenger(service);

			// Each request carries its own code and the handler's cases are independent, so
			// replies may arrive in any order.
			getOemData(20);
			getOemData(11, 10);
			getOemData(28);
			getOemData(12);
			getOemData(13);

			// onDestroy unbinds only while this flag is set; it is set once the bind request
			// succeeds.
			mBoundService = true;
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");

			// Later requests are dropped until the service reconnects; mBoundService stays set, so
			// onDestroy still unbinds.
			mServiceMessenger = null;
		}
	};

	/**
	 * Returns null when the device ID is null or neither 8 nor 14 characters; an 8-character ID is
	 * converted as an ESN, a 14-character one as an MEID.
	 */
	private StringBuilder convertDeviceIdtoHexa(){
		String meid = mPhone.getDeviceId();
		StringBuilder out = null;
		if(meid != null){
			int len = meid.length();
			if(len == 8){
				//Its a ESN number
				Log.i(LOG_TAG, "it is a ESN NUMBER");
				out = convertHexaESNtoDec(meid);

			}else if (len == 14){
				out = convertHexaMEIDtoDec(meid);
			}else{
				Log.e(LOG_TAG, "Error meid is not matching the requirement");
			}
		}else{
			Log.e(LOG_TAG, "There is no MEID");
		}
		return out;
	}

	/**
	 * Splits the 14 hex digits into 8 and 6, converts each to decimal and left-pads them to 10 and
	 * 8 digits, giving 18 in all. "A1000000000001": 0xA1000000 = 2701131776 needs no padding,
	 * 0x000001 = 1 becomes 00000001, so the result is 270113177600000001. Parts already at full
	 * width match no case and get no padding.
	 */
	private StringBuilder convertHexaMEIDtoDec(String meidno){
		String dmfcode = Long.toString(Long.parseLong(meidno.substring(0, 8), 16));
		String dserialno = Long.toString(Long.parseLong(meidno.substring(8, meidno.length()), 16));
		StringBuilder decMEID = new StringBuilder();
		switch(dmfcode.length()){
		case 1: {
			decMEID.append(zero_nine);
			break;
		}
		case 2: {
			decMEID.append(zero_eight);
			break;
		}
		case 3: {
			decMEID.append(zero_seven);
			break;
		}
		case 4: {
			decMEID.append(zero_six);
			break;
		}
		case 5: {
			decMEID.append(zero_five);
			break;
		}
		case 6: {
			decMEID.append(zero_four);
			break;
		}
		case 7: {
			decMEID.append(zero_three);
			break;
		}
		case 8: {
			decMEID.append("00");
			break;
		}
		case 9: {
			decMEID.append("0");
			break;
		}

		}
		decMEID.append(dmfcode);
		switch(dserialno.length()){
		case 1: {
			decMEID.append(zero_seven);
			break;
		}
		case 2: {
			decMEID.append(zero_six);
			break;
		}
		case 3: {
			decMEID.append(zero_five);
			break;
		}
		case 4: {
			decMEID.append(zero_four);
			break;
		}
		case 5: {
			decMEID.append(zero_three);
			break;
		}
		case 6: {
			decMEID.append("00");
			break;
		}
		case 7: {
			decMEID.append("0");
			break;
		}

		}
		decMEID.append(dserialno);
		return decMEID;
	}

	/**
	 * Splits the 8 hex digits into 2 and 6, converts each to decimal and pads them to 3 and 8
	 * digits, giving 11. "80123456": 0x80 = 128, and 0x123456 = 1193046 padded to 01193046, so the
	 * result is 12801193046.
	 */
	private StringBuilder convertHexaESNtoDec(String esnno){
		String dmfcode = Long.toString(Long.parseLong(esnno.substring(0, 2), 16));
		String dserialno = Long.toString(Long.parseLong(esnno.substring(2, esnno.length()), 16));
		StringBuilder decESN = new StringBuilder();
		switch(dmfcode.length()){
		case 1: {
			decESN.append("00");
			break;
		}
		case 2: {
			decESN.append("0");
			break;
		}
		}
		decESN.append(dmfcode);

		switch(dserialno.length()){
		case 1: {
			decESN.append(zero_seven);
			break;
		}
		case 2: {
			decESN.append(zero_six);
			break;
		}
		case 3: {
			decESN.append(zero_five);
			break;
		}
		case 4: {
			decESN.append(zero_four);
			break;
		}
		case 5: {
			decESN.append(zero_three);
			break;
		}
		case 6: {
			decESN.append("00");
			break;
		}
		case 7: {
			decESN.append("0");
			break;
		}
		}
		decESN.append(dserialno);
		return decESN;
	}
}

/*
 * Read-only view of whether the phone's preferred network mode includes LTE. onCreate builds one
 * summary-only row, then binding a phone service triggers OEM request 40. Its reply, or an empty
 * reply on LTE-only builds, reaches mHandler, which calls updatePreference to read
 * preferred_network_mode from secure settings and show Enabled or Disabled. Nothing here writes
 * the mode.
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LTE_View extends PreferenceActivity {
	private static final String LOG_TAG = LTE_View.class.getSimpleName();
	private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code","NONE").trim().toUpperCase();
	private static final String cpuPreCode = SystemProperties.get("ro.product.board","NONE").trim().toUpperCase();

	private static String sNotSet = "<Not set>";

	static final int preferredNetworkMode = Phone.PREFERRED_NT_MODE;
	private String tmpLTE_Pref;
	/**
	 * Index 0 for modes treated as LTE, including 11; index 1 for every other mode.
	 */
	private String[] mLTEValues = {"Enabled",  "Disabled",};

	private Preference LTE_Pref;
	private String model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();
	private Phone mPhone = null;
	private String mArResultString = null;

	private Messenger mServiceMessenger = null;
	private String default_network = SystemProperties.get("ro.telephony.default_network", "Unknown").trim();
	/**
	 * A default network property of exactly 11 lets an empty reply still refresh the summary.
	 */
	private boolean isLTEOnly = "11".equals(default_network);
	
	private String checkNull(String value) {
		if (value == null || value.length() == 0) {
			return sNotSet;
		} else {
			return value;
		}
	}

	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()");

			mServiceMessenger = new Messenger(service);
			// Sent only once the messenger exists, since earlier requests would be dropped.
			getOemData(40);
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");

			mServiceMessenger = null;
		}
	};

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			Log.i(LOG_TAG, "Inside Handlemessage");

			int error = msg.getData().getInt("error");

			if (error == 0)
				Log.i(LOG_TAG, "error=0");
			else
				Log.i(LOG_TAG, "error response");
			byte[] response=new byte[1];
			response[0] = 0;

			try
			{


			response=msg.getData().getByteArray("response");

			// Null and zero-length replies skip the switch, so nothing ever indexes into an empty
			// array.
			if (response == null || (response != null && response.length == 0)) {
				Log.i(LOG_TAG, "response is null");
				if (isLTEOnly)
				{
					updatePreference();
				}
			}
			else
			{
				switch (msg.what) {
					case 40:
						{
						mArResultString = new String(response);
						updatePreference();
						}
						break;
					default:
						break;
				}
			}
			} catch (Exception e)
			{
				Log.i(LOG_TAG, " null value");
			}
		}
	};
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	private void connectToRilService() {

		Log.i(LOG_TAG, "connect To Secphone service");

		Intent intent = new Intent();
		intent.setClassName("com.sec.phone",
		"com.sec.phone.SecPhoneService");

		bindService(intent, mSecPhoneServiceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * Same 7-byte request as the edit screen: subsystem 12, the info id, a big-endian length of 7
	 * equal to the total bytes, then three payload bytes. The message's what is set to infoid so
	 * the handler can match case 40.
	 */
	private void getOemData(int infoid) {

		Log.i(LOG_TAG, "getOemData called");
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream outWriter = new DataOutputStream(
		byteArrayOutputStream);

		try {
			outWriter.writeByte(12); // subsystem
			outWriter.writeByte(infoid); // command
			outWriter.writeShort(7); //length
			outWriter.writeByte(2);
			outWriter.writeByte(0);
			outWriter.writeByte(0);

			invokeOemRilRequestRaw(
					byteArrayOutputStream.toByteArray(),
					mHandler.obtainMessage(infoid));
		} catch (IOException e) {
			Log.i(LOG_TAG,
					"getOemData(int, int).. exception occured during operation"
					+ infoid);
			return;
		} finally {
			try {
				outWriter.close();
				byteArrayOutputStream.close(); 
			} catch (IOException e) {
				Log.i(LOG_TAG, e.getMessage());
			}
		}
		// Reached only when the request was built without an IOException, because the catch
		// returns.
		Log.i(LOG_TAG,
				" getOemData with " + infoid);
	}

	/**
	 * Attaches the bytes under request and sets replyTo to mSvcModeMessenger. Without a bound
	 * service, or on a RemoteException, nothing is sent and no reply arrives, so the summary stays
	 * <Not set>.
	 */
	private void invokeOemRilRequestRaw(byte[] oemReq, Message rr) {

		Bundle data = rr.getData();
		data.putByteArray("request", oemReq);
		rr.setData(data);

		rr.replyTo = mSvcModeMessenger;

		try {
			if( mServiceMessenger != null ) {
				Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
				mServiceMessenger.send(rr);
			} else {
				Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
			}

		} catch (RemoteException e) {
		}
	}

	/**
	 * Example: a stored mode of 11 shows Enabled, while mode 4, or 0 when mPhone is null, shows
	 * Disabled. Both texts are non-empty, so checkNull only matters before the first refresh.
	 */
	private void updatePreference() {
		int settingsNetworkMode = 0;
		Log.i(LOG_TAG, "updatePreference called");
		try {
			if( mPhone != null ) {
				settingsNetworkMode = Settings.Secure.getInt(
						mPhone.getContext().getContentResolver(),
						"preferred_network_mode",
						preferredNetworkMode);

			}
			// Network modes that include LTE
			if (settingsNetworkMode == 8
					|| settingsNetworkMode == 10
					|| settingsNetworkMode == 7
					|| settingsNetworkMode == 11
					|| settingsNetworkMode == 22) {
						tmpLTE_Pref = mLTEValues[0];

			} else
				tmpLTE_Pref = mLTEValues[1];

			LTE_Pref.setSummary(checkNull(tmpLTE_Pref));

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.permission_check), Toast.LENGTH_SHORT)
					.show();
			this.finish();
			return;
		}
		connectToRilService();
		Log.i(LOG_TAG, "onCreate");
		mPhone = PhoneFactory.getDefaultPhone();
		PreferenceScreen root = this.getPreferenceManager()
		.createPreferenceScreen(this);

		if (!cpuPreCode.equalsIgnoreCase("MSM7630_SURF")) {
			PreferenceCategory LTEonoff = new PreferenceCategory(this);
			LTEonoff.setTitle("LTE status ");
			root.addPreference(LTEonoff);
			LTE_Pref = new Preference(this);
			LTE_Pref.setTitle(R.string.Advanced_LTE_Pref);
			LTE_Pref.setKey("LTE_Pref");
			// tmpLTE_Pref is still null here, so the row starts as <Not set> until a reply
			// arrives.
			LTE_Pref.setSummary(checkNull(tmpLTE_Pref));

			root.addPreference(LTE_Pref);
			// setPreferenceScreen runs only inside this branch, so on MSM7630_SURF no screen is
			// set.
			setPreferenceScreen(root);
		}
	}
}

/*
 * Shows the modem's eHRPD state without allowing changes. onCreate checks permission, binds the
 * phone service and builds one plain preference. When the service connects, getOemData sends a raw
 * read request; mHandler receives the reply as what 318 and sets the summary to ON when its first
 * byte is 4, otherwise OFF. A string change to the preference's stored value is copied into the
 * summary and nothing is sent to the modem.
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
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

public class EHRPD_View extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String LOG_TAG = EHRPD_View.class.getSimpleName();
	private Preference EHRPD_Pref;
	private static String sNotSet = "<Not set>";
	static final int preferredNetworkMode = Phone.PREFERRED_NT_MODE;
	private Bundle savedInstanceState;
	private Phone mPhone;
	private String tmp_ehrpd = "";
	private Messenger mServiceMessenger = null;
	
	/**
	 * Null or empty becomes "<Not set>" so the summary never goes blank.
	 */
	private String checkNull(String val) {
		if (null != val && val.length() != 0) {
			return val;
		} else {
			return sNotSet;
		}
	}
	
	/**
	 * Matches by title and copies the changed string into the summary; a non-string value makes
	 * getString throw ClassCastException, which brings the toast and a rerun of onCreate.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Preference p = findPreference(key);
		Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);

		if (p != null) {
			try {
				if (getString(R.string.ehrpd_Pref).equals(p.getTitle())) {
					Log.i(LOG_TAG, "DDTM is Set");
					tmp_ehrpd = checkNull(sharedPreferences.getString(key, ""));
					p.setSummary(tmp_ehrpd);
				}
			} catch (Exception e) {
				Toast.makeText(this, "Invalid Input, Try again", Toast.LENGTH_SHORT).show();
				onCreate(savedInstanceState);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Controls the permissions of the application */
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {			
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// The bind starts before the screen is built, but the read only runs from
			// onServiceConnected, which the main thread delivers after onCreate returns, so
			// EHRPD_Pref exists when the reply arrives.
			connectToRilService();
			Log.i(LOG_TAG, "onCreate");
			mPhone = PhoneFactory.getDefaultPhone();
			PreferenceScreen prefScreen = getPreferenceManager().createPreferenceScreen(this);

			PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle(R.string.eHRPD_Title);
			prefScreen.addPreference(inlinePrefCat);

			// A plain Preference with no value list, so the user can only read its summary.
			EHRPD_Pref = new Preference(this);
			EHRPD_Pref.setTitle(R.string.ehrpd_Pref);
			EHRPD_Pref.setKey("EHRPD_Pref");
			inlinePrefCat.addPreference(EHRPD_Pref);

			setPreferenceScreen(prefScreen);
		}
	}

	private void updatePreference() {
		getOemData(7);
	}

	private static boolean getDataOemCheck = false;

	/**
	 * Handles only what 318, the reply to getOemData; any other code, or an exception while
	 * handling that reply, ends at the "NO MSG" log.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			byte[] aData = new byte[1];
			aData[0] = 0;
			Bundle bundle = msg.getData();
			int error = bundle.getInt("error");

			if (error == 0)
				Log.i(LOG_TAG, "error=0");
			else
				Log.i(LOG_TAG, "error response");

			switch (msg.what) {
			case 318:
				try
				{
					byte[] buf = msg.getData().getByteArray("response");
					getDataOemCheck = true;
					// An empty or missing reply leaves the summary unset.
					if (buf == null || buf.length == 0) {
						Log.i(LOG_TAG, "response is null");
						return;
					}
					
					Log.i(LOG_TAG, "buf[0] : " + buf[0]);

					Settings.Secure.getInt(mPhone.getContext().getContentResolver(),
								"preferred_network_mode", preferredNetworkMode);

					// A value of 4 means eHRPD is on
					if (buf[0] == 4) { 
						EHRPD_Pref.setSummary(getString(R.string.ehrpd_on));
						return;
					}
					// Any first byte other than 4 shows OFF.
					EHRPD_Pref.setSummary(getString(R.string.ehrpd_off));
					return;
				} catch (Exception e) {
					Log.i(LOG_TAG, "null : " + e);
				}
				break;
			}
			Log.i(LOG_TAG, "NO MSG");
		}
	};

	/**
	 * The same four-byte read request the edit screen sends: 81, sub_oem_id and the short 4
	 * matching the total length, with the reply tagged 318.
	 */
	private void getOemData(int sub_oem_id) {
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		
		Log.i(LOG_TAG, "getOemData called");

		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);

			dos.writeByte(81);
			dos.writeByte(sub_oem_id);

			dos.writeShort(4);
			invokeOemRilRequestRaw(baos.toByteArray(),mHandler.obtainMessage(318));

			Log.i(LOG_TAG, " getOemData with " + sub_oem_id);

		} catch (IOException e) {
			Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + sub_oem_id);
		} finally {
			try {
				dos.close();
				baos.close();
			} catch (IOException ignored) {
				Log.i(LOG_TAG, ignored.getMessage());
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		// Stop listening for key changes while paused
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	/**
	 * Explicit bind with BIND_AUTO_CREATE; requests are dropped until onServiceConnected stores
	 * the messenger.
	 */
	private void connectToRilService() {
		Log.i(LOG_TAG, "connect To Secphone service");
		Intent intent = new Intent();
		intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()");
			mServiceMessenger = new Messenger(service);

			// Runs the read each time the service connects, reconnects included.
			updatePreference();
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};

	/**
	 * Must follow mHandler's declaration, since field initializers run in order and this wraps
	 * that handler for replies.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	/**
	 * Puts the request bytes under "request", sets replyTo so replies reach mHandler, and sends
	 * only when bound; otherwise, or on RemoteException, nothing is sent and the summary stays
	 * empty.
	 */
	private void invokeOemRilRequestRaw(byte[] oemReq, Message message) {
		Bundle req = message.getData();
		req.putByteArray("request", oemReq);
		message.setData(req);
		message.replyTo = mSvcModeMessenger;
		try {
			if (mServiceMessenger != null) {
				Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
				mServiceMessenger.send(message);
			} else {
				Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
			}
		} catch (RemoteException e) {
		}
	}
}

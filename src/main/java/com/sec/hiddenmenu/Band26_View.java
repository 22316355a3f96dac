/*
 * Shows, read-only, whether Band26 is enabled as reported through the phone service's raw OEM
 * request interface. onCreate binds to SecPhoneService and builds a one-item preference screen.
 * Once the binding completes, the connection callback sends query 81 through
 * invokeOemRilRequestRaw, with mHandler's Messenger as replyTo. handleMessage passes the first
 * response byte to updatePreference, which sets the item's summary. Requests are dropped while
 * mServiceMessenger is null.
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
import android.content.Context;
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
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Band26_View extends PreferenceActivity {

	private static final String LOG_TAG = Band26_View.class.getSimpleName();
	/**
	 * Read once at class load; a missing property gives "NONE".
	 */
	private static final String CPUPRECODE = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();	
	private byte mode_ID;
	private Preference band26pref;
	private final String[] MBAND26VALUES = {"Enabled", "Disabled"};
	private String tmpband26pref;
	private static String sNotSet = "<Not set>";
	

	/**
	 * Empty or null text becomes "<Not set>", so the summary shows that placeholder until a reply
	 * fills tmpband26pref.
	 */
	private String checkNull(String value) {
		if ((value == null) || (value.length() == 0)) {
			return sNotSet;
		} else {
			return value;
		}
	}

	private Messenger mServiceMessenger = null;

	/**
	 * The first query must wait for onServiceConnected, because invokeOemRilRequestRaw sends
	 * nothing until mServiceMessenger is set; after a disconnect, requests are dropped again.
	 */
	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()");
			mServiceMessenger = new Messenger(service);
			getOemData(81); // ModeId
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};

	private void connectToRilService() {
		Log.i(LOG_TAG, "connect To Secphone service");
		Intent intent = new Intent();
		intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		bindService(intent, mSecPhoneServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	private Handler mHandler = new Handler() {
		// A missing "error" key reads as 0, and the error only gets logged. A null or empty
		// "response" ends handling. Otherwise msg.what selects the request; for example, what 81
		// with response {1} gives the summary "Enabled".
		@Override
		public void handleMessage(Message msg) {
			Log.i(LOG_TAG, "Inside Handlemessage");
			int err = msg.getData().getInt("error");
			if (err == 0) {
				Log.i(LOG_TAG, "error=0");
			} else {
				Log.i(LOG_TAG, "error response , error" + err);

			}

			byte[] respStr = { 0 };
			try {
				respStr = msg.getData().getByteArray("response");
				if ((respStr == null) || ((respStr != null) && (respStr.length == 0))) {

					Log.i(LOG_TAG, "response is null");
					return;
				}
				Log.i(LOG_TAG, "inside try of handler" + msg.what);

				switch (msg.what) {
				case 81:
					mode_ID = respStr[0];
					updatePreference(mode_ID);
					break;

				}

			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				Log.i(LOG_TAG, " null value");
			}
		}
	};

	/**
	 * Must stay declared after mHandler: field initializers run in textual order, and this
	 * Messenger wraps mHandler.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler); // this
																	// will be
																	// sent
																	// to RIL
																	// service
																	// for
																	// future
																	// callback

	private void getOemData(int subOemid) {

		// Builds a 4-byte request: subOemid, fixed byte 61, then length 4 as a big-endian short
		// (00 04), counting all four bytes. The message's what is subOemid, which is the value
		// handleMessage switches on.
		Log.i(LOG_TAG, "getOemData called");

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeByte(subOemid); // piOemRequestID
			dos.writeByte(61);// piSubOemRequestID
			dos.writeShort(4); // data length
			invokeOemRilRequestRaw(bos.toByteArray(),
					mHandler.obtainMessage(subOemid));

		} catch (IOException e) {
			Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + subOemid);
			return;
		} finally {
			try {
				dos.close();
				bos.close();

			} catch (IOException e) {
				Log.i(LOG_TAG, e.getMessage());
			}
		}
		Log.i(LOG_TAG, " getOemData with " + subOemid);

	}

	/**
	 * Puts the bytes under "request" and sets replyTo so answers reach mHandler; a RemoteException
	 * loses the request.
	 */
	private void invokeOemRilRequestRaw(byte[] command, Message msg) {

		Bundle data = msg.getData();
		data.putByteArray("request", command);
		msg.setData(data);
		msg.replyTo = mSvcModeMessenger;
		try {
			if (mServiceMessenger != null) {
				Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
				mServiceMessenger.send(msg);
			} else {
				Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
			}
		} catch (RemoteException e) {
			Log.d(LOG_TAG, "message not sent");
		}
	}

	/**
	 * Only byte 1 maps to "Enabled"; any other value maps to "Disabled". On MSM7630_SURF
	 * band26pref is never built, so setSummary throws and the catch absorbs it.
	 */
	private void updatePreference(byte mode_ID) {
		Log.i(LOG_TAG, "updatePreference called");
		try {
			if (mode_ID == 1) {
				tmpband26pref = MBAND26VALUES[0];
			} else {
				tmpband26pref = MBAND26VALUES[1];
			}

			band26pref.setSummary(checkNull(tmpband26pref));

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If the permission check fails, the activity finishes without binding. Otherwise, binding
	 * starts before the screen is built, and the screen is set only off MSM7630_SURF.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// To restrict to access this activity directly from external app.
		if(!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		}else{
		connectToRilService();
		Log.i(LOG_TAG, "onCreate");
		PreferenceScreen ps = getPreferenceManager().createPreferenceScreen(
				this);
		if (!CPUPRECODE.equalsIgnoreCase("MSM7630_SURF")) {
			PreferenceCategory Band26onoff = new PreferenceCategory(this);
			Band26onoff.setTitle("LTE status ");
			ps.addPreference(Band26onoff);

			band26pref = new Preference(this);
			band26pref.setTitle("Band26 Enabled");
			band26pref.setKey("band26pref");
			band26pref.setSummary(checkNull(tmpband26pref));
			ps.addPreference(band26pref);

			setPreferenceScreen(ps);

		}
	}
	}

}

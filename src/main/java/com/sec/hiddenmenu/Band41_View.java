/*
 * Displays, without editing, whether Band 41 is enabled as reported by the modem through the
 * com.sec.phone SecPhoneService. onCreate checks the launching intent, binds, and builds a
 * one-entry screen unless the board property equals MSM7630_SURF (case ignored). Once bound, it
 * sends a read request tagged 0x51, and the first byte of the reply sets the entry's summary to
 * Enabled or Disabled. Requests are dropped while no service messenger is held.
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

public class Band41_View extends PreferenceActivity {
	private static final String LOG_TAG = Band41_View.class.getSimpleName();
	/**
	 * Trimmed and upper-cased board name; "NONE" when the property is unset.
	 */
	private static final String CPUPRECODE = SystemProperties
			.get("ro.product.board", "NONE").trim().toUpperCase();
	private byte mode_ID;
	private static String sNotSet = "<Not set>";
	/**
	 * Index 0 is shown when the modem reports 1, and index 1 for any other value.
	 */
	private final String[] MBAND26VALUES = { "Enabled", "Disabled" };
	
	/**
	 * Stays null when the board is MSM7630_SURF, because no screen is built in that case.
	 */
	private Preference band41pref;
	private String tmpband41pref;
	private String mArResultString = null;
	private Messenger mServiceMessenger = null;

	private String checkNull(final String value) {
		if (value == null || value.length() == 0) {
			return sNotSet;
		} else {
			return value;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!CheckHiddenMenu.permissionCheck(getIntent())){
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}		
		connectToRilService();

		Log.i(LOG_TAG, "onCreate");
		PreferenceScreen root = getPreferenceManager()
				.createPreferenceScreen(this);

		// On MSM7630_SURF no screen is set. A later reply then makes setSummary in
		// updatePreference throw a NullPointerException, which is caught and printed there.
		if (!CPUPRECODE.equalsIgnoreCase("MSM7630_SURF")) {
			PreferenceCategory LTEonoff = new PreferenceCategory(this);
			LTEonoff.setTitle("LTE status ");
			root.addPreference(LTEonoff);

			band41pref = new Preference(this);
			band41pref.setTitle("Band41 Enabled");
			band41pref.setKey("band41pref");
			// tmpband41pref is still null at this point, so the summary starts as "<Not set>"
			// until the modem replies.
			band41pref.setSummary(checkNull(tmpband41pref));
			root.addPreference(band41pref);

			setPreferenceScreen(root);
		}
	}

	/**
	 * Binds by explicit package and class; the messenger becomes available only in
	 * onServiceConnected.
	 */
	private void connectToRilService() {
		Log.i(LOG_TAG, "connect To Secphone service");
		Intent intent = new Intent();
		intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Builds a 4-byte read packet: subOemid (low 8 bits), 0x3F, then the short 4, which equals the
	 * packet size. subOemid doubles as the reply's what so the handler can route it.
	 */
	private void getOemData(int subOemid) {
		Log.i(LOG_TAG, "getOemData called");
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeByte(subOemid);
			dos.writeByte(0x3F);
			dos.writeShort(0x04);
			invokeOemRilRequestRaw(bos.toByteArray(),
					mHandler.obtainMessage(subOemid));
		} catch (final IOException e) {
			Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + subOemid);
			return;
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (final IOException e) {
				Log.i(LOG_TAG, e.getMessage());
			}
		}
		Log.i(LOG_TAG, " getOemData with " + subOemid);
	}

	/**
	 * Puts the packet under "request" and sets replyTo so replies reach mHandler. When unbound or
	 * on RemoteException, the request is lost without a retry.
	 */
	private void invokeOemRilRequestRaw(byte[] oemReq, Message oemResp) {
		final Bundle data = oemResp.getData();
		data.putByteArray("request", oemReq);
		oemResp.setData(data);
		oemResp.replyTo = mSvcModeMessenger;
		try {
			if (mServiceMessenger != null) {
				Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
				mServiceMessenger.send(oemResp);
			} else {
				Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
			}
		} catch (final RemoteException e) {
			Log.d(LOG_TAG, "message not sent");
		}

	}

	/**
	 * Only the 0x51 read reply is acted on; the "error" value is logged and does not block the
	 * update.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int error;
			byte[] buf = new byte[1];
			buf[0] = 0;
			Bundle bundle = null;
			Log.i(LOG_TAG, "Inside Handlemessage");
			bundle = msg.getData();
			error = bundle.getInt("error");
			if (error == 0) {
				Log.i(LOG_TAG, "error=0");
			} else {
				Log.i(LOG_TAG, "error response , error" + error);
			}
			try {
				buf = msg.getData().getByteArray("response");
				// A missing or empty response leaves the summary unchanged.
				if (buf == null || (buf != null && buf.length == 0)) {
					Log.i(LOG_TAG, "response is null");
					return;
				}
				Log.i(LOG_TAG, "inside try of handler" + msg.what);
				switch (msg.what) {
				case 0x51:
					mode_ID = buf[0];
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
	 * Must stay below mHandler because field initializers run in textual order.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()");
			mServiceMessenger = new Messenger(service);
			// Reads the state right away so the summary replaces "<Not set>".
			getOemData(0x51);
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};

	/**
	 * Example: a first byte of 1 shows "Enabled", while 0 or any other value shows "Disabled".
	 */
	private void updatePreference(byte mode_ID) {
		Log.i(LOG_TAG, "updatePreference called");
		try {
			if (mode_ID == 0x01)
				tmpband41pref = MBAND26VALUES[0];
			else
				tmpband41pref = MBAND26VALUES[1];

			band41pref.setSummary(checkNull(tmpband41pref));
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Shows one checkbox for DL256QAM and keeps it in step with the modem through raw OEM RIL requests
 * sent over a Messenger bound to the SecPhone service. onCreate binds the service; once connected,
 * a read request with id 81 goes out, and the reply, routed by msg.what to mHandler, sets the
 * checkbox and summary from byte 4. Toggling the checkbox changes the stored boolean, which fires
 * onSharedPreferenceChanged while the activity is resumed, and that sends a write request with id
 * 129 whose reply updates the checkbox the same way. Requests made before the service connects are
 * logged and dropped.
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DL256QAM_edit extends PreferenceActivity implements
		OnSharedPreferenceChangeListener {
	private static final String LOG_TAG = DL256QAM_edit.class.getSimpleName();
	private static final String mSalesCode = SystemProperties.get(
			"ro.csc.sales_code", "NONE").trim().toUpperCase();
	private static final String cpuPreCode = SystemProperties.get(
			"ro.product.board", "NONE").trim().toUpperCase();
	private static String sNotSet = "<Not set>";
	/**
	 * mode_ID holds byte 4 of the last reply; status is the byte sent on the last toggle, 1 for
	 * checked and 0 for unchecked.
	 */
	private byte mode_ID, status;
	private String tmpDL256QAM_Pref;
	/**
	 * Index 0 is used when the mode byte is 1, index 1 for any other value.
	 */
	private String[] dl256qamValues = { "Enabled", "Disabled" };
	private String model = SystemProperties.get("ro.product.model", "Unknown")
			.trim().toLowerCase();
	private int tmpValue = 1;
	private CheckBoxPreference DL256QAM_Pref;

	/**
	 * Maps null or an empty string to the placeholder, so "" becomes "<Not set>" and any other
	 * text passes through.
	 */
	private String checkNull(String value) {
		if (value == null || value.length() == 0) {
			return sNotSet;
		} else {
			return value;
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		Preference pref = findPreference(key);
		Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);

		// The preference is matched by title, not key, so the title set in onCreate must stay
		// "DL256QAM Enabled" for toggles to reach the modem.
		if ((pref != null) && ("DL256QAM Enabled".equals(pref.getTitle()))) {
			Log.i(LOG_TAG, "DL256QAM is set");
			if (DL256QAM_Pref.isChecked() == true) {
				status = (byte) 1;
				Log.i(LOG_TAG, "DL256QAM is set status =1");
				DL256QAM_Pref.setSummary(R.string.toggle_On);

			} else {
				status = (byte) 0;
				Log.i(LOG_TAG, "DL256QAM is set status =0");
				DL256QAM_Pref.setSummary(R.string.toggle_Off);
			}
			// The summary shown above is temporary; when the reply with id 129 arrives,
			// updatePreference replaces it with "Enabled" or "Disabled".
			sendOemData(status);
		}
	}

	private String mArResultString = null;

	/**
	 * Packs a 9-byte write request: 81, 129, the big-endian short 9 (equal to the total byte
	 * count), then 0, 0, 1, 0 and the value. For value 1 the bytes are 81, 129, 0, 9, 0, 0, 1, 0,
	 * 1, and the message is tagged with what 129.
	 */
	private void sendOemData(byte value) {
		Log.i(LOG_TAG, "sendOemData called " + value);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try {
			dos.writeByte(81);
			dos.writeByte(129);

			dos.writeShort((short) 9);
			dos.writeByte(0);
			dos.writeByte(0);
			dos.writeByte(1);
			dos.writeByte(0);
			dos.writeByte(value);

			// invoke OEM RIL Request API to send.
			invokeOemRilRequestRaw(bos.toByteArray(),
					mHandler.obtainMessage(129));
		} catch (IOException ex) {
			Log.i(LOG_TAG, "getOemData(int, int).."
					+ " exception occured during operation");
			return;
		} finally {
			// toByteArray has already copied the bytes, so closing the in-memory streams here
			// cannot affect the sent request.
			try {
				dos.close();
				bos.close();
			} catch (IOException e) {
				Log.i(LOG_TAG, e.getMessage());
			}
		}

		Log.i(LOG_TAG, " getOemData with ");
	}
	
	/*
	 * bind to the SecPhone service to exchange OEM RIL requests
	 */

	private void connectToRilService() {

		Log.i(LOG_TAG, "connect To Secphone service");
		Intent intent = new Intent();
		intent.setClassName(
				"com.sec.phone",
				"com.sec.phone.SecPhoneService");
		// Binding completes asynchronously; until onServiceConnected runs, mServiceMessenger is
		// null and invokeOemRilRequestRaw drops every request.
		bindService(intent, mSecPhoneServiceConnection,
				Context.BIND_AUTO_CREATE);

	}

	/**
	 * Set on connect and cleared on disconnect; it is the only path by which requests reach the
	 * service.
	 */
	private Messenger mServiceMessenger = null;

	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {

			Log.d(LOG_TAG, "onServiceConnected()");
			mServiceMessenger = new Messenger(service);
			// The first read is issued here rather than in onCreate so that the messenger exists
			// when it is sent.
			getOemData(81);
		}

		public void onServiceDisconnected(ComponentName className) {

			Log.d(LOG_TAG, "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};
	
	/**
	 * Packs a 7-byte read request: the sub id, 128, the short 7 (equal to the byte count), then 0,
	 * 0, 1. The sub id also becomes msg.what so the handler can tell replies apart; for 81 the
	 * bytes are 81, 128, 0, 7, 0, 0, 1.
	 */
	private void getOemData(int subOemid) {
		Log.i(LOG_TAG, "getOemData called");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try {
			dos.writeByte(subOemid);
			dos.writeByte(128);

			dos.writeShort((short) 7);
			dos.writeByte(0);
			dos.writeByte(0);
			dos.writeByte(1);

			// invoke OEM RIL Request API to send.
			invokeOemRilRequestRaw(bos.toByteArray(),
					mHandler.obtainMessage(subOemid));
		} catch (IOException ex) {
			Log.i(LOG_TAG, "getOemData(int, int).."
					+ " exception occured during operation" + subOemid);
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
	 * Created with the looper of the thread that constructs the activity, so replies and UI
	 * updates run there, never during onCreate itself.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Log.i(LOG_TAG, "Inside Handlemessage");
			// A nonzero error is only logged; the response is still parsed afterwards.
			int error = msg.getData().getInt("error");
			if (error == 0) {

				Log.i(LOG_TAG, "error=0");
			} else {
				Log.i(LOG_TAG, "error response , error" + error);
			}

			byte[] buf = new byte[1];
			buf[0] = (byte) 0x00;

			try {

				buf = msg.getData().getByteArray("response");

				if (buf == null) {
					Log.i(LOG_TAG, "response is null");
					return;
				} else if ((buf != null) && buf.length == 0) {
					Log.i(LOG_TAG, "response is null");
					return;
				} else {
					// Indexes 0 to 4 are read without a length check; a reply shorter than 5 bytes
					// throws ArrayIndexOutOfBoundsException, the generic catch prints it, and no
					// update happens.
					Log.i(LOG_TAG, "inside handler value buf[2] " + buf[2]);
					Log.i(LOG_TAG, "buff[0] value " + buf[0]);
					Log.i(LOG_TAG, "buff[1] value value " + buf[1]);
					Log.i(LOG_TAG, "buff[2] value value " + buf[2]);
					Log.i(LOG_TAG, "buff[3] value value " + buf[3]);

					Log.i(LOG_TAG, "msg.what inside handler" + msg.what);

					// the mode byte follows the 4-byte OEM header
					switch (msg.what) {
					// Both the read reply (81) and the write reply (129) carry the current mode in
					// byte 4, so both use the same update.
					case 81:

						mode_ID = buf[4];
						updatePreference(mode_ID);
						break;

					case 129:
						mode_ID = buf[4];
						updatePreference(mode_ID);
						break;

					default:
						break;
					}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Set as replyTo on every request so the service's answers arrive at mHandler.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	/**
	 * Adds the packed bytes under "request" to the message's own Bundle; the message already
	 * carries the reply id in what from obtainMessage.
	 */
	private void invokeOemRilRequestRaw(byte[] oemReq, Message response) {
		Bundle req = response.getData();
		req.putByteArray("request", oemReq);
		Log.i(LOG_TAG, "inside invokeOemRilRequestRaw");
		response.setData(req);
		response.replyTo = mSvcModeMessenger;
		try {
			if (mServiceMessenger != null) {
				Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
				mServiceMessenger.send(response);
			} else {
				Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
			}
		} catch (RemoteException e) {
			Log.d(LOG_TAG, "message not sent");
		}
	}
	
	
	/**
	 * Any value other than 1 counts as disabled, so 2 unchecks the box. setChecked stores the
	 * boolean, and a changed value reaches onSharedPreferenceChanged while the listener is
	 * registered.
	 */
	private void updatePreference(byte value) {
		Log.i(LOG_TAG, "updatePreference called");

		try {

			if (value == 1) {
				tmpDL256QAM_Pref = dl256qamValues[0];
				DL256QAM_Pref.setChecked(true);
			} else {
				tmpDL256QAM_Pref = dl256qamValues[1];
				DL256QAM_Pref.setChecked(false);
			}

			DL256QAM_Pref.setSummary(checkNull(tmpDL256QAM_Pref));

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is registered only between onResume and onPause, so changes made while
		// paused send nothing to the modem.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);

		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.permission_check), Toast.LENGTH_SHORT)
					.show();
			finish();
		} else {
			// The bind is started before the screen is built; the connection callback and replies
			// run on this thread after onCreate returns, so DL256QAM_Pref is set before any reply
			// is handled.
			connectToRilService();
			Log.i(LOG_TAG, "onCreate");
			PreferenceScreen root = getPreferenceManager()
					.createPreferenceScreen(this);
			PreferenceCategory dl256qam_onoff = new PreferenceCategory(this);

			dl256qam_onoff.setTitle("DL256QAM status ");
			root.addPreference(dl256qam_onoff);

			DL256QAM_Pref = new CheckBoxPreference(this);
			DL256QAM_Pref.setTitle("DL256QAM Enabled");
			DL256QAM_Pref.setKey("DL256QAM_Pref");
			// The summary starts from the last stored boolean and is replaced when the modem reply
			// arrives.
			if (getPreferenceManager().getSharedPreferences().getBoolean("DL256QAM_Pref", false)) {
				DL256QAM_Pref.setSummary(R.string.toggle_On);
			} else {
				DL256QAM_Pref.setSummary(R.string.toggle_Off);
			}
			root.addPreference(DL256QAM_Pref);

			setPreferenceScreen(root);
		}

	}
}

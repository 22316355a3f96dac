/*
 * Read-only counterpart to the edit screen: it binds to the SecPhone service, sends one read
 * request with id 81 once connected, and shows "Enabled" or "Disabled" as the summary of a plain
 * preference, based on byte 4 of the reply. Until a reply arrives the summary shows checkNull's
 * placeholder. When the board property is MSM7630_SURF no screen is installed, so the preference
 * stays null and a later reply ends in the caught exception inside updatePreference.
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

public class DL256QAM_view extends PreferenceActivity {
	private static final String LOG_TAG = DL256QAM_view.class.getSimpleName();
	private static final String CPUPRECODE = SystemProperties.get(
			"ro.product.board", "NONE").trim().toUpperCase();
	private static String sNotSet = "<Not set>";
	/**
	 * Null until onCreate builds the screen; updatePreference writes its summary.
	 */
	private Preference dl256qampref;
	private String tmpdl256qampref;
	private byte mode_ID;
	/**
	 * Index 0 is used for mode byte 1, index 1 for every other value.
	 */
	private final String[] MBAND26VALUES = { "Enabled", "Disabled" };

	private String checkNull(String value) {
		if (value == null || value.length() == 0) {
			return sNotSet;
		} else {
			return value;
		}
	}

	

	private String mArResultString = null;

	
	private void connectToRilService() {

		Log.i(LOG_TAG, "connect To Secphone service");
		Intent intent = new Intent();
		intent.setClassName(
				"com.sec.phone",
				"com.sec.phone.SecPhoneService");
		bindService(intent, mSecPhoneServiceConnection,
				Context.BIND_AUTO_CREATE);

	}

	private Messenger mServiceMessenger = null;

	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {

			Log.d(LOG_TAG, "onServiceConnected()");
			mServiceMessenger = new Messenger(service);
			// Reads the state once the messenger exists; this is the only request this screen
			// sends.
			getOemData(81);
		}

		public void onServiceDisconnected(ComponentName className) {

			Log.d(LOG_TAG, "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};

	/**
	 * Same 7-byte read layout as the edit screen: the sub id, 128, the short 7, then 0, 0, 1;
	 * msg.what is set to the sub id.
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

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Log.i(LOG_TAG, "Inside Handlemessage");
			// The error is only logged; parsing continues regardless.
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

					Log.i(LOG_TAG, "inside try of handler" + msg.what);

					// the mode byte follows the 4-byte OEM header
					switch (msg.what) {

					// Only id 81 is handled; a reply shorter than 5 bytes throws when buf[4] is
					// read, and the generic catch logs " null value".
					case 81:

						mode_ID = buf[4];
						updatePreference(mode_ID);
						break;

					default:
						break;

					}
				}
			}

			catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				Log.i(LOG_TAG, " null value");
			}
		}
	};

	/**
	 * Passed as replyTo on each request so answers come back to mHandler.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	private void invokeOemRilRequestRaw(byte[] oemReq, Message response) {
		Bundle req = response.getData();
		req.putByteArray("request", oemReq);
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

	private void updatePreference(byte value) {
		Log.i(LOG_TAG, "updatePreference called");
		try {
			// Mode byte 1 gives "Enabled"; 0 or any other value gives "Disabled".
			if (value == 1) {
				tmpdl256qampref = MBAND26VALUES[0];
			} else {
				tmpdl256qampref = MBAND26VALUES[1];
			}
			dl256qampref.setSummary(checkNull(tmpdl256qampref));
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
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
			// The bind happens even when the board check below skips the screen, so the read
			// request is still sent.
			connectToRilService();
			Log.i(LOG_TAG, "onCreate");
			PreferenceScreen root = getPreferenceManager()
					.createPreferenceScreen(this);
			// The board value is upper-cased at class load and compared ignoring case, so any
			// casing of MSM7630_SURF skips the screen.
			if (!CPUPRECODE.equalsIgnoreCase("MSM7630_SURF")) {
				PreferenceCategory dl256qam_onoff = new PreferenceCategory(this);
				dl256qam_onoff.setTitle("DL256QAM Status");
				root.addPreference(dl256qam_onoff);

				dl256qampref = new Preference(this);
				dl256qampref.setTitle("DL256QAM Enabled");
				dl256qampref.setKey("dl256qampref");
				// tmpdl256qampref is still null at this point, so the summary reads "<Not set>"
				// until the reply arrives.
				dl256qampref.setSummary(checkNull(tmpdl256qampref));
				root.addPreference(dl256qampref);

				setPreferenceScreen(root);
			}
		}
	}
}

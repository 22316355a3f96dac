/*
 * Shows one checkbox for the Band 26 setting and keeps it in step with a value held behind the raw
 * request channel of the bound com.sec.phone service. onCreate binds the service and builds the
 * screen. Once connected, getOemData reads the current value, and the reply that reaches mHandler
 * sets the checkbox through updatePreference. When the user toggles the box,
 * onSharedPreferenceChanged turns the new state into 1 or 0 and sendOemData writes it. Every
 * request passes through invokeOemRilRequestRaw, which drops it silently while mServiceMessenger
 * is null.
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

/**
 * Band25_Edit provides edit option for Band25 Status under Hidden Menu
 **/


public class Band25_Edit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	private static final String LOG_TAG = Band25_Edit.class.getSimpleName();
	private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
	private static String sNotSet = "<Not set>";
	private String[] mBand25Values = { "Enabled", "Disabled" };
	private CheckBoxPreference Band25Pref;
	private String tmpBand25Pref;
	/**
	 * Last value chosen by the user, 1 for checked and 0 for unchecked, handed to sendOemData.
	 */
	private byte status;
	/**
	 * Response byte that updatePreference treats as enabled; the byte is widened to int for the
	 * comparison.
	 */
	private int tmpValue = 1;
	private byte mode_ID;
	private String mArResultString = null;

	/**
	 * Non-null only between onServiceConnected and onServiceDisconnected; every request is sent
	 * through it.
	 */
	private Messenger mServiceMessenger = null;
	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()");
			mServiceMessenger = new Messenger(service);
			// Reads the current value as soon as a channel exists; the what value 81 also tags the
			// reply, so mHandler's case 81 picks it up.
			getOemData(81);
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};

	/**
	 * Built with the no-argument constructor, so replies run on the thread that created the
	 * activity and may update the preferences directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.i(LOG_TAG, "Inside Handlemessage");
			// The error code is only logged; a reply with an error still updates the screen if it
			// carries a non-empty response.
			int error = msg.getData().getInt("error");
			if (error == 0) {
				Log.i(LOG_TAG, "error=0");
			} else {
				Log.i(LOG_TAG, "error response , error" + error);
			}
			byte[] buf = null;
			buf = new byte[1];
			buf[0] = 0;
			try {
				buf = msg.getData().getByteArray("response");
				if (buf == null || (buf != null && buf.length == 0)) {
					Log.i(LOG_TAG, "response is null");
					return;
				} else {
					Log.i(LOG_TAG, "inside handler value" + buf[0]);
				}
				Log.i(LOG_TAG, "msg.what inside handler" + msg.what);
				// Cases match the what values set by getOemData(81) and sendOemData (84). Only the
				// first response byte is read: a response of {1} checks the box, and {0} clears
				// it.
				switch (msg.what) {
				case 81:
					mode_ID = buf[0];
					updatePreference(mode_ID);
					break;
				case 84:
					mode_ID = buf[0];
					updatePreference(mode_ID);
					break;
				}
			} catch (NullPointerException nuException) {
				nuException.printStackTrace();
			} catch (Exception exception) {
				Log.i(LOG_TAG, " null value");
			}
		}
	};

	/**
	 * Must come after mHandler because field initializers run in textual order and the Messenger
	 * needs an existing handler; it is set as replyTo on every request so the service answers into
	 * mHandler.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	/**
	 * Null or empty input yields the "<Not set>" placeholder; otherwise the string is returned
	 * unchanged.
	 */
	private String checkNull(String s) {
		return ((s != null && s.length() != 0) ? s : sNotSet);
	}

	/**
	 * Fires for any persisted key while the activity is resumed. Matching is by title, and
	 * findPreference returns null for keys not on this screen, which are then ignored.
	 */
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		Preference pref = findPreference(key);
		Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);
		if (pref != null) {
			if ("Band 25 Enabled".equals(pref.getTitle())) {
				Log.i(LOG_TAG, "Band25 is set");
				if (Band25Pref.isChecked()) {
					status = 1;
					Log.i(LOG_TAG, "Band25 is set status =1");
					Band25Pref.setSummary(R.string.toggle_On);
				} else {
					status = 0;
					Log.i(LOG_TAG, "Band25 is set status =0");
					Band25Pref.setSummary(R.string.toggle_Off);
				}
				// Sends on every persisted change of the box, including one made by
				// updatePreference, since setChecked persists a changed value and so reaches this
				// listener while it is registered.
				sendOemData(status);

			}
		}

	}

	// send the oem data to ril
	private void sendOemData(byte status1) {
		Log.i(LOG_TAG, "sendOemData called");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {

			// Builds a 5-byte packet: two fixed bytes, a big-endian short equal to the total size
			// 1+1+2+1 = 5, then the status byte. For status 1 the bytes are 81, 84, 0, 5, 1.
			dos.writeByte(81);
			dos.writeByte(84);
			dos.writeShort(5);
			dos.writeByte(status1);
			// The what value 84 routes the reply to mHandler's case 84, which refreshes the
			// checkbox from the response byte.
			invokeOemRilRequestRaw(bos.toByteArray(),
					mHandler.obtainMessage(84));
		}

		catch (IOException ex) {
			Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation");
			return;
		}

		finally {
			try {
				dos.close();
				bos.close();
			} catch (IOException e) {
				Log.i(LOG_TAG, e.getMessage());
			}
		}

		Log.i(LOG_TAG, " getOemData with ");

	}

	private void connectToRilService() {
		Log.i(LOG_TAG, "connect To Secphone service");
		Intent intent = new Intent();
		// Uses an explicit component so the bind targets that one service; BIND_AUTO_CREATE starts
		// it if needed, and onServiceConnected runs later, asynchronously.
		intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		bindService(intent, mSecPhoneServiceConnection,
				Context.BIND_AUTO_CREATE);

	}

	private void getOemData(int subOemid) {
		Log.i(LOG_TAG, "getOemData called");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {

			// 4-byte read packet: subOemid, a fixed second byte and a short equal to the size
			// 1+1+2 = 4. For subOemid 81 this gives 81, 85, 0, 4.
			dos.writeByte(subOemid);
			dos.writeByte(85);
			dos.writeShort(4);
			// The message's what is subOemid, which is how mHandler chooses the case for the
			// reply.
			invokeOemRilRequestRaw(bos.toByteArray(),
					mHandler.obtainMessage(subOemid));
		} catch (IOException ex) {
			Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation"
					+ subOemid);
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

	private void invokeOemRilRequestRaw(byte[] oemReq, Message oemResponse) {
		// The request bytes travel in the message's Bundle under "request"; mHandler reads the
		// answer back from "response" and "error".
		Bundle data = oemResponse.getData();
		data.putByteArray("request", oemReq);
		Log.i(LOG_TAG, "inside invokeOemRilRequestRaw");
		oemResponse.setData(data);
		oemResponse.replyTo = mSvcModeMessenger;

		try {
			if (mServiceMessenger != null) {
				Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
				mServiceMessenger.send(oemResponse);
			} else {
				Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
				// Without a bound service the request is dropped, with no retry and no message to
				// the user.
				return;
			}
		} catch (RemoteException ex) {
			Log.d(LOG_TAG, "message not sent");
		}
	}

	private void updatePreference(byte mode_ID) {
		Log.i(LOG_TAG, "updatePreference called");
		String tmp = "";
		try {
			// Only a byte equal to 1 counts as enabled; any other value, including negative bytes,
			// shows Disabled and clears the box.
			if (mode_ID == tmpValue) {
				tmpBand25Pref = mBand25Values[0];
				Band25Pref.setChecked(true);

			} else {
				tmpBand25Pref = mBand25Values[1];
				Band25Pref.setChecked(false);
			}

			tmp = checkNull(tmpBand25Pref);
			Band25Pref.setSummary(tmp);
		} catch (NullPointerException nuException) {
			nuException.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is registered only between onResume and onPause, so toggles are sent only
		// while this screen is in front.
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

		// If the launch intent fails the check, the activity shows a toast and finishes without
		// binding the service or building a screen.
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(),	getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			connectToRilService();

			Log.i(LOG_TAG, "onCreate");
			PreferenceScreen root = getPreferenceManager()
					.createPreferenceScreen(this);

			PreferenceCategory Band25onoff = new PreferenceCategory(this);
			Band25onoff.setTitle("Band25 status ");
			root.addPreference(Band25onoff);

			Band25Pref = new CheckBoxPreference(this);
			Band25Pref.setTitle("Band 25 Enabled");
			Band25Pref.setKey("Band25Pref");
			// The first summary comes from the value persisted under the same key ("Band25Pref",
			// false if never stored); the service reply later overwrites it through
			// updatePreference.
			if (getPreferenceManager().getSharedPreferences().getBoolean("Band25Pref", false)) {
				Band25Pref.setSummary(R.string.toggle_On);
			} else {
				Band25Pref.setSummary(R.string.toggle_Off);
			}
			root.addPreference(Band25Pref);

			setPreferenceScreen(root);
		}
	}

}

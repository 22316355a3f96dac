/*
 * Lets the user switch a Band 3 setting on or off through the phone service's raw OEM interface
 * and shows the reported state. onCreate binds to SecPhoneService and builds a checkbox whose
 * first summary comes from the stored "Band3Pref" boolean. Once bound, getOemData(81) queries the
 * state. Toggling the box reaches onSharedPreferenceChanged, which sends a set request with what
 * 102 through sendOemData. Replies to both requests reach mHandler, where updatePreference syncs
 * the checkbox with the first response byte. Every send passes through invokeOemRilRequestRaw and
 * is dropped while mServiceMessenger is null.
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

public class Band3_Edit extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String LOG_TAG = Band3_Edit.class.getSimpleName();
	private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
	private byte mode_ID;
	private byte status;
	private CheckBoxPreference Band3Pref;
	private String[] mBand3Values = { "Enabled", "Disabled" };
	private String tmpBand3Pref;
	private static String sNotSet = "<Not set>";
	private int tmpValue = 1;

	/**
	 * Null or empty text becomes "<Not set>".
	 */
	private String checkNull(String value) {
		if ((value == null) || (value.length() == 0)) {
			return sNotSet;
		} else {
			return value;
		}
	}

	private Messenger mServiceMessenger = null;
	private String mArResultString = null;

	/**
	 * Binding callbacks run on the main thread after onCreate returns, so Band3Pref exists before
	 * the query's reply can be handled. After a disconnect, sends are dropped again.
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

	/**
	 * Matches the changed preference by its title, not its key; a key with no preference on the
	 * screen is ignored. The checkbox state becomes status 1 or 0, the summary switches to the
	 * on/off string resource, and the status is sent as a set request.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		Preference pref = findPreference(key);
		Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);

		if (pref != null) {
			if ("Band 3 Enabled".equals(pref.getTitle())) {
				Log.i(LOG_TAG, "Band3 is set");
				if (Band3Pref.isChecked()) {
					status = 1;
					Log.i(LOG_TAG, "Band3 is set status =1");
					Band3Pref.setSummary(R.string.toggle_On);
				} else {
					status = 0;
					Log.i(LOG_TAG, "Band3 is set status =0");
					Band3Pref.setSummary(R.string.toggle_Off);
				}

				sendOemData(status);
			}
		}
	}

	/**
	 * Builds a 6-byte set request: 81, sub-request 102, length 6 as a big-endian short, parameter
	 * byte 3, then the value. For example, value 1 gives 81, 102, 0, 6, 3, 1. The message's what
	 * is 102, so the reply lands in case 102.
	 */
	private void sendOemData(byte value) {
		Log.i(LOG_TAG, "sendOemData called");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeByte(81);
			dos.writeByte(102);// piSubOemRequestID
			dos.writeShort(6); // data length
			dos.writeByte(3); // parameter
			dos.writeByte(value); // parameter value

			invokeOemRilRequestRaw(bos.toByteArray(),
					mHandler.obtainMessage(102));
		} catch (IOException e) {
			Log.i(LOG_TAG,
					"getOemData(int, int).. exception occured during operation");
			return;
		} finally {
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
		intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		bindService(intent, mSecPhoneServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * No try/catch is needed because updatePreference only touches Band3Pref, which onCreate
	 * builds before any reply. Query replies (81) and set replies (102) are handled alike: the
	 * first response byte becomes the new state. A missing "error" key reads as 0, and the error
	 * only gets logged.
	 */
	private Handler mHandler = new Handler() {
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
			respStr = msg.getData().getByteArray("response");
			if ((respStr == null)
					|| ((respStr != null) && (respStr.length == 0))) {

				Log.i(LOG_TAG, "response is null");
				return;
			}
			Log.i(LOG_TAG, "inside handler value" + respStr[0]);

			Log.i(LOG_TAG, "msg.what inside handler" + msg.what);
			switch (msg.what) {
			case 81:
				mode_ID = respStr[0];
				updatePreference(mode_ID);
				break;
			case 102:
				mode_ID = respStr[0];
				updatePreference(mode_ID);

				break;

			}

		}
	};

	/**
	 * Must follow mHandler: field initializers run in textual order, and this Messenger wraps
	 * mHandler.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	/**
	 * Builds a 5-byte query: subOemid, sub-request 101, length 5, then parameter byte 3, the same
	 * parameter that sendOemData sets. For 81 this gives 81, 101, 0, 5, 3.
	 */
	private void getOemData(int subOemid) {

		Log.i(LOG_TAG, "getOemData called");

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeByte(subOemid); // piOemRequestID
			dos.writeByte(101);// piSubOemRequestID
			dos.writeShort(5); // data length
			dos.writeByte(3);
			invokeOemRilRequestRaw(bos.toByteArray(),
					mHandler.obtainMessage(subOemid));

		} catch (IOException e) {
			Log.i(LOG_TAG,
					"getOemData(int, int).. exception occured during operation"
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

	/**
	 * Sets replyTo to mSvcModeMessenger so answers reach mHandler; with no connection, the message
	 * is not sent.
	 */
	private void invokeOemRilRequestRaw(byte[] command, Message msg) {

		Bundle data = msg.getData();
		data.putByteArray("request", command);
		Log.i(LOG_TAG, "inside invokeOemRilRequestRaw");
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
	 * Byte 1 checks the box with the summary "Enabled"; any other byte unchecks it with
	 * "Disabled", replacing the on/off summary set by the listener. If setChecked changes the
	 * state while the listener is registered, the new value is persisted and returns through
	 * onSharedPreferenceChanged as another set request.
	 */
	private void updatePreference(byte mode_ID) {
		Log.i(LOG_TAG, "updatePreference called");

		if (mode_ID == 1) {
			tmpBand3Pref = mBand3Values[0];
			Band3Pref.setChecked(true);
		} else {
			tmpBand3Pref = mBand3Values[1];

			Band3Pref.setChecked(false);
		}
		Band3Pref.setSummary(checkNull(tmpBand3Pref));

	}

	/**
	 * The listener is active only between onResume and onPause, so changes made outside that
	 * window send nothing.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

	}

	@Override
	public void onPause() {
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	/**
	 * If the permission check fails, the activity finishes with nothing bound. Otherwise the
	 * checkbox key "Band3Pref" matches the stored boolean used for its first summary, so a
	 * previously saved state shows until the query reply arrives.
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
		PreferenceCategory Band3onoff = new PreferenceCategory(this);
		Band3onoff.setTitle("Band3 status ");
		ps.addPreference(Band3onoff);

		Band3Pref = new CheckBoxPreference(this);
		Band3Pref.setTitle("Band 3 Enabled");
		Band3Pref.setKey("Band3Pref");

		if (getPreferenceManager().getSharedPreferences().getBoolean("Band3Pref", false)) {
			Band3Pref.setSummary(R.string.toggle_On);
		} else {

			Band3Pref.setSummary(R.string.toggle_Off);
		}
		ps.addPreference(Band3Pref);
		setPreferenceScreen(ps);
	}
	}
	
}

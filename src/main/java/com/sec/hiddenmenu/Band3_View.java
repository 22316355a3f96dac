/*
 * Shows, read-only, whether Band3 is enabled as reported by the phone service's raw OEM interface.
 * onCreate binds to SecPhoneService and, on boards other than MSM7630_SURF, builds a one-item
 * screen. When binding completes, getOemData(81) sends query 101 through invokeOemRilRequestRaw
 * with mHandler's Messenger as replyTo. handleMessage passes the first response byte to
 * updatePreference, which fills the summary. Sends are dropped while mServiceMessenger is null.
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

public class Band3_View extends PreferenceActivity {

	private static final String LOG_TAG = Band3_View.class.getSimpleName();
	private static final String CPUPRECODE = SystemProperties.get(
			"ro.product.board", "NONE").trim().toUpperCase();
	private byte mode_ID;
	private Preference band3pref;
	private final String[] MBAND3VALUES = { "Enabled", "Disabled" };
	private String tmpband3pref;
	private static String sNotSet = "<Not set>";

	/**
	 * Null or empty text becomes "<Not set>", the summary shown before any reply.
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
	 * The query is sent only after binding completes, because invokeOemRilRequestRaw needs
	 * mServiceMessenger; after a disconnect, sends are dropped.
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
		@Override
		public void handleMessage(Message msg) 
		{
			// A missing "error" key reads as 0, and the error only gets logged. A null or empty
			// response ends handling. Only what 81 is handled; for example, response {1} yields
			// "Enabled".
			Log.i(LOG_TAG, "Inside Handlemessage");
			int err = msg.getData().getInt("error");
			if (err == 0) { 
				Log.i(LOG_TAG, "error=0"); 
			}
			else {
				Log.i(LOG_TAG, "error response , error" + err);

			}

			byte[] respStr = { 0 };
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

		}
	};

	/**
	 * Must stay after mHandler, since field initializers run in textual order.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler); // this
																	// will be
																	// sent
																	// to RIL
																	// service
																	// for
																	// future
																	// callback

	private void getOemData(int subOemid)
	{

		// Builds a 5-byte query: subOemid, sub-request 101, length 5 as a big-endian short, then
		// parameter byte 3. For 81 this gives 81, 101, 0, 5, 3. The what is subOemid, matched by
		// case 81.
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
	 * Sets replyTo so answers reach mHandler; a RemoteException or a missing connection loses the
	 * request.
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
	 * Only byte 1 means "Enabled"; any other value, including negative bytes, means "Disabled".
	 */
	private void updatePreference(byte mode_ID) {
		Log.i(LOG_TAG, "updatePreference called");

		if (mode_ID == 1) {
			tmpband3pref = MBAND3VALUES[0];
		} else {
			tmpband3pref = MBAND3VALUES[1];
		}

		// band3pref is not built on MSM7630_SURF, whose replies only set the value.
		if (band3pref != null)
			band3pref.setSummary(checkNull(tmpband3pref));

	}

	/**
	 * If the permission check fails, the activity finishes unbound. Otherwise binding starts, and
	 * the item, keyed "band3pref", shows "<Not set>" until the reply arrives.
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
			PreferenceCategory band3onoff = new PreferenceCategory(this);
			band3onoff.setTitle("Band3 status ");
			ps.addPreference(band3onoff);

			band3pref = new Preference(this);
			band3pref.setTitle("band3 Enabled");
			band3pref.setKey("band3pref");
			band3pref.setSummary(checkNull(tmpband3pref));
			ps.addPreference(band3pref);

			setPreferenceScreen(ps);

		}
	}
	}

}

/*
 * Shows whether band BC10 is enabled by asking a phone service over a Messenger and showing the
 * answer as a preference summary. onCreate checks the launch intent, binds to the service and
 * builds a one-item screen whose summary starts as "<Not set>". When the service connects,
 * getOemData packs a four-byte request and invokeOemRilRequestRaw sends it with mSvcModeMessenger
 * as the reply target. mHandler takes the first byte of the reply, and updatePreference turns it
 * into "Enabled" or "Disabled". onDestroy unbinds only when the bind flag is set.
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
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BC10_View extends PreferenceActivity {
	private final static String LOG_TAG = BC10_View.class.getSimpleName();
	/**
	 * Index 0 is shown when the reported byte equals 1, and index 1 for any other byte.
	 */
	private final String[] mBandBCValues = { "Enabled", "Disabled" };
	private Preference bc10Pref;
	private byte mode_ID;
	private String tmpbc10Val;
	/**
	 * Summary shown until a usable reply arrives, or for good if none arrives.
	 */
	private static String sNotSet = "<Not set>";
	private Messenger mServiceMessenger = null;
	/**
	 * Holds the bindService result and is set again on connect; onDestroy unbinds only when it is
	 * true.
	 */
	private Boolean secviceCheck = false;

	/**
	 * Maps null and "" to the "<Not set>" placeholder so the summary is never blank.
	 */
	private String checkNull(String value) {
		if (value == null || value.length() == 0) {
			return sNotSet;
		} else {
			return value;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On failure the activity finishes before binding, so no request is ever sent.
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check),
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			connectToRilService();
			Log.i(LOG_TAG, "onCreate");
			PreferenceScreen root = this.getPreferenceManager()
					.createPreferenceScreen(this);
			PreferenceCategory bc10PreCat = new PreferenceCategory(this);
			bc10PreCat.setTitle("Band BC10");
			root.addPreference(bc10PreCat);

			bc10Pref = new Preference(this);
			bc10Pref.setTitle("BC10");

			bc10Pref.setKey("bc10pref");
			// tmpbc10Val is still null here, so the summary starts as "<Not set>" until the
			// handler fills it in.
			bc10Pref.setSummary(checkNull(tmpbc10Val));
			root.addPreference(bc10Pref);

			setPreferenceScreen(root);
		}
	}

	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()");
			secviceCheck = true;
			mServiceMessenger = new Messenger(service);
			// The request waits until now because invokeOemRilRequestRaw drops messages while
			// mServiceMessenger is null.
			getOemData(81);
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
		secviceCheck = bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	}

	private void getOemData(int subOemid) {
		Log.i(LOG_TAG, "getOemData called");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {

			// The request is four bytes: the low byte of subOemid, 59, then 4 as a big-endian
			// short, so 81 gives {81, 59, 0, 4}; the same id becomes the reply message's what so
			// the handler can match it.
			dos.writeByte(subOemid);
			dos.writeByte(59);
			dos.writeShort(4);

			invokeOemRilRequestRaw(bos.toByteArray(),
					mHandler.obtainMessage(subOemid));

		} catch (IOException e) {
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

	private void invokeOemRilRequestRaw(byte[] bArray, Message oMsg) {
		// The packet goes under the "request" key, and replyTo routes the service's answer back
		// into mHandler.
		Bundle bundle = oMsg.getData();
		bundle.putByteArray("request", bArray);
		oMsg.setData(bundle);
		oMsg.replyTo = mSvcModeMessenger;
		try {
			// With no connection the request is dropped without a retry, and the summary keeps its
			// placeholder.
			if (mServiceMessenger != null) {
				Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
				mServiceMessenger.send(oMsg);
			} else {
				Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
			}
		} catch (RemoteException e) {
			Log.d(LOG_TAG, "message not sent");
		}
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			byte[] buff = new byte[1];
			buff[0] = (byte) 0;

			Log.i(LOG_TAG, "Inside Handlemessage");
			// A nonzero error is only logged; the response is still parsed below.
			int error = msg.getData().getInt("error");
			if (error == 0) {
				Log.i(LOG_TAG, "error=0");
			} else {
				Log.i(LOG_TAG, "error response , error" + error);
			}

			try {

				buff = msg.getData().getByteArray("response");
				// Returning on a null or empty array keeps buff[0] from being read out of range.
				if (buff == null || (buff != null && buff.length == 0)) {
					Log.i(LOG_TAG, "response is null");
					return;
				}

				Log.i(LOG_TAG, "buff length " + buff.length);
				Log.i(LOG_TAG, "inside try of handler" + msg.what);
				// Only the reply to request 81 updates the screen, using its first byte.
				if (msg.what == 81) {
					mode_ID = buff[0];
					Log.i(LOG_TAG, "buff[0] " + mode_ID);
					updatePreference(mode_ID);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();

			} catch (Exception e) {
				Log.i(LOG_TAG, " null value");
			}
		}

	};

	/**
	 * Declared after mHandler because field initializers run in source order; placed above it,
	 * this Messenger would be built from a null handler.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	private void updatePreference(byte bandBC10) {
		Log.i(LOG_TAG, "updatePreference called");
		try {

			// For example, a byte of 1 gives "Enabled", while 0 or -1 gives "Disabled".
			if (bandBC10 != 1) {
				tmpbc10Val = mBandBCValues[1];
			} else if (bandBC10 == 1) {
				tmpbc10Val = mBandBCValues[0];
			}
			bc10Pref.setSummary(checkNull(tmpbc10Val));

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The flag is set only once the bind call succeeds, so an activity that finished at the
		// permission check never unbinds.
		if (secviceCheck) {
			unbindService(mSecPhoneServiceConnection);
			mSecPhoneServiceConnection = null;
		}
	}

}

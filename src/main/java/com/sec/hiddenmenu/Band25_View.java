/*
 * Displays the Band 25 state read-only, as the summary of a plain preference. onCreate binds the
 * com.sec.phone service and, unless the board property equals MSM7630_SURF, builds a screen that
 * starts at "<Not set>". onServiceConnected then sends one read request through getOemData. The
 * reply reaching mHandler is turned into "Enabled" or "Disabled" by updatePreference. Nothing is
 * written back to the service.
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

public class Band25_View extends PreferenceActivity{
	private static final String LOG_TAG = Band25_View.class.getSimpleName();
	/**
	 * Board name, trimmed and upper-cased, or "NONE" when the property is missing; it is compared
	 * only in onCreate.
	 */
	private static final String CPUPRECODE = SystemProperties.get(
			"ro.product.board", "NONE").trim().toUpperCase();
	private static String sNotSet = "<Not set>";
	private final String[] MBAND25VALUES = { "Enabled", "Disabled" };
	private Preference band25pref;
	/**
	 * Null until the first reply, so the summary starts as "<Not set>".
	 */
	private String tmpband25pref;
	private byte mode_ID;

	private Messenger mServiceMessenger = null;
	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()");
			mServiceMessenger = new Messenger(service);
			// The only request this screen makes; its what value 81 is the one mHandler's single
			// case matches.
			getOemData(81);
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.i(LOG_TAG, "Inside Handlemessage");
			// The error code is only logged; a missing or empty response ends handling without
			// changing the display.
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
				}
				Log.i(LOG_TAG, "inside try of handler" + msg.what);
				// Only what 81 is handled, and other replies are ignored; the first response byte
				// alone decides the text shown.
				switch (msg.what) {

				case 81:
					mode_ID = buf[0];
					updatePreference(mode_ID);
					break;

				}
			}

			catch (NullPointerException nuException) {
				nuException.printStackTrace();
			}

			catch (Exception exception) {
				Log.i(LOG_TAG, " null value");
			}

		}
	};

	/**
	 * Declared after mHandler because initializers run in order; it becomes replyTo on each
	 * request so that answers reach mHandler.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	private String checkNull(String s) {
		return ((s != null && s.length() != 0) ? s : sNotSet);
	}

	private void connectToRilService() {
		Log.i(LOG_TAG, "connect To Secphone service");
		Intent intent = new Intent();
		intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		bindService(intent, mSecPhoneServiceConnection,
				Context.BIND_AUTO_CREATE);

	}

	private void getOemData(int subOemid) {
		Log.i(LOG_TAG, "getOemData called");

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {

			// 4-byte packet of subOemid, a fixed byte and the short 4 (the packet's total size).
			// The call from onServiceConnected gives 81, 85, 0, 4.
			dos.writeByte(subOemid);
			dos.writeByte(85);
			dos.writeShort(4);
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

	/**
	 * Packs the bytes under "request" in the message Bundle and sends them only while bound;
	 * otherwise the request is dropped silently.
	 */
	private void invokeOemRilRequestRaw(byte[] oemReq, Message oemResponse) {

		Bundle data = oemResponse.getData();
		data.putByteArray("request", oemReq);

		oemResponse.setData(data);
		oemResponse.replyTo = mSvcModeMessenger;

		try {
			if (mServiceMessenger != null) {
				Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
				mServiceMessenger.send(oemResponse);
			} else {
				Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
				return;
			}
		} catch (RemoteException ex) {
			Log.d(LOG_TAG, "message not sent");
		}

	}

	private void updatePreference(byte mode_ID) {
		Log.i(LOG_TAG, "updatePreference called");
		try {
			// A response byte of 1 shows Enabled; 0 or any other value shows Disabled.
			if (mode_ID == 1) {
				tmpband25pref = MBAND25VALUES[0];
			}

			else {
				tmpband25pref = MBAND25VALUES[1];
			}
			// If band25pref was never built, this call throws NullPointerException, which the
			// catch below absorbs.
			band25pref.setSummary(checkNull(tmpband25pref));
		} catch (NullPointerException nuException) {
			nuException.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// The service is bound before the board check, so a reply still arrives on the
			// MSM7630_SURF path, where no screen is built.
			connectToRilService();

			Log.i(LOG_TAG, "onCreate");

			PreferenceScreen root = getPreferenceManager()
					.createPreferenceScreen(this);

			// On a MSM7630_SURF board onCreate returns with no preference screen set and
			// band25pref left null.
			if (!(CPUPRECODE.equalsIgnoreCase("MSM7630_SURF"))) {
				PreferenceCategory Band25onoff = new PreferenceCategory(this);
				Band25onoff.setTitle("LTE status ");
				root.addPreference(Band25onoff);

				band25pref = new Preference(this);
				band25pref.setTitle("Band25 Enabled");
				band25pref.setKey("band25pref");
				// tmpband25pref is still null at this point, so the summary reads "<Not set>"
				// until the reply arrives.
				band25pref.setSummary(checkNull(tmpband25pref));
				root.addPreference(band25pref);
				setPreferenceScreen(root);

			} else {
				return;
			}

		}

	}
}

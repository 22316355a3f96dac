/*
 * Shows two read-only values fetched from a bound phone service through raw OEM requests, once
 * CheckHiddenMenu.permissionCheck accepts the launching intent. onCreate starts the binding and
 * builds the screen with both summaries at "<Not set>". onServiceConnected stores the service
 * Messenger and sends request 1000 with payload "001". mHandler receives each reply, stores the
 * decoded string and refreshes both summaries; reply 1000 then triggers request 1001 with payload
 * "035", so the two requests run one after the other.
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
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TelesPree_View extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String LOG_TAG = TelesPree_Option.class.getSimpleName();

	private static String sNotSet = "<Not set>";

	private Preference NAM_MDN_Pref;
	private Preference NAM_MIN_Pref;

	private String tmpNamMdnPref;
	private String tmpNamMinPref;
	private String mArResultString;
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; while it is null,
	 * invokeOemRilRequestRaw logs and drops every request.
	 */
	private Messenger mServiceMessenger = null;

	/**
	 * Gets the service's replies because invokeOemRilRequestRaw sets mSvcModeMessenger, which
	 * wraps this handler, as replyTo. The switch handles only 1000 and 1001, the ids getOemData
	 * passes to obtainMessage; any other what is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(LOG_TAG, "handleMessage called");
			byte[] buff = msg.getData().getByteArray("response");

			try {
				// An empty array ends handling with no summary change and no follow-up request. A
				// missing "response" entry makes buff null, and the NullPointerException from
				// buff.length is caught and logged below.
				if (buff.length == 0) {
					Log.i(LOG_TAG, "response is null");
					return;
				} else {

					switch (msg.what) {
					case 1000:
						mArResultString = new String(buff);
						Log.i(LOG_TAG, "OEM_MISC_MDN_PROP_RESPONSE result!! at : " + mArResultString);
						tmpNamMdnPref = mArResultString;
						updatePreference();
						// The second request is sent only from here, so if reply 1000 never
						// arrives or is empty, the second summary stays "<Not set>".
						getOemData(1001, "035"); // MSL req ID - 035
						break;

					case 1001: // MSL req ID - 035
						mArResultString = new String(buff);
						Log.i(LOG_TAG, "OEM_MISC_MIN_PROP_RESPONSE result!! at : " + mArResultString);
						tmpNamMinPref = mArResultString;
						updatePreference();
						break;
					}
				}
			} catch (Exception e) {
				Log.i(LOG_TAG, "exception : " + e);
			}
		}
	};

	/** 값이 비어 있으면 sNotSet 반환 */
	private String checkNull(String str) {
		// Example: null and "" both return "<Not set>", while "5" is returned unchanged.
		String retval = null;
		if (str == null || str.length() == 0) {
			retval = sNotSet;
		} else {
			retval = str;
		}
		return retval;
	}

	/** RIL Service 연결 성공시 액션 */
	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()");
			mServiceMessenger = new Messenger(service);
			getOemData(1000, "001"); // MSL req ID - 001

		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};

	/** RIL Service 연결 */
	private void connectToRilService() {
		Log.i(LOG_TAG, "connect To Secphone service");
		Intent intent = null;
		intent = new Intent();
		intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);

	}

	/** RIL로 RAW DATA 전송 */
	private void invokeOemRilRequestRaw(byte[] oemReq, Message msg) {
		Bundle data = msg.getData();
		data.putByteArray("request", oemReq);
		msg.setData(data);
		msg.replyTo = mSvcModeMessenger;
		try {
			if (mServiceMessenger != null) {
				mServiceMessenger.send(msg);

			} else {
				Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
			}
		} catch (RemoteException e) {
		}
	}

	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	/** Activity 생성, Preference 구성 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** Launch Permission Check */
		Intent intent = getIntent();
		if (!CheckHiddenMenu.permissionCheck(intent)) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		}

		else {

			Log.i(LOG_TAG, "onCreate");
			// Binding starts before the screen exists, but connection callbacks and replies run on
			// the main thread after onCreate returns. Both Preference fields are therefore set
			// before updatePreference uses them.
			connectToRilService();

			// connectToRilService() 호출 후에 PreferenceActivity initialization
			// 호출
			PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

			PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle(R.string.Advanced_Menu_Title);
			root.addPreference(inlinePrefCat);

			NAM_MDN_Pref = new Preference(this);
			NAM_MDN_Pref.setTitle(R.string.MSL_mdn);
			NAM_MDN_Pref.setKey("NAM_MDN_Pref");
			NAM_MDN_Pref.setSummary(checkNull(tmpNamMdnPref));
			inlinePrefCat.addPreference(NAM_MDN_Pref);

			NAM_MIN_Pref = new Preference(this);
			NAM_MIN_Pref.setTitle(R.string.MSL_min);
			NAM_MIN_Pref.setKey("NAM_MIN_Pref");
			NAM_MIN_Pref.setSummary(checkNull(tmpNamMinPref));
			inlinePrefCat.addPreference(NAM_MIN_Pref);

			setPreferenceScreen(root);
		}
	}

	/** Preference Summary Update */
	private void updatePreference() {
		Log.i(LOG_TAG, "updatePreference called");
		NAM_MDN_Pref.setSummary(checkNull(tmpNamMdnPref));
		NAM_MIN_Pref.setSummary(checkNull(tmpNamMinPref));
	}

	@Override
	public void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

	}

	/** RadioService로 영역별 MSL값 요청 */
	private void getOemData(int response, String set_flag) {
		Log.i(LOG_TAG, "getOemData called");

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		int id = response;
		try {
			/* Byte array structure is -- MAIN_COMMAND | SUB_COMMAND | LENGTH */
			dos.writeByte(17);
			dos.writeByte(22);
			dos.writeShort(4 + set_flag.length());
			dos.writeBytes(set_flag);

			Log.i(LOG_TAG, " getOemData with " + id + set_flag + set_flag.length());
			invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(id));

		} catch (IOException ex) {
			Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + id);
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (IOException e) {
				Log.i(LOG_TAG, e.getMessage());
			}
		}
	}
}

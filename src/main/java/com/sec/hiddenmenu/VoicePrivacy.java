/*
 * Screen with one checkbox that reads and sets the phone's enhanced voice privacy mode. After a
 * permission check, onCreate disables the box when the current phone type is GSM; otherwise it
 * binds a phone service. Once that service connects, a query for the current mode is sent, and its
 * reply, handled on mHandler, sets the checkbox. Each click on the box asks the phone to enable or
 * disable the mode, and that reply is only logged.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

public class VoicePrivacy extends Activity implements View.OnClickListener {
	/**
	 * Used only as msg.what values, so mHandler can tell set replies from get replies.
	 */
	private static final int EVENT_SET_EPVM_DONE = 1998;
	private static final int EVENT_GET_EPVM_DONE = 1999;

	private Messenger mServiceMessenger = null;
	private Phone mPhone = null;
	private CheckBox checkbox;
	private int voicePrivacy;
	private String model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();
	/**
	 * Read once when the activity is created; if the property is absent the default 0 does not
	 * match GSM, so the service is bound.
	 */
	private int networkMode = SystemProperties.getInt("gsm.current.phone-type", 0);

	/**
	 * Only logs; clicks on the checkbox go to the listener set in onCreate.
	 */
	@Override
	public void onClick(View v) {
		Log.e("VoicePrivacy", "3333");
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// getInt returns 0 when the Bundle lacks "error", so replies carrying only an
			// AsyncResult log "error=0".
			int error = msg.getData().getInt("error");
			if (error == 0) {
				Log.i("VoicePrivacy", "error=0");
			} else {
				Log.i("VoicePrivacy", "error response");
			}
			switch (msg.what) {

			// The set reply is only logged, so the checkbox keeps the state the user clicked even
			// if the request failed.
			case EVENT_SET_EPVM_DONE:
				Log.i("VoicePrivacy", "VOICE PRIVACY SET! response incoming!!");
				{
					break;
				}
		
			case EVENT_GET_EPVM_DONE:
				Log.i("VoicePrivacy", "VOICE PRIVACY GET! response incoming!!");

				AsyncResult ar = (AsyncResult) msg.obj;
				if (ar == null) {
        			Log.i("VoicePrivacy", "ar == NULL! - No answer for VOICE PRIVACY Get response");
					break;
				} else if (ar.exception != null) {
        			Log.i("VoicePrivacy", "AsyncResult Exception Occur!!!");
				} else if (ar.result == null) {
        			Log.i("VoicePrivacy", "ar.result == NULL! - No answer for VOICE PRIVACY Get response");
				} else {
					
					int[] value = (int[]) ar.result;
					

					// Only the first element is read: 0 unchecks the box and any other value
					// checks it.
					voicePrivacy = value[0];					
					if(voicePrivacy==0){					
						Log.i("VoicePrivacy", "VOICE PRIVACY GET! : Unchecked");
						checkbox.setChecked(false);
					} else {					
						Log.i("VoicePrivacy", "VOICE PRIVACY GET! : checked");
						checkbox.setChecked(true);
					}
				
				}
				break;

			}
		}

	};

	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			Log.d("VoicePrivacy", "onServiceConnected()");
			mServiceMessenger = new Messenger(service);
			// The mode is queried only after binding succeeds, so the checkbox is loaded only on
			// the non-GSM path.
			mPhone.getEnhancedVoicePrivacy(mHandler.obtainMessage(EVENT_GET_EPVM_DONE));
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d("VoicePrivacy", "onServiceDisconnected()");

			mServiceMessenger = null;
		}
	};

	/**
	 * Declared after mHandler, so field initialisation order hands it a non-null handler.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	/**
	 * For connect to phone service
	 */
	private void connectToRilService() {

		Log.i("VoicePrivacy", "connect To Secphone service");
		Intent intent = new Intent();
		intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On failure the activity finishes and returns before any layout is set, so no view or
		// phone is touched.
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.permission_check), Toast.LENGTH_SHORT)
					.show();
			finish();
			return;
		}

		Log.e("VoicePrivacy", "1234567890");
		setContentView(R.layout.check_box);
		mPhone = PhoneFactory.getDefaultPhone();

		checkbox = (CheckBox) findViewById(R.id.checkbox);

		Log.d("VoicePrivacy", "gsm.current.phone-type " + networkMode);

		if (networkMode == (TelephonyManager.PHONE_TYPE_GSM)) {
			checkbox.setEnabled(false);
			Toast.makeText(getApplicationContext(),
				getString(R.string.gsm_mode_voice), Toast.LENGTH_SHORT).show();
		} else {
			connectToRilService();
		}
		
		checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (checkbox.isChecked()) {

					mPhone.enableEnhancedVoicePrivacy(true,
							mHandler.obtainMessage(EVENT_SET_EPVM_DONE));

				} else {

					mPhone.enableEnhancedVoicePrivacy(false,
							mHandler.obtainMessage(EVENT_SET_EPVM_DONE));
				}
			}
		});
	}

}

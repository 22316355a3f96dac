/*
 * Checks a code passed in a start intent against codes returned by the modem, and opens the
 * matching menu activity. onCreate binds to SecPhoneService, and onStart keeps the intent's
 * "String" extra as keyString and its bytes in result. When the binding connects, checkMSLCode
 * sends a raw request through a Messenger whose replyTo points back to mHandler. For sales code
 * TFN the typed code goes into the request and the first reply byte picks the screen. Otherwise
 * the first twelve reply bytes are split into two six-character codes, which notifyResult compares
 * with keyString.
 */
package com.sec.hiddenmenu;

import android.app.Service;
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
import android.util.Log;

import com.samsung.android.feature.SemCscFeature;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MSL_Service extends Service {
	private static final String LOG_TAG = MSL_Service.class.getSimpleName();

	/* Messenger to send requests to SecPhoneService */
	private Messenger mServiceMessenger = null;
	/* Messenger to receive responses from SecPhoneService */
	private Messenger mSvcModeMessenger;

	Intent serviece_I;
	byte[] result = null;
	/**
	 * Read once at class load and uppercased, so all sales-code comparisons are effectively
	 * case-insensitive.
	 */
	private static final String mSalesCode = SystemProperties.get(
			"ro.csc.sales_code", "NONE").trim().toUpperCase();
	private boolean isSprFamily;

	/**
	 * Starts empty rather than null, so the equals calls in notifyResult never run on null.
	 */
	String keyString = new String("");

	String strMSL = new String("");
	String strOTKSL = new String("");

	@Override
	public void onCreate() {
		super.onCreate();

		Log.d(LOG_TAG, "Service onCreate()");

		mSvcModeMessenger = new Messenger(mHandler);
		Log.i(LOG_TAG,"onCreate");


		// This is a substring test on the joined text, so sales codes such as SPR or VMU give true
		// and the default NONE gives false.
		isSprFamily = "SPR|BST|XAS|VMU".contains(mSalesCode);
		connectToRilService();
		Log.i(LOG_TAG,"onCreate1");
	}

	@Override
	public void onStart(Intent intent, int startid) {

		super.onStart(intent, startid);
		Log.d(LOG_TAG, "Service onStart() intennt : " + intent);
		// A restart by the system brings no intent, and so no code to check.
		if (intent == null || intent.getStringExtra("String") == null) {
			stopSelf();
			return;
		}
		serviece_I = intent;
		Log.i(LOG_TAG,"onCreate2");
		keyString = intent.getStringExtra("String");
		// These bytes use the default charset; they are the TFN request payload and the OTKSL
		// "EnteredValue" extra.
		result = keyString.getBytes();
		Log.i(LOG_TAG,"keyString received");

	}

	@Override
	public void onDestroy() {
		Log.d("MT_TAG", "Service onDestory()");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("MT_TAG", "Service onBind()");
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d("MT_TAG", "Service onUnbind()");
		return super.onUnbind(intent);
	}

	public void onRebind(Intent intent) {
		super.onRebind(intent);
		Log.d("MT_TAG", "Service onRebind()");
	}

	/**
	 * In the non-TFN branch the short equals the packet's total size: 2 + 2 + 1 = 5 bytes. In the
	 * TFN branch the fixed 11 matches the total of 5 header bytes plus the code only when the code
	 * is 6 bytes long.
	 */
	private void checkMSLCode() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		Log.i(LOG_TAG,"Enter checkMSLCode");

		try {
			if ("TFN".equalsIgnoreCase(mSalesCode)) {
				dos.writeByte(0x51);
				dos.writeByte(0x64);
				dos.writeShort(11);
				dos.writeByte(0x03);

				for (int i = 0; i < result.length; i++) {
					dos.writeByte(result[i]);
				}

			} else {
				dos.writeByte(0x51);
				dos.writeByte(0x02);
				dos.writeShort(5);
				dos.writeByte(0x01);
			}

			Log.i(LOG_TAG," success to write");

			// The only caller is onServiceConnected, so mServiceMessenger is already set when this
			// runs.
			invokeOemRilRequestRaw(bos.toByteArray(),
					mHandler.obtainMessage(RAW_HOOK_RESPONSE));
		} catch (IOException e) {
			Log.i(LOG_TAG, " failed to write");
			return;
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (IOException e) {
				Log.i(LOG_TAG,e.getMessage());
			}
		}

		Log.i(LOG_TAG,"End checkMSLData");

	}

	/**
	 * Reads "error" and "response" from the reply Bundle; getInt returns 0 when "error" is absent,
	 * which counts as success.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RAW_HOOK_RESPONSE:
				int error;

				error = msg.getData().getInt("error");

				if (error == 0) {
					Log.i(LOG_TAG, "error=0");
				} else {
					Log.i(LOG_TAG, "error response");
				}

				if (error == 0) {
					try {
						byte[] testSize = msg.getData()
								.getByteArray("response");

						// A missing "response" array makes length throw; the catch below then logs
						// it, and no activity is started.
						if (testSize.length == 0) {
							Log.i(LOG_TAG, "resonse is null");
						} else {
							Log.i(LOG_TAG, "size of result : " + testSize.length);



							if ("TFN".equalsIgnoreCase(mSalesCode)) {
								notifyResult_TFN(testSize);
								// This break leaves the switch, so the non-TFN parsing is skipped.
								break;
							}
							String test = new String("");
							for (int i = 0; i < 6; i++) {
								test = test + (char) testSize[i];
							}

								// Bytes 0–5 become strMSL and bytes 6–11 become strOTKSL. A reply
								// shorter than 12 bytes throws inside the try, so notifyResult is
								// never reached and the service is not stopped.
								for (int i = 0; i < 6; i++) {
									strMSL = strMSL + (char) testSize[i];
								}
								for (int i = 6; i < 12; i++) {
									strOTKSL = strOTKSL + (char) testSize[i];
								}
								notifyResult();
						}

					} catch (Exception e) {
						Log.i(LOG_TAG, "null : " + e);
					}

				} else {
					Log.i(LOG_TAG, "error response : " + error);
				}
				break;
			}

		}

	};

	/**
	 * Only the first reply byte is used. 0x01 opens MSL_option, 0x02 opens OTKSL with the typed
	 * bytes, and any other value opens nothing. Every branch ends by stopping the service.
	 */
	public void notifyResult_TFN(byte[] value) {

		Intent i1 = new Intent(Intent.ACTION_MAIN);
		// The permission extra lets the opened activity pass CheckHiddenMenu.permissionCheck, as
		// MSL_option's onCreate requires.
		i1.putExtra(CheckHiddenMenu.permissionKey,
				CheckHiddenMenu.permission);

		 if(value[0] == (byte)0x01){
			 Log.i(LOG_TAG, "TFN : msl entered");
			 i1.setClass(MSL_Service.this, MSL_option.class);
			 // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called from a Service
			 // context, not from an activity.
			 i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 startActivity(i1);
			 stopService(serviece_I);
		 }
		 else if(value[0] == (byte)0x02){
			 Log.i(LOG_TAG, "TFN : OTKSL entered");
			 i1.setClass(MSL_Service.this, OTKSL.class);
			 i1.putExtra("EnteredValue", result);
			 i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 startActivity(i1);
			 stopService(serviece_I);
		 }
		 else{
			 Log.i(LOG_TAG, "TFN : not msl and otksl : ");
			 stopService(serviece_I);
		 }



	}

	public void notifyResult() {
		Log.i(LOG_TAG,"notify Result");

		Intent i1 = new Intent(Intent.ACTION_MAIN);
		i1.putExtra(CheckHiddenMenu.permissionKey,
				CheckHiddenMenu.permission);
		Log.i(LOG_TAG,"Chameleon Flag Value"
				+ SemCscFeature.getInstance().getBoolean(
						"CscFeature_Common_EnableSprintExtension"));

		// The MSL code is tested first, so if both codes were equal the MSL screen would win. The
		// CSC feature flag then chooses between MSLOption_Cham and MSL_option.
		if (keyString.equals(strMSL)) {

			Log.i(LOG_TAG,
					"msl entered");

				if (SemCscFeature.getInstance().getBoolean(
						"CscFeature_Common_EnableSprintExtension")) {

					i1.setClass(MSL_Service.this, MSLOption_Cham.class);


					i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i1);
					stopService(serviece_I);
				} else {
					i1.setClass(MSL_Service.this, MSL_option.class);


					i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i1);
					stopService(serviece_I);
				}


			} else if (keyString.equals(strOTKSL)) {

			// A matching OTKSL code opens OTKSL only when the sales code is outside the
			// isSprFamily set; either way the service stops.
			if (!isSprFamily){
			Log.i(LOG_TAG,
					"otksl entered");
				i1.setClass(MSL_Service.this, OTKSL.class);

				i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i1);

			}else {
					Log.i(LOG_TAG,
							"##OTKSL# is depreciated");
			}
			stopService(serviece_I);

		} else {
			Log.i(LOG_TAG,"not msl and otksl : "
					+ keyString);
			stopService(serviece_I);
		}

	}

	/* Connection to SecPhoneService */
	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()");

			mServiceMessenger = new Messenger(service);
			// This is the only place the request is sent, so the check runs once per connection.
			checkMSLCode();

		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");

			mServiceMessenger = null;
		}
	};

	private void connectToRilService() {
		Log.i(LOG_TAG,"connect To Secphone service");
		Intent intent = new Intent();
		intent.setClassName("com.sec.phone",
				"com.sec.phone.SecPhoneService");
		// BIND_AUTO_CREATE starts the remote service if it is not already running.
		bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);

	}

	/**
	 * Tags the outgoing request message and identifies its reply in mHandler.
	 */
	private static final int RAW_HOOK_RESPONSE = 1998;

	/**
	 * Adds the packet under "request" to the message's own Bundle and sets replyTo, so the remote
	 * side can answer to mHandler. When no connection exists, the request is dropped after a log
	 * line.
	 */
	private void invokeOemRilRequestRaw(byte[] data, Message response) {
		Bundle req = response.getData();

		req.putByteArray("request", data);

		response.setData(req);
		response.replyTo = mSvcModeMessenger;

		try {
			if (mServiceMessenger != null) {
				Log.d(LOG_TAG,
						"mServiceMessenger is not null. Doing.");
				mServiceMessenger.send(response);
			} else {
				Log.d(LOG_TAG,
						"mServiceMessenger is null. Do nothing.");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

}

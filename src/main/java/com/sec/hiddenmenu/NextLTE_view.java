/*
 * Reads modem NextLTE timer values over a bound messenger service and shows them as preference
 * summaries. onCreate checks the permission extra, binds the service and builds the screen, but
 * the first request goes out only from onServiceConnected. Each raw OEM request carries
 * mSvcModeMessenger as replyTo, so the reply arrives in mHandler, which decodes a number and
 * stores it in one of the tmp_ fields. Outside CRI the handler chains requests 0x22, then 0x24,
 * then 0x28 and refreshes summaries only after the last reply; on CRI a single 0x21 request fills
 * tmp_Bsr_Timer. updatePreference copies the fields into whichever preferences are non-null.
 */
package com.sec.hiddenmenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NextLTE_view extends PreferenceActivity {

	private static final String LOG_TAG = NextLTE_view.class.getSimpleName();
	private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
	/**
	 * Trimmed and upper-cased once at class load, so "cri" in the property still matches "CRI"; it
	 * picks both the request header byte and which request chain runs.
	 */
	private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
	private static String sNotSet = "<Not set>";
	private String model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();
	private Phone mPhone = null;
	private Messenger mServiceMessenger = null;
	private boolean mServiceBound = false;

	private Preference Bsr_Timer;
	private Preference LTE_Scan_Timer;
	private Preference Bsr_Max_Stage;

	/**
	 * Latest decoded value of each request, as a decimal string; it stays empty until its reply
	 * arrives, and checkNull then shows the placeholder.
	 */
	private String tmp_Bsr_Timer = "";
	private String tmp_LTE_Scan_Timer = "";
	private String tmp_Bsr_Max_Stage = "";

	private String cmp_tmp_Bsr_Timer = "";
	private String cmp_tmp_LTE_Scan_Timer = "";
	private String cmp_tmp_Bsr_Max_Stage = "";

	/**
	 * Maps null or "" to sNotSet and passes any other text through, so "300" stays "300" and ""
	 * becomes "<Not set>".
	 */
	private String checkNull(String value) {
		if (value == null || value.length() == 0) {
			return sNotSet;
		} else {
			return value;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If the intent fails the check, nothing is bound, so mServiceBound stays false and
		// onDestroy skips the unbind.
		if (CheckHiddenMenu.permissionCheck(getIntent())) {
			Log.i(LOG_TAG, "onCreate");
			mPhone = PhoneFactory.getDefaultPhone();
			// Binding is asynchronous; mServiceMessenger is still null here, which is why no
			// request is sent from onCreate.
			connectToRilService();

			PreferenceScreen root = this.getPreferenceManager()
					.createPreferenceScreen(this);
			PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle("NextLTE");
			root.addPreference(inlinePrefCat);

			// The scan-timer row exists only outside CRI, so on CRI updatePreference finds no
			// non-null preference to update.
			if (!"CRI".equals(mSalesCode)) {
				LTE_Scan_Timer = new Preference(this);
				LTE_Scan_Timer.setTitle("nextLTEScan timer");
				LTE_Scan_Timer.setKey("LTE_Scan_Timer");
				inlinePrefCat.addPreference(LTE_Scan_Timer);

			}

            setPreferenceScreen(root);
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Builds a four-byte packet: a header byte (0x11 on CRI, 0x02 otherwise), subOemid as one
	 * byte, then the short 4 in big-endian. For example, subOemid 0x22 outside CRI gives 02 22 00
	 * 04.
	 */
	private void getOemData(int subOemid) {
		Log.i(LOG_TAG, "getOemData called");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try {
			if ("CRI".equals(mSalesCode)) {
				dos.writeByte(0x11);
			} else {
				dos.writeByte(0x02);
			}
			dos.writeByte(subOemid);
			dos.writeShort(4);

			// The message's what is set to subOemid so mHandler's switch can tell which request a
			// reply answers.
			invokeOemRilRequestRaw(bos.toByteArray(),mHandler.obtainMessage(subOemid));
			Log.i(LOG_TAG, " getOemData with " + subOemid);
		} catch (IOException e) {
			Log.i(LOG_TAG,"getOemData(int, int).. exception occured during operation"+ subOemid);
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (IOException e) {
				Log.i(LOG_TAG, e.getMessage());
			}
		}
	}

	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()");
			// Once the messenger exists, the read chain starts: 0x21 on CRI, otherwise 0x22, which
			// leads on to 0x24 and 0x28.
			mServiceMessenger = new Messenger(service);

			if ("CRI".equals(mSalesCode)) {
				getOemData(0x21); //IPC_OEM_MISC_GET_MPSR_TIMER
			} else {
				getOemData(0x22); //IPC_SUB_NST_GET
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");
			// With the messenger cleared, invokeOemRilRequestRaw drops later requests, so a chain
			// that is still running stops at that step.
			mServiceMessenger = null;
		}
	};

	private void connectToRilService() {
		Log.i(LOG_TAG, "connect To Secphone service");
		Intent intent = new Intent();
		intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		// bindService returns false when the service cannot be bound; that value gates the unbind
		// in onDestroy.
		mServiceBound = bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Stores the packet under "request" in the message's bundle and sets replyTo so the service
	 * answers into mHandler. With no connection the request is dropped, and a RemoteException is
	 * swallowed. In both cases no reply comes and the chain ends there.
	 */
	private void invokeOemRilRequestRaw(byte[] data, Message response) {
		Bundle req = response.getData();
		req.putByteArray("request", data);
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

		}
	}

	private void updatePreference() {

		Log.i(LOG_TAG, " update");

		if (Bsr_Timer != null) {

			Bsr_Timer.setSummary(checkNull(tmp_Bsr_Timer));
		}
		if (LTE_Scan_Timer != null) {

			LTE_Scan_Timer.setSummary(checkNull(tmp_LTE_Scan_Timer));
		}
		if (Bsr_Max_Stage != null) {

			Bsr_Max_Stage.setSummary(checkNull(tmp_Bsr_Max_Stage));
		}
	}

	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        	Log.i(LOG_TAG, "Inside Handlemessage");
            // getInt returns 0 when "error" is absent, so a reply without that key is treated as a
            // success.
            int error = msg.getData().getInt("error");

            if (error == 0) {
            	Log.i(LOG_TAG, "error=0");
            	byte buf [] = {(byte) 0x00};
            	try {
                    buf = msg.getData().getByteArray("response");

                    // A missing response ends handling here, without a value stored or a next
                    // request sent.
                    if (buf == null) {
	                        Log.i(LOG_TAG, "response is null");
	                        return;
                    }
                    byte value = buf[0];
                    ByteBuffer buff = ByteBuffer.allocate(4);
                    byte[] bigendian = new byte[4];

                    for (int k = 0; k < 4; k++) {
                    	if(k + 2 < 4)  {//upper two bytes stay zero, the low two are taken from buf in reverse order
                    		bigendian[k] = 0;
                    	}else {
                    		bigendian[k] = buf[(4 - k) - 1];
                    	}
                    }
                    // Only buf[0] and buf[1] are read, as an unsigned little-endian 16-bit value
                    // in the range 0 to 65535. For example, buf {0x2C, 0x01} becomes 00 00 01 2C,
                    // and Num is 300.
                    buff = ByteBuffer.wrap(bigendian);
                    buff.order(ByteOrder.BIG_ENDIAN);
                    int Num = buff.getInt();
                    Log.i(LOG_TAG, "NUm is " + " " + Num);
                    for(int k=0; k<4; k++){
	                	Log.i(LOG_TAG, "After Bigendian " + bigendian[k]);
                    }
                	switch (msg.what) {

                        case 0x21: {
							Log.i(LOG_TAG, "IPC_OEM_MISC_GET_MPSR_TIMER done : ");
							Log.i(LOG_TAG, "buf[0] : " + buf[0]);
							tmp_Bsr_Timer = Integer.toString(Num);
							Log.i(LOG_TAG, "buf : " + tmp_Bsr_Timer);
							updatePreference();

						}
							break;
                        case 0x22:
                        	Log.i(LOG_TAG, "IPC_SUB_NST_GET done : ");
							Log.i(LOG_TAG, "buf[0] : " + buf[0]);

							tmp_LTE_Scan_Timer = Integer.toString(Num);
							Log.i(LOG_TAG, "buf : " + tmp_LTE_Scan_Timer);
							// The next read is sent only after this reply has been stored, so
							// requests go out one at a time in the order 0x22, 0x24, 0x28.
							getOemData(0x24);


							break;
                        case 0x24:
                        	Log.i(LOG_TAG, "IPC_SUB_BSR_TIME_GET done : ");
							Log.i(LOG_TAG, "buf[0] : " + buf[0]);

							tmp_Bsr_Timer = Integer.toString(Num);
							Log.i(LOG_TAG, "buf : " + tmp_Bsr_Timer);
							getOemData(0x28);

							break;
                        case 0x28:
							Log.i(LOG_TAG, "IPC_SUB_BSR_MAX_STAGE_GET done : ");
							Log.i(LOG_TAG, "buf[0] : " + buf[0]);

							tmp_Bsr_Max_Stage = Integer.toString(Num);
							Log.i(LOG_TAG, "buf : " + tmp_Bsr_Max_Stage);
							// Summaries are refreshed only once the last reply of the chain has
							// been handled.
							updatePreference();

							break;
                    }

                } catch (Exception e) {
                	// Any failure while decoding lands here, for example a response shorter than
                	// two bytes. The chain then stops and no summary is updated.
                	e.printStackTrace();
                	Log.i(LOG_TAG, " null value error : " + e);
				}
            } else {
            	Log.i(LOG_TAG, "error response");
                // A non-zero error also ends the chain; the user must reopen the screen to retry.
                Toast.makeText(NextLTE_view.this, "Error Response :: Please Retry", Toast.LENGTH_SHORT).show();
            }
        }
    };

	/**
	 * This must stay below mHandler, because field initializers run in order and the Messenger
	 * needs a non-null handler.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onPause() {		
		super.onPause();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			return new AlertDialog.Builder(NextLTE_view.this).setTitle(
					"Invaild value").setMessage(
					"please insert correct value").setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Log.i(LOG_TAG, "OK select");

							finish();
						}
					}).create();
		}
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinds only when onCreate's bindService succeeded.
		if (mServiceBound) {
			unbindService(mSecPhoneServiceConnection);
		}
	}
}

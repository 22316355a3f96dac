/*
 * Runs a phone reset from a hidden menu, chaining an SD card format, a raw OEM request to a phone
 * service and a final wipe broadcast. onCreate checks the caller's permission, registers the
 * receivers and binds to the phone service. Binding starts the SD card format, and the handler
 * treats message 1998 as its completion by calling Reset_RTN. The reply to that request comes back
 * as 1997, which sends either a master clear or an OMADM clear-data broadcast. On SPH-D710 a WIMAX
 * ODB broadcast runs first, and its result is mapped onto handler messages 17 and 18. All service
 * replies come back to mHandler through mSvcModeMessenger.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.feature.SemCscFeature;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class RTN_Reset_Gaudi extends Activity {

	private static final String LOG_TAG = RTN_Reset_Gaudi.class
			.getSimpleName();
	/**
	 * Read by getDefaultSalesCode, which uses only the file's first line as the sales code.
	 */
	private final String DEFAULT_CODE_FILE = "/system/csc/default_code";
	/**
	 * Sent as the CODE extra on both preconfig intents; which one depends on the default sales
	 * code SPR, BST, XAS or VMU.
	 */
	private final String SPRINT_CODE = "310120";
	private final String BOOST_CODE = "311870";
	private final String WHOLESALE_CODE = "000000";
	private final String VIRGIN_CODE = "311490";
	/**
	 * Read once at class load, then trimmed and upper-cased with NONE as the fallback; the handler
	 * compares it with SPR and BST ignoring case.
	 */
	private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
	/**
	 * Compared with SPH-D710 to decide whether the WIMAX steps run and whether message 16 formats
	 * the SD card before resetting.
	 */
	private static final String model = SystemProperties.get("ro.product.model", "NONE").trim().toUpperCase();
	/**
	 * Non-null only between onServiceConnected and onServiceDisconnected; while null,
	 * invokeOemRilRequestRaw drops requests.
	 */
	private Messenger mServiceMessenger = null;
	/**
	 * Lets onStop unregister mWIMAXReceiver only when onCreate registered it, and only once.
	 */
	private boolean mWIMAXReceiverRegistered = false;

	private final BroadcastReceiver mWIMAXReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Intents without ODB_RETURNVAL are ignored; a value of 1 posts 18 (success toast) and
			// any other value posts 17, e.g. 0 gives 17, which retries through 16.
			if (intent.hasExtra("ODB_RETURNVAL"))
			{
				int ret = intent.getIntExtra("ODB_RETURNVAL",1);
				mHandler.sendEmptyMessage((ret==1)?18:17);				
			}
		}
	};
	final IntentFilter mWIMAXReceiverFilter = new IntentFilter("com.samsung.WIMAX.ODB");

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1997:
				Log.i(LOG_TAG, "RTN Reset response incoming!!");
				// Bundle.getInt returns 0 for a missing key, so a reply without "error" counts as
				// success.
				final int error = msg.getData().getInt("error");
				if (error == 0) {
					Log.i(LOG_TAG, "Success RTN Reset. Reset now!!");
					// A plain master clear is sent only when the Sprint extension is off and the
					// sales code is neither SPR nor BST; otherwise an OMADM clear-data broadcast
					// of type RTN goes out.
					if (!SemCscFeature.getInstance().getBoolean("CscFeature_Common_EnableSprintExtension") && !"SPR".equalsIgnoreCase(mSalesCode) && !"BST".equalsIgnoreCase(mSalesCode)) {
						RTN_Reset_Gaudi.this
								.sendBroadcast(new Intent(
										Intent.ACTION_MASTER_CLEAR));
					}else{
						Log.i(LOG_TAG, "OMADM Clear Data");
						Intent intn=new Intent();
						intn.setAction("com.samsung.syncservice.OMADM_CLEAR_DATA");
						intn.putExtra("type", "RTN");						
						RTN_Reset_Gaudi.this.sendBroadcast(intn);
					}
				} else {
					Log.i(LOG_TAG, "RTN Reset fail");
				}
				break;
			case 1998:
				// invoke RTN command to reset the phone
				Log.e(LOG_TAG, "RTN Reset SDCARD_FORMAT_COMPLETED and start Reset_RTN()");
				Reset_RTN();
				break;
			// Posted 1000 ms after a WIMAX failure; SPH-D710 formats again so that 1998 later
			// resets, while other models reset at once.
			case 16:
				if ("SPH-D710".equalsIgnoreCase(model)) {
					startSDFormat();
				} else { 
					Reset_RTN();
				}
				break;
			case 17:
				Log.e(LOG_TAG, "RTN Reset Error : WIMAX default return 0");
				Toast.makeText(RTN_Reset_Gaudi.this,"RTN Reset Error : WIMAX default fail", Toast.LENGTH_SHORT).show();
				sendEmptyMessageDelayed(16, 1000);
				break;
			// Only informs the user; no reset step follows from this case.
			case 18:
				Toast.makeText(RTN_Reset_Gaudi.this,"RTN Reset Success : WIMAX default success", Toast.LENGTH_SHORT).show();
				Log.e(LOG_TAG, "RTN Reset Success : WIMAX default return 1");		
				break;
			default:
				break;
			}
		}
	};
	
	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()");
			mServiceMessenger = new Messenger(service);
			// Every successful bind starts the format, so the whole reset chain runs as soon as
			// the service is connected.
			startSDFormat();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};

	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	/**
	 * Returns the first line of the default code file, untrimmed, or null if the file is missing,
	 * unreadable or empty; readLine gives null at end of file.
	 */
	private String getDefaultSalesCode() {
		String SalesCode = null;

		File file = new File(DEFAULT_CODE_FILE);
		if (!file.exists()) {
			Log.e(LOG_TAG, "No default code file");
			return null;
		}

		FileReader fileIn = null;
		BufferedReader bufIn = null;

		try {
			fileIn = new FileReader(DEFAULT_CODE_FILE);
			bufIn = new BufferedReader(fileIn);
			SalesCode = bufIn.readLine();
			Log.d(LOG_TAG, "default sale code is " + SalesCode);
		} catch (IOException e) {
			Log.e(LOG_TAG, "Error on default code file");
			SalesCode = null;
		} finally {
			try {
				if (bufIn != null)
					bufIn.close();
				if (fileIn != null)
					fileIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return SalesCode;
	}

	/**
	 * Builds a 5-byte request: category 0x0c, OEM id 0x01, a 2-byte big-endian length of 5, then
	 * payload 0x02, so 1+1+2+1 = 5 matches the length field. The reply arrives as message 1997.
	 */
	private void Reset_RTN() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try {
			dos.writeByte(0x0c); // Catagory = 0c == MISC
			dos.writeByte(0x01); // OEM_ID = 0x01
			dos.writeShort(0x05); // Structure length
			dos.writeByte(0x02); // PayloadData
			Log.i(LOG_TAG, "send RTN Reset to RIL");

			invokeOemRilRequestRaw(bos.toByteArray(), mHandler
					.obtainMessage(1997));

		} catch (IOException e) {
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (IOException e) {
				Log.i(LOG_TAG, e.getMessage());
			}
		}
	}

	/**
	 * Passes SDCardFormat two handler messages; the handler resets on 1998, and 1999 falls to the
	 * default case.
	 */
	public void startSDFormat() {
		SDCardFormat sdcardFormat = new SDCardFormat(RTN_Reset_Gaudi.this,
				mHandler.obtainMessage(1998),
				mHandler.obtainMessage(1999));
		sdcardFormat.startSDCardFormat();
	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen.
	}

	/**
	 * For request 2, an OK result whose ODB_RETURNVAL is 1 or absent (default 1) runs Reset_RTN;
	 * any other value, or a non-OK result, only logs and shows a toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			switch (requestCode) {
			case 2:
				Log.e(LOG_TAG, "RTN Reset Error : WIMAX default fail");
				Toast.makeText(this, "RTN Reset Error : WIMAX default fail",
						Toast.LENGTH_SHORT).show();
				break;
				
			}
		}else{
		switch (requestCode) {
			case 2:
				int ret = data.getIntExtra("ODB_RETURNVAL",1);
				if (ret == 1)
				{
					Log.i(LOG_TAG, "RTN Reset Success : WIMAX reset sucess");
					Reset_RTN();
				}
				else
				{
					Log.e(LOG_TAG, "RTN Reset Error : WIMAX default return 0");
					Toast.makeText(this, "RTN Reset Error : WIMAX default fail", Toast.LENGTH_SHORT).show();
				}
			break;
		}
		}
	}

	/**
	 * BIND_AUTO_CREATE starts the service if needed; the reset chain begins in onServiceConnected,
	 * not here.
	 */
	private void connectToRilService() {
		Log.i(LOG_TAG, "connect To Secphone service");
		Intent intent = new Intent();
		intent.setClassName("com.sec.phone",
				"com.sec.phone.SecPhoneService");
		bindService(intent, mSecPhoneServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * Stores the raw bytes under "request" in the callback's bundle and sets replyTo, so the
	 * service's answer reaches mHandler with the callback's what value.
	 */
	private void invokeOemRilRequestRaw(byte[] oemReq, Message mRilCallback) {
		Bundle data = mRilCallback.getData();
		data.putByteArray("request", oemReq);
		mRilCallback.setData(data);
		mRilCallback.replyTo = mSvcModeMessenger;

		try {
			if (mServiceMessenger != null) {
				mServiceMessenger.send(mRilCallback);
			} else {
				Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
			}
		} catch (RemoteException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStop()
	{
		// The WIMAX receiver is only registered on SPH-D710
		if (mWIMAXReceiverRegistered) {
			unregisterReceiver(mWIMAXReceiver);
			mWIMAXReceiverRegistered = false;
		}
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A failed check shows a toast and finishes, skipping the receivers and the bind, so no
		// reset step runs.
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.permission_check),
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Log.i(LOG_TAG, "on Create");
			IntentFilter rtn_filter = new IntentFilter();
			rtn_filter
					.addAction("com.samsung.hiddenmenu.OMADM_CLEAR_DATA_DONE");
	
			// The receiver is registered before the ODB broadcast goes out, so the reply is not
			// missed.
			if ("SPH-D710".equalsIgnoreCase(model)) {
			this.registerReceiver(mWIMAXReceiver, mWIMAXReceiverFilter);
			mWIMAXReceiverRegistered = true;
			Intent intent = new Intent("com.samsung.WIMAX.ODB");
			this.sendBroadcast(intent);
			}
			
			// Runs on OMADM_CLEAR_DATA_DONE, which this activity's own OMADM path can lead to.
			BroadcastReceiver rtn_reset_receiver = new BroadcastReceiver() {
	
				@Override
				public void onReceive(Context context, Intent intent) {
					Log.i(LOG_TAG,
							"RTN Reset broadcast Receiver");
					// With the Sprint extension on, a null or unknown default sales code sends
					// nothing; a known code sends two preconfig intents with the same type and
					// code, differing only in action.
					if (SemCscFeature.getInstance().getBoolean("CscFeature_Common_EnableSprintExtension")) {	
						String salesCode = getDefaultSalesCode();
						if (salesCode != null) {
							Intent intent2 = new Intent(
									"android.intent.action.CHAMELEON_PRECONFIG",
									Uri.parse("android_secret_code://3472867046185743#"));
							intent2.putExtra("type", "RTN");
							Intent i1 = new Intent(
									"com.samsung.intent.action.CHAMELEON_PRECONFIG",
									Uri.parse("android_secret_code://3472867046185743#"));
							i1.putExtra("type", "RTN");
							
							if ("SPR".equals(salesCode)) {
								i1.putExtra("CODE", SPRINT_CODE);
								intent2.putExtra("CODE", SPRINT_CODE);
			
							} else if ("BST".equals(salesCode)) {
								i1.putExtra("CODE", BOOST_CODE);
								intent2.putExtra("CODE", BOOST_CODE);
			
							} else if ("XAS".equals(salesCode)) {
		
								i1.putExtra("CODE", WHOLESALE_CODE);
								intent2.putExtra("CODE", WHOLESALE_CODE);
			
							} else if ("VMU".equals(salesCode)) {
								i1.putExtra("CODE", VIRGIN_CODE);
								intent2.putExtra("CODE", VIRGIN_CODE);
			
							} else {
								return;
							}
							sendBroadcast(i1);
							sendBroadcast(intent2);
							Log.d(LOG_TAG, "sent CHAMELEON_PRECONFIG intent");
		
						}
					} else {
						sendBroadcast(new Intent("android.intent.action.MASTER_CLEAR"));
					}
				}
			};		
			// The MASTER_CLEAR permission argument delivers only broadcasts from senders that hold
			// that permission.
			this.registerReceiver(rtn_reset_receiver, rtn_filter,
					"android.permission.MASTER_CLEAR", null);
			// The bind comes last, after both receivers are registered, because connecting starts
			// the reset chain.
			connectToRilService();
		}
	}
}

/*
 * Shows the modem max scan time read-only, using the same read path as the editable screen.
 * onCreate checks the launching intent, binds the phone service and adds a plain Preference. When
 * the binder arrives, a sub-id 118 request is sent, and mHandler turns the two-byte reply into the
 * summary. mServiceBound records whether binding succeeded so that onDestroy unbinds only then. No
 * code here writes the value back.
 */
package com.sec.hiddenmenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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

public class MaxScanTime_view extends PreferenceActivity {

	private static final String LOG_TAG = MaxScanTime_view.class.getSimpleName();

	private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();

	private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code","NONE").trim().toUpperCase();

	private Preference Max_Scan_Time;

	private String model = SystemProperties.get("ro.product.model","Unknown").trim().toLowerCase();

	private Phone mPhone = null;

	private Messenger mServiceMessenger = null;
	/**
	 * Taken from bindService's return value in connectToRilService and read in onDestroy.
	 */
	private boolean mServiceBound = false;

	private static String sNotSet = "<Not set>";
	private String tmp_Max_Scan_Time= "";
	private String cmp_tmp_Max_Scan_Time= "";

	/**
	 * A nonzero "error" in the reply data shows a retry toast; otherwise the response bytes are
	 * decoded below.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(LOG_TAG, "Inside Handlemessage");

			int error = msg.getData().getInt("error");
			if(error==0) {
				Log.i(LOG_TAG, "error=0");

				try{

					byte[] buf = msg.getData().getByteArray("response");
					if(buf == null)
					{
						Log.i(LOG_TAG, "response is null");
						return;
					}

					// Two response bytes become an unsigned big-endian number: buf[0]=0x00,
					// buf[1]=0x3C gives {0,0,0,0x3C} = 60. Fewer than two bytes throws and is
					// caught below, leaving the summary as it was.
					ByteBuffer buff = ByteBuffer.allocate(4);  //need for Integer.size bytes
					byte bytes[] = new byte[4];
					bytes[0] = 0;
					bytes[1] = 0;
					bytes[2] = buf[0];
					bytes[3] = buf[1];
					buff = ByteBuffer.wrap(bytes);
					buff.order(ByteOrder.BIG_ENDIAN);
					int Num = buff.getInt();  //as an int
					Log.i(LOG_TAG,"NUm is  "+Num);

					// msg.what carries the sub-id from obtainMessage, so only 118 replies update
					// the summary.
					switch(msg.what) {

							
						case 118 :
							Log.i(LOG_TAG, "OEM_NET_GET_MAX_SCAN_TIME done : ");
							Log.i(LOG_TAG, "buf[0] : "+ buf[0]);
							tmp_Max_Scan_Time= Integer.toString(Num);
							Log.i(LOG_TAG, "buf : "+tmp_Max_Scan_Time);
							updatePreference();
							break;
						
						default:
							break;
					}
				}catch(Exception e){
					e.printStackTrace();
					Log.i(LOG_TAG, " null value error : " + e);
				}
			}else {
				Log.i(LOG_TAG, "error response");
				
				Toast.makeText(MaxScanTime_view.this, "Error Response :: Please Retry", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private String checkNull(String value) {
		if (value == null || value.length() == 0) {
			return sNotSet;
		} else {
			return value;
		}
	}

	/**
	 * mServiceMessenger is null until this runs, so the read cannot be sent earlier from onCreate.
	 */
	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection(){
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()");
			mServiceMessenger = new Messenger(service);
			getOemData(118);
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};


	/**
	 * Attached as replyTo so the service's answers reach mHandler.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A failed permission check finishes the activity before any binding, so mServiceBound
		// stays false.
		if (CheckHiddenMenu.permissionCheck(getIntent()) != true) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Log.i(LOG_TAG, "onCreate");

			//		for OEM Excuter on BB
			mPhone = PhoneFactory.getDefaultPhone();
			connectToRilService();

			PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
			PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle("Max Scan Time");

			root.addPreference(inlinePrefCat);

			// With sales code CRI no preference is created and Max_Scan_Time stays null.
			if(!"CRI".equals(mSalesCode)) {
				Max_Scan_Time = new Preference(this);
				Max_Scan_Time.setTitle("Max Scan Time");
				Max_Scan_Time.setKey("Max_Scan_Time");
				inlinePrefCat.addPreference(Max_Scan_Time);
			} 	
			setPreferenceScreen(root);
		}
	}

	////OEM EXcuter for BB command GEt //////////////////

	private void getOemData(int subOemid) {
		Log.i(LOG_TAG, "getOemData called");

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try {
			// Request layout is 2, sub-id, then the total length 4 as a big-endian short; sub-id
			// 118 gives 02 76 00 04.
			dos.writeByte(2);

			dos.writeByte(subOemid);
			dos.writeShort(4);

			invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(subOemid));

			Log.i(LOG_TAG, " getOemData with " + subOemid);

		} catch (IOException e) {
			Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + subOemid);
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (IOException e) {
				Log.i(LOG_TAG, e.getMessage());
			}
		}
	}


	//////// Connecting to Service BB /////////////////

	private void connectToRilService() {
		Log.i(LOG_TAG, "connect To Secphone service");
		Intent intent = new Intent();
		intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		// bindService returns false when the service cannot be bound; then onServiceConnected
		// never runs and no summary is ever set.
		mServiceBound = bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	}

	////////////// Raw Request for AP - BB All commands are executed by this only //////////////

	private void invokeOemRilRequestRaw(byte[] data, Message response) {
		// The payload goes in the data Bundle under "request"; a message sent while disconnected
		// is dropped, and a RemoteException is ignored.
		Bundle req = response.getData();
		req.putByteArray("request", data);
		response.setData(req);
		response.replyTo = mSvcModeMessenger; //register the return msg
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


		
			// An empty decoded value shows "<Not set>".
			if (Max_Scan_Time != null) {
				Max_Scan_Time.setSummary(checkNull(tmp_Max_Scan_Time));
			}
	}

	/**
	 * The entry is greyed out whenever oneXtoLtePref is false or missing in the default shared
	 * preferences.
	 */
	public void onResume() {
		SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
		boolean check = prefs.getBoolean("oneXtoLtePref", false);
		if (!check && Max_Scan_Time != null) {
			Max_Scan_Time.setEnabled(false);
		}
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}
	@Override

	protected Dialog onCreateDialog(int id) {
		// Id 1 builds an alert whose OK button closes the activity; other ids return no dialog.
		if(id==1) {
			return new AlertDialog.Builder(this).setTitle("Invaild value").setMessage("please insert correct value").setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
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

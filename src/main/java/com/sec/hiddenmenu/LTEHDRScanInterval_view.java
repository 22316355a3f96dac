/*
 * Shows the same modem scan interval read-only: it binds the phone service, sends one query with
 * subOemid 122 once connected, and shows the decoded reply as the summary of a plain Preference.
 * Data moves from connectToRilService to onServiceConnected, then getOemData, the service,
 * mHandler and finally updatePreference. Nothing is ever written, and the value is refreshed only
 * when a service connection is made.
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

public class LTEHDRScanInterval_view extends PreferenceActivity{
	private static final String LOG_TAG = LTEHDRScanInterval_view.class.getSimpleName();
	private String model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();	
	private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
	private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code","NONE").trim().toUpperCase();
	/**
	 * Summary text used when the value is null or empty.
	 */
	private static String sNotSet = "<Not set>";
	private Phone mPhone = null;
	private Messenger mServiceMessenger = null;
	/**
	 * A plain Preference that cannot be edited; it stays null when the permission check fails or
	 * the sales code is CRI.
	 */
	private Preference LTEHDRScanInterval;
	private String tmp_Lte_Hdr_Scan_interval = "";
	private String cmp_tmp_Lte_Hdr_Scan_interval = "";
	
	private String checkNull(String str) {
        if(str==null || str.length()==0) {
        	return sNotSet;
        }
        return str;
    }

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On failure the activity finishes before any binding or screen building happens.
		if(!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {
		Log.i(LOG_TAG, "onCreate");
		mPhone = PhoneFactory.getDefaultPhone();
		// The bind completes later, and the only query is sent from onServiceConnected.
		connectToRilService();
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

		PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle("LTE HDR Scan Interval");
		root.addPreference(inlinePrefCat);

		if (!"CRI".equals(mSalesCode)) {
		LTEHDRScanInterval = new Preference(this);
		LTEHDRScanInterval.setTitle("LTE HDR Scan Interval");
		LTEHDRScanInterval.setKey("Lte_Hdr_Scan_Interval");
		inlinePrefCat.addPreference(LTEHDRScanInterval);
		}
		setPreferenceScreen(root);
		}
	}

  
    /**
     * The packet is 4 bytes: 2, the subOemid, then the big-endian short 4, which matches the byte
     * count (1+1+2). The Message's what equals subOemid, and handleMessage matches replies on it.
     */
    private void getOemData(int subOemid){
			
		Log.i(LOG_TAG, "getOemData called");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try {
			dos.writeByte(2);
			dos.writeByte(subOemid);
			dos.writeShort(4);
			invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(subOemid)); 
			Log.i(LOG_TAG, " getOemData with " + subOemid);
		} catch (IOException ioexception) {
			Log.i(LOG_TAG,"getOemData(int, int).. exception occured during operation" + subOemid);
		}
		finally{
			try {
				dos.close();
				bos.close();
			} catch (IOException e) {
				Log.i(LOG_TAG, e.getMessage());
			}
		}
		return;
	}
    

	/**
	 * Connect to SecRil service
	 */
	private void connectToRilService() {
		Log.i(LOG_TAG, "connect To Secphone service");
		Intent intent = new Intent();
		intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Send message to SecRil
	 * @param buffer
	 * @param response
	 */
	private void invokeOemRilRequestRaw(byte[] buffer, Message response) {
		// The packet goes under the "request" key, and replyTo makes the service answer on
		// mHandler.
		Bundle bundle = response.getData();
		bundle.putByteArray("request", buffer);
		response.setData(bundle);
		response.replyTo = mSvcModeMessenger;

		try {
			// When the service is not connected, the query is dropped and the summary stays empty.
			if (mServiceMessenger != null) {
				Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
				mServiceMessenger.send(response);
			} else {
				Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
			}
		} catch (RemoteException e) {
		}
	}

	/**
	 * Bind SecRil service
	 */
	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()");
			mServiceMessenger = new Messenger(service);	
			// This is the only place a query is issued, so the summary reflects the value read at
			// connect time.
			getOemData(122);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");
			// No further query is sent until a new connection calls onServiceConnected.
			mServiceMessenger = null;
		}
	};

	/**
	 * Receive message from SecRil
	 */
	private Handler mHandler = new Handler() {
		// Runs on the main thread, where the Handler was created, so it can update the summary and
		// show toasts; a missing "error" entry reads as 0 and is treated as success.
		public void handleMessage(Message msg) {
			Log.i(LOG_TAG,"Inside Handlemessage");
		    int error_code = msg.getData().getInt("error");
			if (error_code == 0) {
				Log.i(LOG_TAG ,"error=0");
				try{
					byte[] buf = msg.getData().getByteArray("response");
					if (buf == null) {
						Log.i(LOG_TAG ,"response is null");
						return;
				}
					// Pads the first two reply bytes into a big-endian int: buf {0x02, 0x58} gives
					// 600. The result is never negative, and a reply of fewer than two bytes
					// throws, which the catch only logs.
					int size = 4;
			    	ByteBuffer temp = ByteBuffer.allocate(size);
			    	byte[] newBytes = new byte[size];
			    	newBytes[0]=0;
			    	newBytes[1]=0;
			    	newBytes[2]=buf[0];
			    	newBytes[3]=buf[1];
			    	ByteBuffer buff = ByteBuffer.wrap(newBytes);
			    	buff.order(java.nio.ByteOrder.BIG_ENDIAN);
					int NUm = buff.getInt();
					Log.i(LOG_TAG,"NUm is  "+NUm);

					// Only replies whose what is 122 change the displayed value.
					switch (msg.what) {

						case 122:
							Log.i(LOG_TAG ,"OEM_NET_GET_LTEHDRSCAN_INT done : ");
							Log.i(LOG_TAG ,"buf[0] : "+buf[0]);
							tmp_Lte_Hdr_Scan_interval = Integer.toString(NUm);
							Log.i(LOG_TAG ,"buf : "+tmp_Lte_Hdr_Scan_interval);
							updatePreference();
							break;						
						default:
							break;
					}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(LOG_TAG ," null value error : "+e);
			}
			} else {
				// Errors leave the summary unchanged and ask the user to retry.
				Log.i(LOG_TAG ,"error response");
				Toast.makeText(LTEHDRScanInterval_view.this, "Error Response :: Please Retry", Toast.LENGTH_SHORT).show();
			}
		}
	};
	private void updatePreference() { 
		Log.i(LOG_TAG, " update");
		
		if (LTEHDRScanInterval != null) {
			LTEHDRScanInterval.setSummary(checkNull(tmp_Lte_Hdr_Scan_interval));
		}
	}

	/**
	 * Messenger for communication between service and handler. Messenger is
	 * used here.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);
	
	@Override
	public void onResume() {
		SharedPreferences pref = getPreferenceManager().getSharedPreferences();
		// A missing DOtoLTECustomScanPref reads as false and greys out the row; no listener is
		// registered on this screen.
		if(pref.getBoolean("DOtoLTECustomScanPref", false) == false && LTEHDRScanInterval != null){
			LTEHDRScanInterval.setEnabled(false);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch(id){
		// Dialog 1's OK button finishes the activity.
		case 1:
			dialog = new AlertDialog.Builder(this)
			.setTitle("Invaild value")
			.setMessage("please insert correct value")
			.setPositiveButton("OK",
					new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialoginterface, int i)
					{
						Log.i(LOG_TAG,"OK select");
						finish();
					}
			})	.create();
			break;				
		}

		return dialog;
}
	
	
	
	
	
}

/*
 * Edits one modem setting, a scan interval from 0 to 600, by sending raw OEM request packets to a
 * bound phone service. onCreate builds a single EditTextPreference and binds the service. Once the
 * service connects, a query with subOemid 122 is sent, and mHandler decodes the two-byte reply
 * into the preference summary. When the user saves a value, onSharedPreferenceChanged range-checks
 * it and sends it with subOemid 123 as a 16-bit field. Every reply comes back to mHandler through
 * mSvcModeMessenger, and user edits are handled only between onResume and onPause.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The activity registers itself as a SharedPreferences listener, so text saved from the preference
 * dialog reaches onSharedPreferenceChanged.
 */
public class LTEHDRScanInterval_edit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	private static final String LOG_TAG = LTEHDRScanInterval_edit.class.getSimpleName();
	private String model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();	
	private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
	private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code","NONE").trim().toUpperCase();
	/**
	 * checkNull puts this placeholder in place of null or empty strings, so a later parseInt on it
	 * fails and takes the invalid-input path.
	 */
	private static String sNotSet = "<Not set>";
	private Phone mPhone = null;
	/**
	 * Null until onServiceConnected runs and again after onServiceDisconnected; requests made
	 * while it is null are dropped.
	 */
	private Messenger mServiceMessenger = null;
	private EditTextPreference LTEHDRScanInterval;
	/**
	 * Holds the last accepted or modem-reported interval as a decimal string; this is the text the
	 * summary shows.
	 */
	private String tmp_Lte_hdr_scan_interval = "";
	/**
	 * Holds the raw text the user just entered, kept apart so that a rejected entry never
	 * overwrites tmp_Lte_hdr_scan_interval.
	 */
	private String cmp_Lte_hdr_scan_interval = "";

	private String checkNull(String str) {
        if(str==null || str.length()==0) {
        	return sNotSet;
        }
        return str;
    }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		Preference pref = findPreference(key);
		Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);
		// Other keys in the same SharedPreferences, such as DOtoLTECustomScanPref, are not on this
		// screen, so findPreference returns null and those changes are ignored.
		if (pref != null) {
			try{	
			if ("LTE HDR Scan Interval".equals(pref.getTitle())) {
				Log.i(LOG_TAG, "LTE HDR Scan Interval is Set");
				// An empty entry becomes the placeholder text, which parseInt rejects, so it ends
				// up in the catch below and is not sent.
				cmp_Lte_hdr_scan_interval = checkNull(sharedPreferences.getString(key, ""));
				
				// Accepts 0 through 600 inclusive: 600 passes, while 601 or -1 opens dialog 1,
				// whose OK button closes the activity without sending anything.
				if(Integer.parseInt(cmp_Lte_hdr_scan_interval) < 0 || 600 < Integer.parseInt(cmp_Lte_hdr_scan_interval)){
					showDialog(1);	
				}
				else{
					tmp_Lte_hdr_scan_interval = cmp_Lte_hdr_scan_interval;
					pref.setSummary(tmp_Lte_hdr_scan_interval);
					// The summary is updated locally before the write, because handleMessage acts
					// only on replies to 122 and ignores the reply to 123.
					setData(tmp_Lte_hdr_scan_interval,123);
				}				
			}
			}catch(Exception e){
				// Any parse failure, e.g. "abc" or "12.5", lands here; the stored text stays as
				// typed, and the new 122 query resets the summary to the modem's current value.
				Toast.makeText(this, "Invalid Input, Try again", Toast.LENGTH_SHORT).show();
				getOemData(122);
			}
		}
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the check fails, the activity finishes without building the screen and
		// LTEHDRScanInterval stays null; the null checks in onResume and updatePreference cover
		// this case and the CRI case.
		if(!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {
		Log.i(LOG_TAG, "onCreate");
		mPhone = PhoneFactory.getDefaultPhone();
		// Binding is asynchronous, so mServiceMessenger is still null here; the first query is
		// therefore sent from onServiceConnected.
		connectToRilService();
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

		PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle("LTE HDR Scan Interval");
		root.addPreference(inlinePrefCat);

		// With sales code CRI no field is created, and the screen shows only the empty category.
		if (!"CRI".equals(mSalesCode)) {
		LTEHDRScanInterval = new EditTextPreference(this);
		LTEHDRScanInterval.setDialogTitle("LTE HDR Scan Interval");
		LTEHDRScanInterval.setTitle("LTE HDR Scan Interval");
		LTEHDRScanInterval.setKey("Lte_Hdr_Scan_Interval");
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
		{
			LTEHDRScanInterval.getEditText().getRootView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
		}
		inlinePrefCat.addPreference(LTEHDRScanInterval);
		}
		setPreferenceScreen(root);
		}
	}

  
    /**
     * Builds a 4-byte packet: the byte 2, the subOemid byte, then the big-endian short 4, which
     * matches the packet's byte count (1+1+2). The reply Message is obtained from mHandler with
     * what set to subOemid, and handleMessage switches on that value.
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
     * Uses the same header as getOemData, but the short is 6, matching the 6-byte packet once the
     * 2-byte value is added. The value is written as a big-endian short, e.g. "300" becomes 0x01
     * 0x2C, and the caller keeps it within 0..600 so it fits. A non-numeric string throws
     * NumberFormatException, which is not caught here and goes to the caller's catch.
     */
    private void setData(String value, int subOemid)
	{
		Log.i(LOG_TAG, "setOemData called");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeByte(2);
			dos.writeByte(subOemid);
			dos.writeShort(6);
			Log.i(LOG_TAG, "will set integer");
			dos.writeShort(Integer.valueOf(value));
			invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(subOemid));
			Log.i(LOG_TAG, " getOemData with " + subOemid+" value : "+Integer.valueOf(value));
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
}
	/**
	 * Connect to SecRil service
	 */
	private void connectToRilService() {
		Log.i(LOG_TAG, "connect To Secphone service");
		Intent intent = new Intent();
		intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		// BIND_AUTO_CREATE starts the service if needed; the connection callbacks below then set
		// and clear mServiceMessenger.
		bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Send message to SecRil
	 * @param buffer
	 * @param response
	 */
	private void invokeOemRilRequestRaw(byte[] buffer, Message response) {
		// Stores the packet under the "request" key and sets replyTo, so the service's answer is
		// delivered to mHandler.
		Bundle bundle = response.getData();
		bundle.putByteArray("request", buffer);
		response.setData(bundle);
		response.replyTo = mSvcModeMessenger;

		try {
			// If the service is not bound yet, the request is dropped and no reply ever arrives,
			// so the summary keeps its previous text.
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
			// Queries as soon as the connection exists, which fills in the summary on the first
			// display.
			getOemData(122);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");
			// Later requests are dropped until the service reconnects, and onServiceConnected then
			// queries again.
			mServiceMessenger = null;
		}
	};

	/**
	 * Receive message from SecRil
	 */
	private Handler mHandler = new Handler() {
		// The Handler is created while the activity is constructed on the main thread, so this
		// method runs there and may update preferences and show toasts. A missing "error" key
		// reads as 0 and counts as success.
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
					// Reads the first two reply bytes as an unsigned big-endian number by padding
					// them with two zero bytes: buf {0x01, 0x2C} gives 0x0000012C = 300. The
					// result is always 0..65535; a reply shorter than two bytes throws, and the
					// catch only logs it.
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

					// The value is decoded for every reply, but only what == 122 stores it; the
					// reply to a 123 write falls to default.
					switch (msg.what) {

						case 122:
							Log.i(LOG_TAG ,"OEM_NET_GET_LTEHDRSCAN_INT done : ");
							Log.i(LOG_TAG ,"buf[0] : "+buf[0]);
							tmp_Lte_hdr_scan_interval = Integer.toString(NUm);
							Log.i(LOG_TAG ,"buf : "+tmp_Lte_hdr_scan_interval);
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
				// A nonzero error shows a retry toast and leaves the summary unchanged.
				Log.i(LOG_TAG ,"error response");
				Toast.makeText(LTEHDRScanInterval_edit.this, "Error Response :: Please Retry", Toast.LENGTH_SHORT).show();
			}
		}
	};
	private void updatePreference() { 
		Log.i(LOG_TAG, " update");
		
		// Null when the permission check failed or the sales code is CRI.
		if (LTEHDRScanInterval != null) {
			LTEHDRScanInterval.setSummary(checkNull(tmp_Lte_hdr_scan_interval));
		}
	}

	/**
	 * Messenger for communication between service and handler. Messenger is
	 * used here.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);
	
	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences pref = getPreferenceManager().getSharedPreferences();
		// A missing DOtoLTECustomScanPref counts as false, so the field stays disabled unless that
		// flag is true; nothing here enables it again.
		if(pref.getBoolean("DOtoLTECustomScanPref", false) == false && LTEHDRScanInterval != null){
			LTEHDRScanInterval.setEnabled(false);
		}
		// Registered here and removed in onPause, so edits are handled only while the activity is
		// in the foreground.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch(id){
		// Shown for out-of-range input; OK finishes the activity, so the user has to reopen it to
		// try again.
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

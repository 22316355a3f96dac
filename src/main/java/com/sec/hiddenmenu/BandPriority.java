/*
 * Lists the modem's band priority order as read-only entries, fetched from the com.sec.phone
 * SecPhoneService over a Messenger. onCreate checks the launching intent, creates an empty screen
 * and 20 reusable Preference objects, then binds. Once connected, it sends one request tagged
 * 0x6E, and mHandler parses the reply into titled entries added to the screen in priority order.
 * The reply's format depends on the ril.modem.board property: a count-prefixed byte list when it
 * contains SHANNON or S327, otherwise zero-terminated comma-separated text.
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
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BandPriority extends PreferenceActivity {
	
	private static final String LOG_TAG = BandPriority.class.getSimpleName();
	/**
	 * Upper-cased modem board name that selects how the reply is parsed.
	 */
	private static final String mCpChipsetName = SystemProperties.get("ril.modem.board", "NONE").trim().toUpperCase();
	
	private Messenger mServiceMessenger = null;
	/**
	 * Recreated around mHandler on every request.
	 */
	private Messenger mSvcModeMessenger = null;
	String[] priorityList;
	/**
	 * This field is never cleared, so any further 0x6E reply is appended to the earlier text
	 * before splitting.
	 */
	String resultStr = "";
	/**
	 * Holds 20 slots; entry i shows the (i+1)-th band, so a reply is expected to list at most 20
	 * bands.
	 */
	Preference[] mBands;
	PreferenceScreen root;

	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()");
			mServiceMessenger = new Messenger(service);
			// The band list is requested as soon as the service is bound.
			getOemData();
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
        bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!CheckHiddenMenu.permissionCheck(getIntent()))
        {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }        
        
        Log.i(LOG_TAG, "onCreate");
        // The screen is created before binding so the handler always has a root to add entries to.
        root = getPreferenceManager()
        .createPreferenceScreen(this);
        connectToRilService();
        
        mBands = new Preference[20];
        for (int i = 0; i < 20; i++) {
        	mBands[i] = new Preference(this);
        }
        // The screen stays empty until the 0x6E reply arrives.
        setPreferenceScreen(root);        
    }
    
	/**
	 * Builds a 4-byte packet: 0x51, 0x6E, then the short 4, which equals the packet size. The
	 * reply comes back with what 0x6E.
	 */
	private void getOemData() {
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final DataOutputStream dos = new DataOutputStream(bos);
		Log.e(LOG_TAG, "getOemData");
		try {
			dos.writeByte(0x51);
			dos.writeByte(0x6E);
			dos.writeShort(0x04);
			invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(0x6E));
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			try{
			dos.close();
			bos.close();
			}catch(IOException e0){
				e0.printStackTrace();				
			}
		}
	}

	/**
	 * Sets replyTo so the service answers to mHandler. When unbound or on RemoteException, the
	 * request is lost and the list stays empty.
	 */
	private void invokeOemRilRequestRaw(byte[] oemReq, Message oemResp) {
		final Bundle data = oemResp.getData();
		data.putByteArray("request", oemReq);
		mSvcModeMessenger = new Messenger(mHandler);
		oemResp.setData(data);
		oemResp.replyTo = mSvcModeMessenger;
		try {
			if (mServiceMessenger != null) {
				mServiceMessenger.send(oemResp);
			} else {
				Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			byte[] buf;
			switch (msg.what) {
				case 0x6E: /* GET response for band priority */
					Log.i(LOG_TAG, "GET response incoming!!");
					buf = msg.getData().getByteArray("response");
					if(mCpChipsetName != null && (mCpChipsetName.contains("SHANNON") || mCpChipsetName.contains("S327"))){
						if(buf != null){
							// Integer.decode of the byte's decimal text gives the signed byte
							// value. Example: a reply of {3, 41, 25, 2} yields three entries:
							// "Band 41" with summary 1, "Band 25" with 2 and "Band 2" with 3. The
							// count must not exceed the number of bytes that follow it.
							int shannon_len = (Integer.decode(buf[0] + ""));
							for(int i = 0; i < shannon_len; i++){
								mBands[i].setTitle("Band " + (Integer.decode(buf[i+1]+"")));
				                // Keys run key0, key1 and so on, and summaries give the 1-based
				                // priority position.
				                mBands[i].setKey("key" + i);
				                mBands[i].setSummary(Integer.toString(i+1));
				                root.addPreference(mBands[i]);
							}
						}
						else{
							Log.e(LOG_TAG, "Shannon OEM response is null.");
						}
					}
					else{
						if (buf != null && buf.length > 0) {
							// Copies bytes until the first zero byte, which must exist inside buf;
							// each byte is cast straight to a char.
							for (int i = 0; buf[i] != 0; i++) {
								resultStr = resultStr + (char) buf[i];
							}
							priorityList = resultStr.split(",");
							Log.i(LOG_TAG, "Response is " + resultStr);
							for (int i = 0; i < priorityList.length; i++) {
								// Each entry loses its first four characters: entries
								// "ABCD3,ABCD7" become titles "Band 3" and "Band 7" with summaries
								// 1 and 2.
								mBands[i].setTitle("Band " + priorityList[i].substring(4));
								mBands[i].setKey("key" + i);
								mBands[i].setSummary(Integer.toString(i+1));
								root.addPreference(mBands[i]);
							}
						} else {
							Log.i(LOG_TAG, "Response is NULL");
						}
					}
					break;
				// Replies with any other what value are only logged.
				default:
					Log.i(LOG_TAG, "NO MSG");
					break;
			}
		}

	};
}

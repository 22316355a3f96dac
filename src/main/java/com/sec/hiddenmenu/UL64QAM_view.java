/*
 * Shows the UL64QAM setting read-only, as a plain preference whose summary comes from the modem.
 * onCreate binds the com.sec.phone SecPhoneService. Once connected, one query frame with code 81
 * is sent with replyTo set to mHandler, and byte 4 of the reply becomes "Enabled" or "Disabled".
 * No frame here changes the setting.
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

public class UL64QAM_view extends PreferenceActivity {
	private static final String LOG_TAG = UL64QAM_view.class.getSimpleName();
	private static final String CPUPRECODE = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase(); /* Getting the CPU Precode */
	private static String  sNotSet = "<Not set>";
	/**
	 * Created only when the board is not MSM7630_SURF; otherwise it stays null.
	 */
	private Preference UL64qamPref;
	private byte mode_ID;
	private String tmpUL64qamPref; 
	private final String UL64qamvalues[] = {"Enabled", "Disabled"} ;
	
	private  String mArResultString = null;
	private  Messenger  mServiceMessenger = null;
	
		
	/* To Check for unwanted values*/
	private String checkNull(String value) {
		if (value == null) {
			return sNotSet ;
		} else if (value.length() == 0) {
			return sNotSet;
		} else {
			return value;
		}
	}
	
	/**
	 * Stores the request messenger and queries the modem right away; after a disconnect the
	 * messenger is null again and requests are dropped.
	 */
	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection(){
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()");
			mServiceMessenger = new Messenger(service);
			getOemData(81);
		}
		
		
		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};
	private void connectToRilService() {
		Log.i(LOG_TAG, "connect To Secphone service");
		Intent mSecRilSvcIntent = new Intent();
		mSecRilSvcIntent.setClassName("com.sec.phone",
		"com.sec.phone.SecPhoneService");
		bindService(mSecRilSvcIntent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	
	//Support for OEM commands
	private void getOemData(int mode) {
		// Same 7-byte query frame as the editable screen: mode, 128, length 7, then 0, 0, 2. The
		// message code equals mode, so msg.what on the reply selects case 81.
		Log.i(LOG_TAG, "getOemData called");
		byte[] buff = null;
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeByte(mode);
			dos.writeByte(128);
			
			dos.writeShort(0 + 7);
		    
			dos.writeByte(0);
			dos.writeByte(0);
			dos.writeByte(2); //mode
		    
			buff = bos.toByteArray();
			invokeOemRilRequestRaw(buff, mHandler.obtainMessage(mode));
		               } catch (IOException e) {
			Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation"+mode);
			return;
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (IOException e) {
				Log.i(LOG_TAG, e.getMessage());
			}
		}  Log.i(LOG_TAG, " getOemData with "+mode); }
       
	/**
	 * The error value is only logged. A null or empty response ends handling, and only code 81 is
	 * processed, its byte 4 updating the summary. A reply shorter than 5 bytes throws at buff[4]
	 * and lands in the generic catch, which logs " null value".
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.i(LOG_TAG, "Inside Handlemessage");
			int error = msg.getData().getInt("error");
			byte[] arr = null;
			if (error == 0) {
				Log.i(LOG_TAG, "error=0");
			} else {
				Log.i(LOG_TAG, "error response , error" + error);
			}

			arr = new byte[1];
			arr[0] = (byte) 0;
			try {

				byte[] buff = msg.getData().getByteArray("response");

				if (buff == null || (buff != null && buff.length == 0)) {
					Log.i(LOG_TAG, "response is null");
					return;
				}
				
				Log.i(LOG_TAG, "inside try of handler" + msg.what);
				switch (msg.what) {
				case 81:
						mode_ID = buff[4];
						updatePreference(mode_ID);
					break;
				}
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			} catch (Exception e) {
				Log.i(LOG_TAG, " null value");
			}
		}
	};
	
	/**
	 * Mode 2 shows "Enabled" and anything else "Disabled". On an MSM7630_SURF board UL64qamPref
	 * was never created, so setSummary throws and is caught here, and nothing is shown.
	 */
	private void updatePreference(byte mode_ID) {
			Log.i(LOG_TAG, "updatePreference called");
			try {
				if(mode_ID == 2) { 
					tmpUL64qamPref = UL64qamvalues[0]; }
				else{
					tmpUL64qamPref = UL64qamvalues[1];
				}  
				UL64qamPref.setSummary(checkNull(tmpUL64qamPref));    	        
			}catch (NullPointerException npe) {
				npe.printStackTrace();
			}catch (Exception e) {
			        e.printStackTrace();    
			 } 
	}

	/**
	 * Must stay declared after mHandler, because field initialisers run in order and this
	 * messenger wraps that handler.
	 */
	private Messenger    mSvcModeMessenger = new Messenger(mHandler);
	/**
	 * Puts the frame under "request" in the message's own Bundle and sends it only while a service
	 * messenger is held.
	 */
	private void invokeOemRilRequestRaw(byte[] data, Message msg)
	{
		Bundle oemrilreq = msg.getData();
		oemrilreq.putByteArray("request", data);
		msg.setData(oemrilreq);
		msg.replyTo = mSvcModeMessenger;
		try
		{
		      if(mServiceMessenger != null){
			      Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
			      mServiceMessenger.send(msg);
		      }else{
			      Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
		      }
		}
		catch (RemoteException e)
		{
			Log.d(LOG_TAG, "message not sent");
		}	
	} 
	
	@Override 
	protected void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);

		boolean permissionCheck = CheckHiddenMenu.permissionCheck(getIntent());
		if (!permissionCheck){	
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			connectToRilService();
			Log.i(LOG_TAG, "onCreate");
			PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
			// The screen is set only inside this branch, so an MSM7630_SURF board gets no
			// preference screen, although the service is still bound and queried.
			if(!CPUPRECODE.equalsIgnoreCase("MSM7630_SURF")) {
				PreferenceCategory LTEonoff = new PreferenceCategory(this);
				LTEonoff.setTitle("UL64QAM Status ");
				root.addPreference(LTEonoff);
				UL64qamPref = new Preference(this);
				UL64qamPref.setTitle("UAL64QAM status");
				UL64qamPref.setKey("UL64qamPref");
				// tmpUL64qamPref is still null here, so checkNull shows "<Not set>" until the
				// reply arrives.
				UL64qamPref.setSummary(checkNull(tmpUL64qamPref));
				root.addPreference(UL64qamPref);
				setPreferenceScreen(root);		
				}
			
		}
		 
	}
}

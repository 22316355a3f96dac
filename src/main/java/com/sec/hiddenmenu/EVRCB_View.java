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
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Read-only counterpart of EVRCB_Edit. It shows EVRC-B as Enable or Disable from the same OEM read
 * and has no write path.
 */
public class EVRCB_View extends PreferenceActivity {
	private static String sNotSet;
	private String mArResultString;
	private String[] mEVRCValues = new String[] {"Enable","Disable"};
	private Messenger mServiceMessenger = null;
	private String tmpEVRCBPref;

	private PreferenceScreen EVRC_B_Pref; 


	static {
		sNotSet = "<Not set>";
	}

	private String checkNull(String value) {
		if ((value == null) || (value.length() == 0)) {
			return sNotSet;
		} else {
			return value;
		}
	}

		/**
		 * Runs on the main thread through mSvcModeMessenger. The error is only logged; a reply
		 * without "response" leaves the summary as it was.
		 */
		private Handler mHandler = new Handler() {
		public void handleMessage(Message msg_from_ril) {
			Log.i("EVRCB_View", "Inside Handlemessage");
			int ril_error = msg_from_ril.getData().getInt("error");
			if (ril_error == 0)
				Log.i("EVRCB_View", "error=0");
			else
				Log.i("EVRCB_View", "error response");

			byte buf[] = new byte[1];

			buf[0] = 0x00;// init value

			buf = msg_from_ril.getData().getByteArray("response");
			if (buf == null) {
				Log.i("EVRCB_View", "response is null");
				return;
			}

			
			switch (msg_from_ril.what) {
			// Reply to getOemData(40), since 40 is 0x28. No write acknowledgement is expected,
			// because this screen sends nothing else.
			case 0x28: {
				Log.i("EVRCB_View", "buf[" + 0 + "] : " + buf[0]);
				
				// Decoded with the platform default charset before updatePreference slices it.
				mArResultString = new String(buf);
				updatePreference();
				
				}
				break;
			
			default:
				break;
			}

		}
	};

	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// This is called when the connection with the service has been
			// established, giving us the service object we can use to
			// interact with the service. We are communicating with the
			// service using a Messenger, so here we get a client-side
			// representation of that from the raw IBinder object.
			Log.d("EVRCB_View", "onServiceConnected()");
			mServiceMessenger = new Messenger(service);
			// Runs on the main thread after onCreate returns, so EVRC_B_Pref exists when the reply
			// arrives.
			getOemData(40);
		}
		
		@Override
		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected -- that is, its process crashed.
			Log.d("EVRCB_View", "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};

	
	/**
	 * Create a Messenger object in Handler thread. This is used in delivering
	 * response messsage from AIDL.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!CheckHiddenMenu.permissionCheck(getIntent())){
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Log.i("EVRCB_View", "onCreate");
	
			
			connectToRilService();		
			
			PreferenceScreen root = getPreferenceManager().createPreferenceScreen(
					this);
	
			PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle(R.string.Advanced_Menu_Title);
			root.addPreference(inlinePrefCat);
	
			// A PreferenceScreen with no intent or children acts as a display row; its summary is
			// its only output.
			EVRC_B_Pref = getPreferenceManager().createPreferenceScreen(this);
			EVRC_B_Pref.setTitle(R.string.Advanced_EVRC_B_Pref);
			EVRC_B_Pref.setKey("EVRC_B_Pref");
			inlinePrefCat.addPreference(EVRC_B_Pref);
	
			setPreferenceScreen(root);
		}
	}

		
	private void updatePreference() {
		Log.i("EVRCB_View", "updatePreference called");
		Log.i("EVRCB_View", "mArResultString = " + mArResultString);

		if (mArResultString == null)
			return;

		// The decoded reply must hold at least 20 characters; characters 16 to 19 carry the value.
		tmpEVRCBPref = TextUtils.substring(mArResultString, 16, 20);
		Log.i("EVRCB_View", "tmpEVRCBPref_value = " + tmpEVRCBPref);

		// Any other value, "0000" included, reads Disable.
		if (("0001".equals(tmpEVRCBPref)) || ("1".equals(tmpEVRCBPref)) || ("01".equals(tmpEVRCBPref)) || ("001".equals(tmpEVRCBPref))) {
			tmpEVRCBPref = mEVRCValues[0];
		} else {
			tmpEVRCBPref = mEVRCValues[1];
		}
		
		Log.i("EVRCB_View", "tmpEVRCBPref = " + tmpEVRCBPref);
		EVRC_B_Pref.setSummary(checkNull(tmpEVRCBPref));
	}

	/**
	 * Same read packet as EVRCB_Edit: 0C 28 00 07 02 03 00 for 40, with the size field matching
	 * the 7 bytes written.
	 */
	private void getOemData(int subOemId) {
	    Log.i("EVRCB_View", "getOemData called");
	    ByteArrayOutputStream bos;
	    DataOutputStream dos;
	    bos = new ByteArrayOutputStream();
	    dos = new DataOutputStream(bos);
	    try {
	        dos.writeByte(0x0c);
	        dos.writeByte(subOemId);
	        dos.writeShort(7); // size
	        dos.writeByte(2);
	        dos.writeByte(3);
	        dos.writeByte(0);
	        invokeOemRilRequestRaw(bos.toByteArray(),
	                mHandler.obtainMessage(subOemId));
	        Log.i("EVRCB_View", " getOemData with " + subOemId);
	    } catch (IOException ex) {
	        Log.i("EVRCB_View", "getOemData(int, int).. exception occured during operation" + subOemId);
	        return;
	    } finally {
	        try {
	            dos.close();
	            bos.close();
	        } catch (IOException ex) {
	            Log.i("EVRCB_View", ex.getMessage());
	        }
	    }
	}
	
	private void connectToRilService() {
		Log.i("EVRCB_View", "connect To Secphone service");
		Intent it = new Intent();
		it.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		bindService(it, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * This method directly communicates with RIL by invoking AIDL.
	 * 
	 * @param rawData request data.
	 * @param msg message object with necessary parameters.
	 */
	private void invokeOemRilRequestRaw(byte[] rawData, Message msg) {
		// We have initialized the Messenger and parameter object will have
		// client-side representation of it. So, fill in that.
		Bundle data = msg.getData();
		data.putByteArray("request", rawData);
		msg.setData(data);
		msg.replyTo = mSvcModeMessenger;
		// Invoke AIDL through Messenger's send() method. This method is
		// invoked on client-representation of Messenger instance. Within
		// RemoteService, data associated with this message will be available
		// through "replyTo" member-variable of message parameter passed to
		// handler.
		
		try {
			// While unbound the request is dropped, so the summary stays unset.
			if (mServiceMessenger != null) {
				Log.d("EVRCB_View", "mServiceMessenger is not null. Doing.");
				mServiceMessenger.send(msg);
			} else {
				Log.d("EVRCB_View", "mServiceMessenger is null. Do nothing.");
			}
		} catch (RemoteException err) {
			Log.i("EVRCB_View", " RemoteException : " + err);
		}
	}
}

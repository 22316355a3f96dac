package com.sec.hiddenmenu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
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
 * Toggles EVRC-B through raw OEM RIL requests to SecPhoneService. The current value is read once
 * the service binds, and each checkbox change is written back.
 */
public class EVRCB_Edit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	private static String sNotSet;
	private String mArResultString;
	private String[] mEVRCValues = new String[] {"Enable","Disable"};
	private Messenger mServiceMessenger = null;
	private String tmpEVRCBPref;
	
	private CheckBoxPreference EVRC_B_Pref; 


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
		 * Runs on the main thread because mSvcModeMessenger wraps it. Replies carry "error" and
		 * "response"; the error is only logged, so any reply that has "response" is parsed.
		 */
		private Handler mHandler = new Handler() {
		public void handleMessage(Message msg_from_ril) {
			Log.i("EVRCB_Edit", "Inside Handlemessage");
			int ril_error = msg_from_ril.getData().getInt("error");
			if (ril_error == 0)
				Log.i("EVRCB_Edit", "error=0");
			else
				Log.i("EVRCB_Edit", "error response");

			byte buf[] = new byte[1];

			buf[0] = 0x00;// init value

			// Replaces the one-byte placeholder. A reply without "response" changes nothing.
			buf = msg_from_ril.getData().getByteArray("response");
			if (buf == null) {
				Log.i("EVRCB_Edit", "response is null");
				return;
			}

			int index = 0;
			switch (msg_from_ril.what) {
			// This is the read reply: getOemData(40) tags its message with what 40, which is 0x28.
			// The bytes are decoded with the platform default charset before updatePreference
			// slices them.
			case 0x28: {
				Log.i("EVRCB_Edit", "buf[" + index + "] : " + buf[index]);
				mArResultString = new String(buf);
				updatePreference();
				
				}
				break;
			// Acknowledgement of a write from sendToRil_WriteAdvancedResult. Nothing on screen
			// changes.
			case 0x13E:
				Log.i("EVRCB_Edit", "info set done : ");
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
			Log.d("EVRCB_Edit", "onServiceConnected()");
			mServiceMessenger = new Messenger(service);
			// 40 selects the read whose reply lands in case 0x28. This callback runs on the main
			// thread after onCreate returns, so EVRC_B_Pref exists by the time the reply is
			// handled.
			getOemData(40);
		}
		
		@Override
		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected -- that is, its process crashed.
			Log.d("EVRCB_Edit", "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};
	
	/**
	 * Create a Messenger object in Handler thread. This is used in delivering
	 * response messsage from AIDL.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

		@Override
	public void onSharedPreferenceChanged(
			android.content.SharedPreferences sharedPreferences, String key) {
		Preference pref = findPreference(key);
		
		String sendResultStr;
		
		Log.i("EVRCB_Edit","onSharedPreferenceChanged : " + key);
		// The preference is matched by title, not key, so its title must stay
		// R.string.Advanced_EVRC_B_Pref.
		if (pref != null && getString(R.string.Advanced_EVRC_B_Pref).equals(pref.getTitle())) {
			Log.i("EVRCB_Edit", "EVRC-B is set");
			if (EVRC_B_Pref.isChecked()) {
				sendResultStr = "0001";
				EVRC_B_Pref.setSummary(R.string.toggle_On);				
			} else {				
				sendResultStr = "0000";
				EVRC_B_Pref.setSummary(R.string.toggle_Off);
			}
			// Sub-command 0x03 is sent with "0001" for on and "0000" for off.
			sendToRil_WriteAdvancedResult((byte) 0x03, sendResultStr);
			
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the permission extra, the screen closes before binding or building any
		// preference.
		if(!CheckHiddenMenu.permissionCheck(getIntent())){
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Log.i("EVRCB_Edit", "onCreate");
	
			// Binding completes asynchronously. The first read is sent from onServiceConnected,
			// not from here.
			connectToRilService();
	
			PreferenceScreen root = getPreferenceManager().createPreferenceScreen(
					this);
	
			PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle(R.string.Advanced_Menu_Title);
			root.addPreference(inlinePrefCat);
	
		EVRC_B_Pref  = new CheckBoxPreference(this);
			EVRC_B_Pref.setTitle(R.string.Advanced_EVRC_B_Pref);
			EVRC_B_Pref.setKey("EVRC_B_Pref");
			if (getPreferenceManager().getSharedPreferences().getBoolean("EVRC_B_Pref", false)) {				
				EVRC_B_Pref.setSummary(R.string.toggle_On);
			} else {
				
				EVRC_B_Pref.setSummary(R.string.toggle_Off);
			}
			inlinePrefCat.addPreference(EVRC_B_Pref);
	
			setPreferenceScreen(root);
		}
	}

	/**
	 * Registers a callback to be invoked when a change happens to a preference.
	 */
		@Override
	public void onResume() {
		super.onResume();
		// The listener is active only between onResume and onPause, so checkbox changes are sent
		// only while this screen is in front.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Unregisters the preference change listener registered in onResume.
	 */
		@Override
	public void onPause() {
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

		/**
		 * Packet layout is 0x0C, main command 0x28, 16-bit size, 3, subCmdID, then a 16-bit value,
		 * all big-endian. The size 8 equals the bytes written: 1+1+2+1+1+2. For (0x03, "0001") the
		 * bytes are 0C 28 00 08 03 03 00 01. ctrlvalue must parse as an int, because
		 * NumberFormatException is not caught here.
		 */
		private void sendToRil_WriteAdvancedResult(byte subCmdID, String ctrlvalue) {
		Log.e("EVRCB_Edit", "sendToRil_Result");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		Log.e("EVRCB_Edit", "set_value is intial: " + ctrlvalue);
		try {
			dos.writeByte(0x0c);
			dos.writeByte(0x28); // main cmd
			dos.writeShort(8); // size
			dos.writeByte(3);
			dos.writeByte(subCmdID);
			Log.e("EVRCB_Edit", "set_value is : " + ctrlvalue);
			dos.writeShort(Integer.valueOf(ctrlvalue));
			invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(0x13E));
			Log.e("EVRCB_Edit", "Send to RIL");
		} catch (IOException ex) {
			Log.e("EVRCB_Edit", "IOException while writing to stream" + ex);
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (IOException ex) {
				Log.e("EVRCB_Edit", "IOException while writing to stream2" + ex);
			}

		}
	}
	
	/**
	 * The decoded reply must hold at least 20 characters; characters 16 to 19 carry the setting.
	 */
	private void updatePreference() {
		Log.i("EVRCB_Edit", "updatePreference called");
		Log.i("EVRCB_Edit", "mArResultString = " + mArResultString);

		
		if (mArResultString == null) {
			Log.i("EVRCB_Edit", "mArResultString has null value");
			return;
		}

		tmpEVRCBPref = TextUtils.substring(mArResultString, 16, 20);
		Log.i("EVRCB_Edit", "tmpEVRCBPref_value = " + tmpEVRCBPref);

		// Any other value, "0000" included, shows Disable.
		if (("0001".equals(tmpEVRCBPref)) || ("1".equals(tmpEVRCBPref)) || ("01".equals(tmpEVRCBPref)) || ("001".equals(tmpEVRCBPref))) {
			tmpEVRCBPref = mEVRCValues[0];
			// If this differs from the stored value, setChecked persists it. While the listener is
			// registered, onSharedPreferenceChanged then sends that same value back to the RIL.
			EVRC_B_Pref.setChecked(true);
		} else {
			tmpEVRCBPref = mEVRCValues[1];
			EVRC_B_Pref.setChecked(false);
		}
		
		Log.i("EVRCB_Edit", "tmpEVRCBPref = " + tmpEVRCBPref);
		EVRC_B_Pref.setSummary(checkNull(tmpEVRCBPref));
	}
	
	/**
	 * Read request layout is 0x0C, subOemId, 16-bit size 7, then 2, 3, 0; the size equals the 7
	 * bytes written. For 40 the bytes are 0C 28 00 07 02 03 00. subOemId is written as one byte
	 * and also becomes the reply's what.
	 */
	private void getOemData(int subOemId) {
	    Log.i("EVRCB_Edit", "getOemData called");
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
	        Log.i("EVRCB_Edit", " getOemData with " + subOemId);
	    } catch (IOException ex) {
	        Log.i("EVRCB_Edit", "getOemData(int, int).. exception occured during operation" + subOemId);
	        return;
	    } finally {
	        try {
	            dos.close();
	            bos.close();
	        } catch (IOException ex) {
	            Log.i("EVRCB_Edit", ex.getMessage());
	        }
	    }
	}
	
	private void connectToRilService() {
		Log.i("EVRCB_Edit", "connect To Secphone service");
		Intent it = new Intent();
		// Explicit component, so the bind reaches only that service.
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
		// The service reads the request under "request" and answers through replyTo, which
		// delivers the reply to mHandler.
		data.putByteArray("request", rawData);
		msg.setData(data);
		msg.replyTo = mSvcModeMessenger;
		// Invoke AIDL through Messenger's send() method. This method is
		// invoked on client-representation of Messenger instance. Within
		// RemoteService, data associated with this message will be available
		// through "replyTo" member-variable of message parameter passed to
		// handler.

		try {
			// Before binding, or after a disconnect, the request is dropped silently: no reply
			// follows and the handler never runs.
			if (mServiceMessenger != null) {
				Log.d("EVRCB_Edit", "mServiceMessenger is not null. Doing.");
				mServiceMessenger.send(msg);
			} else {
				Log.d("EVRCB_Edit", "mServiceMessenger is null. Do nothing.");
			}
		} catch (RemoteException err) {
			Log.i("EVRCB_Edit", " RemoteException : " + err);
		}
	}
}

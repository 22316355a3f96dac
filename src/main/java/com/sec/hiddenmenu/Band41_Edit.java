/*
 * Shows one checkbox for Band 41 and keeps it in step with the modem through the com.sec.phone
 * SecPhoneService, which is reached over a Messenger after binding. onCreate checks the launching
 * intent, binds and builds the screen. Once the service is connected, a read request tagged 0x51
 * goes out, and mHandler uses the reply to set the checkbox and its summary. Toggling the checkbox
 * fires onSharedPreferenceChanged, which sends a set request carrying a status byte of 1 or 0.
 * That request is tagged 62, so its reply lands in the same handler. While no service messenger is
 * held, requests are logged and dropped.
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Band41_Edit extends PreferenceActivity implements
		OnSharedPreferenceChangeListener {
	private static final String LOG_TAG = Band41_Edit.class.getSimpleName();
	private static final String mSalesCode =  SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();	
	private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
	/**
	 * Placeholder summary that checkNull returns for null or empty text.
	 */
	private static String sNotSet = "<Not set>";

	private CheckBoxPreference  Band41_Pref;
	
	/**
	 * Summary texts: index 0 is used when the modem reports 1, and index 1 for any other value.
	 */
	private String[] mBand41Values = {
			"Enabled", "Disabled"			
	};
	
	private String tmpBand41_Pref;
	private String model;
	private int tmpValue = 1;
	/**
	 * First byte of the latest reply that was handled.
	 */
	private byte mode_ID;
	/**
	 * Status byte last sent by sendOemData: 1 when checked, 0 when not.
	 */
	private byte status;
	private String mArResultString = null;
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; while it is null,
	 * invokeOemRilRequestRaw sends nothing.
	 */
	private Messenger mServiceMessenger = null;

	public Band41_Edit() {
		super();
		this.model = SystemProperties
				.get("ro.product.model", "Unknown").trim().toLowerCase();	
	}  

	/**
	 * checkNull(null) and checkNull("") both return "<Not set>"; checkNull("Enabled") returns
	 * "Enabled".
	 */
	private String checkNull(final String value) {
		if (value == null || value.length() == 0) {
			return sNotSet;
		} else {
			return value;
		}
	}

	/*
	 * Implement OnSharedPreferenceChangeListener.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		Preference pref = findPreference(key);
		Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);
		// Matches the preference by its title, not its key, so this text must stay identical to
		// the title set in onCreate or toggles are never sent; changes to other preferences are
		// ignored.
		if (pref != null && "Band 41 Enabled".equals(pref.getTitle())) {
			Log.i(LOG_TAG, "Band41 is set");
			// Reads the state from the checkbox itself rather than from the sharedPreferences
			// argument.
			if (Band41_Pref.isChecked()) {
				status = 0x01;
				Log.i(LOG_TAG, "Band41 is set status =1");
				Band41_Pref.setSummary(R.string.toggle_On);
			} else {
				status = 0x00;
			    Log.i(LOG_TAG, "Band41 is set status =0");
			    Band41_Pref.setSummary(R.string.toggle_Off);
			}
			sendOemData(status);
		}
	}
	
	/**
	 * Builds a 5-byte packet: 0x51, 0x3E, the short 5 written big-endian as 0x00 0x05, then the
	 * value byte; the short equals the packet's total size.
	 */
	private void sendOemData(byte value) {
		Log.i(LOG_TAG, "sendOemData called");
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeByte(0x51);
			dos.writeByte(0x3E);
			dos.writeShort(0x05);
			dos.writeByte(value);
			// 62 is 0x3E, so the reply to this set request is handled by the 0x3E case in
			// mHandler.
			invokeOemRilRequestRaw(bos.toByteArray(),
					mHandler.obtainMessage(62));
		} catch (final IOException e) {
			// Returning here skips the closing log line, but the finally block still closes both
			// streams.
			Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation");
			return;
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (final IOException e) {
				Log.i(LOG_TAG, e.getMessage());
			}
		}
		Log.i(LOG_TAG, " getOemData with ");
	}

	/**
	 * Binds by explicit package and class; BIND_AUTO_CREATE starts the service if needed, and the
	 * result arrives later in mSecPhoneServiceConnection.
	 */
	private void connectToRilService() {
		Log.i(LOG_TAG, "connect To Secphone service");
		Intent intent = new Intent();
		intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Builds a 4-byte read packet: subOemid (low 8 bits), 0x3F, then the short 4. subOemid is also
	 * the message's what, so the reply is routed to the matching switch case; here it is only
	 * called with 0x51.
	 */
	private void getOemData(int subOemid) {
		Log.i(LOG_TAG, "getOemData called");
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeByte(subOemid);
			dos.writeByte(0x3F);
			dos.writeShort(0x04);
			invokeOemRilRequestRaw(bos.toByteArray(),
					mHandler.obtainMessage(subOemid));
		} catch (final IOException e) {
			Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + subOemid);
			return;
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (final IOException e) {
				Log.i(LOG_TAG, e.getMessage());
			}
		}
		Log.i(LOG_TAG, " getOemData with " + subOemid);
	}

	/**
	 * Stores the packet under "request" in the message's bundle and sets replyTo so the service
	 * answers to mHandler. If the service is not connected or the send throws RemoteException, the
	 * request is lost with only a log line and is not retried.
	 */
	private void invokeOemRilRequestRaw(byte[] oemReq, Message oemResp) {
		final Bundle data = oemResp.getData();
		data.putByteArray("request", oemReq);
		Log.i(LOG_TAG, "inside invokeOemRilRequestRaw" );
		oemResp.setData(data);
		oemResp.replyTo = mSvcModeMessenger;
		try {
			if (mServiceMessenger != null) {
				Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
				mServiceMessenger.send(oemResp);
			} else {
				Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
			}
		} catch (final RemoteException e) {
			Log.d(LOG_TAG, "message not sent");
		}

	}
	/**
	 * Created with the no-argument Handler constructor during construction, so it runs on the
	 * activity's main thread. The "error" value is only logged and does not stop the reply from
	 * being applied.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int error;
			byte[] buf = new byte[1];
			buf[0] = 0;
			Bundle bundle = null;
			Log.i(LOG_TAG, "Inside Handlemessage");
			bundle = msg.getData();
			error = bundle.getInt("error");
			if (error == 0) {
				Log.i(LOG_TAG, "error=0");
			} else {
				Log.i(LOG_TAG, "error response , error" + error);
			}
			try { 
		    buf = msg.getData().getByteArray("response");	
		    // A missing or empty response ends handling and leaves the checkbox as it was.
		    if(buf == null || (buf != null && buf.length == 0)) {
		    	 Log.i(LOG_TAG, "response is null");
		    	 return;
		     }
		     
		    Log.i(LOG_TAG, "inside handler value" + buf[0]);
			Log.i(LOG_TAG, "msg.what inside handler" + msg.what);
			// The set reply (0x3E) and the read reply (0x51) are handled the same way: the first
			// byte becomes the new state. Other tags are ignored.
			switch (msg.what) {
			
			case 0x3E:
				mode_ID = buf[0];
				updatePreference(mode_ID);
				break;
			case 0x51:
				mode_ID = buf[0];
				updatePreference(mode_ID);
				break;
			}
			}
			catch (NullPointerException e) {
				e.printStackTrace();
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Field initializers run in textual order, so this must stay below mHandler; otherwise the
	 * Messenger would be built from a null handler.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()");
			// From now on invokeOemRilRequestRaw actually sends; the immediate 0x51 read loads the
			// modem's current state.
			mServiceMessenger = new Messenger(service);
			getOemData(0x51);
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};

	/**
	 * A value of 1 checks the box and shows "Enabled"; any other value, such as 0 or 2, unchecks
	 * it and shows "Disabled". setChecked persists under the key "Band41_Pref". If that changes
	 * the stored value while the listener is registered, onSharedPreferenceChanged runs and sends
	 * the state back to the modem.
	 */
	private void updatePreference(byte mode_ID){
		Log.i(LOG_TAG, "updatePreference called");
		try {
			if (mode_ID == 0x01){
				tmpBand41_Pref = mBand41Values[0];
				Band41_Pref.setChecked(true);
			}
			else {
				    tmpBand41_Pref = mBand41Values[1];
		            Band41_Pref.setChecked(false);
			}
			// This replaces the toggle_On/toggle_Off summary with the text from mBand41Values.
			Band41_Pref.setSummary(checkNull(tmpBand41_Pref));
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The listener is registered only between onResume and onPause, so checkbox changes made
		// while paused are not sent.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onPause() {
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A rejected intent shows a toast and finishes before binding or building the screen.
		if(!CheckHiddenMenu.permissionCheck(getIntent()))
        {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
		// Connection callbacks are delivered on the main thread after onCreate returns, so
		// Band41_Pref exists by the time a reply arrives.
		connectToRilService();
		Log.i(LOG_TAG, "onCreate");
		PreferenceScreen root = getPreferenceManager()
				.createPreferenceScreen(this);
		
     		PreferenceCategory Band41onoff = new PreferenceCategory(this);
			Band41onoff.setTitle("Band41 status ");
			root.addPreference(Band41onoff);

			Band41_Pref = new CheckBoxPreference(this);
		    Band41_Pref.setTitle("Band 41 Enabled");
			// This key ties the checkbox to a stored boolean. Until the modem replies, the summary
			// reflects that stored value, which defaults to false (Off).
			Band41_Pref.setKey("Band41_Pref");
			if (getPreferenceManager().getSharedPreferences().getBoolean("Band41_Pref", false))
				Band41_Pref.setSummary(R.string.toggle_On);
			else
				Band41_Pref.setSummary(R.string.toggle_Off);
			root.addPreference(Band41_Pref);

		setPreferenceScreen(root);
     }
}

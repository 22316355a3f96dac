/*
 * Lets the user read and toggle a custom-scan setting held by the radio layer, using raw requests
 * sent through a bound phone service. onCreate builds a single checkbox preference and starts the
 * bind. Once the service connects, a read request goes out, and mHandler takes a mode byte from
 * the reply that updatePreference copies into the checkbox and shared preferences. Ticking the
 * checkbox fires onSharedPreferenceChanged, which sends a write request whose reply also returns
 * through mHandler. Any request made while the service is not connected is dropped.
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DOtoLTECustomScan_edit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{

	private CheckBoxPreference DOtoLTECustomScanPref;
	private String tmpDOtoLTECustomScanPref;
	private String DOtoLTECustomScanValues[] = new String[] { "Enabled", "Disabled" };

	private static final String LOG_TAG = DOtoLTECustomScan_edit.class.getSimpleName();
	private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
	private byte mode_ID;
	private byte status;
	private int tmpValue = 1; 

	private String mArResultString = null;
	private static String sNotSet = "<Not set>";
	private Messenger mServiceMessenger = null;

	/**
	 * The connection callback is the only place the first read is triggered, so the screen shows
	 * stored state until the service answers.
	 */
	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()");
			mServiceMessenger = new Messenger(service);
			// Ril is connected. Requesting data..
			getOemData(2);
		}
		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};

	private android.os.Handler mHandler = new android.os.Handler()
	{
		public void handleMessage(Message msg)
		{

			Log.i(LOG_TAG, "Inside Handlemessage");

			// A missing "error" key reads as 0; the value is only logged and never stops the
			// parsing below.
			int error = msg.getData().getInt("error");

			if (error == 0)
			{ Log.i(LOG_TAG, "error=0"); }
			else 
			{ Log.i(LOG_TAG, "error response , error" + error); }

			try
			{

				byte byteBuffer[] = msg.getData().getByteArray("response");
				// The null-or-empty check protects byteBuffer[0]; a one-byte response still throws
				// in the loop below and ends in the generic catch.
				if (byteBuffer == null || (byteBuffer != null && byteBuffer.length == 0))
				{
					Log.i(LOG_TAG, "response is null");
					return;
				}
				Log.i(LOG_TAG, "inside handler value" + byteBuffer[0]);
				Log.i(LOG_TAG, "msg.what inside handler" + msg.what);

				int len = 4;

				ByteBuffer bb = ByteBuffer.allocate(4);

				byte[] data = new byte[len];

				// Reverse the two low bytes of the response into a big-endian int
				for (int i = 0; i < 4; i++)
				{

					// Worked example: a response starting {7, 1} gives data {0, 0, 1, 7}, so num
					// is 263 and data[2], the mode, is 1.
					if((i+2)<4)
						data[i]=0;
					else
						data[i] = byteBuffer[3 - i];

				}
				
				ByteBuffer buff = ByteBuffer.wrap(data);
				buff.order(ByteOrder.BIG_ENDIAN);
				int num = buff.getInt();
				Log.i(LOG_TAG, "NUm is  " + num);

				for (int i = 0; i < 4; i++)
					Log.i(LOG_TAG, "After Bigendian " + data[i]);

				// Codes 2 and 121 match the what values that getOemData(2) and sendOemData pass to
				// obtainMessage; 120 is handled the same way, and any other code is ignored.
				switch (msg.what)
				{
				case 2:
					mode_ID = data[2];
					Log.i(LOG_TAG, "mode_ID is  " + mode_ID);
					updatePreference(mode_ID);
					break;
				case 120:
					mode_ID = data[2];
					Log.i(LOG_TAG, "mode_ID is  " + mode_ID);
					updatePreference(mode_ID);
					break;

				case 121:
						mode_ID = data[2];
						Log.i(LOG_TAG, "mode_ID is  " + mode_ID);
						updatePreference(mode_ID);
						break;
				default:
					break;

				}

			} catch (NullPointerException npe)
			{

				npe.printStackTrace();
			} catch (Exception e)
			{

				Log.i(LOG_TAG, " null value");
			}

		}
	};

	/**
	 * Set as replyTo on every request, so the service's answers are delivered to mHandler on the
	 * thread that created the activity.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	/**
	 * Turns a null or empty summary into the <Not set> placeholder.
	 */
	private String checkNull(String value)
	{
		if (value == null || value.length() == 0)
			return sNotSet;
		else
			return value;
	}

	/**
	 * This also runs when updatePreference changes the stored checkbox value while the listener is
	 * registered, so a read that changes the box sends that value back as a write.
	 */
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		Preference pref = findPreference(key);
		Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);

		// The match is on the title rather than the key, so the title set in onCreate must stay
		// identical for writes to happen.
		if ( pref != null && "DO to LTE Custom Scan Enabled".equals(pref.getTitle()) )
		{
			Log.i(LOG_TAG, "Custom Scan is enabled.");
			if ( DOtoLTECustomScanPref.isChecked() )
			{
				status = 1;
				Log.i(LOG_TAG, "Custom Scan is set. status ="+status);
				DOtoLTECustomScanPref.setSummary(R.string.toggle_On);
			}
			else
			{
				status = 0;
				Log.i(LOG_TAG, "Custom Scan is set. status ="+status);
				DOtoLTECustomScanPref.setSummary(R.string.toggle_Off);	
			}

					// Both states are sent: checked writes 1 and unchecked writes 0.
					sendOemData(status);
		}
	}

	/**
	 * Called by onSharedPreferenceChanged to send Custom Scan On/Off value to RIL
	 */
	private void sendOemData(byte value)
	{
		
		Log.i(LOG_TAG, "sendOemData called");
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
				
		try
		{
			// The packet is big-endian: byte 2, byte 121, a two-byte total length of 6, then a
			// zero byte and the value. For example, value 1 gives 02 79 00 06 00 01.
			dos.writeByte(2);
			dos.writeByte(121);			
			dos.writeShort(6);
			byte newValue[] = { 0, value };
			dos.writeByte(newValue[0]);
			Log.i(LOG_TAG, "newValue " + newValue[0] + newValue[1]);
			dos.writeByte(newValue[1]);
			// The reply is tagged 121 so mHandler reads it as a write reply.
			invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(121));
		} catch (IOException ex)
		{
			Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation");

		} finally
		{
			try
			{
				dos.close();
				bos.close();
			} catch (IOException ex)
			{
				Log.i(LOG_TAG, ex.getMessage());
			}
		}
	}

	/**
	 * This function binds the SecPhone service, so that they can connect
	 */

	private void connectToRilService()
	{
		Log.i(LOG_TAG, "connect To Secphone service");
		Intent serviceIntent = new Intent();
		// Binding is asynchronous; requests only go out after onServiceConnected has set
		// mServiceMessenger.
		serviceIntent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		bindService(serviceIntent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	}

	private void getOemData(int eventType)
	{
		Log.i(LOG_TAG, "getOemData called");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try
		{
			// A read request is header only: the event byte, 120, and a total length of 4. For
			// eventType 2 that is 02 78 00 04.
			dos.writeByte(eventType);
			dos.writeByte(120);
			dos.writeShort(4);

			invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(eventType));
		} catch (IOException ex)
		{

			Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + eventType);

		} finally
		{
			try
			{
				dos.close();
				bos.close();
			} catch (IOException ex)
			{
				Log.i(LOG_TAG, ex.getMessage());
			}
		}
		Log.i(LOG_TAG, " getOemData with " + eventType);
	}

	private void invokeOemRilRequestRaw(byte[] oemReq, Message oemResp)
	{
		Bundle data = oemResp.getData();

		data.putByteArray("request", oemReq);
		Log.i(LOG_TAG, "inside invokeOemRilRequestRaw");
		oemResp.setData(data);

		oemResp.replyTo = mSvcModeMessenger;

		try
		{
			// When the service is not connected, the request is logged and discarded, not queued
			// or retried.
			if (mServiceMessenger != null) {
				Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
				mServiceMessenger.send(oemResp);
			}
			else
				Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
		}
		catch (RemoteException e)
		{

			Log.d(LOG_TAG, "message not sent");
		}
	}

	private void updatePreference(byte index)
	{
		Log.i(LOG_TAG, "updatePreference called with index : " + index);
		try
		{
			// Only mode 1 counts as enabled; any other byte, including 0 or a negative value,
			// shows Disabled.
			if( index == 1)
			{
				tmpDOtoLTECustomScanPref = DOtoLTECustomScanValues[0];
				DOtoLTECustomScanPref.setChecked(true);
			}
			else
			{
				tmpDOtoLTECustomScanPref = DOtoLTECustomScanValues[1];
				DOtoLTECustomScanPref.setChecked(false);
			}

			
			DOtoLTECustomScanPref.setSummary(checkNull(tmpDOtoLTECustomScanPref));

			// Writing the key that onCreate reads lets the next launch show the last known state
			// before the service answers.
			SharedPreferences prefs = getPreferenceManager().getSharedPreferences();

			if (prefs != null)
			{
				Log.i(LOG_TAG, "Setting the values");
				SharedPreferences.Editor editor = prefs.edit();

				{
					if(index == 1)
						editor.putBoolean("DOtoLTECustomScanPref",true);
					else
						editor.putBoolean("DOtoLTECustomScanPref",false);
				}

				editor.apply();
			} else { Log.i(LOG_TAG, "Shared Pref is null");	}

		} catch (NullPointerException npe) {
			npe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The listener is attached only while the screen is resumed, so preference changes made
		// while paused are never sent.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause()
	{
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// finish() does not stop onCreate, so the else branch keeps a rejected launch from binding
		// or building the screen.
		if (!CheckHiddenMenu.permissionCheck(getIntent()))
		{
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		}
		else
		{
			{

				// The bind here leads to the first read; its reply may arrive after the screen is
				// built and then overwrites the checkbox and summary.
				connectToRilService();
				Log.i(LOG_TAG, "onCreate");

				status = 0;

				PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
				PreferenceCategory DotoLTECustomScan = new PreferenceCategory(this);
				DotoLTECustomScan.setTitle("Custom Scan");
				root.addPreference(DotoLTECustomScan);

//					Custom Scan Enable/Disable Toggle Button
					DOtoLTECustomScanPref = new CheckBoxPreference(this);
					DOtoLTECustomScanPref.setTitle("DO to LTE Custom Scan Enabled");
					DOtoLTECustomScanPref.setKey("DOtoLTECustomScanPref");

					// The summary reflects the last stored value and shows Off when nothing has
					// been stored yet.
					if(getPreferenceManager().getSharedPreferences().getBoolean("DOtoLTECustomScanPref", false))
						DOtoLTECustomScanPref.setSummary(R.string.toggle_On);
					else
						DOtoLTECustomScanPref.setSummary(R.string.toggle_Off);
					
					root.addPreference(DOtoLTECustomScanPref);

						setPreferenceScreen(root);
			}

		}
	}

}

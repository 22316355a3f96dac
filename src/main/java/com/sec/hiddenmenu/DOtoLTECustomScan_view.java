/*
 * Shows the radio layer's custom-scan state read-only, using the same bound phone service and raw
 * read request as the editing screen. onCreate binds the service and, except on one board, builds
 * a single plain preference. When the service connects, a read request is sent and mHandler turns
 * the reply's mode byte into an Enabled or Disabled summary. Nothing is written back to the radio
 * or to shared preferences.
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DOtoLTECustomScan_view extends PreferenceActivity
{

	private Preference customScanPref;
	private String tmpCustomScanpref;
	private final String CustomScanValues[] = new String[] { "Enabled", "Disabled" };

	private static final String LOG_TAG = DOtoLTECustomScan_view.class.getSimpleName();
	private static final String CPUPRECODE = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
	private byte mode_ID;

	private static String sNotSet = "<Not set>";

	private Messenger mServiceMessenger = null;

	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection()
	{

		public void onServiceConnected(ComponentName className, IBinder service)
		{
			Log.d(LOG_TAG, "onServiceConnected()");
			// Requests can only be delivered once this messenger is set, so the first read is sent
			// from here.
			mServiceMessenger = new Messenger(service);
			// Ril is connected. Requesting data..
			getOemData(2);
		}

		public void onServiceDisconnected(ComponentName className)
		{
			Log.d(LOG_TAG, "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};

	private android.os.Handler mHandler = new android.os.Handler()
	{
		public void handleMessage(Message msg)
		{

			Log.i(LOG_TAG, "Inside Handlemessage");

			// The error value is only logged; parsing continues whatever it is.
			int error = msg.getData().getInt("error");

			if (error == 0)
			{
				Log.i(LOG_TAG, "error=0");
			}
			else
			{
				Log.i(LOG_TAG, "error response , error" + error);

			}

			try
			{

				byte byteBuffer[] = msg.getData().getByteArray("response");
				// Guards byteBuffer[0]; a one-byte response still throws in the loop below and is
				// caught by the generic handler.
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
					// is 263 and the mode taken from data[2] is 1.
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

				// Only replies tagged 2, the read sent on connection, update the summary.
				switch (msg.what)
				{
				case 2:
						mode_ID = data[2];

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
	 * Set as replyTo on each request so the service's answer reaches mHandler.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	private String checkNull(String value)
	{
		if (value == null || value.length() == 0)
			return sNotSet;
		else
			return value;
	}

	private void connectToRilService()
	{
		Log.i(LOG_TAG, "connect To Secphone service");
		Intent serviceIntent = new Intent();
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
			// The read packet is the event byte, 120, and a big-endian total length of 4, so
			// eventType 2 gives 02 78 00 04.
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
		oemResp.setData(data);

		oemResp.replyTo = mSvcModeMessenger;

		try
		{
			// While disconnected, the request is logged and discarded without retry.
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
		Log.i(LOG_TAG, "updatePreference called");
		try
		{
			// Only mode 1 shows Enabled; every other byte shows Disabled.
			if( index == 1 )
				tmpCustomScanpref = CustomScanValues[0];
			else
				tmpCustomScanpref = CustomScanValues[1];

			
			customScanPref.setSummary(checkNull(tmpCustomScanpref));

		} catch (NullPointerException npe)
		{
			npe.printStackTrace();
		} catch (Exception e)
		{

			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (!CheckHiddenMenu.permissionCheck(getIntent()))
		{
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		}
		else
		{

			connectToRilService();
			Log.i(LOG_TAG, "onCreate");

			PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

				// On the board named here, no preference screen is set and customScanPref stays
				// null.
				if (!CPUPRECODE.equalsIgnoreCase("MSM7630_SURF"))
				{
					PreferenceCategory CustomScanOnOff = new PreferenceCategory(this);
					CustomScanOnOff.setTitle("Custom Scan");
					root.addPreference(CustomScanOnOff);

						customScanPref = new Preference(this);
						customScanPref.setTitle("Custom Scan Enabled");
						customScanPref.setKey("customScanPref");
						// tmpCustomScanpref is still null here, so the summary reads <Not set>
						// until the reply arrives.
						customScanPref.setSummary(checkNull(tmpCustomScanpref));
						root.addPreference(customScanPref);
						setPreferenceScreen(root);

				}
			
		}
	}
}

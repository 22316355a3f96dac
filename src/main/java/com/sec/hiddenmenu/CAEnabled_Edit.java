/*
 * Shows an editor for carrier aggregation band combinations as checkboxes and talks to a phone
 * service through raw OEM requests sent over a Messenger. Once onCreate binds the service,
 * onServiceConnected sends a read request. Its reply reaches mHandler as what 100, and
 * updatePreference copies it into the checkboxes and caArray. Clicks flip flags in caArray. The
 * set button turns the flags into a "=HM=," string, and sendOemData writes it. A success reply
 * (what 101) reboots the device. State is shared through caArray, nullFlag and the two messengers.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CAEnabled_Edit extends Activity{

	private static final String LOG_TAG = CAEnabled_Edit.class.getSimpleName();
	/**
	 * Each index matches the same index of caArray: slots 0 to 2 are band combinations and the
	 * last is the off choice. Both arrays are static, so every instance of this activity in the
	 * process uses the same copies.
	 */
	public static String[] caValues = {"41C","41D","25A25A","off"};
	public static int[] caArray = {0,0,0,0};
	private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
	private final String mCAEnabledValues[] = { "Enabled", "Disabled" };
	
	private CheckBox Ca41c;
	private CheckBox Ca41d;
	private CheckBox Ca25a25a;
	private CheckBox CaOff;
	private Button  	SetCA;
	private String mode_ID;
	/**
	 * Set by mHandler just before updatePreference runs: 1 when the read reply is null or empty,
	 * otherwise 0.
	 */
	private int nullFlag = 0;
	private static  String sNotSet = "<Not set>";
    /**
     * Assumes de has as many slots as caValues. For example, {1,0,1,0} gives "=HM=,41C,25A25A,",
     * any array ending in 1 gives "=HM=,off,", and all zeros gives "=HM=,".
     */
    public static String makeCPString(int de[])
	{
		String res = "=HM=,";
		if(de[3] == 1)
		{
			return res + "off,";
		}
		else
		{
			// The last slot is the "off" flag, so only the band combinations are appended
			for(int i = 0;i<de.length-1;i++)
			{
			if(de[i] == 1)
				res = res + caValues[i] +",";
			}
			return res;
		}
	}
private void sendOemData(String value) 
	{
		Log.i(LOG_TAG, "sendOemData called");
		ByteArrayOutputStream byte_output = new ByteArrayOutputStream();
		DataOutputStream os = new DataOutputStream(byte_output);
		// Casting each char to byte keeps only its low 8 bits, so only single-byte characters pass
		// through unchanged.
		int j = value.length();
		byte[] arrayOfByte = new byte[j];
		for (int i1 = 0; i1 < j; i1++)
			arrayOfByte[i1] = (byte) value.charAt(i1);
		try {
			// Header: main id, sub id, total length including the 4-byte header
			os.writeByte(17);
			os.writeByte(101);
			// For example, "=HM=,41C," has 9 characters, so the length written is 13.
			os.writeShort((short) (j + 4));
			os.write(arrayOfByte);
			invokeOemRilRequestRaw(byte_output.toByteArray(), mHandler
					.obtainMessage(101));
		} catch (IOException ioexception) {
			Log.i(LOG_TAG, "getOemData(int, int).. " 
							+ "exception occurred during operation");
			return;
		} finally {
			try {
					os.close();
					byte_output.close();
				} catch (IOException e) {
					Log.i(LOG_TAG, e.getMessage());
				}
		}
		Log.i(LOG_TAG, " getOemData with ");
	}
	private Messenger mServiceMessenger = null;
	private void connectToRilService() {
		Log.i(LOG_TAG, "connect To Secphone service");
		Intent intent = new Intent();
		intent.setClassName("com.sec.phone",
		"com.sec.phone.SecPhoneService");
		// Binding is asynchronous, so no request can be sent from here. The first read starts in
		// onServiceConnected.
		bindService(intent, mSecPhoneServiceConnection, BIND_AUTO_CREATE);
	}

	private void getOemData(int subOemid) 
	{
		Log.i(LOG_TAG, "getOemData called");
		ByteArrayOutputStream byte_output = new ByteArrayOutputStream();
		DataOutputStream os = new DataOutputStream(byte_output);
		try {
			// Header only: main id, sub id, length of the 4-byte header
			os.writeByte(subOemid);
			os.writeByte(100);
			os.writeShort((short) 4);
			invokeOemRilRequestRaw(byte_output.toByteArray(), mHandler
					.obtainMessage(100));
		} catch (IOException ioexception) {
			Log.i(LOG_TAG, "getOemData(int, int).. " 
							+ "exception occurred during operation" + subOemid);
			return;
		} finally {
			try {
					os.close();
					byte_output.close();
				} catch (IOException e) {
					Log.i(LOG_TAG, e.getMessage());
				}
		}
		Log.i(LOG_TAG, " getOemData with " + subOemid);
	}

	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()");
			mServiceMessenger = new Messenger(service);
			// The current setting is read only after mServiceMessenger is assigned, because
			// invokeOemRilRequestRaw drops messages while it is null.
			getOemData(17);
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};
	
	private void invokeOemRilRequestRaw(byte[] data, Message response) 
	{
		Bundle bb = response.getData();
		bb.putByteArray("request", data);
		Log.i(LOG_TAG, "inside invokeOemRilRequestRaw");
		response.setData(bb);
		// replyTo makes the service answer to mHandler, with response.what kept as the request
		// kind (100 or 101).
		response.replyTo = mSvcModeMessenger;
		try {
			if (mServiceMessenger != null) {
				Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
				mServiceMessenger.send(response);
			} else {
				// The request is dropped with no reply, so neither the checkboxes nor the reboot
				// step run.
				Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
			}
		} catch (RemoteException e) 
		{
			Log.d(LOG_TAG, "message not sent");
		}

	}
	@Override
	public void onResume() {
		super.onResume();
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
		else{
			connectToRilService();
			Log.i(LOG_TAG, "onCreate");
			setContentView(R.layout.ca_layout);
			Ca41c = (CheckBox) findViewById(R.id.ca41c);
			Ca41d = (CheckBox) findViewById(R.id.ca41d);
			Ca25a25a = (CheckBox) findViewById(R.id.ca25a25a);
			SetCA = (Button) findViewById(R.id.setca);
			CaOff = (CheckBox) findViewById(R.id.caoff);
			Ca25a25a.setOnClickListener(caViewListener);
			Ca41c.setOnClickListener(caViewListener);
			Ca41d.setOnClickListener(caViewListener);
			CaOff.setOnClickListener(caViewListener);
			SetCA.setOnClickListener(caViewListener);
		}
	}
	/**
	 * Mirrors a comma-separated reply such as "41C,25A25A" into the checkboxes and caArray. A null
	 * reply, "off", or an empty reply (nullFlag 1) forces the off state. The band flags are
	 * cleared first, so only the listed bands are set.
	 */
	private void updatePreference(String paramString) {
		Log.i(LOG_TAG, "updatePreference called with param " + paramString);
		if (paramString != null && !paramString.equalsIgnoreCase("off")
				&& nullFlag != 1) {
			// Tokens are compared case-insensitively, and tokens that match none of the four names
			// are ignored.
			String[] paramArray = paramString.split(",");
			caArray[0] = caArray[1] = caArray[2] = 0;
			for (int i1 = 0; i1 < paramArray.length; i1++)
			{
				if (paramArray[i1].equalsIgnoreCase("41C"))
					{
						caArray[0] = 1;
						caArray[3] = 0;
						Ca41c.setChecked(true);
					}
				if (paramArray[i1].equalsIgnoreCase("41D"))
					{
						caArray[1] = 1;
						caArray[3] = 0;
						Ca41d.setChecked(true);
					}
				if(paramArray[i1].equalsIgnoreCase("25A25A"))
					{
						caArray[2] = 1;
						caArray[3] = 0;
						Ca25a25a.setChecked(true);
					}
				if(paramArray[i1].equalsIgnoreCase("off"))
					{
						caArray[0] = 0;
						caArray[1] = 0;
						caArray[2] = 0;
						caArray[3] = 1;
						Ca41c.setChecked(false);
						Ca41d.setChecked(false);
						Ca25a25a.setChecked(false);
						CaOff.setChecked(true);
					}
			}
		}
		else
		{
			CaOff.setChecked(true);
			Ca41c.setChecked(false);
			Ca41d.setChecked(false);
			Ca25a25a.setChecked(false);
			caArray[0] = 0;
			caArray[1] = 0;
			caArray[2] = 0;
			caArray[3] = 1;
		}
	}

	private View.OnClickListener caViewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The band checkboxes toggle themselves before this runs, so flipping each flag with 1
			// minus its value keeps it in step with its box as long as both started equal.
			switch (v.getId()) {
			case R.id.ca41c:
					caArray[0] = 1 - caArray[0];
					caArray[3] = 0;
					CaOff.setChecked(false);
				break;
			case R.id.ca41d:
					caArray[1] = 1- caArray[1];
					caArray[3] = 0;
					CaOff.setChecked(false);
				break;
			case R.id.ca25a25a:
					caArray[2] = 1- caArray[2];
					caArray[3] = 0;
					CaOff.setChecked(false);
				break;
			case R.id.caoff:
					// The off flag follows the checkbox's new state. Unchecking off therefore
					// leaves all four flags at 0, which makeCPString turns into "=HM=,".
					caArray[3] = CaOff.isChecked() ? 1 : 0;
					caArray[0] = 0;
					caArray[1] = 0;
					caArray[2] = 0;
					Ca41c.setChecked(false);
					Ca41d.setChecked(false);
					Ca25a25a.setChecked(false);
					break;
			case R.id.setca:
					Log.d(LOG_TAG,"CP String is "+ makeCPString(caArray));
					// caArray does not change between the two calls, so the logged string and the
					// sent string are the same.
					sendOemData(makeCPString(caArray));
			break;
			}
		}
	};
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			byte[] buf;
			Log.i(LOG_TAG, "Inside handleMessage");
			PowerManager mPowerManager = (PowerManager)CAEnabled_Edit.this.getSystemService(CAEnabled_Edit.this.POWER_SERVICE);
			int error = msg.getData().getInt("error");
			if (error != 0) {
				Log.i(LOG_TAG, "error response , error" + error);
			} else {
				Log.i(LOG_TAG, "error=0");
			}			
			try {
				buf = msg.getData().getByteArray("response");
				Log.i(LOG_TAG, "msg.what inside handler" + msg.what);
				switch (msg.what) 
				{
				case 100:
					// A zero-length reply is treated the same as a missing one, so
					// updatePreference shows the off state for both.
					if(buf == null || (buf!=null && buf.length == 0))
					{
						Log.i(LOG_TAG, "response is null");
						nullFlag = 1;
					}
					else
					{
						nullFlag = 0;
					}
					// The bytes are decoded with the platform default charset.
					mode_ID = (buf == null) ? null : new String(buf);
					updatePreference(mode_ID);
					break;
				case 101:
					// The new setting takes effect after a reboot
					if (error == 0)
						mPowerManager.reboot(null);
				}
			}
			catch(NullPointerException e)
			{
				e.printStackTrace();
			}
			catch (Exception re) {
			Log.i(LOG_TAG, " null value");
			}
		}
	};

	/**
	 * Field initializers run in text order, so mHandler is already built when this Messenger wraps
	 * it.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	@Override
	public void onDestroy() {
		Log.e(LOG_TAG, "onDestroy start");
		try {
			if (mSecPhoneServiceConnection != null) {
				Log.e(LOG_TAG, "unbind connection");
				// When permissionCheck fails, onCreate never binds. unbindService then throws for
				// the unregistered connection, and the catch below absorbs it.
				unbindService(mSecPhoneServiceConnection);
				mServiceMessenger = null;
				// Setting the connection to null makes any later pass through onDestroy skip the
				// unbind.
				mSecPhoneServiceConnection = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		Log.e(LOG_TAG, "onDestroy finish");
	}
}

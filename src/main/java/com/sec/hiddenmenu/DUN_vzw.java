/*
 * Lets a user turn DUN on or off from a hidden menu screen that opens only after
 * CheckHiddenMenu.permissionCheck accepts the launching intent. On create it binds a phone service
 * and keeps that service's Messenger. Every modem request is a small byte packet sent through that
 * Messenger with mHandler's Messenger as replyTo, so replies land in mHandler as what 1998. The
 * radio buttons reflect isDUNEnable, which reads the USB switch file; choosing on asks for
 * confirmation in dialog 101, while choosing off acts at once. Confirming on or picking off
 * toggles mobile data, rewrites the status file, switches USB through one packet, sends a second
 * packet naming the selection, then closes the screen.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DUN_vzw extends Activity implements View.OnClickListener {

	/**
	 * Set in onServiceConnected and cleared on disconnect; it stays null until the asynchronous
	 * bind completes, so requests sent before then are dropped.
	 */
	private Messenger mServiceMessenger = null;
	/**
	 * Result of bindService; onDestroy unbinds only when this is true.
	 */
	private boolean mServiceBound = false;

	/**
	 * isDUNEnable reports DUN on when the text read from here contains MODEM.
	 */
	private final String USB_PATH = "sys/class/sec/switch/usb_sel";

	/**
	 * Overwritten by saveDUNStatus with DUN_ON or DUN_OFF; nothing in this class reads it back.
	 */
	private final String PARAM_DUN_STATUS = "/sdcard/cfg_dun_status";

	private final byte[] DUN_ON = { '1', 0 };
	private final byte[] DUN_OFF = { '2', 0 };

	private final byte[] MSM_AP = { '0', '1', 0 };
	private final byte[] MSM_CP = { 'P', 'D', 'A', 0 };
	private final byte[] MDM = { 'M', 'O', 'D', 'E', 'M', 0 };

	private RadioButton DUN_On;
	private RadioButton DUN_Off;

	TelephonyManager tm = null;

	private Phone mPhone = null;
	/**
	 * Selection byte that sendOemData puts last in its packet: 0x2 when DUN is confirmed on,
	 * IPC_BROWSER_CALL (0x1) when it is turned off.
	 */
	private byte IPC_USB_DUN = 0x2;
	private byte IPC_BROWSER_CALL = 0x1;
	private Phone phone = null;

	/**
	 * Receives the service's replies; only what 1998 is handled, and it only logs whether the
	 * reply's error value is zero.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1998:				
				Log.i("DUN", "SEND_DATA_DONE response incoming!!");
				int error = msg.getData().getInt("error");
				if(error==0){
				Log.i("DUN", "error=0");
				}
				else{
                    Log.i("DUN", "error response");
				}
				break;
			}
		}
	};

	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d("DUN", "onServiceConnected()");
			mServiceMessenger = new Messenger(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.d("DUN", "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};
	
	/**
	 * Declared after mHandler so field initialization order gives it a non-null handler;
	 * invokeOemRilRequestRaw sets it as replyTo on every request.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	public DUN_vzw() {
	}

	/**
	 * Builds a five-byte packet: 'u', 0x13, the length 5 as a big-endian short (0x00 0x05), then
	 * param. For changeUsb("MDM") that is 'u', 0x13, 0x00, 0x05, 0x10. A write failure logs and
	 * returns without sending.
	 */
	private void setUSBSwitching(byte param) {

		int fileSize = 5;
		
		Log.d("DUN", "setUSBSwitching " + param);
		phone = PhoneFactory.getDefaultPhone();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try {
			dos.writeByte('u');
			dos.writeByte(0x13);
			dos.writeShort(fileSize);
			dos.writeByte(param);

			invokeOemRilRequestRaw(bos.toByteArray(),
					mHandler.obtainMessage(1998));
		} catch (IOException ex) {
			Log.i("DUN", " failed to write");
			return;
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (IOException ex) {
				Log.i("DUN", ex.getMessage());
			}
		}
		Log.d("DUN", "setUSBSwitching :End");
	}

	/**
	 * Same five-byte layout as setUSBSwitching, with 'Q' and 0x15 as the first two bytes; the last
	 * byte is IPC_USB_DUN or IPC_BROWSER_CALL.
	 */
	private void sendOemData(byte selected_ID) {
		int fileSize = 5;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		mPhone = PhoneFactory.getDefaultPhone();
		Log.d("DUN", "sendOemData ");
		try {
			dos.writeByte('Q');
			dos.writeByte(0x15);
			dos.writeShort(fileSize);
			dos.writeByte(selected_ID);
			invokeOemRilRequestRaw(bos.toByteArray(),
					mHandler.obtainMessage(1998));

		} catch (IOException ex) {
			return;
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (IOException ex) {
				Log.i("DUN", ex.getMessage());
			}
		}
		Log.d("DUN", "sendOemData:End ");
	}
	
	private void connectToRilService() {
		   Log.i("DUN","connect To Secphone service");
		   Intent intent = new Intent();
		   intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService"); 
		   mServiceBound = bindService(intent, mSecPhoneServiceConnection,
		   Context.BIND_AUTO_CREATE);
	}
	
	 /**
	  * Attaches the packet under the key request to the reply message itself and sends that
	  * message, so the service can answer to replyTo with the same what. If the bind hasn't
	  * connected yet the request is only logged, and a RemoteException is ignored.
	  */
	 private void invokeOemRilRequestRaw(byte[] oemReq, Message response)
	{
		Bundle data = response.getData();
		data.putByteArray("request", oemReq);
		response.setData(data);
		
		response.replyTo=mSvcModeMessenger;
		try {
			if(null != mServiceMessenger) {
				mServiceMessenger.send(response);
			}
			else {
				Log.d("DUN","mServiceMessenger is null. Do nothing.");
			}
			
		} catch (RemoteException ex) {
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A rejected intent closes the screen before binding, so mServiceBound stays false.
		if(!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		setContentView(R.layout.dun);
		// The bind completes later; requests made before onServiceConnected are dropped by
		// invokeOemRilRequestRaw.
		connectToRilService();
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		DUN_On = (RadioButton) findViewById(R.id.DUN_On);
		DUN_Off = (RadioButton) findViewById(R.id.DUN_Off);

		View cancel_button = findViewById(R.id.cancel_button);
		DUN_On.setOnClickListener(radio_listener);
		DUN_Off.setOnClickListener(radio_listener);
		cancel_button.setOnClickListener(this);

		boolean dunEnable = isDUNEnable();
		Log.i("DUN", "oncreat");

		setChecked(dunEnable);
	}

	protected void onResume() {
		super.onResume();

		// Re-reads the state on each resume so the radios follow changes made while the screen was
		// away.
		boolean dunEnable = isDUNEnable();
		Log.i("DUN", "onResume");

		setChecked(dunEnable);
	}

	/**
	 * While mobile data is enabled the result is false without reading the file. Otherwise it
	 * reads up to 100 bytes, trims, and reports true if the text contains MODEM: a file holding
	 * "MODEM\n" gives true, "PDA" gives false. trim also strips the zero bytes left in the unused
	 * part of the buffer. Any exception yields false.
	 */
	private boolean isDUNEnable() {

		boolean dunStatus = false;
		FileInputStream in = null;
		byte[] buffer = new byte[100];

		
		String mdmString = new String("MODEM");
		mdmString = mdmString.trim();

		Log.i("DUN", "mdmString = " + mdmString);
		try {

			if (tm.getDataEnabled() == true) {
			} else {
				in = new FileInputStream(new File(USB_PATH));
				in.read(buffer);
				String s = new String(buffer);
				s = s.trim();

				Log.i("DUN", "s.trim = " + s);

				if (s.indexOf(mdmString) != -1) {
					Log.i("DUN", "s.index");
					dunStatus = true;
				}
			}
		} catch (Exception e) {
			Log.i("DUN", "isDUNEnable Exception : " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					Log.i("DUN", ex.getMessage());
				}
			}
		}
		return dunStatus;
	}

	/**
	 * Writes a two-byte record, '1' then 0 for on or '2' then 0 for off, replacing the file's
	 * content; failures are only logged.
	 */
	private void saveDUNStatus(boolean state) {
		FileOutputStream change_param_dun_status = null;

		try {
			change_param_dun_status = new FileOutputStream(PARAM_DUN_STATUS);

			if (state == true) {
				change_param_dun_status.write(DUN_ON);
			} else {
				if (state == true) {
				} else {
					change_param_dun_status.write(DUN_OFF);
				}
			}
		} catch (Exception e) {
			Log.i("DUN", "Not Save DUNStatus Exeption : " + e);
		} finally {
			if (change_param_dun_status != null) {
				try {
					change_param_dun_status.close();
				} catch (Exception ex) {
					Log.e("DUN", "DUN Param Close Fail : " + ex);
				}
			}
		}
	}

	/**
	 * Keeps exactly one of the two radios checked.
	 */
	private void setChecked(boolean state) {
		if (state == false) {
			DUN_Off.setChecked(true);
			DUN_On.setChecked(false);
		} else if (state == true) {
			DUN_Off.setChecked(false);
			DUN_On.setChecked(true);
		}
	}

	View.OnClickListener radio_listener = new View.OnClickListener() {
		public void onClick(View v) {
			RadioButton rb = (RadioButton) v;
			switch (v.getId()) {
			case R.id.DUN_On:
				Log.i("OnClickListener", "DUN ON");
				// Nothing changes here. The dialog buttons save the status and do the data and USB
				// switching.
				showDialog(101);
				break;
			case R.id.DUN_Off:
				// Off acts without confirmation: data back on and USB to MSM, status saved as off,
				// then the browser-call selection is sent before the screen closes.
				setDataDunEnabled(false);
				saveDUNStatus(false);
				sendOemData(IPC_BROWSER_CALL);
				finish();
				break;
			}
		}
	};

	/**
	 * true turns mobile data off, switches USB to modem and checks On; false does the reverse. The
	 * radio update here is what keeps the screen in step after a dialog choice.
	 */
	private void setDataDunEnabled(boolean state) {
		if(state == true) {
			try {
				tm.setDataEnabled(false);
				changeUsb("MDM");
				setChecked(true);
				Log.i("OnClickListener", "DUN ON_enalble");
			} catch (IOException e) {
				e.printStackTrace();
			}

		}else {
			try {
				tm.setDataEnabled(true);
				changeUsb("MSM");
				setChecked(false);
				Log.i("OnClickListener", "DUN OFF_enable");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * showDialog creates this dialog once and the activity reuses it afterwards; other ids return
	 * null.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 101:
			
			return new AlertDialog.Builder(DUN_vzw.this).setMessage(
					getResources().getString(R.string.dun_allow_warning)).setTitle(
					android.R.string.dialog_alert_title).setIcon(
					android.R.drawable.ic_dialog_alert).setPositiveButton(
					android.R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Yes saves the status as on, turns mobile data off, switches USB to
							// modem, then tells the modem about the DUN selection.
							saveDUNStatus(true);
							setDataDunEnabled(true);
							sendOemData(IPC_USB_DUN);
							finish();
						}
					}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// No turns data back on, switches USB to "MSM", checks the off radio
							// and saves the status as off. The activity stays open.
							setDataDunEnabled(false);
							saveDUNStatus(false);
						}
					}).create();
		}
		return null;
	}

	/**
	 * Maps MSM to switch byte 0x20 and MDM to 0x10; any other string sends nothing, and errors are
	 * printed rather than thrown.
	 */
	private void changeUsb(String usb) throws IOException {
		try {
			if (usb.equals("MSM")) {
				setUSBSwitching((byte) 0x20);
			} else if (usb.equals("MDM")) {
				setUSBSwitching((byte) 0x10);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View view) {

		switch (view.getId()) {

				// Cancel closes the screen without touching data, USB or the status file.
				case R.id.cancel_button:
					Log.i("DUN", "cancel Button");
					finish();
					break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a screen that passed the permission check bound the service.
		if (mServiceBound) {
			unbindService(mSecPhoneServiceConnection);
		}
	}
}

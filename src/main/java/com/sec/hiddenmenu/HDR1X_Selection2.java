/*
 * Lets the user pick the phone's preferred network mode plus an ehrpd flag, and applies both
 * through the telephony layer and a bound OEM phone service. onCreate binds the service, and once
 * it connects a raw query (reply what 318) reads the current ehrpd byte. That reply triggers a
 * preferred-network-type query (what 0), which checks the matching radio button. Radio clicks
 * record the choice in shared fields; OK sends it (reply what 1), that reply stores the setting
 * and usually sends the ehrpd flag (reply what 419), and the last reply either offers a reboot or
 * closes the screen. Every step runs in mHandler, so the chain's order is fixed by which reply
 * arrives.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class HDR1X_Selection2 extends Activity implements View.OnClickListener{

	/**
	 * Read once when the class loads; the comparisons below use equalsIgnoreCase, so the
	 * lowercasing does not affect them.
	 */
	private static final String model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();
	private RadioButton hybrid_mode, cdma_only_mode, evdo_only_mode,
	ehrpd_1x_mode,global_mode, lte_cdma_evdo_mode, lte_only_mode;
	/**
	 * Set by any radio click and never reset, so OK then sends the user's pick instead of the
	 * stored status.
	 */
	private boolean trigger;
	/**
	 * Network mode to send on OK: set by a radio click or, without one, from the cached status.
	 */
	private byte mode_ID;
	private Messenger mServiceMessenger = null;
	private Phone mPhone = null;
	int count = 0;
	/**
	 * Fallback used when the secure setting "preferred_network_mode" has no value.
	 */
	static final int preferredNetworkMode = Phone.PREFERRED_NT_MODE;
	/**
	 * Selects the setEHRPDData argument: false sends value 0 (data byte 1), true sends value 1
	 * (data byte 4).
	 */
	private boolean checkEhprd = false;
	/**
	 * Stays false until a radio click, so OK without a click ends in the timed close rather than
	 * the reboot dialog.
	 */
	private boolean checkEhprdCycle =false;
	private int tmpValue =1;;
	/**
	 * First byte of the what-318 reply, kept at 0 if that reply fails; 4 is the same byte
	 * setEHRPDData writes when turning the flag on.
	 */
	private int ehrpd = 0;
	private byte ehrpd_off = 0;
	private byte ehrpd_on =1;

	/**
	 * Caches the modem's mode under key "RadioStatus"; onClick reads it back when no radio was
	 * clicked.
	 */
	SharedPreferences pref = null;

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			AsyncResult ar = (AsyncResult) msg.obj;


			Log.i("HDR1X_SELECTION","inside handler");
			byte[] buf = new byte[1];

			buf[0]= 0;
			// Bundle.getInt returns 0 when the key is absent, so replies without an "error" entry
			// count as success.
			int error =msg.getData().getInt("error");
			if(error == 0)
				Log.i("HDR1X_SELECTION","error=0");
			else
				Log.i("HDR1X_SELECTION","error response");

			switch(msg.what){

			// Reply to the query sent from case 318; the stored setting falls back to
			// preferredNetworkMode when unset.
			case 0: // query preferred network type
			{
				int settingsNetworkMode = android.provider.Settings.Secure.getInt(
						mPhone.getContext().getContentResolver(),
						"preferred_network_mode", preferredNetworkMode);
				Log.i("HDR1X_SELECTION","settingsNetworkMode = "+settingsNetworkMode);

				if(ar.exception == null){
					int modemNetworkMode = ((int[])ar.result)[0];
					Log.i("HDR1X_SELECTION","modemNetworkMode = "+modemNetworkMode);

					// Cached so that OK without a radio click can resend the modem's current mode.
					SharedPreferences.Editor ed = pref.edit();
					ed.putInt("RadioStatus", modemNetworkMode);
					ed.apply();
					// the modem's mode wins over the stored setting
					if (modemNetworkMode != settingsNetworkMode){
						Log.i("HDR1X_SELECTION","modemNetworkMode != settingsNetworkMode");
						settingsNetworkMode = modemNetworkMode;
						android.provider.Settings.Secure.putInt(
								mPhone.getContext().getContentResolver(),
								"preferred_network_mode",
								settingsNetworkMode );
					}

					// Example: modem mode 4 with ehrpd 4 checks ehrpd_1x_mode; mode 4 with ehrpd 0
					// checks hybrid_mode.
					SetDefaultSelection(settingsNetworkMode);
				}else{
					Log.i("HDR1X_SELECTION","ar.exception : "+ar.exception);
					// When the query fails, the stored setting alone picks the checked button.
					SetDefaultSelection(settingsNetworkMode);
				}
				break;
			}

			// Reply to setPreferredNetworkType from onClick; both branches write the setting, so
			// it follows the user's choice even if the modem reported an error.
			case 1: // set preferred network type
			{
				Log.i("HDR1X_SELECTION","MESSAGE_SET_PREFERRED_NETWORK_TYPE");
				if(ar.exception ==null){

					Log.i("HDR1X_SELECTION","Set Mode"+ mode_ID);
					Settings.Secure.putInt(mPhone.getContext().getContentResolver(),
							"preferred_network_mode",
							mode_ID);
					// Mode 11 skips the ehrpd request, so no what-419 reply comes and the screen
					// stays open.
					if (mode_ID!=11){
						if (checkEhprd==false)
						{
							setEHRPDData((byte)0);
						}
						else {
							setEHRPDData((byte)1);
						}	
					}
				}else{
					Log.i("HDR1X_SELECTION","ar.result == NULL! - No answer for HDR_1X_Set_response");
					Log.i("HDR1X_SELECTION","ar.exception : "+ar.exception);
					Settings.Secure.putInt(mPhone.getContext().getContentResolver(),
							"preferred_network_mode",
							mode_ID);
					if (mode_ID!=11){
						if (checkEhprd==false)
						{
							setEHRPDData(ehrpd_off);
						}
						else {
							setEHRPDData(ehrpd_on);
						}	
					}

				}
				break;
			}

			// Reply to getOemData, delivered through mSvcModeMessenger; an error still continues
			// to the network query, but a null response stops the chain here.
			case 318: // OEM_HIDDEN_GET_HYBRID_MODE
			{
				Log.i("HDR1X_SELECTION","OEM_HIDDEN_GET_HYBRID_MODE handler");

				if(error!=0){
					Log.i("HDR1X_SELECTION","error response : "+error);
				}else{
					buf = msg.getData().getByteArray("response");
					if(buf == null){
						Log.i("HDR1X_SELECTION","response is null");
						break;
					}

					Log.i("HDR1X_SELECTION","buf[0] : "+buf[0]);
					ehrpd = buf[0];
				}
				// Next step of the startup chain; its reply arrives as what 0.
				mPhone.getPreferredNetworkType(mHandler.obtainMessage(0));

				break;
			}

			// Reply to setEHRPDData; only success moves on to the dialog or the close.
			case 419: // OEM_HIDDEN_SET_HYBRID_MODE
			{
				Log.i("HDR1X_SELECTION","OEM_HIDDEN_SET_HYBRID_MODE handler");	
				if(error == 0){

					if (checkEhprdCycle  == true){
						launchCycleDialog();
					}else{
						Log.i("HDR1X_SELECTION","Success OEM_HIDDEN_SET_HYBRID_MODE"); 
						// The task runs on the Timer's own thread after 2000 ms; cancel ends that
						// thread after its single run.
						final Timer timer;
						timer = new Timer();
						final TimerTask task = new TimerTask() {
							public void run() {
								finishActivity();
								timer.cancel();
							}
						};
						timer.schedule(task, 2000);
					}
				}else{
					Log.i("HDR1X_SELECTION","error response : "+error);		
				}
				break;
			}
			default :
				Log.i("HDR1X_SELECTION","NO MSG");
				break;
			}
		}

	};

	/**
	 * Both hybrid_mode and ehrpd_1x_mode send mode 4 and differ only in checkEhprd; lte_only_mode
	 * leaves checkEhprd as it was, which has no effect because mode 11 skips the ehrpd step.
	 */
	View.OnClickListener radio_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			RadioButton rb = (RadioButton) v;
			Toast.makeText(HDR1X_Selection2.this, rb.getText(), Toast.LENGTH_SHORT).show();
			Log.e("HDR1X_SELECTION","OnClickListener");
			trigger = true;
			switch (v.getId()) {

			case R.id.hybrid_mode:
				Log.i("OnClickListener","HYBRID");
				mode_ID = 4;
				checkEhprd = false;
				checkEhprdCycle = true;
				break;

			case R.id.cdma_only_mode:
				Log.i("OnClickListener","1X_ONLY");
				mode_ID = 5;
				checkEhprd = false;
				checkEhprdCycle = true;
				break;

			case R.id.evdo_only_mode:
				Log.i("OnClickListener","EVDO_ONLY");
				mode_ID = 6;
				checkEhprd = false;
				checkEhprdCycle = true;
				break;

			case R.id.ehrpd_1x_mode:
				Log.i("OnClickListener","ehrpd_1x");
				mode_ID = 4;
				checkEhprd = true;
				checkEhprdCycle = true;
				break;

			case R.id.global_mode:
				Log.i("OnClickListener","ehrpd_1x");
				mode_ID = 10;
				checkEhprd = true;
				checkEhprdCycle = true;
				break;

			case R.id.lte_cdma_evdo_mode:
				Log.i("OnClickListener","1X_ONLY");
				mode_ID = 8;
				checkEhprd = true;
				checkEhprdCycle = true;
				break;

			case R.id.lte_only_mode:
				Log.i("OnClickListener","EVDO_ONLY");
				mode_ID = 11;
				checkEhprdCycle = true;
				break;

			default:
				checkEhprdCycle = true;
				Log.i("OnClickListener","default");
				break;
			}
		}
	};


	/**
	 * The first raw query is sent from here because requests can only be sent once
	 * mServiceMessenger exists.
	 */
	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d("HDR1X_SELECTION", "onServiceConnected()");
			mServiceMessenger = new Messenger(service);

			getOemData(7);
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d("HDR1X_SELECTION", "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};

	/**
	 * Given as replyTo on each raw request, so the service's answers land in mHandler with the
	 * request's what value.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	/**
	 * Builds a four-byte packet (two bytes, then a short holding 4, matching the length) and asks
	 * for the reply as what 318.
	 */
	private  void getOemData(int subOemid){
		Log.i("HDR1X_SELECTION","getOemData called");

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try {
			dos.writeByte((byte) 0x51);
			dos.writeByte((byte) subOemid);
			dos.writeShort(4);
			invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(318));

			Log.i("HDR1X_SELECTION"," getOemData with "+subOemid);
		} catch (IOException ex) {
			Log.i("HDR1X_SELECTION", "getOemData(int, int).. exception occured during operation"+subOemid);
		} finally {        	
			try {
				dos.close();
				bos.close();
			} catch (IOException e) {
				Log.i("HDR1X_SELECTION", e.getMessage());
			}
		}
	}

	/**
	 * Value 0 becomes data byte 1 and anything else becomes 4; the packet is five bytes, the same
	 * as the short written into it, and the reply comes as what 419.
	 */
	private  void setEHRPDData(byte value){
		Log.i("HDR1X_SELECTION","getOemData called set EHRPD : "+(value==0?1:4));
		int data;
		if (value ==0){ data = 0x01; }
		else { data = 0x04;}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeByte((byte) 0x51);
			dos.writeByte((byte) 0x08);
			dos.writeShort(0x05);
			dos.writeByte(data);	

			invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(419));
			Log.i("HDR1X_SELECTION"," getOemData with 8");
		} catch (IOException ex) {
			Log.i("HDR1X_SELECTION", "getOemData(int, int).. exception occured during operation8");
		} finally {        	
			try {
				dos.close();
				bos.close();
			} catch (IOException e) {
				Log.i("HDR1X_SELECTION", e.getMessage());
			}
		}
	}

	/**
	 * Modes 7 and 10 both check global_mode, and a value with no case leaves every button
	 * unchecked.
	 */
	private void SetDefaultSelection(int result){
		Log.i("HDR1X_SELECTION","SetDefaultSelection = "+result);		

		switch(result){
		case 4:
			if (ehrpd==4){ ehrpd_1x_mode.setChecked(true); }
			else {hybrid_mode.setChecked(true); }
			break;
		case 5:
			cdma_only_mode.setChecked(true);
			break;
		case 6:
			evdo_only_mode.setChecked(true);
			break;
		case 7:
			global_mode.setChecked(true);
			break;
		case 8:     
			lte_cdma_evdo_mode.setChecked(true);
			break;
		case 11:
			lte_only_mode.setChecked(true);
			break;
		case 10:
			global_mode.setChecked(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On failure the screen finishes before any view or field is set up.
		if (CheckHiddenMenu.permissionCheck(getIntent()) == false){
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		}else{
			Log.i("HDR1X_SELECTION", "Class create!");
			setContentView(R.layout.hdr1x_selection_c1via);
			pref = getSharedPreferences("RadioStatus", MODE_PRIVATE);

			// Binding is asynchronous; the connection callback runs on the main thread after
			// onCreate returns, so mPhone below is already set when the chain starts.
			connectToRilService();
			mPhone = PhoneFactory.getDefaultPhone();

			hybrid_mode = (RadioButton) findViewById(R.id.hybrid_mode);
			cdma_only_mode = (RadioButton) findViewById(R.id.cdma_only_mode);
			evdo_only_mode = (RadioButton) findViewById(R.id.evdo_only_mode);
			ehrpd_1x_mode = (RadioButton) findViewById(R.id.ehrpd_1x_mode);
			global_mode = (RadioButton) findViewById(R.id.global_mode);
			// global_mode is hidden for this one model but still gets its listener.
			if ("SM-G730V".equalsIgnoreCase(model)) {
				global_mode.setVisibility(View.GONE);
			}
			lte_cdma_evdo_mode = (RadioButton) findViewById(R.id.lte_cdma_evdo_mode);
			lte_only_mode = (RadioButton) findViewById(R.id.lte_only_mode);

			hybrid_mode.setOnClickListener(radio_listener);
			cdma_only_mode.setOnClickListener(radio_listener);
			evdo_only_mode.setOnClickListener(radio_listener);
			ehrpd_1x_mode.setOnClickListener(radio_listener);
			global_mode.setOnClickListener(radio_listener);
			lte_cdma_evdo_mode.setOnClickListener(radio_listener);
			lte_only_mode.setOnClickListener(radio_listener);

			View ok_button = findViewById(R.id.ok_button);
			ok_button.setOnClickListener(this);
			View cancel_button = findViewById(R.id.cancel_button);
			cancel_button.setOnClickListener(this);
			// On this model only the first three modes stay visible.
			if (("SCH-I535PP".equalsIgnoreCase(model))) {
				ehrpd_1x_mode.setVisibility(View.GONE);
				global_mode.setVisibility(View.GONE);
				lte_cdma_evdo_mode.setVisibility(View.GONE);
				lte_only_mode.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// OK always sends mode_ID; Cancel closes without sending anything.
		switch(v.getId()){
		case R.id.ok_button:

			if (!trigger){

				// The int is cast to byte, so only its low 8 bits survive. All modes used here (4
				// to 11) fit. Before the modem's mode is read, the stored setting stands in for it.
				mode_ID = (byte)getSharedPreferences("RadioStatus" , MODE_PRIVATE).getInt("RadioStatus",
						Settings.Secure.getInt(mPhone.getContext().getContentResolver(),
								"preferred_network_mode", preferredNetworkMode));
				// Example: cached mode 4 with ehrpd 4 sets checkEhprd true, so case 1 resends data
				// byte 4 and keeps the flag on.
				if ((mode_ID ==8) ||
						(mode_ID ==4) || (mode_ID ==10))
				{
					if (ehrpd == 4){
						checkEhprd = true; 
					} else { checkEhprd = false; }
				}
				else { checkEhprd = false; }
			}

			// Its reply arrives as what 1, which writes the setting and continues the chain.
			mPhone.setPreferredNetworkType(mode_ID, mHandler.obtainMessage(1));
			Toast.makeText(this, "Save!", Toast.LENGTH_SHORT).show();
			break;
		case R.id.cancel_button:
			Log.i("HDR1X_SELECTION", "cancel BTN");
			Toast.makeText(this, "Cancel!", Toast.LENGTH_SHORT).show();
			super.finish();
			break;
		}
	}
	/**
	 * The connection result arrives in mSecPhoneServiceConnection.
	 */
	private void connectToRilService()
	{
		Log.i("HDR1X_SELECTION", "connect To Secphone service");		
		Intent intent = new Intent();
		intent.setClassName("com.sec.phone","com.sec.phone.SecPhoneService");
		bindService(intent, mSecPhoneServiceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * Stores the packet under "request" in the reply message itself and sends that message, so the
	 * service can answer to replyTo with the same what; while unbound nothing is sent and that
	 * step of the chain never runs.
	 */
	private void invokeOemRilRequestRaw(byte[] data, Message response) {
		Bundle req = response.getData();

		req.putByteArray("request", data);
		response.setData(req);

		response.replyTo = mSvcModeMessenger;

		try {
			if(mServiceMessenger != null)
			{
				Log.d("HDR1X_SELECTION","mServiceMessenger is not null. Doing.");
				mServiceMessenger.send(response);
			}
			else
			{
				Log.d("HDR1X_SELECTION","mServiceMessenger is null. Do nothing.");
			}
		} catch (RemoteException ee) {
			Log.i("HDR1X_SELECTION", "null : "+ee);
		}
	}

	/**
	 * Lets the anonymous TimerTasks call Activity.finish on this activity.
	 */
	private void finishActivity(){
		super.finish();
	}

	/**
	 * Yes reboots the device 2 s after the tap; No closes the screen 2 s after the tap.
	 */
	private void launchCycleDialog(){
		AlertDialog dialodPC = new AlertDialog.Builder(this).create();
		dialodPC.setCancelable(true);
		dialodPC.setTitle("Need Power Recycle");
		dialodPC.setInverseBackgroundForced(true);
		dialodPC.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) 
			{
				final Timer timer;
				timer = new Timer();
				final TimerTask task = new TimerTask() {
					public void run() {
						PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
						pm.reboot(null);
					}
				};
				timer.schedule(task, 2000);
			}
		});

		dialodPC.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) 
			{
				final Timer timer;
				timer = new Timer();
				final TimerTask task = new TimerTask() {
					public void run() {
						finishActivity();
						timer.cancel();
					}
				};
				timer.schedule(task, 2000);
			}
		});
		// Avoids showing the dialog on an activity that is already closing.
		if(!isFinishing()) dialodPC.show();
	}
}

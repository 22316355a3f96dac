/*
 * Shows an enable/disable screen for a modem option and keeps it in step with the radio through a
 * bound phone service. onCreate checks the launch intent's permission, binds the service and wires
 * the two radio buttons. Once the binding arrives, getOemData sends a read request, and its reply
 * (what 1998) checks the matching button. A click sends a write request (what 1999) through
 * sendOemData and closes the screen. Both requests go through invokeOemRilRequestRaw, which packs
 * raw bytes into a Message and sends it only while mServiceMessenger is set, with replies routed
 * back to mHandler.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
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
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SO73COP17 extends Activity implements View.OnClickListener {

	/**
	 * Read once per class load; the "NONE" default and the trim/uppercase let onCreate compare it
	 * against fixed uppercase codes.
	 */
	private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
	/**
	 * Set by onServiceConnected and cleared by onServiceDisconnected; while it is null, requests
	 * are logged and dropped.
	 */
	private Messenger mServiceMessenger = null;
	/**
	 * Holds the last mode, either read from the radio as the first response byte or chosen by a
	 * click: 0 means disabled and 1 means enabled.
	 */
	private byte mode_ID;
	private RadioButton enable;
	private RadioButton disable;
	/**
	 * Receives the service replies; the error code in the data bundle is only logged and does not
	 * stop processing.
	 */
	private Handler mHandler = new Handler() {
			
			public void handleMessage(Message msg) {
				
				try {
					Log.i("SO73COP17","msg.what : " + msg.what);
					int error = msg.getData().getInt("error");
			
					if (error == 0) {
						Log.i("SO73COP17","error=0");
					} else{
						Log.i("SO73COP17","error response" + error);
					}
			
					byte[] buff = msg.getData().getByteArray("response");
			
					// An absent or empty response ends handling here, so neither the selection nor
					// finish() happens.
					if (buff == null || (buff != null && buff.length == 0)) {
						Log.i("SO73COP17","response is null or length is 0");
						return;
					}
					
					Log.i("SO73COP17","inside try of handler" + msg.what);
					switch (msg.what) {
			
					// Reply to getOemData: the first byte is the current mode, so a byte of 1
					// checks the enable button.
					case 1998:
						Log.i("SO73COP17","Verify response incoming!!,Get data Done");
						mode_ID = buff[0];
						SetDefaultSelection(mode_ID);
						break;
					// Reply to sendOemData's write request; the screen is closed.
					case 1999:
						Log.i("SO73COP17","Verify response incoming!!,verify data");
						finish();
						break;
					}							
				} catch (NullPointerException e) {
					if (msg == null) {
						Log.i("SO73COP17","msg in null" + e.getMessage());
					} else if (msg.getData() == null) {
						Log.i("SO73COP17","msg.getData() in null" + e.getMessage());
					} 
				} catch (Exception ex) {
					Log.i("SO73COP17","NULL VALUE :" + ex);
				}
			}
		};
		
	
	/**
	 * The read request needs the service messenger, so it is issued from this callback rather than
	 * from onCreate.
	 */
	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d("SO73COP17","onServiceConnected()");
			mServiceMessenger = new Messenger(service);
			getOemData(10, 32);
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d("SO73COP17","onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};
	
	/**
	 * Maps a mode byte to a checked button; any value other than 0 or 1 is only logged and leaves
	 * the buttons unchanged.
	 */
	private void SetDefaultSelection(byte index){		
		Log.i("SO73COP17","Inside SetDefaultSelection");
		switch (index) {
		case 0:
			Log.i("SO73COP17","Inside SetDefaultSelection,SO73COP17 Disabled");
			 disable.setChecked(true);		 
			break;
		case 1:
			Log.i("SO73COP17","Inside SetDefaultSelection, SO73COP17 Enabled");
				enable.setChecked(true);				
			break;

		default:
			Log.i("SO73COP17","Default : "+index);
			break;
		}
	}
	
	/**
	 * Initialized after mHandler in declaration order, so it wraps a non-null handler; it is set
	 * as replyTo on every request so the service answers into mHandler.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);
	
	private void connectToRilService() {
		Log.i("SO73COP17","connect To Secphone service");
		Intent intent = new Intent();
		// Binds by explicit package and class name; BIND_AUTO_CREATE starts the service if it is
		// not already running.
		intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Builds a six-byte read request: the two ids as single bytes, a big-endian short, then two
	 * fixed bytes. The Message is tagged what 1998 so the handler treats the reply as the current
	 * mode.
	 */
	private void getOemData(int mainOemid, int subOemid) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		Log.d("SO73COP17","SO73COP17_getOemData : ");
		try {
			dos.writeByte(mainOemid);
			dos.writeByte(subOemid);
			dos.writeShort(6);
			dos.writeByte(2);
			dos.writeByte(1);	//Get data
			Log.d("SO73COP17","SO73COP17_getOemData  inside try: ");
			invokeOemRilRequestRaw(bos.toByteArray(), mHandler
					.obtainMessage(1998));
		} catch (IOException ex) {
			Log.i("SO73COP17","SO73COP17_getOemData exception occured during operation"+subOemid);
			return;
		} finally {
			try {
				dos.close();
				bos.close();
			}catch (IOException e) {
				Log.i("SO73COP17",e.getMessage());
			}
		}
		Log.d("SO73COP17","SO73COP17_getOemData : End");
	}
	
	/**
	 * Message.getData creates an empty bundle if there is none; the request bytes go under the
	 * "request" key alongside anything already in it.
	 */
	private void invokeOemRilRequestRaw(byte[] oemReq, Message oemResp) {
		try{
				Bundle data = oemResp.getData();
				data.putByteArray("request", oemReq);
				Log.d("SO73COP17","inside invokeOemRilRequestRaw");
				oemResp.setData(data);
				oemResp.replyTo = mSvcModeMessenger;

				// Before binding completes, or after a disconnect, the message is dropped with
				// only a log.
				if (mServiceMessenger != null) {
					mServiceMessenger.send(oemResp);
				} else {
				Log.d("SO73COP17","mServiceMessenger is null. Do nothing.");
				}
		} catch(NullPointerException ne){
			Log.i("SO73COP17",ne.getMessage());
		} catch(RemoteException ex){
			Log.i("SO73COP17","RemoteException : " + ex.getMessage());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Without the expected permission extra, the screen closes after a toast and no service is
		// bound.
		if(!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(),getString(R.string.permission_check),Toast.LENGTH_SHORT).show();
			finish();
		}else{
		Log.i("SO73COP17","Class create!");
		setContentView(R.layout.so73cop17);
		// The title is replaced only for these four sales codes.
		if ("SPR".equals(mSalesCode)||"BST".equals(mSalesCode)||"XAS".equals(mSalesCode)||"VMU".equals(mSalesCode)) {
			setTitle("EVRC-NW SO73 COP 1-7");
		}
		// Binding is asynchronous and its callback runs later on the main thread, so the buttons
		// below are assigned before any read reply can check one.
		connectToRilService();
		enable = (RadioButton)findViewById(R.id.advanced_enable);
		disable = (RadioButton)findViewById(R.id.advanced_disable);
		enable.setOnClickListener(radio_listener);
		disable.setOnClickListener(radio_listener);
		}
	}
	
	/**
	 * Handles both buttons: it sets mode_ID, sends the mode with sendOemData and closes the screen
	 * without waiting for the reply.
	 */
	View.OnClickListener radio_listener = new View.OnClickListener() {
		public void onClick(View v) {
		// Perform action on clicks, depending on which button was clicked.
		RadioButton rb = (RadioButton) v;
		Toast.makeText(SO73COP17.this, rb.getText(), Toast.LENGTH_SHORT).show();

		Log.i("SO73COP17","OnClickListener");
		String selectedMode = new String();

		switch(v.getId()){
		
		case R.id.advanced_enable:
			Log.i("SO73COP17",
					"Inside OnClickListener SO73COP17 enable");

			mode_ID = 1;
			selectedMode = Byte.toString(mode_ID);
			Log.i("SO73COP17", "Inside OnClickListener ,selectedmode = " + selectedMode);
			sendOemData(mode_ID);
			finish();
			break;
			
		case R.id.advanced_disable:
			Log.i("SO73COP17",
					"Inside OnClickListener SO73COP17 disable");
			mode_ID = 0;
			selectedMode = Byte.toString(mode_ID);
			Log.i("SO73COP17", "Inside OnClickListener ,selectedmode = " + selectedMode);
			sendOemData(mode_ID);
			finish();
			break;
		}
		}
		};
		
	/**
	 * Uses the same layout as getOemData's request, but with fixed ids 10 and 31 and the chosen
	 * mode as the last byte. For example, enabling sends 10, 31, 0x00, 0x06, 2, 1. The Message is
	 * tagged what 1999.
	 */
	private void sendOemData(byte selected_ID) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeByte(10);
			dos.writeByte(31);
			dos.writeShort(6);
			dos.writeByte(2);
			dos.writeByte(selected_ID);
			invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(1999));

		} catch (IOException ex) {
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (IOException e) {
				Log.i("SO73COP17",e.getMessage());
			}
		}
	}

	/**
	 * Required by View.OnClickListener; the buttons use radio_listener instead.
	 */
	@Override
	public void onClick(View v) {
		
	}
	
}

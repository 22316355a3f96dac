/*
 * A screen that switches a dial-up networking mode on or off. onCreate checks the launching
 * intent's permission, binds to an external phone service whose Messenger is kept in
 * mServiceMessenger, and sets the radio buttons from isDUNEnable; onResume repeats that check.
 * Turning the mode on goes through a confirmation dialog with id 101, while turning it off acts at
 * once. Both paths toggle mobile data through TelephonyManager, send a USB switch packet and a DUN
 * packet as raw OEM requests through the bound service, and write a status file on external
 * storage. Replies return to mHandler through mSvcModeMessenger and are only logged.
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

public class DUN extends Activity implements View.OnClickListener{

    private RadioButton DUN_On; //DUN_ON_set
    private RadioButton DUN_Off;	//DUN_OFF_set
    private final String USB_PATH = "sys/class/sec/switch/usb_sel";
	private final String PARAM_DUN_STATUS = "/sdcard/cfg_dun_status";
	private Messenger mServiceMessenger = null;
	private final byte DUN_ON[]            = {(byte)0x31, 0};
	private final byte DUN_OFF[]           = {(byte)0x32, 0};
	private final byte MSM_AP[]           = {'0','1',0};
	private final byte MSM_CP[]           = {'P','D','A',0};
	private final byte MDM[]              = {'M','O','D','E','M',0};
	TelephonyManager tm = null;
	private Phone mPhone = null;
	private byte IPC_USB_DUN = 2;
	private byte IPC_BROWSER_CALL = 1;
	private Phone phone = null;

	/**
	 * Builds a 5-byte packet: two command bytes, a 2-byte big-endian length and the path selector.
	 * For example, 0x20 gives the bytes 0x75 0x13 0x00 0x05 0x20.
	 */
	private void setUSBSwitching(byte onoff)
	{
		ByteArrayOutputStream bos = null;
		DataOutputStream      dos = null;
                
		Log.d("DUN", "setUSBSwitching " + onoff);
		phone = PhoneFactory.getDefaultPhone();
		bos = new ByteArrayOutputStream();
		dos = new DataOutputStream(bos);

		try {
			int fileSize = 5;

			dos.writeByte(0x75);	// START_OEM_COMMAND
			dos.writeByte(0x13);	// CONTROL_USB_SWITCH
			// The length counts the whole packet, the 4 header bytes plus the one selector byte.
			dos.writeShort(fileSize);
			dos.writeByte(onoff);	// USB path selection
			// The reply for this request arrives in mHandler as EVENT_SEND_DATA_DONE.
			invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(EVENT_SEND_DATA_DONE));

		} catch (IOException ex) {
			Log.i("DUN", " failed to write");
				return;
		} finally {
			try {
				dos.close();
                                bos.close();
		    } catch (IOException exo){
				Log.i("DUN", exo.getMessage());
			}
		}
		Log.d("DUN", "setUSBSwitching ");
	}

	/**
	 * Uses the same 5-byte layout as setUSBSwitching with other command bytes. send_num is
	 * IPC_USB_DUN (2) when enabling and IPC_BROWSER_CALL (1) when disabling.
	 */
	private void sendOemData(byte send_num)
	{
	  ByteArrayOutputStream bos = null;
	  DataOutputStream      dos = null;
		
	  bos = new ByteArrayOutputStream();
	  dos = new DataOutputStream(bos);
	  
	  mPhone = PhoneFactory.getDefaultPhone();
	  Log.d("DUN", "sendOemData ");
	  try {
	  
		  dos.writeByte(0x51);  // OEM_REQUEST_DUN(0x51)
		  dos.writeByte(0x15);  // OEM_SUBREQUEST_RAW_DATA (0x15)
		  dos.writeShort(0x05); // Total packet length
		  dos.writeByte(send_num);  // DATA
		  
	  invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(EVENT_SEND_DATA_DONE));
	  
	  } catch (IOException e) {
		return;
	  } finally {
		  try {
				dos.close();
		        bos.close();
		  } catch (IOException exo){
			  Log.i("DUN", exo.getMessage());
		  }
	  }
	  Log.d("DUN", "sendOemData:End ");  	   
	}
  
	private static final int EVENT_SEND_DATA_DONE   = 1998;
		
	/**
	 * Handles service replies; Bundle.getInt returns 0 when the "error" key is absent, so a reply
	 * without it is logged as success.
	 */
	private Handler  mHandler = new Handler() {
	  @Override
	  public void handleMessage (Message msg) {
	    int error = 0;
	    
	    switch (msg.what) {
	      case EVENT_SEND_DATA_DONE:
	        Log.i ("DUN", "SEND_DATA_DONE response incoming!!");
	        
	        Bundle callerBundle = msg.getData();
      		error = callerBundle.getInt("error");
	        if (error == 0)
	        {
      			Log.i ("DUN", "error=0");
	        }
	        else 
			{
	        	Log.i ("DUN", "error response");
			}
	        
	        break;
	    }
	  }
	};    
	
	/**
	 * Holds the service's Messenger while the service is bound; after a disconnect it is null
	 * again, and requests are dropped until the service reconnects.
	 */
	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d("DUN", "onServiceConnected()");
			mServiceMessenger = new Messenger(service);		
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d("DUN", "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};

	/**
	 * Field initializers run in text order, so mHandler already exists when this Messenger wraps
	 * it; replies sent to it land in mHandler.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);
	
	private void connectToRilService() {
		Log.i("DUN", "connect To Secphone service");

		Intent intent = new Intent();
		intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService"); 
		
		// BIND_AUTO_CREATE starts the service if it is not running; the connection is reported
		// later through onServiceConnected.
		bindService(intent, mSecPhoneServiceConnection, BIND_AUTO_CREATE); 
	}	
  
	/**
	 * Stores the packet under "request" in the message bundle and sets replyTo so the service
	 * answers to mHandler. Before the service connects, the message is dropped with only a log,
	 * and a RemoteException is ignored without notice.
	 */
	private void invokeOemRilRequestRaw(byte[] data, Message msg) {	  
	  Bundle oemrilreqbundle = msg.getData();
	  oemrilreqbundle.putByteArray("request", data);
	  msg.setData(oemrilreqbundle);
	  
	  msg.replyTo = mSvcModeMessenger;
	  
	  try {
	      if (mServiceMessenger != null) {
			mServiceMessenger.send(msg);
	      } else {
		  	Log.d("DUN", "mServiceMessenger is null. Do nothing.");		  
	      }    	  
	  } catch (RemoteException e) {  }
    
	}	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        if(!CheckHiddenMenu.permissionCheck(getIntent())){        	
        	Toast.makeText (getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
        	finish();
        }
        else
		
        {
			setContentView(R.layout.dun);

			boolean returnVal = false;

			// Binding is asynchronous, so mServiceMessenger is still null here; OEM requests
			// succeed only after onServiceConnected has run.
			connectToRilService();
		
			tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

			DUN_On = (RadioButton)findViewById(R.id.DUN_On);
			DUN_Off = (RadioButton)findViewById(R.id.DUN_Off);

			View cancel_button = findViewById(R.id.cancel_button);
			DUN_On.setOnClickListener(radio_listener);
			DUN_Off.setOnClickListener(radio_listener);
			cancel_button.setOnClickListener(this);

			returnVal = isDUNEnable();

			Log.i("DUN","oncreat");  
			setChecked(returnVal);
		}
	}

	protected void onResume()
	{
		super.onResume();
		boolean returnVal = isDUNEnable();

		Log.i("DUN","onResume");  
		setChecked(returnVal);
	}

	/**
	 * Returns true only when mobile data is off and the file data/radio/uart.txt contains "CP".
	 * Any exception, such as a missing file, yields false.
	 */
	private boolean isDUNEnable()
	{
			FileInputStream in = null;
			byte s1Data[] = new byte[100];
			boolean returnVal = false;
			String mdmString = new String("CP");
			mdmString = mdmString.trim();
			Log.i("DUN","mdmString = " + mdmString);

			try
			{
			if (false == tm.getDataEnabled())
			{
				in = new FileInputStream(new File("data/radio/uart.txt"));
				// One read of at most 100 bytes; unread bytes stay zero, and trim removes them
				// because it strips every char up to a space, NUL included.
				in.read(s1Data);
				String s = new String(s1Data);
				s = s.trim();
				Log.i("DUN","s.trim = " + s);
				if(s.indexOf(mdmString) != -1)
				{
					Log.i("DUN","s.index");
					returnVal = true;
				}
			}
			} catch (Exception e) {
					Log.i("DUN","isDUNEnable Exception : " + e);
			} finally {
				if(in != null) {
					try {
						in.close();
					} catch(IOException e2) {
						Log.i("DUN", e2.getMessage());
					}
				}
			}
			return returnVal;
	}

	/**
	 * Overwrites the status file with DUN_ON or DUN_OFF; a failure to open or write is only
	 * logged.
	 */
	private void saveDUNStatus(boolean isSecondary) {
		FileOutputStream change_param_dun_status = null;

		try {
			change_param_dun_status = new FileOutputStream(PARAM_DUN_STATUS);

			if(isSecondary == true)
				change_param_dun_status.write(DUN_ON);
			else
			{
				if(isSecondary == true)
					return ;
				change_param_dun_status.write(DUN_OFF);
			}

		} catch(Exception e) {
			Log.i("DUN", "Not Save DUNStatus Exeption : " + e);
		} finally {
			try {
				if(change_param_dun_status != null)
				change_param_dun_status.close();
			} catch(Exception e) {
				Log.e("DUN", "DUN Param Close Fail : "+ e );
			}
		}
	}

	/**
	 * Sets both buttons explicitly, so the pair stays consistent even outside a radio group.
	 */
	private void setChecked(boolean tmp)
	{
		
		if(tmp==false)
		{
			
			DUN_Off.setChecked(true);
			DUN_On.setChecked(false);
		}
		else if(tmp==true)
		{
			DUN_Off.setChecked(false);
			DUN_On.setChecked(true);
		}	
	}
	
	View.OnClickListener radio_listener = new View.OnClickListener() {
		public void onClick(View v) {
		RadioButton rb = (RadioButton) v;
		
		switch (v.getId())
		{
			// Nothing changes here. The status, data, USB and the OEM request change only after
			// the dialog is confirmed.
			case R.id.DUN_On:
		
			Log.i("OnClickListener", "DUN ON");
			// showDialog calls onCreateDialog with id 101, which builds the confirmation.
			showDialog(101);
			break;

			case R.id.DUN_Off:
			// The off path acts without asking: data on, USB to MSM, status file off, then the
			// browser-call packet, and the screen closes.
			setDataDunEnabled(false);
			saveDUNStatus(false);
			sendOemData(IPC_BROWSER_CALL);
			finish();
			break;

		}
		}
	};    
	
	/**
	 * Enabling turns mobile data off and selects "MDM"; disabling turns data on and selects "MSM".
	 * Either way the buttons are updated to the new state.
	 */
	private void setDataDunEnabled(boolean isDataDunEnable) {
		if(isDataDunEnable == true) {
			try {
				tm.setDataEnabled(false);
				changeUsb ("MDM");
				setChecked(true);
				Log.i("OnClickListener", "DUN ON_enalble");
			}
			catch(IOException e){
				e.printStackTrace();
			}
		} else {
			try {
				tm.setDataEnabled(true);
				changeUsb ("MSM");
				setChecked(false);
				Log.i("OnClickListener", "DUN OFF_enable");
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}	
	}

	
	@Override
	protected Dialog onCreateDialog(int id) {

	switch(id)
	{
		case 101:
		return new AlertDialog.Builder(this)
		.setMessage(getResources().getString(R.string.dun_allow_warning))
		.setTitle(android.R.string.dialog_alert_title)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() 
		{

		public void onClick(DialogInterface dialog, int whichButton)
		{
			// Once confirmed, the status file is written first, then data and USB are switched,
			// then the DUN packet is sent before the screen closes.
			saveDUNStatus(true);
			setDataDunEnabled(true);
			sendOemData(IPC_USB_DUN);
			finish();
		}
		})
		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() 
		{
		public void onClick(DialogInterface dialog, int whichButton)
		{
		// Declining forces data, USB and the status into the off state.
		setDataDunEnabled(false);
		saveDUNStatus(false);
		}
		})
		.create();
	default:
		return null;    
	}
	}    
   
	/**
	 * Maps "MSM" to selector 0x20 and "MDM" to 0x10; any other string sends nothing. Every
	 * exception is caught here, so callers never see the declared IOException.
	 */
	private void changeUsb(String USB) throws IOException
	{
		try {        	
    	   		if( USB.equals("MSM") )
    	   		{
       		   		setUSBSwitching((byte) 0x20);
    	   		}
    	   		else if( USB.equals("MDM") )
    	   		{
       		   		setUSBSwitching((byte) 0x10);
    	   		}
    
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	}

	/**
	 * The cancel button closes the screen without changing data, USB or the status file.
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.cancel_button:
			Log.i("DUN", "cancel Button");
			finish();
			break;
		}
	}

}

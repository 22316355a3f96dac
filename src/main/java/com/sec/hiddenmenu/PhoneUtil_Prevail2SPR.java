/*
 * Keeps a UART/USB radio group in step with the modem's serial mode through raw OEM RIL requests.
 * After the hidden-menu permission check, onCreate sends a 4-byte query. mHandler receives the
 * reply as message 1010 and checks the matching radio. From then on, updated lets each selection
 * change send a 5-byte set request, answered as message 1011. The USB button opens USBSettings
 * with the permission extra. onResume closes the screen whenever PhoneUtilSupport.canLaunchUsb()
 * returns false.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PhoneUtil_Prevail2SPR extends Activity {

	private Button UsbBut;
	private Context mContext;
	private RadioGroup mDMRadioGroup;

	private Phone phone = null;

	/**
	 * Gates the radio group listener: selection changes send nothing until a query reply with mode
	 * 0x00 or 0x02 has been applied.
	 */
	boolean updated = false;

	private RadioButton rb_uart;
	private RadioButton rb_usb;

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			AsyncResult ar = (AsyncResult) msg.obj;

			switch (msg.what) {

			case 1010 /* EVENT_SIO_MODE_GET_DONE	*/:
				Log.i("PhoneUtil", "Got EVENT_GET_SIO_MODE_DONE");

				// Only byte 0 of the reply is read. An exception, a null result, or any other
				// value leaves updated false, so user taps send nothing.
				if (ar.exception != null) 
				{
					Log.i("PhoneUtil", "Exception Occur!!!");
					break;
				}

				if (ar.result == null) 
				{
					Log.i("PhoneUtil", "ar.result == NULL! - it does not need to refresh");
					break;
				}

				byte[] buf = (byte[]) ar.result;
				Log.i("PhoneUtil", "### Setting UART " + buf[0]);

				if (buf[0] == 0x00) 
				{
					Log.i("PhoneUtil", "### Setting UART ");
					// toggle() runs before updated is set. If it changes the selection, the
					// listener call it causes sees updated false and sends nothing back to the
					// radio.
					rb_uart.toggle();
					updated=true;	               

				} else if (buf[0] == 0x02) 
				{
					Log.i("PhoneUtil", "### Setting USB ");
					rb_usb.toggle();     
					updated=true;
				}

				break;
			case 1011 /* EVENT_SIO_MODE_SET_DONE*/:
				Log.i("PhoneUtil", "Got EVENT_SET_SIO_MODE_DONE");
				break;
			default:
				// Any message other than 1010 and 1011 shows the toast.
				displayError();
				break;
			}
		}
	};

	public void displayError() 
	{
		Toast.makeText(this, "Nothing updated!", Toast.LENGTH_SHORT).show();    		

	}


	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		/* Check permission */
		if (!CheckHiddenMenu.permissionCheck(getIntent())) 
		{
			Toast.makeText(getApplicationContext(),
					getString(R.string.permission_check), Toast.LENGTH_SHORT)
					.show();
			finish();
			return;
		}

		{
			Log.i("PhoneUtil", "onCreate PhoneUtil_Prevail2SPR");
			mContext = this;
			setContentView(R.layout.phoneutil);

			UsbBut = (Button) findViewById(R.id.UsbBut);
			UsbBut.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{   
					Intent usbset = new Intent(PhoneUtil_Prevail2SPR.this, USBSettings.class)
								.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
					startActivity(usbset);
				}
			});

			mDMRadioGroup = (RadioGroup) findViewById(R.id.uart);
			rb_uart = (RadioButton) findViewById(R.id.uart_modem);
			rb_usb = (RadioButton) findViewById(R.id.uart_pda);

			// Reset before the query is sent, so the listener starts out muted for this creation.
			updated = false;

			getIntent();

			phone = PhoneFactory.getDefaultPhone();

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			// 4 = two command bytes + the two-byte length itself.
			int fileSize = 4;
			try {
				Log.i("PhoneUtil", "writeByte");
				// Raw OEM request: two command bytes followed by the packet length
				dos.writeByte(0x0C);
				dos.writeByte(0x0B);
				dos.writeShort(fileSize);
			} catch (IOException e1) {
				Log.i("PhoneUtil", " failed to write");
				// Returning here also skips registering the radio group listener below.
				return;
			}

			// The reply arrives at mHandler as message 1010.
			phone.invokeOemRilRequestRaw(bos.toByteArray(),
					mHandler.obtainMessage(1010));

			mDMRadioGroup
			.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
			{
				public void onCheckedChanged(RadioGroup group, int checkedId) 
				{
				Log.i("PhoneUtil", "---- In OnCheckedChanged() ");

					if (updated) {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(bos);

						// 5 = two command bytes + two-byte length + one mode byte.
						int fileSize = 5;
						try {
							dos.writeByte(0x0C);
							dos.writeByte(0x0C);
							dos.writeShort(fileSize);


							// The mode byte uses the query reply's encoding: 0x00 for UART, 0x02
							// for USB.
							if (rb_uart.isChecked()) 
							{
								Log.i("PhoneUtil", " #### new setting : UART ####");
								dos.writeByte(0x00);
								rb_uart.toggle();
							} else if (rb_usb.isChecked()) 
							{
								Log.i("PhoneUtil", " #### new setting : USB ####");
								dos.writeByte(0x02);
								rb_usb.toggle();
							}
						} catch (IOException e1) {
							Log.i("PhoneUtil", " failed to write");
							
							return; 
						}

						// Answered as message 1011, which the handler only logs.
						phone
						.invokeOemRilRequestRaw(bos.toByteArray(),
								mHandler
								.obtainMessage(1011));
					}

				}


			});			
		}

	}
	
	public void onResume()
	{
		super.onResume();
		// Checked on every resume, so the screen closes as soon as canLaunchUsb() is false when it
		// comes back to the front.
		if(!PhoneUtilSupport.canLaunchUsb()){
			finish();
			return;
		}
	}

	protected void onPause() 
	{
		super.onPause();
	}
	
	
	
}

/*
 * Shows a UART/USB selector for the modem's serial mode and keeps it in step with the radio
 * through raw OEM RIL requests. After the hidden-menu permission check, onCreate sends a 4-byte
 * query. The reply reaches mHandler as message 1010, which checks the matching radio button. Once
 * a reply has set updated, each selection change in the radio group sends a 5-byte set request,
 * answered as message 1011. The USB button opens USBSettings and passes the permission extra on.
 * onResume closes the screen whenever PhoneUtilSupport.canLaunchUsb() returns false.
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

public class PhoneUtil_Icon extends Activity {

	private Button UsbBut;
	private Context mContext;
	private RadioGroup mDMRadioGroup;

	private Phone phone = null;

	/**
	 * Stays false until a query reply with mode 0x00 or 0x02 is applied; while it is false the
	 * radio group listener sends nothing.
	 */
	boolean updated = false;
	private RadioButton rb_uart;
	private RadioButton rb_usb;

	/**
	 * Runs on the main thread, so by the time a reply arrives onCreate has already registered the
	 * radio group listener.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			AsyncResult ar = (AsyncResult) msg.obj;

			switch (msg.what) {
			case 1010 /* EVENT_SIO_MODE_GET_DONE	*/:
				Log.i("PhoneUtil_Icon", "Got EVENT_GET_SIO_MODE_DONE");

				// An exception, a null result, or a first byte other than 0x00/0x02 leaves updated
				// false, so later selection changes are not sent.
				if (ar.exception != null) {
					Log.i("PhoneUtil_Icon", "Exception Occur!!!");
					break;
				}

				if (ar.result == null) {
					Log.i("PhoneUtil_Icon", "ar.result == NULL! - it does not need to refresh");
					break;
				}

				byte[] buf = (byte[]) ar.result;
				Log.i("PhoneUtil_Icon", "### Setting UART " + buf[0]);

				if (buf[0] == 0x00) {
					Log.i("PhoneUtil_Icon", "### Setting UART ");
					// updated is set before toggle(), so the check change this toggle causes
					// reaches the listener with updated true and is sent back as a set request
					// carrying the mode just read.
					updated=true;
					rb_uart.toggle();

				} else if (buf[0] == 0x02) {
					Log.i("PhoneUtil_Icon", "### Setting USB ");
					updated=true;
					rb_usb.toggle();
					Log.i("PhoneUtil_Icon", "" + updated);
					Log.i("PhoneUtil_Icon", "" + rb_usb.isChecked());
				}
				break;
			case 1011 /* EVENT_SIO_MODE_SET_DONE*/:
				Log.i("PhoneUtil_Icon", "Got EVENT_SET_SIO_MODE_DONE");
				break;
			default:
				// Any message other than 1010 and 1011 shows the toast.
				displayError();
				break;
			}
		}
	};

	public void displayError() {

		Toast.makeText(this, "Nothing updated!", Toast.LENGTH_SHORT).show();

	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* Check permission */
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.permission_check), Toast.LENGTH_SHORT)
					.show();
			finish();
			return;
		}

		{
			Log.i("PhoneUtil_Icon", "onCreate PhoneUtil_Prevail2SPR");
			mContext = this;
			setContentView(R.layout.phoneutil);

			UsbBut = (Button) findViewById(R.id.UsbBut);
			UsbBut.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent usbset = new Intent(PhoneUtil_Icon.this,
							USBSettings.class)
							.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
					startActivity(usbset);
				}
			});

			mDMRadioGroup = (RadioGroup) findViewById(R.id.uart);
			rb_uart = (RadioButton) findViewById(R.id.uart_modem);
			rb_usb = (RadioButton) findViewById(R.id.uart_pda);
			getIntent();
			phone = PhoneFactory.getDefaultPhone();

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			// Length of the whole query: 2 command bytes + the 2-byte short itself = 4.
			int fileSize = 4;
			try {
				Log.i("PhoneUtil_Icon", "writeByte");
				// Raw OEM request: two command bytes followed by the packet length
				dos.writeByte(0x0C);
				dos.writeByte(0x0B);
				dos.writeShort(fileSize);
			} catch (IOException e1) {
				Log.i("PhoneUtil_Icon", " failed to write");
				// Returning here also skips the radio group listener below, so the selectors never
				// send anything on this screen.
				return;
			}

			// The reply is delivered to mHandler as message 1010.
			phone.invokeOemRilRequestRaw(bos.toByteArray(),
					mHandler.obtainMessage(1010));

			mDMRadioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						public void onCheckedChanged(RadioGroup group, int checkedId) {
							Log.i("PhoneUtil_Icon", "---- In OnCheckedChanged() ");
							Log.i("PhoneUtil_Icon", "---- In OnCheckedChanged() " + updated);
							if (updated) {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(bos);

						// 5 = 2 command bytes + the 2-byte length + 1 mode byte written below.
						int fileSize = 5;
						try {
							dos.writeByte(0x0C);
							dos.writeByte(0x0C);
							dos.writeShort(fileSize);

							Log.i("PhoneUtil_Icon", "inside onCheked get RIL data");
							Log.i("PhoneUtil_Icon", "uart"+rb_uart.isChecked());
							Log.i("PhoneUtil_Icon", "usb"+rb_usb.isChecked());

							// The mode byte uses the same encoding as the query reply: 0x00 for
							// UART, 0x02 for USB.
							if (rb_uart.isChecked()) {
								Log.i("PhoneUtil_Icon", " #### new setting : UART ####");
								dos.writeByte(0x00);
								rb_uart.toggle();
							} else if (rb_usb.isChecked()) {
								Log.i("PhoneUtil_Icon", " #### new setting : USB ####");
								dos.writeByte(0x02);
								rb_usb.toggle();
							}

						} catch (IOException e1) {
							Log.i("PhoneUtil_Icon", " failed to write");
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
		// Checked on every resume, not only at creation, so coming back to this screen after
		// canLaunchUsb() turns false closes it.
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

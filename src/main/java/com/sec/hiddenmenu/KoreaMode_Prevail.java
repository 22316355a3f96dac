/*
 * Lets a user pick one of four CDMA configurable modes from radio buttons and sends the choice to
 * the modem through a bound phone service. After a permission check, onCreate binds to the
 * service. Once connected, the activity sends a read request, and the reply to it, delivered to
 * mHandler, checks the radio button that matches the stored mode id. A click writes the id into
 * the system property net.cdma.configurable.mode, sends a write request with the same id and
 * closes the screen. Requests and replies travel as Messenger messages, and the handler tells them
 * apart by the what values 1998 (read) and 1999 (write).
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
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

public class KoreaMode_Prevail extends Activity implements View.OnClickListener {

	private static final Uri DEFAULTAPN_URI = Uri
			.parse("content://telephony_cdma/cdma_carriers/restore");

	/**
	 * Last mode id read from the modem or chosen by a click; 9, 0, 15 and -1 match the korea,
	 * sprint test bed, india and off buttons.
	 */
	private byte mode_ID;
	private RadioButton korea_mode;
	private RadioButton sprint_test_bed;
	private RadioButton mode_off;
	private RadioButton india_mode;

	// for OEM RIL BGS service
	private Messenger mServiceMessenger = null;

	/**
	 * Created on the main thread, so it runs there and can touch the radio buttons directly when
	 * the service replies through mSvcModeMessenger.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Log.i("KOREA_MODE", "Inside Handlemessage");

			// A non-zero error is only logged; the response is still parsed below.
			int ret = msg.getData().getInt("error");
			if (ret == 0) { // NO_ERROR
				Log.i("KoreaMode_Prevail", "error=0");
			} else {
				Log.i("KoreaMode_Prevail", "error response" + ret);
			}

			byte[] readSettings = new byte[1];
			readSettings[0] = 0;
			try {
				byte[] response = msg.getData().getByteArray("response");

				// An empty array ends handling here; a missing array makes .length throw, which
				// lands in the catch below and is logged as a null value.
				if (response.length == 0) {
					Log.i("KoreaMode_Prevail", "response is null");
					return;
				}

				switch (msg.what) {
				case 1999:

					Log.i("KoreaMode_Prevail", "Verify response incoming!!,verify data");
					finish();
					break;

				case 1998:

					Log.i("KoreaMode_Prevail", "Verify response incoming!!,Get data Done");
					// The first byte of the read reply is the stored mode id; for example, 15
					// checks the india button below.
					mode_ID = response[0];
					Log.i("KoreaMode_Prevail", "Mode Id" + mode_ID);

					if (mode_ID == 9) {
						Log.i("KoreaMode_Prevail", ": SKT");
						Log.i("KoreaMode_Prevail", ": KOREA");
					} else if (mode_ID == 0) {
						Log.i("KoreaMode_Prevail", ": Sprint_TestBed");
					} else if (mode_ID == 15) {
						Log.i("KoreaMode_Prevail", ": India Mode");
					} else if (mode_ID == -1) {
						Log.i("KoreaMode_Prevail", ": Mode_Off");
					}

					SetDefaultSelection(mode_ID);
					break;

				}
			} catch (Exception e) {
				Log.i("KoreaMode_Prevail", " null value");
			}
		}
	};

	/**
	 * Shared by the four mode buttons. Each case stores the id, mirrors it into the system
	 * property, reads it back for the log, then sends it to the modem and closes the activity.
	 */
	View.OnClickListener radio_listener = new View.OnClickListener() {
		public void onClick(View v) {
			// Perform action on clicks
			RadioButton rb = (RadioButton) v;
			Toast.makeText(KoreaMode_Prevail.this, rb.getText(), Toast.LENGTH_SHORT)
					.show();

			Log.i("KoreaMode_Prevail", "OnClickListener");

			// to get sysprop
			String sysprop = new String();
			String selectedmode = new String();

			switch (v.getId()) {
			case R.id.korea_mode:
				Log.i("KoreaMode_Prevail", "Inside OnClickListener Korean");
				// Byte.toString gives "9" here and "-1" for mode off, and that text is what the
				// property holds.
				mode_ID = 9;
				selectedmode = Byte.toString(mode_ID);
				Log.i("KoreaMode_Prevail", "Inside OnClickListener ,selectedmode = " + selectedmode);
				SystemProperties.set("net.cdma.configurable.mode", selectedmode);
				sysprop = SystemProperties
						.get("net.cdma.configurable.mode");
				Log.i("KoreaMode_Prevail", "Inside OnClickListener, sysprop = " + sysprop);

				// If the service is not connected yet, invokeOemRilRequestRaw drops the request,
				// so only the property changes.
				sendOemData(mode_ID);
				updateDomesticSettings(mode_ID);
				finish();
				break;

			case R.id.sprint_test_bed:

				Log.i("KoreaMode_Prevail", "Inside OnClickListener Sprint");
				mode_ID = 0;

				selectedmode = Byte.toString(mode_ID);
				Log.i("KoreaMode_Prevail", "Inside OnClickListener ,selectedmode = " + selectedmode);
				SystemProperties.set("net.cdma.configurable.mode", selectedmode);
				sysprop = SystemProperties
						.get("net.cdma.configurable.mode");
				Log.i("KoreaMode_Prevail", "Inside OnClickListener, sysprop = " + sysprop);

				sendOemData(mode_ID);
				updateDomesticSettings(mode_ID);
				finish();
				break;

			case R.id.india_mode:
				Log.i("KoreaMode_Prevail", "Inside OnClickListener India");
				mode_ID = 15;

				selectedmode = Byte.toString(mode_ID);
				Log.i("KoreaMode_Prevail", "Inside OnClickListener ,selectedmode = " + selectedmode);
				SystemProperties.set("net.cdma.configurable.mode", selectedmode);
				sysprop = SystemProperties
						.get("net.cdma.configurable.mode");
				Log.i("KoreaMode_Prevail", "Inside OnClickListener, sysprop = " + sysprop);

				sendOemData(mode_ID);
				updateDomesticSettings(mode_ID);
				finish();
				break;

			case R.id.mode_off:
				Log.i("KoreaMode_Prevail", "Inside OnClickListener Mode off");
				mode_ID = -1;

				selectedmode = Byte.toString(mode_ID);
				Log.i("KoreaMode_Prevail", "Inside OnClickListener ,selectedmode = " + selectedmode);
				SystemProperties.set("net.cdma.configurable.mode", selectedmode);
				sysprop = SystemProperties
						.get("net.cdma.configurable.mode");
				Log.i("KoreaMode_Prevail", "Inside OnClickListener, sysprop = " + sysprop);

				sendOemData(mode_ID);
				updateDomesticSettings(mode_ID);
				finish();
				break;

			// Reached only by a view without one of the four ids; it writes "0" to the property
			// but sends nothing and keeps the activity open.
			default:
				Log.i("KoreaMode_Prevail", "Inside OnClickListener default");
				mode_ID = 0;

				selectedmode = Byte.toString(mode_ID);
				Log.i("KoreaMode_Prevail", "Inside OnClickListener ,selectedmode = " + selectedmode);
				SystemProperties.set("net.cdma.configurable.mode", selectedmode);
				sysprop = SystemProperties
						.get("net.cdma.configurable.mode");
				Log.i("KoreaMode_Prevail", "Inside OnClickListener, sysprop = " + sysprop);

			}
		}
	};

	// for OEM RIL BGS service
	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		// The messenger must be set before getOemData, which sends through it; a read request goes
		// out on each connection.
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d("KoreaMode_Prevail", "onServiceConnected()");
			mServiceMessenger = new Messenger(service);
			getOemData();
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d("KoreaMode_Prevail", "onServiceDisconnected()");
			// With the messenger null, later requests log and drop instead of sending.
			mServiceMessenger = null;
		}
	};

	/**
	 * Declared after mHandler because field initializers run in order; placed above it, the
	 * handler would still be null here.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	private void sendOemData(byte data_id) {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		// Equals the bytes written below: two header bytes, a two-byte short and the mode byte,
		// 1+1+2+1 = 5.
		int plmn_mask_len = 5;

		try {

			// request header (81, 19) with length, followed by the mode id
			dos.writeByte(81);
			dos.writeByte(19);
			dos.writeShort(plmn_mask_len);
			// writeByte keeps the low eight bits, so mode off (-1) goes out as 0xFF.
			dos.writeByte(data_id);

			// Tag 1999 sends the reply to the write branch of mHandler.
			invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(1999));

		} catch (IOException e) {
			return;
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (IOException e) {
				Log.i("KoreaMode_Prevail", e.getMessage());
			}
		}
	}

	private void getOemData() {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		// The read request has no payload, so it is 1+1+2 = 4 bytes.
		int get_data_len = 4;
		Log.d("KoreaMode_Prevail", "KOREA_getOemData : ");

		try {
			// request header (81, 18) with length
			dos.writeByte(81);
			dos.writeByte(18);
			dos.writeShort(get_data_len);

			// Tag 1998 sends the reply to the branch that updates the selection.
			invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(1998));

		} catch (IOException e) {
			return;
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (IOException e) {
				Log.i("KoreaMode_Prevail", e.getMessage());
			}
		}
		Log.d("KoreaMode_Prevail", "KOREA_getOemData : End");
	}

	/**
	 * Checks the button that matches a mode id; any other id leaves the check state unchanged and
	 * is only logged.
	 */
	private void SetDefaultSelection(byte mode) {
		Log.i("KOREA_MODE", "Inside SetDefaultSelection");

		switch (mode) {
		case 9:
			Log.i("KOREA_MODE", "Inside SetDefaultSelection, korean");
			korea_mode.setChecked(true);
			break;

		case 0:
			Log.i("KOREA_MODE", "Inside SetDefaultSelection,sprint");
			sprint_test_bed.setChecked(true);
			break;

		case 15:
			Log.i("KOREA_MODE", "Inside SetDefaultSelection,india");
			india_mode.setChecked(true);
			break;

		case -1:
			Log.i("KOREA_MODE", "Inside SetDefaultSelection,mode off");
			mode_off.setChecked(true);
			break;

		default:

			Log.i("KOREA_MODE", "Default : " + mode);

			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without permission, the activity shows a notice and closes before any layout, binding or
		// listener setup.
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {

			Log.i("KoreaMode_Prevail", "Class create!");
			setContentView(R.layout.korea_mode);

			// for OemRil BGS service
			connectToRilService();

			// onServiceConnected is delivered on the main thread only after onCreate returns, so
			// these buttons exist before a read reply can reach SetDefaultSelection.
			korea_mode = (RadioButton) findViewById(R.id.korea_mode);
			sprint_test_bed = (RadioButton) findViewById(R.id.sprint_test_bed);
			mode_off = (RadioButton) findViewById(R.id.mode_off);
			india_mode = (RadioButton) findViewById(R.id.india_mode);

			korea_mode.setOnClickListener(radio_listener);
			sprint_test_bed.setOnClickListener(radio_listener);
			india_mode.setOnClickListener(radio_listener);
			mode_off.setOnClickListener(radio_listener);

			// for cancel button
			View cancelButton = findViewById(R.id.cancel_button);
			cancelButton.setOnClickListener(this);
		}
	}


	// for cancel button
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.cancel_button:
			Log.i("KoreaMode_Prevail", "cancel BTN");
			Toast.makeText(this, "Cancel!", Toast.LENGTH_SHORT).show();
			// Closes without sending anything, so the modem and the property keep their values.
			super.finish();
			break;

		}
	}

	private void connectToRilService() {
		Log.i("KoreaMode_Prevail", "connect To Secphone service");

		Intent intent = new Intent();
		// Explicit component in the com.sec.phone package; BIND_AUTO_CREATE starts the service if
		// it is not running.
		intent.setClassName("com.sec.phone",
				"com.sec.phone.SecPhoneService");
		bindService(intent, this.mSecPhoneServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * Puts the raw bytes under "request" in the message bundle and sets replyTo, so the service
	 * answers to mHandler.
	 */
	private void invokeOemRilRequestRaw(byte[] bytes, Message m) {

		// To set the value
		Bundle data = m.getData();
		data.putByteArray("request", bytes);
		m.setData(data);
		m.replyTo = mSvcModeMessenger;

		try {
			// Until the bind completes, or after a disconnect, the message is dropped with only a
			// log line; a RemoteException is ignored, so the user is not told of failures.
			if (mServiceMessenger != null) {
				mServiceMessenger.send(m);
			} else {
				Log.d("KoreaMode_Prevail",
						"mServiceMessenger is null. Do nothing.");
			}
		} catch (RemoteException e) {

		}
	}

	/**
	 * Only logs the chosen id.
	 */
	private void updateDomesticSettings(byte mode_Id) {

		Log.e("KoreaMode_Prevail", "updateDomesticSettings : selected_ID : " + mode_Id);

	}
}

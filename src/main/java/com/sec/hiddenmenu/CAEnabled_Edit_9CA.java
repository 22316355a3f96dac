/*
 * Lets the user view and change a set of CA entries through a checkbox screen, backed by a phone
 * service reached over a bound Messenger. onCreate binds the service. Once it connects, the
 * current setting is requested, and mHandler passes the reply to updatePreference, which parses it
 * into the static caArray and the checkboxes. Checkbox clicks edit caArray, whose last entry is an
 * off flag that clears all the others. The set button turns caArray into a string with
 * makeCPString and sends it as raw bytes; the reply to that request restarts the device.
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
import java.util.Arrays;

public class CAEnabled_Edit_9CA extends Activity {

	private static final String LOG_TAG = CAEnabled_Edit_9CA.class
			.getSimpleName();

	private static final String cpuPreCode = SystemProperties.get(
			"ro.product.board", "NONE").trim().toUpperCase();
	private static String sNotSet = "<Not set>";

	private final String[] mCAEnabledValues = { "Enabled", "Disabled" };
	/**
	 * Read once per instance and lowercased; it is only used in onCreate, where a case-insensitive
	 * match against one model string hides four entries.
	 */
	private String model = SystemProperties
			.get("ro.product.model", "Unknown").trim().toLowerCase();
	private String mode_ID;
	/**
	 * Set to 1 by mHandler when the read reply is null or empty, which forces updatePreference
	 * into its off branch; reset to 0 on a non-empty reply.
	 */
	private int nullFlag = 0;
	/**
	 * Null until onServiceConnected and again after a disconnect or onDestroy;
	 * invokeOemRilRequestRaw drops requests while it is null.
	 */
	private Messenger mServiceMessenger = null;
	private Button SetCA;
	private CheckBox Ca41c;
	private CheckBox Ca41d;
	private CheckBox Ca25a25a;
	private CheckBox Ca41e;
	private CheckBox Ca41c41c;
	private CheckBox Ca41a41d;
	private CheckBox Ca41a41c;
	private CheckBox Ca41a41a;
	private CheckBox Ca25a26a;
	private CheckBox Ca25a41d;
	private CheckBox Ca26a41c;
	private CheckBox Ca25a41c;
	private CheckBox Ca26a41a;
	private CheckBox Ca25a41a;
	private CheckBox CaOff;

	/**
	 * Index-parallel to caArray: entry i names the token that makeCPString writes and
	 * updatePreference matches for checkbox i, and index 14 is the off token.
	 */
	public static String[] caValues = { "41C", "41D", "25A25A", "41E",
			"41C41C", "41A41D", "41A41C", "41A41A", "25A26A", "25A41D",
			"26A41C", "25A41C", "26A41A", "25A41A", "off" };

	/**
	 * Static, so one copy is shared by every instance in the process. Each entry is 0 or 1, and
	 * index 14 is the off flag. The listener, makeCPString and updatePreference all read and write
	 * it.
	 */
	public static int[] caArray = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * A CheckBox flips its own checked state before onClick runs, so 1 - x keeps the matching
	 * entry in step with the box: for example, ticking 41C turns entry 0 from 0 into 1. Each
	 * combination click also clears the off flag and unticks the off box, so a combination and off
	 * are not both chosen.
	 */
	private View.OnClickListener caViewListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ca41c:
				caArray[0] = 1 - caArray[0];
				caArray[14] = 0;
				CaOff.setChecked(false);
				break;
			case R.id.ca41d:
				caArray[1] = 1 - caArray[1];
				caArray[14] = 0;
				CaOff.setChecked(false);
				break;
			case R.id.ca25a25a:
				caArray[2] = 1 - caArray[2];
				caArray[14] = 0;
				CaOff.setChecked(false);
				break;
			case R.id.ca41e:
				caArray[3] = 1 - caArray[3];
				caArray[14] = 0;
				CaOff.setChecked(false);
				break;
			case R.id.ca41c41c:
				caArray[4] = 1 - caArray[4];
				caArray[14] = 0;
				CaOff.setChecked(false);
				break;
			case R.id.ca41a41d:
				caArray[5] = 1 - caArray[5];
				caArray[14] = 0;
				CaOff.setChecked(false);
				break;
			case R.id.ca41a41c:
				caArray[6] = 1 - caArray[6];
				caArray[14] = 0;
				CaOff.setChecked(false);
				break;
			case R.id.ca41a41a:
				caArray[7] = 1 - caArray[7];
				caArray[14] = 0;
				CaOff.setChecked(false);
				break;
			case R.id.ca25a26a:
				caArray[8] = 1 - caArray[8];
				caArray[14] = 0;
				CaOff.setChecked(false);
				break;
			case R.id.ca25a41d:
				caArray[9] = 1 - caArray[9];
				caArray[14] = 0;
				CaOff.setChecked(false);
				break;
			case R.id.ca26a41c:
				caArray[10] = 1 - caArray[10];
				caArray[14] = 0;
				CaOff.setChecked(false);
				break;
			case R.id.ca25a41c:
				caArray[11] = 1 - caArray[11];
				caArray[14] = 0;
				CaOff.setChecked(false);
				break;
			case R.id.ca26a41a:
				caArray[12] = 1 - caArray[12];
				caArray[14] = 0;
				CaOff.setChecked(false);
				break;
			case R.id.ca25a41a:
				caArray[13] = 1 - caArray[13];
				caArray[14] = 0;
				CaOff.setChecked(false);
				break;
			// Choosing off sets the flag to 1 whatever the box now shows, and zeroes and unticks
			// all fourteen combinations.
			case R.id.caoff:
				caArray[14] = 1;
				caArray[0] = 0;
				caArray[1] = 0;
				caArray[2] = 0;
				caArray[3] = 0;
				caArray[4] = 0;
				caArray[5] = 0;
				caArray[6] = 0;
				caArray[7] = 0;
				caArray[8] = 0;
				caArray[9] = 0;
				caArray[10] = 0;
				caArray[11] = 0;
				caArray[12] = 0;
				caArray[13] = 0;
				Ca41c.setChecked(false);
				Ca41d.setChecked(false);
				Ca25a25a.setChecked(false);
				Ca41e.setChecked(false);
				Ca41c41c.setChecked(false);
				Ca41a41d.setChecked(false);
				Ca41a41c.setChecked(false);
				Ca41a41a.setChecked(false);
				Ca25a26a.setChecked(false);
				Ca25a41d.setChecked(false);
				Ca26a41c.setChecked(false);
				Ca25a41c.setChecked(false);
				Ca26a41a.setChecked(false);
				Ca25a41a.setChecked(false);
				break;
			// Sends whatever caArray holds right now without asking for confirmation; the reply to
			// this request restarts the device in mHandler.
			case R.id.setca:
				Log.d(LOG_TAG, "CP String is " + makeCPString(caArray));
				sendOemData(makeCPString(caArray));
				break;
			default:
				break;
			}
		}
	};

	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()");
			mServiceMessenger = new Messenger(service);
			// The current setting is read as soon as the service binds, so the checkboxes are
			// filled in asynchronously after onCreate.
			getOemData(RIL_SVC_OEM_HOOK_RAW);
		}

		// Clearing the messenger makes later requests get dropped in invokeOemRilRequestRaw
		// instead of being sent to a dead binder.
		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On failure the activity finishes without binding or inflating the views, so the unbind
		// in onDestroy may throw, and its catch absorbs that.
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
		}
		else {
			// Binding before setContentView works because the connection callback is delivered on
			// the main thread after onCreate returns, so the checkboxes exist by the time a reply
			// arrives.
			connectToRilService();
			Log.i(LOG_TAG, "onCreate");
			setContentView(R.layout.ca_layout_9ca);
			Ca41c = (CheckBox) findViewById(R.id.ca41c);
			Ca41d = (CheckBox) findViewById(R.id.ca41d);
			Ca25a25a = (CheckBox) findViewById(R.id.ca25a25a);
			Ca41e = (CheckBox) findViewById(R.id.ca41e);
			Ca41c41c = (CheckBox) findViewById(R.id.ca41c41c);
			Ca41a41d = (CheckBox) findViewById(R.id.ca41a41d);
			Ca41a41c = (CheckBox) findViewById(R.id.ca41a41c);
			Ca41a41a = (CheckBox) findViewById(R.id.ca41a41a);
			Ca25a26a = (CheckBox) findViewById(R.id.ca25a26a);
			Ca25a41d = (CheckBox) findViewById(R.id.ca25a41d);
			Ca26a41c = (CheckBox) findViewById(R.id.ca26a41c);
			Ca25a41c = (CheckBox) findViewById(R.id.ca25a41c);
			Ca26a41a = (CheckBox) findViewById(R.id.ca26a41a);
			Ca25a41a = (CheckBox) findViewById(R.id.ca25a41a);
			SetCA = (Button) findViewById(R.id.setca);
			CaOff = (CheckBox) findViewById(R.id.caoff);
			Ca25a25a.setOnClickListener(caViewListener);
			Ca41c.setOnClickListener(caViewListener);
			Ca41d.setOnClickListener(caViewListener);

			Ca41e.setOnClickListener(caViewListener);
			Ca41c41c.setOnClickListener(caViewListener);
			Ca41a41d.setOnClickListener(caViewListener);
			Ca41a41c.setOnClickListener(caViewListener);
			Ca41a41a.setOnClickListener(caViewListener);
			Ca25a26a.setOnClickListener(caViewListener);
			Ca25a41d.setOnClickListener(caViewListener);
			Ca26a41c.setOnClickListener(caViewListener);
			Ca25a41c.setOnClickListener(caViewListener);
			Ca26a41a.setOnClickListener(caViewListener);
			Ca25a41a.setOnClickListener(caViewListener);
			CaOff.setOnClickListener(caViewListener);
			SetCA.setOnClickListener(caViewListener);

			// The hidden boxes still have slots in caArray, and a read reply naming them still
			// sets those slots, so they can be sent even though they are not shown.
			if ("SM-T837P".equalsIgnoreCase(model)) {
				Ca41e.setVisibility(View.GONE);
				Ca25a41d.setVisibility(View.GONE);
				Ca41a41d.setVisibility(View.GONE);
				Ca41c41c.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void onDestroy() {
		Log.e(LOG_TAG, "onDestroy start");

		// Any exception from unbindService is caught here, such as when onCreate finished early
		// without binding. Nulling the connection makes a repeated call skip the unbind.
		try {
			if (mSecPhoneServiceConnection != null) {
				Log.e(LOG_TAG, "unbind connection");
				unbindService(mSecPhoneServiceConnection);
				mServiceMessenger = null;
				mSecPhoneServiceConnection = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
		Log.e(LOG_TAG, "onDestroy finish");
	}

	/**
	 * Builds the comma separated CA string for the selected entries; the last
	 * entry of the array is the "off" flag.
	 */
	public static String makeCPString(int[] array) {
		// Every string starts with this prefix. With entries 0 and 2 set and the flag clear, the
		// result is "=HM=,41C,25A25A,". With the flag set it is "=HM=,off,", and with everything
		// clear it is just "=HM=,". The loop stops before index 14, so "off" only comes from the
		// flag check.
		String cpString = "=HM=,";
		if (array[14] == 1)
			cpString = cpString + "off,";
		else
			for (int count = 0; count < (array.length - 1); count++) {
				if (array[count] == 1)
					cpString += caValues[count] + ",";
			}
		return cpString;
	}

	/**
	 * Sends the given CA string to the base band as raw OEM data. The reply
	 * triggers a reboot in the handler.
	 * 
	 * @param atCommandToBeSent
	 *            string whose characters are sent as single bytes
	 */
	private void sendOemData(final String atCommandToBeSent) {
		Log.i(LOG_TAG, "sendOemData called");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		// Each char is narrowed to its low 8 bits, so the payload has one byte per character; for
		// example, "=HM=,41C," gives 9 bytes.
		final int atCommandLength = atCommandToBeSent.length();
		final byte[] AT_COMMAND_STRING = new byte[atCommandLength];
		for (int index = 0; index < atCommandLength; ++index) {
			AT_COMMAND_STRING[index] = (byte) atCommandToBeSent.charAt(index);
		}
		try {
			dos.writeByte((byte) RIL_SVC_OEM_HOOK_RAW);
			dos.writeByte((byte) SEC_RIL_OEM_HOOK_RAW_SEND_OEM_DATA);
			// The length counts the 4 header bytes (two single bytes plus this short) together
			// with the payload, so the 9-byte example above gives 13.
			dos.writeShort((short) (atCommandLength + 4));
			dos.write(AT_COMMAND_STRING);
			// The reply message's what is the send id, which mHandler uses to pick the restart
			// case.
			invokeOemRilRequestRaw(
					bos.toByteArray(),
					mHandler.obtainMessage(SEC_RIL_OEM_HOOK_RAW_SEND_OEM_DATA));
		} catch (IOException ex) {
			Log.i(LOG_TAG,
					"getOemData(int, int).. exception occurred during operation");
			return;
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (IOException exception) {
				Log.i(LOG_TAG, exception.getMessage());
			}
		}
		Log.i(LOG_TAG, " getOemData with ");
	}

	private void connectToRilService() {
		Log.i(LOG_TAG, "connect To Secphone service");
		Intent serviceIntent;
		serviceIntent = new Intent();
		serviceIntent.setClassName("com.sec.phone",
				"com.sec.phone.SecPhoneService");
		bindService(serviceIntent, mSecPhoneServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * Sends a request to the base band with the given sub OEM id to read the
	 * current CA setting.
	 * 
	 * @param subOemid
	 *            1 byte long integer value
	 */
	private void getOemData(final int subOemid) {
		Log.i(LOG_TAG, "getOemData called");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		// The request id is written into the header and also used as the reply message's what, so
		// mHandler can tell a read reply from a send reply.
		int requestID = SEC_RIL_OEM_HOOK_RAW_GET_PRODUCTMODE;
		try {
			dos.writeByte((byte) subOemid);
			dos.writeByte((byte) requestID);
			// A read request has no payload, so its length is only the 4 header bytes.
			dos.writeShort((short) 4);
			invokeOemRilRequestRaw(bos.toByteArray(),
					mHandler.obtainMessage(requestID));
		} catch (IOException ex) {
			Log.i(LOG_TAG,
					"getOemData(int, int).. exception occurred during operation"
							+ subOemid);
			return;
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (IOException exception) {
				Log.i(LOG_TAG, exception.getMessage());
			}
		}
		Log.i(LOG_TAG, " getOemData with " + subOemid);
	}

	private void invokeOemRilRequestRaw(final byte[] oemReq,
			final Message callerHandlerRequestMessage) {
		// getData creates an empty Bundle if the message has none; the packed bytes travel under
		// the "request" key.
		final Bundle request = callerHandlerRequestMessage.getData();
		request.putByteArray("request", oemReq);

		Log.i(LOG_TAG, "inside invokeOemRilRequestRaw");
		callerHandlerRequestMessage.setData(request);
		// replies from the service come back through mSvcModeMessenger
		callerHandlerRequestMessage.replyTo = mSvcModeMessenger;

		try {
			// A request made before the service binds is dropped and never retried, which is why
			// the read is only issued from onServiceConnected.
			if (mServiceMessenger != null) {
				Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
				mServiceMessenger.send(callerHandlerRequestMessage);
			} else {
				Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
			}
		} catch (RemoteException exception) {
			Log.d(LOG_TAG, "message not sent");
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(LOG_TAG, "Inside handleMessage");
			PowerManager mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);

			// The error code is only logged; the response is processed in both branches.
			int error = msg.getData().getInt("error");
			if (error == 0) {
				Log.i(LOG_TAG, "error=0");
			} else {
				Log.i(LOG_TAG, "error response , error" + error);
			}

			try {
				byte[] buf = msg.getData().getByteArray("response");

				Log.i(LOG_TAG, "msg.what inside handler" + msg.what);
				switch (msg.what) {
				case SEC_RIL_OEM_HOOK_RAW_GET_PRODUCTMODE: {
					// An empty reply is turned into "", which does not equal "off", so nullFlag is
					// what sends updatePreference into its off branch.
					if (buf == null || (buf != null && buf.length == 0)) {
						Log.i(LOG_TAG, "response is null");
						nullFlag = 1;
						updatePreference("");
					} else {
						nullFlag = 0;
						// The bytes are decoded with the default charset into a comma separated
						// list such as "41C,25A41A".
						mode_ID = new String(buf);
						updatePreference(mode_ID);
					}
				}
					break;

				case SEC_RIL_OEM_HOOK_RAW_SEND_OEM_DATA:
					// Any reply to the send request restarts the device, whatever its error value,
					// and the restart argument is null.
					mPowerManager.reboot(null);
					break;
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception d) {
				Log.i(LOG_TAG, " null value");
			}

		}
	};

	/**
	 * Field initializers run in the order they are written, so mHandler already exists when this
	 * Messenger wraps it; moving this line above mHandler would wrap null.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	private void updatePreference(String param) {
		Log.i(LOG_TAG, "updatePreference called with param " + param);
		// A null param, a whole reply of "off", or a flagged empty reply all show only the off box
		// ticked, with every combination zeroed and the flag set.
		if ((param == null) || param.equalsIgnoreCase("off") || nullFlag == 1) {
			CaOff.setChecked(true);
			Ca41c.setChecked(false);
			Ca41d.setChecked(false);
			Ca25a25a.setChecked(false);
			Ca41e.setChecked(false);
			Ca41c41c.setChecked(false);
			Ca41a41d.setChecked(false);
			Ca41a41c.setChecked(false);
			Ca41a41a.setChecked(false);
			Ca25a26a.setChecked(false);
			Ca25a41d.setChecked(false);
			Ca26a41c.setChecked(false);
			Ca25a41c.setChecked(false);
			Ca26a41a.setChecked(false);
			Ca25a41a.setChecked(false);
			caArray[0] = 0;
			caArray[1] = 0;
			caArray[2] = 0;
			caArray[3] = 0;
			caArray[4] = 0;
			caArray[5] = 0;
			caArray[6] = 0;
			caArray[7] = 0;
			caArray[8] = 0;
			caArray[9] = 0;
			caArray[10] = 0;
			caArray[11] = 0;
			caArray[12] = 0;
			caArray[13] = 0;
			caArray[14] = 1;
		} else {
			// Tokens are matched case-insensitively, and unknown tokens are ignored. Only entries
			// named in the reply are set, and all others are cleared first.
			Arrays.fill(caArray, 0);
			// For example, "41C,25A41A" splits into two tokens that set entries 0 and 13 and leave
			// the flag at 0. A token carrying spaces, such as " 41C", matches nothing. Trailing
			// empty tokens from a final comma are dropped by split.
			String mode[] = param.split(",");
			int i = 0;
			for (i = 0; i < mode.length; i++) {

				if ((mode[i].equalsIgnoreCase("41C"))) {
					caArray[0] = 1;
					caArray[14] = 0;
					Ca41c.setChecked(true);

				}

				if (mode[i].equalsIgnoreCase("41D")) {
					caArray[1] = 1;
					caArray[14] = 0;
					Ca41d.setChecked(true);
				}

				if (mode[i].equalsIgnoreCase("25A25A")) {
					caArray[2] = 1;
					caArray[14] = 0;
					Ca25a25a.setChecked(true);
				}

				if (mode[i].equalsIgnoreCase("41E")) {
					caArray[3] = 1;
					caArray[14] = 0;
					Ca41e.setChecked(true);
				}

				if (mode[i].equalsIgnoreCase("41C41C")) {
					caArray[4] = 1;
					caArray[14] = 0;
					Ca41c41c.setChecked(true);
				}

				if (mode[i].equalsIgnoreCase("41A41D")) {
					caArray[5] = 1;
					caArray[14] = 0;
					Ca41a41d.setChecked(true);
				}

				if (mode[i].equalsIgnoreCase("41A41C")) {
					caArray[6] = 1;
					caArray[14] = 0;
					Ca41a41c.setChecked(true);
				}

				if (mode[i].equalsIgnoreCase("41A41A")) {
					caArray[7] = 1;
					caArray[14] = 0;
					Ca41a41a.setChecked(true);
				}

				if (mode[i].equalsIgnoreCase("25A26A")) {
					caArray[8] = 1;
					caArray[14] = 0;
					Ca25a26a.setChecked(true);
				}

				if (mode[i].equalsIgnoreCase("25A41D")) {
					caArray[9] = 1;
					caArray[14] = 0;
					Ca25a41d.setChecked(true);
				}
				if (mode[i].equalsIgnoreCase("26A41C")) {
					caArray[10] = 1;
					caArray[14] = 0;
					Ca26a41c.setChecked(true);
				}
				if (mode[i].equalsIgnoreCase("25A41C")) {
					caArray[11] = 1;
					caArray[14] = 0;
					Ca25a41c.setChecked(true);
				}
				if (mode[i].equalsIgnoreCase("26A41A")) {
					caArray[12] = 1;
					caArray[14] = 0;
					Ca26a41a.setChecked(true);
				}
				if (mode[i].equalsIgnoreCase("25A41A")) {
					caArray[13] = 1;
					caArray[14] = 0;
					Ca25a41a.setChecked(true);
				}
				// An off token clears whatever earlier tokens set, but tokens after it can still
				// set their entries and clear the flag again, so the order of tokens matters.
				if (mode[i].equalsIgnoreCase("off")) {
					caArray[0] = 0;
					caArray[1] = 0;
					caArray[2] = 0;
					caArray[3] = 0;
					caArray[4] = 0;
					caArray[5] = 0;
					caArray[6] = 0;
					caArray[7] = 0;
					caArray[8] = 0;
					caArray[9] = 0;
					caArray[10] = 0;
					caArray[11] = 0;
					caArray[12] = 0;
					caArray[13] = 0;
					caArray[14] = 1;
					Ca41c.setChecked(false);
					Ca41d.setChecked(false);
					Ca25a25a.setChecked(false);
					Ca41e.setChecked(false);
					Ca41c41c.setChecked(false);
					Ca41a41d.setChecked(false);
					Ca41a41c.setChecked(false);
					Ca41a41a.setChecked(false);
					Ca25a26a.setChecked(false);
					Ca25a41d.setChecked(false);
					Ca26a41c.setChecked(false);
					Ca25a41c.setChecked(false);
					Ca26a41a.setChecked(false);
					Ca25a41a.setChecked(false);
					CaOff.setChecked(true);
				}
			}

		}
	}

	/**
	 * Written as the first header byte of every request; getOemData receives it as its argument
	 * from onServiceConnected.
	 */
	private final static int RIL_SVC_OEM_HOOK_RAW = 0x11;

	/**
	 * These values are written as the second header byte and also become the message what that
	 * mHandler switches on.
	 */
	private final static int SEC_RIL_OEM_HOOK_RAW_SEND_OEM_DATA = 0x65;
	private final static int SEC_RIL_OEM_HOOK_RAW_GET_PRODUCTMODE = 0x64;

}

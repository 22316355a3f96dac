/*
 * Lets a user read and set the BSR timer on the modem through raw OEM requests to a bound phone
 * service. onCreate checks the launch permission, binds the service and builds a single
 * EditTextPreference. On connection a read runs: 0x21 for CRI, otherwise the chain 0x22, 0x24,
 * 0x28, and the timer value read becomes the summary. Edits reach onSharedPreferenceChanged only
 * while the screen is resumed, because the listener is registered in onResume and removed in
 * onPause. An in-range value is sent with setData, an out-of-range one opens a dialog that closes
 * the screen, and unparsable input re-reads the timer.
 */
package com.sec.hiddenmenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BSRTimer_edit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String LOG_TAG = BSRTimer_edit.class.getSimpleName();
	private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
	/**
	 * Read once at class load; it selects the OEM ID, the allowed range, the write sub-ID and the
	 * byte order of the written value.
	 */
	private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
	private static String sNotSet = "<Not set>";

	private String model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();
	private Phone mPhone = null;

	/**
	 * The only value entry; the edited text is persisted under its key "Bsr_Timer", which is what
	 * fires onSharedPreferenceChanged.
	 */
	private EditTextPreference Bsr_Timer;
	/**
	 * Non-null only while connected; requests sent while it is null are dropped.
	 */
	private Messenger mServiceMessenger = null;
	/**
	 * True only when onCreate's bindService succeeded.
	 */
	private boolean mServiceBound = false;

	/**
	 * Last timer text, set by a read reply or an accepted edit, and shown by updatePreference.
	 */
	private String tmp_Bsr_Timer = "";
	private String tmp_LTE_Scan_Timer = "";
	private String tmp_Bsr_Max_Stage = "";

	/**
	 * Edited text held here before the range check decides whether it is kept.
	 */
	private String cmp_tmp_Bsr_Timer = "";
	private String cmp_tmp_LTE_Scan_Timer = "";
	private String cmp_tmp_Bsr_Max_Stage = "";

	/**
	 * Turns null or empty text into the placeholder; in onSharedPreferenceChanged that placeholder
	 * then fails parseInt, which sends a cleared field to the catch.
	 */
	private String checkNull(String inputValue) {
		if (inputValue == null || inputValue.length() == 0) return sNotSet;
		else return inputValue;
	}

	/**
	 * Matches the changed preference by title, not key, so the title set in onCreate must stay
	 * "BSR timer". The range is 1..5, or 1..300 for CRI. With a non-CRI code, "3" is accepted and
	 * written with sub-ID 0x25, while "0" or "6" opens dialog 1. Non-numeric, empty or
	 * int-overflowing text throws NumberFormatException and goes to the catch.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		final Preference pref = findPreference(key);
		Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);
		try {
			if (pref != null) {
				if ("BSR timer".equals(pref.getTitle())) {
					Log.i(LOG_TAG, "Bsr_Timer is Set");
					cmp_tmp_Bsr_Timer = checkNull(sharedPreferences.getString(key, ""));
					int upper_limit = 5;
					if ("CRI".equals(mSalesCode)) {
						upper_limit = 300;
					}
					if (1 > Integer.parseInt(cmp_tmp_Bsr_Timer) || upper_limit < Integer.parseInt(cmp_tmp_Bsr_Timer)) {
						showDialog(1);
					} else {
						tmp_Bsr_Timer = cmp_tmp_Bsr_Timer;
						// The summary changes before the modem answers, so it shows the value
						// requested, not one read back.
						pref.setSummary(tmp_Bsr_Timer);
						if ("CRI".equals(mSalesCode)) {
							setData(tmp_Bsr_Timer, 0x22);
						} else {
							setData(tmp_Bsr_Timer, 0x25);
						}
					}
				}
			}
		} catch (Exception e) {
			// Re-reading 0x24 refreshes tmp_Bsr_Timer, but the summary is only redrawn when the
			// chained 0x28 reply arrives.
			Toast.makeText(BSRTimer_edit.this, "Invalid Input, Try again", Toast.LENGTH_SHORT).show();
			getOemData(0x24);
		}
	}

	/**
	 * Receives every service reply through mSvcModeMessenger on the creating thread's looper. A
	 * nonzero "error" entry only shows a toast. Otherwise it decodes the response and dispatches
	 * on msg.what, which carries the request's sub-ID.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(LOG_TAG, "Inside Handlemessage");

			final int error = msg.getData().getInt("error");

			if (error == 0) {
				Log.i(LOG_TAG, "error=0");

				byte[] ret = new byte[1];
				ret[0] = 0;

				try {
					byte[] b = msg.getData().getByteArray("response");
					if (b == null) {
						Log.i(LOG_TAG, "response is null");
						return;
					}
					// An empty or one-byte response throws before num is built and ends in the
					// catch, which only logs.
					byte headersize = b[0];

					int size = 4;
					ByteBuffer byteBuffer = ByteBuffer.allocate(4);
					byte[] bb = new byte[size];

					// The value arrives as a little-endian 16-bit number; reverse it into the low bytes of an int
					for (int i = 0; i < 4; i++) {
						if ((i + 2) < 4) {
							bb[i] = (byte) 0;
						} else {
							bb[i] = b[3 - i];
						}
					}
					// bb is {0, 0, b[1], b[0]}: a response starting 0x05, 0x00 gives num = 5, and
					// num always lies in 0..65535.
					ByteBuffer buff = ByteBuffer.wrap(bb);
					buff.order(ByteOrder.BIG_ENDIAN);
					int num = buff.getInt();
					Log.i(LOG_TAG, "NUm is  " + num);

					for (int i = 0; i < 4; i++) {
						Log.i(LOG_TAG, "After Bigendian " + bb[i]);
					}

					// 0x21 and 0x28 end by refreshing the summary, while 0x22 and 0x24 each
					// request the next sub-ID, so a full non-CRI read takes three round trips.
					switch (msg.what) {

						case 0x21:
							Log.i(LOG_TAG, "IPC_OEM_MISC_GET_MPSR_TIMER done : ");
							Log.i(LOG_TAG, "buf[0] : " + b[0]); 
							tmp_Bsr_Timer = Integer.toString(num);
							Log.i(LOG_TAG, "buf : " + tmp_Bsr_Timer);
							updatePreference();
							break;

						case 0x22:
							Log.i(LOG_TAG, "IPC_SUB_NST_GET done : ");
							Log.i(LOG_TAG, "buf[0] : " + b[0]); 
							tmp_LTE_Scan_Timer = Integer.toString(num);
							Log.i(LOG_TAG, "buf : " + tmp_LTE_Scan_Timer);
							getOemData(0x24);
							break;

						case 0x24:
							Log.i(LOG_TAG, "IPC_SUB_BSR_TIME_GET done : ");
							Log.i(LOG_TAG, "buf[0] : " + b[0]); 
							tmp_Bsr_Timer = Integer.toString(num);
							Log.i(LOG_TAG, "buf : " + tmp_Bsr_Timer);
							getOemData(0x28);
							break;

						case 0x28:
							Log.i(LOG_TAG, "IPC_SUB_BSR_MAX_STAGE_GET done : ");
							Log.i(LOG_TAG, "buf[0] : " + b[0]); 
							tmp_Bsr_Max_Stage = Integer.toString(num);
							Log.i(LOG_TAG, "buf : " + tmp_Bsr_Max_Stage);
							updatePreference();
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(LOG_TAG, " null value error : " + e);
				}
			} else {
				// No case re-sends after a failure, so a read chain stops here.
				Log.i(LOG_TAG, "error response");
				Toast.makeText(BSRTimer_edit.this, "Error Response :: Please Retry", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// On failure the activity finishes without binding, leaving mServiceBound false.
		if (!CheckHiddenMenu.permissionCheck(intent)) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {
		Log.i(LOG_TAG, "onCreate");
		mPhone = PhoneFactory.getDefaultPhone();
		// Binding is asynchronous; the first read is sent from onServiceConnected once
		// mServiceMessenger exists.
		connectToRilService();

		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

		PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle("BSRTimer");
		root.addPreference(inlinePrefCat);

		Bsr_Timer = new EditTextPreference(this);
		Bsr_Timer.setDialogTitle("BSR timer");
		// onSharedPreferenceChanged compares against this exact title.
		Bsr_Timer.setTitle("BSR timer");
		Bsr_Timer.setKey("Bsr_Timer");
		
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
			// Exclude the edit dialog's views from the autofill framework on API 26
			Bsr_Timer.getEditText().getRootView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
		}
		
		inlinePrefCat.addPreference(Bsr_Timer);

		setPreferenceScreen(root);
		}
	}

	/**
	 * Builds the same 4-byte read request: OEM ID, sub-ID, then the big-endian packet size 4. For
	 * example, non-CRI sub-ID 0x24 gives 0x02 0x24 0x00 0x04. The Message's what is the sub-ID, so
	 * the handler routes the reply.
	 */
	private void getOemData(int SubOemId) {
		Log.i(LOG_TAG, "getOemData called");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		try {
			if ("CRI".equals(mSalesCode)) {
				dos.writeByte(0x11); // OemId
			} else {
				dos.writeByte(0x02); // OEMId
			}
			dos.writeByte(SubOemId); // subID
			dos.writeShort(4); // length in byte
			invokeOemRilRequestRaw(out.toByteArray(), mHandler.obtainMessage(SubOemId));
			Log.i(LOG_TAG, " getOemData with " + SubOemId);
		} catch (IOException e) {
			Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + SubOemId);
		} finally {
			try {
				dos.close();
				out.close();
			} catch (IOException e) {
				Log.i(LOG_TAG, e.getMessage());
			}
		}
	}

	/**
	 * Builds a 6-byte write request: the 4-byte header with size 6, then the value as two bytes.
	 * For CRI the value is written low byte first, so "300" (0x012C) goes out as 0x2C 0x01.
	 * Otherwise writeShort sends the high byte first, so "5" goes out as 0x00 0x05. Its only
	 * caller passes range-checked values, which fit in 16 bits.
	 */
	private void setData(String value, int SubOemId) {
		Log.i(LOG_TAG, "setOemData called");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		try {
			if ("CRI".equals(mSalesCode)) {
				dos.writeByte(0x11); // OemId
			} else {
				dos.writeByte(0x02); // OEMId
			}
			dos.writeByte(SubOemId); // subID
			dos.writeShort(6); // length in byte
			if ("CRI".equals(mSalesCode)) {
				byte[] intByteValue = ByteBuffer.allocate(2).putShort(Short.valueOf(value)).array();
				Log.i(LOG_TAG, "byte0=" + intByteValue[0] + "byte1= " + intByteValue[1]);
				dos.writeByte(intByteValue[1]);
				dos.writeByte(intByteValue[0]);
			} else {
				Log.i(LOG_TAG, "will set integer");
				dos.writeShort(Integer.valueOf(value));
			}
			invokeOemRilRequestRaw(out.toByteArray(), mHandler.obtainMessage(SubOemId));
			Log.i(LOG_TAG, " getOemData with " + SubOemId + " value : " + Integer.valueOf(value));
		} catch (IOException e) {
			Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + SubOemId);
		} finally {
			try {
				dos.close();
				out.close();
			} catch (IOException e) {
				Log.i(LOG_TAG, e.getMessage());
			}
		}
	}

	/**
	 * On connect, creates the outgoing Messenger and starts the read: 0x21 for CRI, otherwise
	 * 0x22, which begins the chain.
	 */
	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()");
			mServiceMessenger = new Messenger(service);

			if ("CRI".equals(mSalesCode)) {
				getOemData(0x21);
			} else {
				getOemData(0x22);
			}
		}

		// Later requests and writes are dropped until the service connects again.
		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};

	private void connectToRilService() {
		Log.i(LOG_TAG, "connect To Secphone service");
		Intent secPhoneServiceIntent = new Intent();
		secPhoneServiceIntent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		// The result decides whether onDestroy unbinds.
		mServiceBound = bindService(secPhoneServiceIntent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Must follow mHandler, because field initializers run in textual order and it wraps that
	 * handler.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	/**
	 * Stores the raw bytes under "request" in the message's data and sets replyTo so the answer
	 * reaches mHandler. A request made while disconnected is dropped and a RemoteException is
	 * swallowed, so callers learn of neither.
	 */
	private void invokeOemRilRequestRaw(byte[] oemReq, Message response) {
		Bundle data = response.getData();
		data.putByteArray("request", oemReq);
		response.setData(data);

		response.replyTo = mSvcModeMessenger;

		try {
			if (mServiceMessenger != null) {
				Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
				mServiceMessenger.send(response);
			} else {
				Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
			}
		} catch (RemoteException ex) {}
	}

	/**
	 * Called after 0x21 or 0x28 replies; shows the placeholder until a value has been stored.
	 */
	private void updatePreference() {
		Log.i(LOG_TAG, " update");
		if (Bsr_Timer != null) {
			Bsr_Timer.setSummary(checkNull(tmp_Bsr_Timer));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered only while resumed; onPause removes it before the superclass pauses.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	/**
	 * Dialog 1 is shown for out-of-range input; its OK button finishes the activity, so the user
	 * must reopen the screen to try again.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 1 :
				return new AlertDialog.Builder(this).setTitle("Invaild value").setMessage("please insert correct value")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Log.i(LOG_TAG, "OK select");
						finish();
					}
				}).create();
		}
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinds only when onCreate's bindService succeeded.
		if (mServiceBound) {
			unbindService(mSecPhoneServiceConnection);
		}
	}
}

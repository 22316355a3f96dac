/*
 * Shows a read-only BSR Max Timer value fetched from the modem through raw OEM requests to a bound
 * phone service. onCreate checks the launch permission, binds the service and builds the
 * preference screen. Once the connection arrives, getOemData sends a request, and the reply comes
 * back to mHandler through mSvcModeMessenger. For the CRI sales code a single request with sub-ID
 * 0x21 is made and no value entry exists, so nothing is displayed. For other codes the handler
 * chains sub-IDs 0x22, 0x24 and 0x28, sending each only after the previous reply, and shows the
 * last value as the summary.
 */
package com.sec.hiddenmenu;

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
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BSRMaxTimer_view extends PreferenceActivity {
	private static final String LOG_TAG = BSRMaxTimer_view.class.getSimpleName();
	/**
	 * Read once when the class loads, upper-cased, and compared against "CRI" wherever behaviour
	 * differs.
	 */
	private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
	private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
	private static String sNotSet = "<Not set>";
	/**
	 * Created only for non-CRI sales codes, so it stays null for CRI and updatePreference has to
	 * check it.
	 */
	private Preference Bsr_Max_Stage;
	
	private String model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();
	private Phone mPhone = null;

	/**
	 * Set on connect and cleared on disconnect; while it is null, every request is dropped without
	 * any reply.
	 */
	private Messenger mServiceMessenger = null;
	/**
	 * Result of bindService; onDestroy unbinds only when this is true.
	 */
	private boolean mServiceBound = false;

	/**
	 * Decoded values kept as decimal strings; only tmp_Bsr_Max_Stage reaches the screen.
	 */
	private String tmp_Bsr_Timer = "";
	private String tmp_LTE_Scan_Timer = "";
	private String tmp_Bsr_Max_Stage = "";

	private String cmp_tmp_Bsr_Timer = "";
	private String cmp_tmp_LTE_Scan_Timer = "";
	private String cmp_tmp_Bsr_Max_Stage = "";

	/**
	 * Turns null or empty text into the placeholder, so a summary is never blank.
	 */
	private String checkNull(String inputValue) {
		if (inputValue == null || inputValue.length() == 0) return sNotSet;
		else return inputValue;
	}

	/**
	 * Created when the activity is constructed, so it runs on that thread's looper, and it
	 * receives every service reply because mSvcModeMessenger wraps it. A nonzero "error" entry
	 * only raises a retry toast. A zero one decodes the response and dispatches on msg.what, which
	 * getOemData set to the request's sub-ID.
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
					// An empty response throws here and a one-byte response throws in the loop
					// below; both land in the catch, which only logs.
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
					// bb now holds {0, 0, b[1], b[0]}, so a response starting 0x2C, 0x01 gives num
					// = 0x012C = 300; num always lies in 0..65535.
					ByteBuffer buff = ByteBuffer.wrap(bb);
					buff.order(ByteOrder.BIG_ENDIAN);
					int num = buff.getInt();
					Log.i(LOG_TAG, "NUm is  " + num);

					for (int i = 0; i < 4; i++) {
						Log.i(LOG_TAG, "After Bigendian " + bb[i]);
					}

					// Each case stores its value and then either requests the next sub-ID or
					// refreshes the screen, so the non-CRI chain runs one request at a time. A
					// what with no case is decoded and then ignored.
					switch (msg.what) {

						// The CRI reply; the updatePreference call changes nothing here because
						// Bsr_Max_Stage is null for CRI.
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

						// Last link of the non-CRI chain, and the only point where the summary is
						// refreshed.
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
				// The next request is only sent from the success cases, so a failed reply ends the
				// chain.
				Log.i(LOG_TAG, "error response");
				Toast.makeText(BSRMaxTimer_view.this, "Error Response :: Please Retry", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// On failure the activity finishes without binding, which leaves mServiceBound false.
		if (!CheckHiddenMenu.permissionCheck(intent)) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {
		Log.i(LOG_TAG, "onCreate");
		mPhone = PhoneFactory.getDefaultPhone();
		// Binding is asynchronous, and mServiceMessenger is still null here, so the first request
		// is sent from onServiceConnected instead.
		connectToRilService();

		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

		PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle("BSR Max Timer");
		root.addPreference(inlinePrefCat);

		// CRI gets only the category header and no value entry.
		if (!("CRI".equals(mSalesCode))) {
			Bsr_Max_Stage = new Preference(this);
			Bsr_Max_Stage.setTitle("BSR Max Timer");

			Bsr_Max_Stage.setKey("Bsr_Max_Stage");

			inlinePrefCat.addPreference(Bsr_Max_Stage);
		}

		setPreferenceScreen(root);
		}
	}

	/**
	 * Builds a 4-byte read request: the OEM ID (0x11 for CRI, 0x02 otherwise), the sub-ID, then a
	 * big-endian short equal to the packet's own size. For example, a non-CRI request for 0x24 is
	 * 0x02 0x24 0x00 0x04. The Message carries what = SubOemId so the handler can tell the replies
	 * apart.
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
	 * On connect, creates the outgoing Messenger and starts reading: 0x21 for CRI, otherwise 0x22,
	 * which begins the handler's chain.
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

		// After this, invokeOemRilRequestRaw drops requests until a new connection arrives.
		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};

	private void connectToRilService() {
		Log.i(LOG_TAG, "connect To Secphone service");
		Intent secPhoneServiceIntent = new Intent();
		// Explicit component intent; BIND_AUTO_CREATE starts the service if it is not running.
		secPhoneServiceIntent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		mServiceBound = bindService(secPhoneServiceIntent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Declared after mHandler because field initializers run in textual order; placed above it,
	 * this would be built from a null handler.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	/**
	 * Puts the raw bytes under "request" in the message's data and sets replyTo so the answer
	 * reaches mHandler. A request sent while disconnected is dropped, and a RemoteException is
	 * swallowed, so callers get no signal either way.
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
	 * Shows the max-stage value or the placeholder; does nothing for CRI, where the preference was
	 * never created.
	 */
	private void updatePreference() {
		Log.i(LOG_TAG, " update");
		if (Bsr_Max_Stage != null) {
			Bsr_Max_Stage.setSummary(checkNull(tmp_Bsr_Max_Stage));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Dialog id 1: its OK button closes the whole screen, not just the dialog.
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
		// Only a screen that passed the permission check bound the service.
		if (mServiceBound) {
			unbindService(mSecPhoneServiceConnection);
		}
	}
}

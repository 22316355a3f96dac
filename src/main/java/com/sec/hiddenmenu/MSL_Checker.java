/*
 * Gates the hidden-menu screens behind the lock code. After the permission check it binds the
 * phone service, and the path then depends on the sales code. For sales code TFN, the typed code
 * goes to the modem in a request and the reply byte decides. For any other sales code, the modem's
 * code is read once on connect and kept in strMSL, and OK compares the typed text with it. A match
 * goes through notifyResult, which uses targetFor to map keyString to a screen, forwards the
 * permission extra and some caller extras, and closes this activity.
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
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * MSL (lock code) gate: asks for the code, checks it against the modem's MSL and, on a match,
 * opens the screen named by the "keyString" extra.
 */
public class MSL_Checker extends Activity implements View.OnClickListener {
	private static final String LOG_TAG = MSL_Checker.class.getSimpleName();
	/**
	 * These device properties are read once, when the class loads, and are trimmed and upper-cased
	 * so targetFor can compare them with upper-case constants. A missing property reads as "NONE",
	 * which matches none of those constants.
	 */
	private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
	private static final String cpuCode = SystemProperties.get("ro.baseband", "NONE").trim().toUpperCase();
	private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
	private static final String model = SystemProperties.get("ro.product.model", "NONE").trim().toUpperCase();
	private static final String MMS_SETTINGS_UPDATE = "com.samsung.hiddenmenu.action.MMS_SETTINGS_UPDATE";
	/**
	 * Every request is sent with this value as its what, and mHandler ignores any message whose
	 * what differs.
	 */
	private static final int RAW_HOOK_RESPONSE = 1998;

	/* Messenger to send requests to SecPhoneService */
	private Messenger mServiceMessenger = null;
	/* Messenger to receive responses from SecPhoneService */
	private Messenger mSvcModeMessenger;

	private EditText mInputPwd;
	String userInput = new String("");
	String keyString;
	/**
	 * mHandler fills this from the modem's reply, but only for non-TFN sales codes. While it is
	 * still null, because no reply has arrived or the reply failed, every OK press compares
	 * against null and reports an invalid code.
	 */
	String strMSL = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the check fails, the else branch is skipped, so nothing is bound and
		// mSvcModeMessenger stays null, which onDestroy relies on.
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			keyString = getIntent().getStringExtra("keyString");
			Log.i(LOG_TAG, "keyString " + keyString);

			setContentView(R.layout.edit_debug);
			mInputPwd = (EditText) findViewById(R.id.input_pwd);
			mInputPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			findViewById(R.id.ok_button).setOnClickListener(this);
			findViewById(R.id.cancel_button).setOnClickListener(this);

			// Replies come back through this messenger to mHandler on the main thread. It must
			// exist before the bind, because onServiceConnected puts it in replyTo.
			mSvcModeMessenger = new Messenger(mHandler);
			connectToRilService();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		sendSettingsUpdate("msl_checker_resume");
	}

	@Override
	protected void onPause() {
		// Sent before super.onPause(), while the activity is still in the resumed state.
		sendSettingsUpdate("msl_checker_pause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// mSvcModeMessenger is set only on the path that binds, so the unbind is skipped when the
		// permission check closed the screen. Unbinding a connection that was never bound throws
		// IllegalArgumentException.
		if (mSvcModeMessenger != null) {
			unbindService(mSecPhoneServiceConnection);
		}
		super.onDestroy();
	}

	private void sendSettingsUpdate(String from) {
		Intent intent = new Intent(MMS_SETTINGS_UPDATE);
		intent.putExtra("from", from);
		// Setting the package limits delivery of the broadcast to receivers in this app.
		intent.setPackage(getPackageName());
		getApplicationContext().sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_button:
			userInput = mInputPwd.getText().toString();
			if ("TFN".equalsIgnoreCase(mSalesCode)) {
				// The modem compares the entered code itself.
				sendMSLRequest(0x64, 0x03, userInput.getBytes());
			} else {
				// userInput.equals(null) is false, so before the read reply has arrived the code
				// is always rejected.
				notifyResult(userInput.equals(strMSL));
			}
			break;

		case R.id.cancel_button:
			finish();
			break;
		}
	}

	public void notifyResult(boolean matched) {
		// A mismatch only shows a toast, and the screen stays open for another try.
		if (!matched) {
			Toast.makeText(this, "Invalid Lock Code!", Toast.LENGTH_SHORT).show();
			return;
		}
		// String.valueOf turns a null keyString into "null", so trim cannot throw. A missing extra
		// then reaches targetFor, which returns null for it.
		if ("com.samsung.operator_defined".equalsIgnoreCase(String.valueOf(keyString).trim())) {
			sendSettingsUpdate("msl_checker_messaging_keystring");
			finish();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
		Intent given = getIntent();
		if (given.hasExtra("Tethered")) {
			intent.putExtra("Tethered", given.getStringExtra("Tethered"));
		}
		if (given.hasExtra("DIAGFLAG")) {
			intent.putExtra("DIAGFLAG", given.getStringExtra("DIAGFLAG"));
		}
		// targetFor may put its own extras on the intent before the class is set. When it finds no
		// screen, this activity stays open even though the code was valid.
		Class<?> target = targetFor(keyString, intent);
		if (target == null) {
			Log.i(LOG_TAG, "no screen for keyString " + keyString);
			return;
		}
		intent.setClass(this, target);
		startActivity(intent);
		finish();
	}

	/** The screen that the keyString names; extras that the screen reads are put on the intent. */
	private static Class<?> targetFor(String key, Intent intent) {
		// Three model names share the alternative debug and phone-utility screens. For example,
		// model SPH-D710BST with key DEBUG gives DEBUGMENU_GAUDI, while SCH-I535PP is checked
		// before this flag and gets DEBUGMENU_D2PP.
		boolean d710 = "SPH-D710".equals(model) || "SPH-D710BST".equals(model) || "SPH-D710VMUB".equals(model);
		if ("TEST".equals(key)) {
			return "CRI".equals(mSalesCode) ? Test_cri.class : Test_Edit.class;
		} else if ("PROGRAM".equals(key)) {
			return Program_Opt.class;
		} else if ("FEATURE".equals(key)) {
			return Feature_Option.class;
		} else if ("RESET".equals(key)) {
			return RESET.class;
		} else if ("DEBUG".equals(key)) {
			if ("SCH-I535PP".equals(model)) {
				return DEBUGMENU_D2PP.class;
			}
			return d710 ? DEBUGMENU_GAUDI.class : DEBUGMENU.class;
		} else if ("TESTMODE".equals(key)) {
			intent.putExtra("keyString", "TESTMODE");
			// The board is checked before the baseband. Board MSM7630_SURF opens Prevail2TestMode
			// whatever the baseband is; otherwise a baseband of MSM, MDM, MDM2 or SDM opens
			// ServiceModeApp, and any other opens TerminalMode.
			if ("MSM7630_SURF".equals(cpuPreCode)) {
				return Prevail2TestMode.class;
			} else if ("MSM".equals(cpuCode) || "MDM".equals(cpuCode) || "MDM2".equals(cpuCode) || "SDM".equals(cpuCode)) {
				return ServiceModeApp.class;
			}
			return TerminalMode.class;
		} else if ("NAMBASIC".equals(key)) {
			return MSL_option.class;
		} else if ("SERIALSET".equals(key)) {
			return SerialMode.class;
		} else if ("GPSCLRX".equals(key)) {
			return GPSCLRX.class;
		} else if ("PhoneUtil_JSPR".equals(key)) {
			return PhoneUtil_Jspr.class;
		} else if ("PhoneUtil".equals(key) || "PhoneUtil_VMU".equals(key)) {
			return PhoneUtil.class;
		} else if ("PhoneUtil_Prevail2SPR".equals(key)) {
			return PhoneUtil_Prevail2SPR.class;
		} else if ("PUTIL".equals(key)) {
			return d710 ? PhoneUtil_Gaudi.class : PhoneUtil.class;
		} else if ("AKEY".equals(key)) {
			return AKEY2_Vzw.class;
		} else if ("HIDDENMENUENABLE".equals(key)) {
			return HiddenMenuEnable.class;
		} else if ("CTNFROMMSL".equals(key)) {
			// These two screens get the key under the lower-case extra name "keystring", unlike
			// the "keyString" extra that TESTMODE sets.
			intent.putExtra("keystring", key);
			return CTN.class;
		} else if ("OTASP".equals(key)) {
			intent.putExtra("keystring", key);
			return OTASP.class;
		} else if ("RTN_Reset".equals(key)) {
			return RTN_Reset.class;
		} else if ("MSL_NamEdit".equals(key)) {
			return MSL_NamEdit.class;
		} else if ("hdata_edit".equals(key)) {
			return hdata_edit.class;
		} else if ("WiMAX".equals(key)) {
			return WiMAX_Menu.class;
		}
		// The result is null for a null key or any key not listed above, and notifyResult then
		// only logs.
		return null;
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != RAW_HOOK_RESPONSE) {
				return;
			}
			int error = msg.getData().getInt("error");
			byte[] response = msg.getData().getByteArray("response");
			// An error code or a missing or empty reply ends here. Only TFN reports a failed
			// check, because for other sales codes this reply was the code read on connect, and
			// strMSL simply stays null.
			if (error != 0 || response == null || response.length == 0) {
				Log.i(LOG_TAG, "error response : " + error);
				if ("TFN".equalsIgnoreCase(mSalesCode)) {
					notifyResult(false);
				}
				return;
			}
			if ("TFN".equalsIgnoreCase(mSalesCode)) {
				// 0x01: the entered code is the MSL.
				notifyResult(response[0] == (byte) 0x01);
			} else if (response.length >= 6) {
				// Only the first six bytes are kept, decoded with the platform default charset. A
				// reply shorter than six bytes leaves strMSL as it was.
				strMSL = new String(response, 0, 6);
			}
		}
	};

	/* Connection to SecPhoneService */
	private final ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mServiceMessenger = new Messenger(service);
			// TFN skips the read on connect because its check sends the typed code when OK is
			// pressed.
			if (!"TFN".equalsIgnoreCase(mSalesCode)) {
				sendMSLRequest(0x02, 0x01, new byte[0]);
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			mServiceMessenger = null;
		}
	};

	private void connectToRilService() {
		Intent intent = new Intent();
		intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/** 0x51 request: sub, length, selector, then the data (the entered code for TFN). */
	private void sendMSLRequest(int sub, int selector, byte[] data) {
		// The length field, 5 + data.length, equals the total size written here: five header bytes
		// (one, one, two, one) plus the data. For example, the empty read on connect gives 5, and
		// a six-character TFN code gives 11, encoded with the default charset.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeByte(0x51);
			dos.writeByte(sub);
			dos.writeShort(5 + data.length);
			dos.writeByte(selector);
			dos.write(data);
		} catch (IOException e) {
			Log.i(LOG_TAG, "failed to write");
			return;
		}
		// The reply comes back to mHandler through replyTo, and mHandler matches it by this same
		// what.
		Message msg = mHandler.obtainMessage(RAW_HOOK_RESPONSE);
		msg.getData().putByteArray("request", bos.toByteArray());
		msg.replyTo = mSvcModeMessenger;
		try {
			// Before the service connects, mServiceMessenger is null and the request is silently
			// dropped, so an early TFN press gets neither an answer nor a toast.
			if (mServiceMessenger != null) {
				mServiceMessenger.send(msg);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}

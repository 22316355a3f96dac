/*
 * Shows an engineering menu as a read-only list of label/value rows, choosing a screen from the
 * "screen" intent extra. Screens 1–6 and 11 bind to a phone service and send it a binary request
 * through a Messenger. The service's reply comes back to mHandler, which splits the "Command"
 * string on ";" into a field array and rebuilds the rows from it. Screens 7–10 build their rows
 * locally from system properties, files and platform managers, and a self-repeating handler
 * message rebuilds them about once a second. When a modem screen is paused, an end request is sent
 * for the mode that was entered.
 */
package com.sec.hiddenmenu;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DebugingMenu extends ListActivity {

	/**
	 * Rows behind the list; createAdapter replaces it with a new empty list on each call, and the
	 * create* fillers for modem replies clear and refill whichever list is current.
	 */
	private List<Map<String, String>> groupData;

	/**
	 * Last 1x reply split on ";"; create1x needs at least 17 entries.
	 */
	private String[] m1XOutput;

	private String[] mEvdoOutput;

	private String[] mLteOutput;

	private String[] mConfigOutput;

	private String[] meHRPDOutput;

	/**
	 * Set by createBT on each Bluetooth refresh.
	 */
	private static BluetoothAdapter mAdapter = null;

	private static final String model = SystemProperties.get(
			"ro.product.model", "NONE").trim().toUpperCase();

	private static final String chipset = SystemProperties.get("ro.chipname",
			"NONE").trim().toUpperCase();

	/**
	 * Read once when the class loads, so later changes to ril.mipid are not shown until the
	 * process restarts.
	 */
	private static final String error_prop = SystemProperties.get(
			"ril.mipid", "0").trim().toUpperCase();

	private static final String mSalesCode = SystemProperties.get(
			"ro.csc.sales_code", "NONE").trim().toUpperCase();

	/**
	 * Mode byte chosen by sendEnterData, kept so onPause can send the matching end request.
	 */
	private byte currentModeTypeForEnd;

	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; while null,
	 * invokeOemRilRequestRaw drops requests.
	 */
	private Messenger mServiceMessenger = null;

	/**
	 * Screen number from the intent, default 1; it picks the title, the request mode and whether
	 * data comes from the service.
	 */
	private int screen = 1;

	/**
	 * Set only when a modem screen is built; onPause sends the end request only when it is true.
	 */
	private boolean mFinishUserLeave = false;

	private boolean mFinished = false;

	private Phone mPhone;

	/**
	 * Receives both the service replies (via mSvcModeMessenger) and the internal refresh message
	 * 111 on the main thread. The case values match the mode bytes sent by sendData and
	 * sendEnterData, because each request Message is obtained with what set to its mode.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10: { // OEM_MAIN_CONFIG_HIDDEN
				String configOutput = msg.getData().getString("Command");
				if (configOutput == null) {
					Log.d("DebugingMenu",
							"No answer for OEM_MAIN_CONFIG_HIDDEN responce");
					break;
				}
				mConfigOutput = TextUtils.split(configOutput, ";");
				createConfig(groupData);

				break;
			}
			// Cases 7 and 12 share the 1x array and layout; only the request that produced them
			// differs.
			case 7: { // OEM_MAIN_1X_HIDDEN_RF
				String onexOutput = msg.getData().getString("Command");

				if (onexOutput == null) {
					Log.d("DebugingMenu",
							"No answer for OEM_MAIN_1X_HIDDEN_RF responce");
					break;
				}

				m1XOutput = TextUtils.split(onexOutput, ";");
				Log.d("DebugingMenu", "OEM_MAIN_1X_HIDDEN : "
						+ onexOutput.toString());

				create1x(groupData);

				break;
			}
			case 12: { // OEM_MAIN_1X_HIDDEN_PT
				String onexOutput = msg.getData().getString("Command");

				if (onexOutput == null) {
					Log.d("DebugingMenu",
							"No answer for OEM_MAIN_1X_HIDDEN_PT responce");
					break;
				}

				m1XOutput = TextUtils.split(onexOutput, ";");
				Log.d("DebugingMenu", "OEM_MAIN_1X_HIDDEN : "
						+ onexOutput.toString());

				create1x(groupData);

				break;
			}
			// Cases 8 and 13 both fill the EVDO rows.
			case 8: { // OEM_MAIN_EVDO_HIDDEN_RF
				String evdoOutput = msg.getData().getString("Command");

				if (evdoOutput == null) {
					Log.d("DebugingMenu",
							"No answer for OEM_MAIN_EVDO_HIDDEN_RF responce");
					break;
				}

				mEvdoOutput = TextUtils.split(evdoOutput, ";");
				createEvdo(groupData);

				break;
			}
			case 13: { // OEM_MAIN_EVDO_HIDDEN_PT
				String evdoOutput = msg.getData().getString("Command");

				if (evdoOutput == null) {
					Log.d("DebugingMenu",
							"No answer for OEM_MAIN_EVDO_HIDDEN_PT responce");
					break;
				}

				mEvdoOutput = TextUtils.split(evdoOutput, ";");
				createEvdo(groupData);

				break;
			}
			case 9: { // OEM_MAIN_LTE_HIDDEN
				String lteOutput = msg.getData().getString("Command");

				if (lteOutput == null) {
					Log.d("DebugingMenu",
							"No answer for OEM_MAIN_LTE_HIDDEN responce");
					break;
				}

				mLteOutput = TextUtils.split(lteOutput, ";");
				createLte(groupData);

				break;
			}
			case 111: {
				// For modem screens createAdapter is called only for its side effect of re-sending
				// the request; the returned adapter is dropped so the reply handler sets the list.
				if ((screen == 1) || (screen == 2) || (screen == 3)
						|| (screen == 4) || (screen == 5) || (screen == 6)
						|| (screen == 11)) {
					createAdapter(screen);
				} else
					setListAdapter(createAdapter(screen));

				// This reschedules itself every second until onPause or onDestroy removes it.
				mHandler.sendEmptyMessageDelayed(111, 1 * 1000L);
				break;
			}
			case 11: { // eHRPD
				String ehrpdOutput = msg.getData().getString("Command");

				if (ehrpdOutput == null) {
					Log.d("DebugingMenu",
							"No answer for OEM_MAIN_CONFIG_HIDDEN responce");
					break;
				}

				meHRPDOutput = TextUtils.split(ehrpdOutput, ";");
				createeHRPD(groupData);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Connecting triggers the first request for the current screen, so modem screens show nothing
	 * until the bind completes.
	 */
	private final ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d("DebugingMenu", "onServiceConnected()");
			mServiceMessenger = new Messenger(service);

			sendEnterData(screen);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.d("DebugingMenu", "onServiceDisconnected()");
			mServiceMessenger = null;
		}

	};
	/**
	 * BIND_AUTO_CREATE starts the service if needed; onServiceConnected then sends the enter
	 * request.
	 */
	private void connectToRilService() {
		Log.i("DebugingMenu", "connect To Secphone service");
		Intent i = new Intent();
		i.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
		bindService(i, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Passed as replyTo on every request, so replies come back to mHandler.
	 */
	private final Messenger mSvcModeMessenger = new Messenger(mHandler);

	/**
	 * Stores the raw bytes under the "request" key of the message's own Bundle and sets replyTo.
	 * If the service is not connected, the message is logged and dropped without retry. A
	 * RemoteException is printed and swallowed.
	 */
	private void invokeOemRilRequestRaw(byte[] data, Message result) {
		Bundle oemrilreq = result.getData();
		oemrilreq.putByteArray("request", data);
		result.setData(oemrilreq);
		result.replyTo = mSvcModeMessenger;
		try {
			if (mServiceMessenger != null) {
				mServiceMessenger.send(result);
			} else {
				Log.d("DebugingMenu",
						"mServiceMessenger is null. Do nothing.");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// On a failed check the activity finishes with the fields left at their defaults, so no
		// bind or request happens.
		if (CheckHiddenMenu.permissionCheck(getIntent()) == false) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.permission_check), Toast.LENGTH_SHORT)
					.show();
			this.finish();
		} else {
			mPhone = PhoneFactory.getDefaultPhone();
			screen = getIntent().getIntExtra("screen", 1);
			// Disabling the list keeps its rows display-only.
			getListView().setEnabled(false);
			getListView().setDividerHeight(0);
			connectToRilService();
			mFinishUserLeave = false;

			// Modem screens are filled once the service answers
			if ((screen == 1) || (screen == 2) || (screen == 3)
					|| (screen == 4) || (screen == 5) || (screen == 6)
					|| (screen == 11)) {
			} else
				setListAdapter(createAdapter(screen));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Local screens get their first refresh 10 ms after resume; message 111 then keeps
		// rescheduling itself.
		if ((screen == 1) || (screen == 2) || (screen == 3) || (screen == 4)
				|| (screen == 5) || (screen == 6) || (screen == 11)) {
		} else
			mHandler.sendEmptyMessageDelayed(111, 10L);

		mFinished = false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mFinishUserLeave) {
			// 0x02 is the second byte of the end frame; the mode is the one remembered from
			// sendEnterData.
			sendEndData((char) 0x02, currentModeTypeForEnd);
			mFinished = true;
			mHandler.removeMessages(111);
			Log.i("DebugingMenu", "Service Menu read DONE!");
		}

		// Finishes on every pause, so leaving the screen always closes it and a return starts from
		// onCreate.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null clears every pending message, including the 111 refresh loop.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Builds the title and rows for a screen. Modem screens send a request with the same mode byte
	 * that sendEnterData uses (1→7, 2→12, 3→8, 4→13, 5→9, 6→10, 11→11) and return an adapter over
	 * an empty list. Screens 7–10 fill the list at once. An unknown screen number gives an
	 * untitled empty list.
	 */
	private ListAdapter createAdapter(int screen) {
		groupData = new ArrayList<Map<String, String>>();

		switch (screen) {
		case 1:
			setTitle("1x Engineering RF");
			sendData((char) 0x07);
			mFinishUserLeave = true;
			break;
		case 2:
			setTitle("1x Engineering PT");
			sendData((char) 0x0C);
			mFinishUserLeave = true;
			break;
		case 3:
			setTitle("EVDO Engineering_RF");
			sendData((char) 0x08);
			mFinishUserLeave = true;
			break;
		case 4:
			setTitle("EVDO Engineering_PT");
			sendData((char) 0x0D);
			mFinishUserLeave = true;
			break;
		case 5:
			setTitle("LTE Engineering");
			sendData((char) 0x09);
			mFinishUserLeave = true;
			break;
		case 6:
			setTitle("Configuration");
			sendData((char) 0x0a);
			mFinishUserLeave = true;
			break;
		case 7:
			setTitle("Bluetooth");
			createBT(groupData);
			break;
		case 8:
			setTitle("Data Status");
			createData(groupData);
			break;
		case 9:
			setTitle("Memory");
			createMem(groupData);
			break;
		case 10:
			setTitle("USB Charging");
			createUSB(groupData);
			break;
		case 11:
			setTitle("eHRPD");
			sendData((char) 0x0b);
			mFinishUserLeave = true;
			break;
		default:
			break;
		}

		SimpleAdapter adapter = new SimpleAdapter(this, groupData,
				R.layout.debuging_menu, new String[] { "KEY_LABEL",
						"KEY_DESC" }, new int[] { R.id.item1, R.id.item2 });

		return adapter;
	}

	/**
	 * Each row is one map keyed "KEY_LABEL" and "KEY_DESC", the names the SimpleAdapters bind to
	 * item1 and item2.
	 */
	private HashMap<String, String> creatMap(String label, String desc) {
		HashMap<String, String> group = new HashMap<String, String>();

		group.put("KEY_LABEL", label);
		group.put("KEY_DESC", desc);

		return group;
	}

	/**
	 * Rows are added in the reply's field order, so field 0 is State and field 16 the neighbor
	 * set.
	 */
	private void create1x(List<Map<String, String>> groupData) {
		int index = 0;
		Log.i("DebugingMenu", "create1x");
		// A short reply (for example "A;B;C" gives 3 fields) rebuilds through createAdapter, which
		// sends the 1x request again and waits for a fuller answer.
		if ((m1XOutput.length < 17) || (groupData == null)) {
			Log.i("DebugingMenu", "create1x return");
			setListAdapter(createAdapter(screen));
			return;
		}
		groupData.clear();

		groupData.add(index++, creatMap("State", m1XOutput[0].trim()));
		groupData.add(index++, creatMap("SO", m1XOutput[1].trim()));
		groupData.add(index++, creatMap("Channel", m1XOutput[2].trim()));
		groupData.add(index++, creatMap("Band Class", m1XOutput[3].trim()));
		groupData.add(index++, creatMap("SID", m1XOutput[4].trim()));
		groupData.add(index++, creatMap("NID", m1XOutput[5].trim()));
		groupData.add(index++, creatMap("Base ID", m1XOutput[6].trim()));
		groupData.add(index++, creatMap("PN", m1XOutput[7].trim()));
		groupData.add(index++, creatMap("P_rev", m1XOutput[8].trim()));
		groupData.add(index++, creatMap("Latitude", m1XOutput[9].trim()));
		groupData.add(index++, creatMap("Longitude", m1XOutput[10].trim()));
		groupData.add(index++, creatMap("Rx Pwr", m1XOutput[11].trim()));
		groupData.add(index++, creatMap("Rx Ec/Io", m1XOutput[12].trim()));
		groupData.add(index++, creatMap("Rx FER", m1XOutput[13].trim()));
		groupData.add(index++, creatMap("Tx Pwr", m1XOutput[14].trim()));
		groupData.add(index++, creatMap("Active Set:", m1XOutput[15].trim()));
		groupData.add(index++, creatMap("Neighbor Set:", m1XOutput[16].trim()));

		SimpleAdapter adapter = new SimpleAdapter(this, groupData,
				R.layout.debuging_menu, new String[] { "KEY_LABEL",
						"KEY_DESC" }, new int[] { R.id.item1, R.id.item2 });

		setListAdapter(adapter);
	}

	private void createEvdo(List<Map<String, String>> groupData) {
		int index = 0;

		// With fewer than 13 fields the request is sent again and the current rows stay as they
		// are.
		if ((mEvdoOutput.length < 13) || (groupData == null)) {
			createAdapter(screen);
			return;
		}
		groupData.clear();

		groupData.add(index++, creatMap("State", mEvdoOutput[0].trim()));
		groupData.add(index++, creatMap("Mac Index", mEvdoOutput[1].trim()));
		groupData.add(index++, creatMap("Channel", mEvdoOutput[2].trim()));
		groupData.add(index++, creatMap("Color Code", mEvdoOutput[3].trim()));
		groupData.add(index++, creatMap("Sector ID", mEvdoOutput[4].trim()));
		groupData.add(index++, creatMap("PN", mEvdoOutput[5].trim()));
		groupData.add(index++, creatMap("RX Pwr", mEvdoOutput[6].trim()));
		groupData.add(index++, creatMap("RX PER", mEvdoOutput[7].trim()));
		groupData.add(index++, creatMap("Pilot Energy", mEvdoOutput[8].trim()));
		groupData.add(index++, creatMap("DRC", mEvdoOutput[9].trim()));
		groupData.add(index++, creatMap("SINR", mEvdoOutput[10].trim()));
		groupData.add(index++, creatMap("AN-AAA", mEvdoOutput[11].trim()));
		groupData.add(index++, creatMap("IP Address", mEvdoOutput[12].trim()));

		SimpleAdapter adapter = new SimpleAdapter(this, groupData,
				R.layout.debuging_menu, new String[] { "KEY_LABEL",
						"KEY_DESC" }, new int[] { R.id.item1, R.id.item2 });

		setListAdapter(adapter);
	}

	private void createLte(List<Map<String, String>> groupData) {
		int index = 0;

		// Needs 12 fields but shows only fields 0–10; the last row uses the static error_prop
		// instead of the reply.
		if ((mLteOutput.length < 12) || (groupData == null)) {
			createAdapter(screen);
			return;
		}
		groupData.clear();
		groupData.add(index++, creatMap("IMSI", mLteOutput[0].trim()));
		groupData.add(index++, creatMap("State", mLteOutput[1].trim()));
		groupData.add(index++, creatMap("PLMN ID", mLteOutput[2].trim()));
		groupData.add(index++, creatMap("Serving Cell", mLteOutput[3].trim()));
		groupData.add(index++, creatMap("Band", mLteOutput[4].trim()));
		groupData.add(index++, creatMap("UL Channel", mLteOutput[5].trim()));
		groupData.add(index++, creatMap("DL Channel", mLteOutput[6].trim()));
		groupData.add(index++, creatMap("RSRP", mLteOutput[7].trim()));
		groupData.add(index++, creatMap("RSRQ", mLteOutput[8].trim()));
		groupData.add(index++, creatMap("TX Pwr", mLteOutput[9].trim()));
		groupData.add(index++, creatMap("IP Address", mLteOutput[10].trim()));
		groupData.add(index++, creatMap("Last error code", error_prop.trim()));

		SimpleAdapter adapter = new SimpleAdapter(this, groupData,
				R.layout.debuging_menu, new String[] { "KEY_LABEL",
						"KEY_DESC" }, new int[] { R.id.item1, R.id.item2 });

		setListAdapter(adapter);
	}

	private void createConfig(List<Map<String, String>> groupData) {
		int index = 0;
		// Needs 7 fields and uses fields 0, 1, 2, 4 and 6; fields 3 and 5 are not shown.
		if ((mConfigOutput.length < 7) || (groupData == null)) {
			createAdapter(screen);
			return;
		}
		groupData.clear();

		// Technology, browser and multimedia rows are fixed strings, not taken from the reply.
		groupData.add(index++,
				creatMap("Technology", "EVDO Rev. 0"));
		groupData.add(index++, creatMap("1x Diversity",
				mConfigOutput[0].trim()));
		groupData.add(index++, creatMap("EVDO Diversity",
				mConfigOutput[1].trim()));
		groupData.add(index++, creatMap("QLIC", mConfigOutput[2].trim()));

		groupData.add(index++, creatMap("PRL Version",getPRL()));
		// For this one model the chipset comes from ro.chipname, read at class load, instead of
		// reply field 4.
		if ("SPH-L300".equalsIgnoreCase(model)) {
			groupData.add(index++, creatMap("Chipset", chipset));
		} else {

			groupData.add(index++, creatMap("Chipset",
					mConfigOutput[4].trim()));
		}
		groupData.add(index++, creatMap("AMSS Version",
				mConfigOutput[6].trim()));
		groupData.add(index++,
				creatMap("Device Version", Build.VERSION.RELEASE));
		groupData.add(index++,
				creatMap("Hardware Version", getHwver()));
		groupData.add(index++,
				creatMap("Browser Version ", "Webkit 5.0.328.0"));
		groupData.add(
				index++,
				creatMap("Multimedia Version",
						"CORE/6.506.4.1 OpenCORE/2.02 (Linux;Android 2.2.1) "));
		SimpleAdapter adapter = new SimpleAdapter(this, groupData,
				R.layout.debuging_menu, new String[] { "KEY_LABEL",
						"KEY_DESC" }, new int[] { R.id.item1, R.id.item2 });

		setListAdapter(adapter);
	}

	private void createeHRPD(List<Map<String, String>> groupData) {
		int index = 0;

		// At least 4 fields are needed; fields 0–3 map directly to the four rows.
		if ((meHRPDOutput.length < 4) || (groupData == null)) {
			createAdapter(screen);
			return;
		}
		groupData.clear();
		groupData.add(index++, creatMap("Channel", meHRPDOutput[0].trim()));
		groupData.add(index++, creatMap("RSSI", meHRPDOutput[1].trim()));
		groupData.add(index++, creatMap("Ec/Io", meHRPDOutput[2].trim()));
		groupData.add(index++, creatMap("APN List", meHRPDOutput[3].trim()));

		SimpleAdapter adapter = new SimpleAdapter(this, groupData,
				R.layout.debuging_menu, new String[] { "KEY_LABEL",
						"KEY_DESC" }, new int[] { R.id.item1, R.id.item2 });

		setListAdapter(adapter);
	}

	/**
	 * Picks the chipset text in order of precedence. First it takes the first 9 characters of the
	 * last ".hcd" file name in the firmware directory. A chipset file under /persist, if present,
	 * overrides that. If nothing was found, the text after "HW:" in the version file is used. When
	 * the firmware directory cannot be listed, a fixed message is used unless the /persist file
	 * exists.
	 */
	private String getBTChipsetInfo() {

		File mDir = new File("/system/vendor/firmware");
		String fileName_btver = "/data/misc/conn/.wifiver.info";
		String FirmwareVersion;
		String ret = null;
		File[] contents = mDir.listFiles();
		File mQCOMDir = new File("/persist/.wifichipset.info");

		if (contents != null) {

			for (int i = 0; i <= contents.length - 1; i++) {
				// Later matches overwrite earlier ones, so with several .hcd files the last in
				// listing order wins.
				if (contents[i].toString().endsWith(".hcd")) {

					ret = contents[i].getName().substring(0, 9);

				}
			}
		} else {
			ret = "There is no Bluetooth chipset infomation";
		}
		if (mQCOMDir.exists()) {
			ret = readBtVersion("/persist/.wifichipset.info");
		}
		Log.d("DebugingMenu", "Checking whether chipset is empty or not");
		if (ret == null) {
			Log.d("DebugingMenu", "Reading from Firmware version");
			FirmwareVersion = readBtVersion(fileName_btver);
			Log.d("DebugingMenu", "Firmware Version:" + FirmwareVersion);
			// This takes the 7 characters after "HW:", or as many as the text has. If the marker is
			// absent, indexOf gives -1 and the cut starts at position 2.
			int index = FirmwareVersion.indexOf("HW:");
			int end = Math.min(index + 10, FirmwareVersion.length());
			ret = FirmwareVersion.substring(Math.min(index + 3, end), end);
			Log.d("DebugingMenu", "Chipset Name" + ret);
		}
		return ret;

	}

	/**
	 * Returns the whole file as a String, or "<fileName> Not Found." when the file does not exist.
	 * Read errors are printed, and whatever text was read before the error is returned. Both
	 * streams are closed in finally.
	 */
	private String readBtVersion(String fileName) {

		FileInputStream fis = null;
		File file = null;
		BufferedInputStream bis = null;

		String text = new String();
		try {
			file = new File(fileName);

			if (!file.exists()) {
				text = fileName + " Not Found.";
			} else {
				fis = new FileInputStream(file);
				bis = new BufferedInputStream(fis);
				// stream으로부터 읽습니다.
				int av = fis.available();
				byte[] data = new byte[av];
				int count;
				while ((count = bis.read(data)) > 0) {
					text += new String(data, 0, count);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bis != null)
					bis.close();
				if (fis != null)
					fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return text;
	}

	/**
	 * Fills the Bluetooth rows. It throws if the device has no adapter, and when Bluetooth is off
	 * it shows only two notice rows.
	 */
	private void createBT(List<Map<String, String>> groupData) {
		String FirmwareVersion = "";
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		String fileName_btver = "/data/misc/conn/.wifiver.info";
		String FirmwareVersion_brcm = SystemProperties
				.get("persist.bluetooth_fw_ver");
		String FirmwareVersion_mrvl = SystemProperties
				.get("persist.sys.bt.driver.version");
		String FirmwareVersion_sprd = SystemProperties
				.get("bluetooth.fw.ver");
		String CoreVersion = SystemProperties
				.get("persist.service.bdroid.version");
		String StackVersion = "AirforceBT 2.0";

		// Any value other than "4.2" or "4.1", including an unset property, is reported as 4.0.
		if ("4.2".equals(CoreVersion)) {
			CoreVersion = "BT_SPEC_VERSION_4.2";
			Log.i("DebugingMenu", "createBT = C- BT_SPEC_VERSION_"
					+ CoreVersion);
		} else if ("4.1".equals(CoreVersion)) {
			CoreVersion = "BT_SPEC_VERSION_4.1";
			Log.i("DebugingMenu", "createBT = C- BT_SPEC_VERSION_"
					+ CoreVersion);
		} else {
			CoreVersion = "BT_SPEC_VERSION_4.0";
			Log.i("DebugingMenu", "createBT = C- BT_SPEC_VERSION_"
					+ CoreVersion);
		}
		// The stack label depends only on the normalised core version, so the two chains always
		// agree.
		if ("BT_SPEC_VERSION_4.2".equals(CoreVersion)) {
			StackVersion = "AirforceBT 2.1 (4.2 Update)";
			Log.i("DebugingMenu", "createBT = S- " + StackVersion);
		} else if ("BT_SPEC_VERSION_4.1".equals(CoreVersion)) {
			StackVersion = "AirforceBT 2.1 (4.1 Update)";
			Log.i("DebugingMenu", "createBT = S- " + StackVersion);
		} else {
			StackVersion = "AirforceBT 2.0";
			Log.i("DebugingMenu", "createBT = S- " + StackVersion);
		}

		// Firmware version comes from the first non-empty of the three properties. Only when all
		// three are empty is the version file read, with a newline added.
		if (!"".equals(FirmwareVersion_brcm)) {
			FirmwareVersion = FirmwareVersion_brcm;
			Log.i("DebugingMenu", "createBT = F- " + FirmwareVersion_brcm);
		} else if (!"".equals(FirmwareVersion_mrvl)) {
			FirmwareVersion = FirmwareVersion_mrvl;
			Log.i("DebugingMenu", "createBT = F- " + FirmwareVersion_mrvl);
		} else if (!"".equals(FirmwareVersion_sprd)) {
			FirmwareVersion = FirmwareVersion_sprd;
			Log.i("DebugingMenu", "createBT = F- " + FirmwareVersion_sprd);
		} else {

			FirmwareVersion = readBtVersion(fileName_btver);
			FirmwareVersion = FirmwareVersion + "\n";
			Log.i("DebugingMenu", "createBT = F- " + FirmwareVersion);
		}

		if (mAdapter == null) {
			throw new RuntimeException("Platform does not support Bluetooth");
		}

		if (mAdapter.isEnabled()) {
			if ("SPH-P500".equalsIgnoreCase(model))
				groupData.add(creatMap("Chipset", getString(R.string.bt_chip)));
			else
				groupData.add(creatMap("Chipset", getBTChipsetInfo()));
			// Rows with empty labels act as spacers or as continuation lines of the profile list.
			groupData.add(creatMap("", ""));
			groupData.add(creatMap("Core Version", CoreVersion));
			groupData.add(creatMap("", ""));
			groupData.add(creatMap("Stack Version", StackVersion));
			groupData.add(creatMap("", ""));
			groupData.add(creatMap("Firmware Version", FirmwareVersion));
			groupData.add(creatMap("", ""));
			groupData.add(creatMap("Profiles", "HFP"));
			groupData.add(creatMap("", "A2DP"));
			groupData.add(creatMap("", "HSP"));
			groupData.add(creatMap("", "AVRCP"));
			groupData.add(creatMap("", "MAP"));
			groupData.add(creatMap("", "OPP"));
			groupData.add(creatMap("", "PAN"));
			groupData.add(creatMap("", "PBAP"));
			groupData.add(creatMap("", "HID"));
			groupData.add(creatMap("", "HOGP"));
			groupData.add(creatMap("", "DI"));
			groupData.add(creatMap("", ""));
			groupData
					.add(creatMap("MAC Address", mAdapter.getAddress()));

		} else {
			groupData.add(creatMap("", "Bluetooth is off"));
			groupData.add(creatMap("", "Please turn on bluetooth first."));

		}
	}

	/**
	 * Fills IP, technology and error-code rows. It writes the interface's remote-ip into its gw
	 * property before reading. For example, the default interface "ppp0" gives the prefix
	 * "net.ppp0.", so net.ppp0.remote-ip is copied to net.ppp0.gw.
	 */
	private void createData(List<Map<String, String>> groupData) {
		String prop_name = SystemProperties.get("net.cdma.ppp.interface",
				"ppp0");
		String ifProp_name = "net." + prop_name + ".";
		SystemProperties.set(ifProp_name + "gw",
				SystemProperties.get(ifProp_name + "remote-ip"));
		String ip_address = SystemProperties.get(ifProp_name + "local-ip");
		TelephonyManager Tm = (TelephonyManager) getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		int tech = Tm.getNetworkType();
		// For these sales codes the address comes from the active link's addresses, falling back
		// to "No Data Connection"; otherwise it is the interface's local-ip property, which may be
		// empty.
		if(isSPRFamily(mSalesCode)){
			String ipadd=getDefaultIpAddresses();
			Log.i("DebugingMenu", "ipadd is " + ipadd);
			if(ipadd==null)
				ipadd = "No Data Connection";
		groupData.add(creatMap("IP Address", " " + ipadd));
		groupData.add(creatMap("Technology", " " + networkTypeToString(tech)));
	}else{
		groupData.add(creatMap("IP Address", " " + ip_address));
		groupData.add(creatMap("Technology", " " + networkTypeToString(tech)));
		}
		groupData.add(creatMap("Last Error Code", " " + error_prop));
	}

	private void createMem(List<Map<String, String>> groupData) {

		groupData.add(creatMap("Memory Utilization", getMem()));
	}

	private void createUSB(List<Map<String, String>> groupData) {
		// "0" shows Enabled and "1" shows Disabled; any other value, including an empty property,
		// is logged and shown as Enabled.
		String strValue = SystemProperties.get("persist.service.slate_mode");
		Log.i("DebugingMenu", "init strValue = " + strValue);
		String chargingState = null;
		if(strValue.equals("0"))
			 chargingState =new String("Enabled");
		else if(strValue.equals("1"))
			chargingState = new String("Disabled");
		else{
			Log.e("DebugingMenu", "SetCharging property value is empty. so set ON");
			chargingState =new String("Enabled");
		}
		groupData.add(creatMap("USB Charging: ",chargingState));
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Log.i("DebugingMenu", "onUserLeaveHint");
	}

	/**
	 * Drops the first two characters of the PRL string, so "AB12345" gives "12345". Null, a string
	 * of two or fewer characters, or no phone gives the fixed unknown text.
	 */
	private String getPRL() {
		if (mPhone != null) {
			String prl = mPhone.getCdmaPrlVersion();
			if (prl != null && (prl.length() > 2)) {
				return prl.substring(2, prl.length());
			}
		}
		return "PRL : <unknown>";
	}

	/**
	 * Takes characters 2 to 9 of ril.hw_ver; a 12-character value yields the 8 characters from
	 * index 2. Values shorter than 10 characters show "Unknown".
	 */
	private String getHwver() {
		String HW_version_SysProp = SystemProperties.get("ril.hw_ver");
		String hwVer;
		if (HW_version_SysProp.length() >= 10) {
			hwVer = HW_version_SysProp.substring(2, 10);
		} else {
			hwVer = new String("Unknown");
		}
		return hwVer;
	}

	/**
	 * Free space on the data partition is available blocks times block size; for example, 1000
	 * blocks of 4096 bytes is 4,096,000 bytes before formatting.
	 */
	private String getMem() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();

		return Formatter.formatFileSize(this, (availableBlocks * blockSize));

	}

	/**
	 * Builds a 7-byte big-endian frame: request byte, op type 1, a short length of 7, the mode, 0
	 * and 1. That is 1+1+2+1+1+1 = 7 bytes, matching the length field. Screen 5 writes 101 instead
	 * of 1 as the request byte. The reply Message uses the mode as its what code.
	 */
	private void sendData(char mode) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		Log.i("DebugingMenu", "sendData()   mode = " + mode);
		try {
			byte mServiceModeRequest = 0x01;
			byte op_type = 0x01;
			short length = 7;

			if (screen == 5)
				dos.writeByte(mServiceModeRequest + 100);
			else
				dos.writeByte(mServiceModeRequest);
			dos.writeByte(op_type);
			dos.writeShort(length);
			dos.writeByte(mode);
			dos.writeByte(0x00);
			dos.writeByte(0x01);
			invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(mode));

		} catch (final IOException e) {
			Log.i("DebugingMenu",
					"getDDTMData exception occured during operation");
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (IOException e1) {
				Log.i("DebugingMenu", e1.getMessage());
			}

		}
	}

	/**
	 * Builds a 5-byte frame: request byte (101 on screen 5), ifcond, a short length of 5 and the
	 * mode, which is 1+1+2+1 = 5 bytes. For screens that do not use the service nothing is sent
	 * and the streams are only closed.
	 */
	private void sendEndData(char ifcond, byte mode) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		Log.i("DebugingMenu", "sendEndData()   screen = " + screen);

		if ((screen == 1) || (screen == 2) || (screen == 3) || (screen == 4)
				|| (screen == 5) || (screen == 6) || (screen == 11)) {
			Log.i("DebugingMenu", "sendEndData()   else called = ");
			try {
				byte mServiceModeRequest = 0x01;
				short length = 5;

				if (screen == 5)
					dos.writeByte(mServiceModeRequest + 100);
				else
					dos.writeByte(mServiceModeRequest);
				dos.writeByte(ifcond);
				dos.writeShort(length);
				dos.writeByte(mode);
				invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(mode));

			} catch (final IOException e) {
				Log.i("DebugingMenu",
						"sendEndData exception occured during operation");
			} finally {
				try {
					dos.close();
					bos.close();
				} catch (IOException e1) {
					Log.i("DebugingMenu", e1.getMessage());
				}

			}
		} else {
			Log.i("DebugingMenu", "sendEndData()   if called = ");
			try {
				dos.close();
				bos.close();
			} catch (IOException e) {
				Log.i("DebugingMenu", e.getMessage());
			}
		}
	}

	/**
	 * Maps the screen to the same mode bytes that createAdapter sends and records the mode for the
	 * end request. It then sends the 7-byte frame with a final byte of 0 instead of sendData's 1.
	 * Any screen outside the list leaves the mode at 0.
	 */
	private void sendEnterData(int screen) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		byte mode = 0;
		Log.i("DebugingMenu", "sendEnterData()   screen = " + screen);
		if (screen == 1)
			mode = 7;
		else if (screen == 3)
			mode = 8;
		else if (screen == 2)
			mode = 12;
		else if (screen == 4)
			mode = 13;
		else if (screen == 5)
			mode = 9;
		else if (screen == 6)
			mode = 10;
		else if (screen == 11)
			mode = 11;
		currentModeTypeForEnd = mode;

		try {
			byte mServiceModeRequest = 0x01;
			byte op_type = 0x01;
			short length = 7;

			if (screen == 5)
				dos.writeByte(mServiceModeRequest + 100);
			else
				dos.writeByte(mServiceModeRequest);
			dos.writeByte(op_type);
			dos.writeShort(length);
			dos.writeByte(mode);
			dos.writeByte(0x00);
			dos.writeByte(0x00);
			invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(mode));

		} catch (final IOException e) {
			Log.i("DebugingMenu",
					"getDDTMData exception occured during operation");
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (IOException e1) {
				Log.i("DebugingMenu", e1.getMessage());
			}

		}
	}

	/**
	 * Only 1xRTT, EVDO_0, EVDO_A, LTE and UNKNOWN have labels. Every other type keeps the default
	 * text, which lacks the ": " suffix that UNKNOWN gets.
	 */
	private static String networkTypeToString(int type) {
		String ret = "No DataConnection";
		switch (type) {
		case TelephonyManager.NETWORK_TYPE_1xRTT: {
			ret = "1x: ";
			break;
		}
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A: {
			ret = "EVDO: ";
			break;
		}
		case TelephonyManager.NETWORK_TYPE_LTE: {
			ret = "LTE: ";
			break;
		}
		case TelephonyManager.NETWORK_TYPE_UNKNOWN: {
			ret = "No DataConnection: ";
			break;
		}
		}
		Log.e("DebugingMenu", "type = " + type + "String= " + ret);
		return ret;
	}

	// returns all the assigned addresses
	public String getDefaultIpAddresses() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		LinkProperties prop = cm.getActiveLinkProperties();
		return formatIpAddresses(prop);
	}

	/**
	 * Two addresses, for example, produce "a, b"; the separator is added only while another
	 * address follows.
	 */
	private static String formatIpAddresses(LinkProperties prop) {
		if (prop == null)
			return null;
		Iterator<InetAddress> iter = prop.getAddresses().iterator();
		// If there are no entries, return null
		if (!iter.hasNext())
			return null;
		// Concatenate all available addresses, comma separated
		String addresses = "";
		while (iter.hasNext()) {
			addresses += iter.next().getHostAddress();
			if (iter.hasNext())
				addresses += ", ";
		}
		return addresses;
	}

	/**
	 * Case-insensitive match against four sales codes; a null code gives false, because
	 * equalsIgnoreCase(null) returns false.
	 */
	public boolean isSPRFamily(String Salescode) {
		return "SPR".equalsIgnoreCase(Salescode) || "XAS".equalsIgnoreCase(Salescode)
				|| "BST".equalsIgnoreCase(Salescode) || "VMU".equalsIgnoreCase(Salescode);
	}

}

/*
 * Shows one LTE on/off checkbox and keeps it in step with the phone's stored preferred network
 * mode. On create it binds a phone service; once bound it sends OEM request 40. That reply, like
 * every refresh, goes through mHandler to updatePreference, which reads preferred_network_mode
 * from secure settings and sets the box's check, enabled state and summary. A user toggle reaches
 * onSharedPreferenceChanged, which calls setData to ask the Phone for mode 8 or 4. The reply
 * (message 11) stores tmpValue in settings on success and refreshes the box, while flag keeps
 * programmatic check changes from being sent back as new requests.
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LTE_Edit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String LOG_TAG = LTE_Edit.class.getSimpleName();
	/**
	 * Board name, read once per process; on MSM7630_SURF onCreate builds no LTE checkbox, so
	 * LTE_Pref stays null.
	 */
	private static final String cpuPreCode = SystemProperties.get("ro.product.board","NONE").trim().toUpperCase();
	private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code","NONE").trim().toUpperCase();

	/**
	 * Fallback that Settings.Secure.getInt returns when preferred_network_mode has never been
	 * written.
	 */
	static final int preferredNetworkMode = Phone.PREFERRED_NT_MODE;
	private Phone mPhone = null;

	private static String sNotSet = "<Not set>";
	private CheckBoxPreference LTE_Pref;
	private String tmpLTE_Pref;
	private String mArResultString;
	private boolean airplane = false;
	private String model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();
	/**
	 * Summary texts: index 0 for LTE modes, index 1 for modes 4 to 6, and the empty entry for any
	 * other mode, which checkNull shows as <Not set>.
	 */
	private String[] mLTEValues = { "ON", "OFF", "", };

	private Messenger mServiceMessenger = null;
	/**
	 * Mode last requested by setData, 4 or 8. The message-11 reply writes whatever value this
	 * holds when the reply arrives.
	 */
	private int tmpValue = 1;
	/**
	 * updatePreference sets this to 1 while it changes the box; onSharedPreferenceChanged ignores
	 * any change seen while it is 1.
	 */
	private int flag = 0;

	private String default_network = SystemProperties.get("ro.telephony.default_network", "Unknown").trim();
	/**
	 * True only when the build's default network property is exactly 11, the mode updatePreference
	 * treats as LTE-only; then a reply with no response bytes still refreshes the box.
	 */
	private boolean isLTEOnly = "11".equals(default_network);
	
	/**
	 * Maps null or empty text to <Not set> so a summary is never blank.
	 */
	private String checkNull(String value) {
		if (value == null || value.length() == 0)
			return sNotSet;
		else
			return value;
	}

	/**
	 * Binding is asynchronous, so request 40 can only be sent here, once mServiceMessenger exists;
	 * before that invokeOemRilRequestRaw drops every request.
	 */
	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()");

			mServiceMessenger = new Messenger(service);
			getOemData(40);
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");

			// Later OEM requests are dropped until the service reconnects.
			mServiceMessenger = null;
		}
	};

	private Handler mHandler = new Handler() {      

		public void handleMessage(Message msg) {
			Log.i(LOG_TAG, "Inside Handlemessage");

			// A reply without an error key reads as 0; either way this only logs and does not stop
			// processing.
			int error = msg.getData().getInt("error");

			if (error == 0)
				Log.i(LOG_TAG, "error=0");
			else
				Log.i(LOG_TAG, "error response");
			byte[] response=new byte[1];
			response[0] = 0;

			try
			{

			// OEM replies carry bytes under the response key. The message-11 reply from
			// setPreferredNetworkType carries an AsyncResult in obj instead, which is why it is
			// exempt from the null check below.
			response=msg.getData().getByteArray("response");
			
			 if(response == null && msg.what != 11)
			 {
				if (isLTEOnly)
				{
					updatePreference();
				}
				else
				{
					Log.i(LOG_TAG, "response is null");        
				}
				return;
			 }

			switch (msg.what) {
			
				case 40:
					{
					// An empty response array throws here; the outer catch logs it and the box is
					// not refreshed.
					Log.i(LOG_TAG, "buf[0] : "+response[0]);
					mArResultString = new String(response);
					updatePreference();
					}
					break;
				case 318:
					{
					Log.i(LOG_TAG, "info set done : ");
					Log.i(LOG_TAG, "buf[0] : "+response[0]);
					mArResultString = new String(response);
					updatePreference();
				
					}
					break;
					
				case 11:
					{
					Log.d(LOG_TAG, "LTE_ENABLE tmpValue : "+tmpValue);
					
					if(mPhone!=null && ((AsyncResult) msg.obj).exception == null){
						// Settings are written only once the phone accepts the mode. A refused
						// mode leaves them, so the box goes back to the stored mode.
						Settings.Secure.putInt(
								mPhone.getContext().getContentResolver(),
								"preferred_network_mode",
								tmpValue );
					}
					updatePreference();
				
					}
					break;


				default:
					break;
			}
			}catch (Exception e){
				Log.i(LOG_TAG, " null value error : "+e);
			}
		}
	};
	/**
	 * Set as replyTo on every OEM request so the service's answers arrive on mHandler.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		

		String key = preference.getKey();

		// The clicked row is matched by its title against the string resource, not by its key.
		if (getString(R.string.Advanced_Lock_Code_Pref).equals(preference.getTitle())) {
			Log.i(LOG_TAG, "onPreferenceTreeClick Advanced_Lock_Code_Pref is Called");

			Intent intent = new Intent();
			intent.setAction("android.app.action.SET_NEW_PASSWORD");

			try {
				startActivity(intent);
			} catch(Exception e)
			{ Log.d(LOG_TAG, "SET_NEW_PASSWORD intent not found."); }
		}

		// Always defers to the default handling, so the preference's own click behaviour still
		// runs.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		Preference pref = findPreference(key);

		Log.i(LOG_TAG, "onSharedPreferenceChanged : "+key);
		// Only the LTE checkbox is acted on; changes to other keys just log.
		if ( pref != null && getString(R.string.Advanced_LTE_Pref).equals(pref.getTitle()) ) {
				Log.i(LOG_TAG, "LTE is set");
				// Skips changes made by updatePreference (flag 1) and any change while the box is
				// disabled, so refreshes and locked states never send a mode request.
				if(flag!=1 && !!LTE_Pref.isEnabled()){
					int status;
					if(LTE_Pref.isChecked()){
						status=1;
						Log.i(LOG_TAG, "LTE is set status =1");
						LTE_Pref.setSummary(R.string.toggle_On);
					}
					else{
						status=0;
						Log.i(LOG_TAG, "LTE is set status =0");
						LTE_Pref.setSummary(R.string.toggle_Off);
					}
					setData(status);
				}
				else{
					Log.i(LOG_TAG, "dont do anything");
				}
		}
	}

	/**
	 * Turns the checkbox state into a mode request: 0 gives mode 4, which updatePreference shows
	 * unchecked, and any other value gives mode 8, which it shows checked. With no Phone, tmpValue
	 * still changes, but nothing is sent and no reply comes.
	 */
	private void setData(int value) {
		
		if(value==0)
		{	
			tmpValue = 4;
			Log.i(LOG_TAG,	"setData : "+tmpValue);
			if(mPhone!=null)
				mPhone.setPreferredNetworkType(tmpValue, mHandler
						.obtainMessage(11));
		}
		else
		{
			tmpValue = 8;
			Log.i(LOG_TAG,	"setData : "+tmpValue);
			if(mPhone!=null)
				mPhone.setPreferredNetworkType(tmpValue, mHandler
						.obtainMessage(11));
			
		}
		
	}

	private void connectToRilService() {

		Log.i(LOG_TAG, "connect To Secphone service");

		Intent intent = new Intent();
		intent.setClassName("com.sec.phone",
		"com.sec.phone.SecPhoneService");

		bindService(intent, mSecPhoneServiceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * Packs the raw bytes into the message bundle under request and sets replyTo so the answer
	 * returns to mHandler. With no bound service the request is silently dropped, and a
	 * RemoteException is swallowed.
	 */
	private void invokeOemRilRequestRaw(byte[] oemReq, Message rr) {

		Bundle data = rr.getData();
		data.putByteArray("request", oemReq);
		rr.setData(data);

		rr.replyTo = mSvcModeMessenger;

		try {
			if( mServiceMessenger != null ) {
				Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
				mServiceMessenger.send(rr);
			} else {
				Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
			}

		} catch (RemoteException e) {
		}
	}

	/**
	 * Builds a 7-byte request: subsystem 12, the info id, a big-endian short length of 7 that
	 * matches the total of 1+1+2+1+1+1 bytes, then three payload bytes. The message's what is set
	 * to infoid, the code mHandler switches on.
	 */
	private void getOemData(int infoid) {

		Log.i(LOG_TAG, "getOemData called");
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream outWriter = new DataOutputStream(
		byteArrayOutputStream);

		try {
			outWriter.writeByte(12); // subsystem
			outWriter.writeByte(infoid); // command
			outWriter.writeShort(7); //length
			outWriter.writeByte(2);
			outWriter.writeByte(0); 
			outWriter.writeByte(0);

			invokeOemRilRequestRaw(
					byteArrayOutputStream.toByteArray(),
					mHandler.obtainMessage(infoid));
			Log.i(LOG_TAG,
					" getOemData with " + infoid);
		} catch (IOException e) {
			Log.i(LOG_TAG,
					"getOemData(int, int).. exception occured during operation"
					+ infoid);
			// On a write failure nothing is sent; the finally block still closes both streams.
			return;
		} finally {
			try {
				outWriter.close();
				byteArrayOutputStream.close(); 
			} catch (IOException e) {
				Log.i(LOG_TAG, e.getMessage());
			}
		}
	}

	/**
	 * Reads the stored preferred network mode and sets the box from it. Example: mode 8 checks it
	 * with summary ON; mode 11 checks and disables it; mode 5 unchecks it; mode 3, or 0 when
	 * mPhone is null, disables it with summary <Not set>. Nothing calls setEnabled(true), so a
	 * disabled box stays disabled for the life of the screen.
	 */
	private void updatePreference() {
		int settingsNetworkMode = 0;
		Log.i(LOG_TAG, "updatePreference called");
		try{
			if( mPhone != null ) {
				settingsNetworkMode = Settings.Secure.getInt(
						mPhone.getContext().getContentResolver(),
						"preferred_network_mode",
						preferredNetworkMode);

			}
			Log.i(LOG_TAG, " mLTEValues [0] [1] " + mLTEValues[0]+ " " + mLTEValues[1]+ " settins network : " +settingsNetworkMode+" preferred network : "+preferredNetworkMode);

			// Network modes that include LTE
			if (settingsNetworkMode == 8
					|| settingsNetworkMode == 10
					|| settingsNetworkMode == 7
					|| settingsNetworkMode == 22) {
				// setChecked persists the new value and so fires onSharedPreferenceChanged; flag 1
				// makes that callback skip setData, and flag is reset right after.
				flag = 1;
				tmpLTE_Pref = mLTEValues[0];
				Log.i(LOG_TAG, "tmpLTE_Pref 0" + tmpLTE_Pref);
				LTE_Pref.setChecked(true);
				flag = 0;
			} 
			else if (settingsNetworkMode == 11)
			{
				flag = 1;
				tmpLTE_Pref = mLTEValues[0];
				Log.i(LOG_TAG, "tmpLTE_Pref 1 in lte mode only" + tmpLTE_Pref);
				LTE_Pref.setChecked(true);
				LTE_Pref.setEnabled(false);
				flag = 0;
				Log.i(LOG_TAG, "is enabled 1 in lte mode only" + LTE_Pref.isEnabled());
			}
			else if (settingsNetworkMode == 4
				|| settingsNetworkMode == 5
				|| settingsNetworkMode == 6) {
				flag = 1;
				tmpLTE_Pref = mLTEValues[1];
				Log.i(LOG_TAG, "tmpLTE_Pref 1" + tmpLTE_Pref);
				LTE_Pref.setChecked(false);
				flag = 0;
			} else {
				flag = 1;
				tmpLTE_Pref = mLTEValues[2];
				Log.i(LOG_TAG, "tmpLTE_Pref 1" + tmpLTE_Pref);
				LTE_Pref.setEnabled(false);
				flag = 0;
			}
			LTE_Pref.setSummary(checkNull(tmpLTE_Pref));
		}catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the permission, the screen closes before it binds or reads the phone.
		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.permission_check), Toast.LENGTH_SHORT)
					.show();
			this.finish();
			return;
		}

		Log.i(LOG_TAG, "onCreate");
		// The reply path reads mPhone and LTE_Pref, which are both assigned later in this method.
		connectToRilService();
		mPhone = PhoneFactory.getDefaultPhone();

		PreferenceScreen root = this.getPreferenceManager()
		.createPreferenceScreen(this);

		if (!cpuPreCode.equalsIgnoreCase("MSM7630_SURF")) {
			PreferenceCategory LTEonoff = new PreferenceCategory(this);
			LTEonoff.setTitle("LTE status ");
			root.addPreference(LTEonoff);
			LTE_Pref = new CheckBoxPreference(this);
			LTE_Pref.setTitle(R.string.Advanced_LTE_Pref);
			LTE_Pref.setKey("LTE_Pref");
			if(mPhone != null)
			{
				// Airplane mode locks the box for this visit, since nothing re-enables it.
				airplane = android.provider.Settings.Global.getInt(mPhone.getContext().getContentResolver(),Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
			}
			if(airplane){
				LTE_Pref.setEnabled(false);
				Toast.makeText(getApplicationContext(),
						"Please disable airplane mode first.", Toast.LENGTH_SHORT)
						.show();
			}

			// The initial summary comes from the last stored checkbox value; the reply to request
			// 40 replaces it with the phone's actual mode.
			if (getPreferenceManager().getSharedPreferences().getBoolean("LTE_Pref", false))
				LTE_Pref.setSummary(R.string.toggle_On);
			else
				LTE_Pref.setSummary(R.string.toggle_Off);

			root.addPreference(LTE_Pref);
		}
		setPreferenceScreen(root);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

	}

	@Override
	public void onPause() {
		// Unregister the listener whenever a key changes
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}
}

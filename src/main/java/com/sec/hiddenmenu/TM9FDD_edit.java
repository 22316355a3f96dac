/*
 * Shows a checkbox for a TM9FDD on/off state that is read and written through raw OEM requests
 * sent to com.sec.phone's SecPhoneService over a bound Messenger. onCreate binds the service and
 * builds the screen. Once the service connects, getOemData(81) asks for the current state, and
 * mHandler applies byte 4 of the reply to the checkbox through updatePreference. Toggling the box
 * fires onSharedPreferenceChanged, which sends status 0x10 or 0x00 through sendOemData, and that
 * reply returns to the same handler. Requests go out through invokeOemRilRequestRaw, which drops
 * them while no service is connected.
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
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
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TM9FDD_edit extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String LOG_TAG = TM9FDD_edit.class.getSimpleName();
    private static final String mSalesCode = android.os.SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
    private static final String cpuPreCode = android.os.SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
    private String[] TM9FDDValues = { "Enabled", "Disabled" };
    private String model = android.os.SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();

    /**
     * Returned by checkNull when a summary string is null or empty.
     */
    private static String sNotSet = "<Not set>";

    /**
     * The last byte sent by sendOemData: 0x10 when the box is checked, 0x00 otherwise.
     */
    private byte status;
	/**
	 * Byte 4 of the most recent reply, which updatePreference reads as the current state.
	 */
	private byte mode_ID;
    private String tmpTM9FDDPref;
    private int tmpValue = 1;
    private String mArResultString = null;
    private CheckBoxPreference TM9FDDPref;

	private Messenger mServiceMessenger = null;

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            // Wrapping the binder lets invokeOemRilRequestRaw send. The state read is issued only
            // here, because any request made before this point finds mServiceMessenger null and is
            // dropped.
            mServiceMessenger = new Messenger(service);
            getOemData(81);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            // After a disconnect, every request is dropped until the service connects again.
            mServiceMessenger = null;
        }
    };
    
	private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.i(LOG_TAG,"Inside Handlemessage");
            // The error code is only logged; a non-zero error still goes on to parse the response
            // below.
            int error = msg.getData().getInt("error");
            if (error == 0) {
                Log.i(LOG_TAG,"error=0");
            } else {
                Log.i(LOG_TAG,"error response , error"+error);
            }
            byte[] value = new byte[1];
            value[0] = 0;
            try {
                byte[] returnResponse = msg.getData().getByteArray("response");
                if (returnResponse == null || (returnResponse != null && returnResponse.length == 0)) {

                    Log.i(LOG_TAG,"response is null");
                } else {
                    // This log line already indexes [4], so a reply shorter than five bytes throws
                    // here. The Exception catch swallows it and the checkbox stays unchanged.
                    Log.i(LOG_TAG,"inside handler value: "+returnResponse[4]);
                    Log.i(LOG_TAG,"msg.what inside handler"+msg.what);
                    // what names the request. It is 81 for the read from getOemData and 0x81 (129)
                    // for the write from sendOemData. Both cases apply the same reply byte, so the
                    // box shows what the service reports rather than what was requested.
                    switch (msg.what) {

                        case 81:
                            mode_ID = returnResponse[4];
                            updatePreference(mode_ID);
                            break;
                     
                        case 0x81:
                            // response to the set request from sendOemData
                            mode_ID = returnResponse[4];
                            updatePreference(mode_ID);
                            break;
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Set as replyTo on every request so that replies land in mHandler. It is declared after
     * mHandler so the handler already exists when this field is initialized.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);  

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        Preference pref = findPreference(key);

        Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);

        // Matched by the title text, not the key.
        if (pref != null && "TM9FDD Enabled".equals(pref.getTitle())) {
			Log.i(LOG_TAG, "TM9FDD is set");
			// The checkbox decides the byte: checked sends 0x10 and unchecked sends 0x00, matching
			// the 0x10 that updatePreference treats as enabled.
			if (TM9FDDPref.isChecked()) {
				status = 0x10;
			    Log.i(LOG_TAG, "TM9FDD is set status =10");
                TM9FDDPref.setSummary(R.string.toggle_On);
            } else {
				status = 0x00;
 				Log.i(LOG_TAG, "TM9FDD is set status =0");
				TM9FDDPref.setSummary(R.string.toggle_Off);
            }
			sendOemData(status);

		}
    }  

	/**
	 * Builds a 9-byte set request: id 81, sub-id 0x81, a big-endian 2-byte length of 9, the fixed
	 * bytes 00 00 10 00, then the status byte. Enabling sends 51 81 00 09 00 00 10 00 10 in hex.
	 */
	private void sendOemData(byte status) {
        Log.i(LOG_TAG, "sendOemData called " + status);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            // write the subOemid
            dos.writeByte(81);
            dos.writeByte(0x81);

            // length of TM9FDD sub command + cmd
            dos.writeShort(0x0009);

            // bytes 0x00 0x00 0x10 0x00
            dos.writeByte(0x0);
            dos.writeByte(0x0);
            dos.writeByte(0x10);
            dos.writeByte(0x0);
			// set status value
            dos.writeByte(status);
            // Tagged with what = 0x81 so that mHandler handles the reply as a set response.
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(0x81));
        } catch (IOException ex) {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation");
            // If writing fails, nothing is sent; the finally block still closes both streams.
            return;
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException ex0) {
                Log.i(LOG_TAG, ex0.getMessage());
            }
        }
		Log.i(LOG_TAG, " getOemData with ");
        
    }  


    /**
     * Binding is asynchronous: the connection arrives later in mSecPhoneServiceConnection.
     * BIND_AUTO_CREATE starts the service if it is not running.
     */
    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Builds a 7-byte read request: oemId, sub-id 0x80, a length of 7, then 00 00 10. For oemId 81
     * that is 51 80 00 07 00 00 10 in hex. The reply carries what = oemId, and mHandler acts only
     * on 81 and 0x81.
     */
    private void getOemData(int oemId) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        Log.i(LOG_TAG, "getOemData called");
        try {
            // subOemId
            dos.writeByte(oemId);
            dos.writeByte(0x80);
            // total length of the request
            dos.writeShort(0x0007);
            // bytes 0x00 0x00 0x10
            dos.writeByte(0x00);
            dos.writeByte(0x00);
            dos.writeByte(0x10);
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(oemId));
        } catch (IOException ex) {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + oemId);
            return;
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException ex0) {
                Log.i(LOG_TAG, ex0.getMessage());
            }
        }
        Log.i(LOG_TAG, " getOemData with " + oemId);
    }

    /**
     * Stores the bytes under "request" in the message bundle and sets replyTo so the service can
     * answer. With no connection the message is discarded, no reply comes, and the checkbox keeps
     * its earlier state.
     */
    private void invokeOemRilRequestRaw(byte[] oemReq, Message msg) {
        Bundle data;
        data = msg.getData();
        data.putByteArray("request", oemReq);
        Log.i(LOG_TAG, "inside invokeOemRilRequestRaw");
        msg.setData(data);
        msg.replyTo = mSvcModeMessenger;
        try {
            if(mServiceMessenger != null) {
                Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(msg);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException e) {
            Log.d(LOG_TAG, "message not sent");
        }
    }
        
    /**
     * Only 0x10 counts as enabled. Any other byte, including 0x00, unchecks the box and sets the
     * summary to Disabled.
     */
    private void updatePreference(byte modeId) {
    	
    	Log.i(LOG_TAG, "updatePreference called");
    	
        try {
			if (modeId == 0x10) {
				tmpTM9FDDPref = TM9FDDValues[0];
				TM9FDDPref.setChecked(true);
			} else {
				tmpTM9FDDPref = TM9FDDValues[1];
                TM9FDDPref.setChecked(false);
			}
			TM9FDDPref.setSummary(checkNull(tmpTM9FDDPref));
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String checkNull(String str) {
        if (str == null || str.length() == 0)
            return sNotSet;
        else
            return str;
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {
			// Binds before the screen is built. The state read goes out only later, from
			// onServiceConnected.
			connectToRilService();
            Log.i(LOG_TAG, "onCreate");
            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

            PreferenceCategory TM9FDDonoff = new PreferenceCategory(this);
			TM9FDDonoff.setTitle("TM9FDD status ");
            root.addPreference(TM9FDDonoff);

            TM9FDDPref = new CheckBoxPreference(this);
            TM9FDDPref.setTitle("TM9FDD Enabled");
            TM9FDDPref.setKey("TM9FDDPref");
            // The first summary comes from the last toggle saved under TM9FDDPref. The service's
            // read reply overwrites it once it arrives.
            if (getPreferenceManager().getSharedPreferences().getBoolean("TM9FDDPref", false)) {
               TM9FDDPref.setSummary(R.string.toggle_On);
            } else {
                TM9FDDPref.setSummary(R.string.toggle_Off);
            }
            root.addPreference(TM9FDDPref);
            setPreferenceScreen(root);
        }
    }

}

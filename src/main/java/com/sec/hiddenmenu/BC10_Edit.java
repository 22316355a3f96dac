/*
 * Shows one checkbox for the "Band Class 10" state and reads and writes it through a bound phone
 * service. onCreate checks permission, binds, and builds the checkbox with a summary taken from
 * the stored preference. Once connected, a 4-byte read tagged 81 goes out. Toggling the checkbox
 * sends a 5-byte write tagged 58. Both replies go through mHandler to updatePreference, which sets
 * the checkbox from the first reply byte. onDestroy unbinds only while mSecPhoneServiceConnection
 * is non-null.
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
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

public class BC10_Edit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String LOG_TAG = BC10_Edit.class.getSimpleName();

    /**
     * Placeholder summary that checkNull returns for a null or empty value.
     */
    private static String sNotSet = "<Not set>";
    private String tmpbc10pref;
    private byte mode_ID;
    private byte status;
    /**
     * Index 0 is used for a reply value of 1, and index 1 for any other value.
     */
    private String[] mBC10Values = {"Enabled", "Disabled"};
    private CheckBoxPreference bc10pref;

    // This is the Messenger to write to
    private Messenger mServiceMessenger = null;

    /** checkNull check null values **/
    private String checkNull(String value) {
        if ((value == null) || (value.length() == 0)) {
            return sNotSet;
        } else {
            return value;
        }
    }
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Preference pref = findPreference(key);
        Log.i(LOG_TAG,  "onSharedPreferenceChanged : " + key);
        //To Check Band Class 10 status
        if (pref != null) {
            // The preference is matched by title. isChecked already reflects the click that caused
            // this change.
            if("Band Class 10".equals(pref.getTitle())) {
                Log.i(LOG_TAG,  "Band Class 10 is set");
                if(bc10pref.isChecked()){
                    status = 1;
                    Log.i(LOG_TAG,  "Band Class 10 is set status =1");
                    bc10pref.setSummary(R.string.toggle_On);
                }
                else{
                     status = 0;
                     Log.i(LOG_TAG,  "Band Class 10 is set status =0");
                     bc10pref.setSummary(R.string.toggle_Off);
                }
                // The summary is set before the service answers; the reply then replaces it with
                // "Enabled" or "Disabled" through updatePreference.
                sendOemData(status);
            }
        }
    }

    //Send Request for OEM Commands
    private void sendOemData(byte value) {
        Log.i(LOG_TAG,  "sendOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // Packet: 81, 58, 2-byte length 5, value. Checking the box sends 81, 58, 0, 5, 1, five
            // bytes in all, matching the length field.
            dos.writeByte(81);//0
            dos.writeByte(58);//1
            dos.writeShort(5);//2
            dos.writeByte(value);//3
            // Tag 58 routes the reply to the same update path as the read.
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(58));
        } catch (IOException e) {
            Log.i(LOG_TAG,  "getOemData(int, int).. exception occurred during operation");
            return;
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
                Log.i(LOG_TAG,  e.getMessage());
            }
        }
        Log.i(LOG_TAG,  " getOemData with ");
    }

    private void connectToRilService() {
        Log.i(LOG_TAG,  "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG,  "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
            // Reads the current state as soon as the service Messenger exists.
            getOemData(81);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG,  "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };

    /**
     * Handler of OEM RIL raw responses.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.i(LOG_TAG,  "Inside handleMessage");
            // A non-zero "error" is only logged; processing continues with the payload.
            int error = msg.getData().getInt("error");
            if(error == 0){
                Log.i(LOG_TAG,  "error=0");
            }
            else{
                 Log.i(LOG_TAG,  "error response , error" + error);
            }

            byte[] buff = new byte[1];
            buff[0] = 0x0;
            // Replaces the one-byte array with the reply payload; a missing or empty payload
            // returns before any update.
            buff =  msg.getData().getByteArray("response");
            if (buff == null || buff != null && buff.length == 0) {
                Log.i(LOG_TAG,  "response is null");
                return;
            }

            Log.i(LOG_TAG,  "inside handler value" + buff[0]);
            Log.i(LOG_TAG,  "msg.what inside handler" + msg.what);
            switch (msg.what) {
                // Read replies (81) and write replies (58) both carry the state in byte 0 and both
                // refresh the checkbox.
                case 81:
                case 58:
                        mode_ID = buff[0];
                        updatePreference(mode_ID);
                        break;
                default:
            }
        }
    };

    /**
     * Requests the current Band Class 10 state.
     */
    private void getOemData(int subOemid) {
        Log.i(LOG_TAG,  "getOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // With subOemid 81 the packet is 81, 59, 0, 4: header only, no payload. The reply tag
            // equals subOemid, so it lands in case 81.
            dos.writeByte(subOemid);//0
            dos.writeByte(59);//1
            dos.writeShort(4); //dos will be byte pointer, byte size = 1+1+2,2bytes  for short size.
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(subOemid));
        } catch (IOException e) {
            Log.i(LOG_TAG,  "getOemData(int, int).. exception occurred during operation" + subOemid);
            return;
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
                Log.i(LOG_TAG,  e.getMessage());
            }
        }
        Log.i(LOG_TAG,  " getOemData with " + subOemid);
    }

    // Client/Server architecture, client will send mSvcModeMessenger(this)
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    private void invokeOemRilRequestRaw(byte []data, Message response) {
        // Message.getData creates an empty Bundle when none exists. The packet goes under
        // "request", and replyTo sends the answer to mHandler.
        Bundle req = response.getData();
        req.putByteArray("request", data);
        Log.i(LOG_TAG, "inside invokeOemRilRequestRaw");

        response.setData(req);
        response.replyTo = mSvcModeMessenger;
        try
        {
            // Without a bound service the request is dropped, not queued.
            if (mServiceMessenger != null) {
                Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(response);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        }
        catch (RemoteException e)
        {
            Log.d(LOG_TAG, "message not sent");
        }
    }

    private void updatePreference(byte value) {
        Log.i(LOG_TAG,  "updatePreference called");
        // Only exactly 1 means enabled; 0 and any other byte uncheck the box.
        if(value == 1) {
            tmpbc10pref = mBC10Values[0];
            bc10pref.setChecked(true);
        }
        else {
            tmpbc10pref = mBC10Values[1];
            bc10pref.setChecked(false);
        }
        bc10pref.setSummary(checkNull(tmpbc10pref));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is active only while resumed; replies arriving while paused still update
        // the checkbox but trigger no write.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            // Clearing the connection makes onDestroy skip unbindService, since this path never
            // bound.
            mSecPhoneServiceConnection = null;
            finish();
            return;
        }
        connectToRilService();
        Log.i(LOG_TAG,  "onCreate");

        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

        PreferenceCategory bc10onoff = new PreferenceCategory(this);
        bc10onoff.setTitle("Band Class 10");
        root.addPreference(bc10onoff);

        bc10pref = new CheckBoxPreference(this);
        bc10pref.setTitle("Band Class 10");
        bc10pref.setKey("bc10pref");
        // The summary starts from the stored boolean under "bc10pref" and is corrected once the
        // read reply arrives.
        if(getPreferenceManager().getSharedPreferences().getBoolean("bc10pref", false))
             bc10pref.setSummary(R.string.toggle_On);
        else
             bc10pref.setSummary(R.string.toggle_Off);
        root.addPreference(bc10pref);

       setPreferenceScreen(root);
    }

     @Override
    public void onDestroy() {
        Log.e(LOG_TAG, "onDestroy start");
        if (mSecPhoneServiceConnection != null) {
            Log.e(LOG_TAG, "unbind connection");
            // Both fields are cleared after unbinding, so later sends are dropped and a repeat
            // unbind is skipped.
            unbindService(mSecPhoneServiceConnection);
            mServiceMessenger = null;
            mSecPhoneServiceConnection = null;
        }
        super.onDestroy();
        Log.e(LOG_TAG, "onDestroy finish");
    }
}

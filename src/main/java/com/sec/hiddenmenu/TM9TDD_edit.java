/*
 * Lets the user switch the TM9TDD setting on and off with a checkbox and keeps that box in step
 * with a bound phone service. onCreate checks the intent, binds and builds the checkbox, taking
 * its first summary from the boolean stored under "TM9TDDPref". After connection, getOemData(81)
 * queries the current mode; replies with what 81 or 129 go through mHandler to updatePreference,
 * which sets the checkbox from byte 4 of the response. Between onResume and onPause the activity
 * listens for shared preference changes, and a toggle makes onSharedPreferenceChanged call
 * sendOemData with status 32 or 0, a nine-byte write. Requests made while mServiceMessenger is
 * null are dropped.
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

public class TM9TDD_edit extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String LOG_TAG = TM9TDD_edit.class.getSimpleName();
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code",
            "NONE").trim().toUpperCase();
    private static final String cpuPreCode = SystemProperties.get("ro.product.board",
            "NONE").trim().toUpperCase();
    private static String sNotSet = "<Not set>";
    private CheckBoxPreference TM9TDDPref;
    /**
     * Value handed to sendOemData: 32 when the box is checked, 0 when it is not.
     */
    private byte status;
    /**
     * Byte 4 of the latest reply to either the query or the write.
     */
    private byte mode_ID;
    private String tmpTM9TDDPref;
    /**
     * Index 0 is chosen for mode byte 32, index 1 for anything else.
     */
    private String[] TM9TDDValues = { "Enabled", "Disabled" };
    private String model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();
    private int tmpValue = 1;
    private String mArResultString = null;
    private Messenger mServiceMessenger = null;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(LOG_TAG, "Inside Handlemessage");
            Bundle bundle = msg.getData();
            // A missing "error" key reads as 0. A nonzero value is only logged and does not stop
            // the response from being applied.
            int error = bundle.getInt("error");
            if (error == 0) {
                Log.i(LOG_TAG, "error=0");
            } else {
                Log.i(LOG_TAG, "error response , error" + error);
            }
            byte[] response = new byte[1];
            response[0] = (byte) 0x00;
            try {
                response = bundle.getByteArray("response");

                // Null or empty payloads end handling here. The log call just below reads
                // response[4], so a payload of one to four bytes throws
                // ArrayIndexOutOfBoundsException before the switch, and the generic catch only
                // prints it.
                if (response == null
                        || (response != null && response.length == 0)) {
                    Log.i(LOG_TAG, "response is null");
                    return;
                }
                Log.i(LOG_TAG, "inside handler value: " + response[4]);
                Log.i(LOG_TAG, "msg.what inside handler" + msg.what);
                // Both cases read the same byte: 81 answers the startup query and 129 answers
                // sendOemData. After a write, the checkbox therefore ends up matching what the
                // service reports rather than the user's click.
                switch (msg.what) {
                    case 81:
                        mode_ID = response[4];
                        updatePreference(mode_ID);
                        break;

                 /* in case of SendOemData */
                    case 129:
                        mode_ID = response[4];
                        updatePreference(mode_ID);
                        break;
                }
            }
            catch (NullPointerException npe) {
                npe.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Reply address attached to every request; it wraps mHandler, so replies are handled on the
     * main thread.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);


    // Main OemRIL service connection, through which you can communicate with
    // OEM RIL service
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

        // The startup query is sent only once this callback has set mServiceMessenger; a write
        // made before then is lost.
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
            getOemData(81);
        }

        // Later queries and writes become no-ops until a new connection sets the messenger again.
        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };

    /**
     * Returns sNotSet for null or "", and any other string unchanged.
     */
    private String checkNull(String str) {
        if (str != null && str.length() != 0) {
            return str;
        } else {
            return sNotSet;
        }
    }

    /**
     * Looks up the changed preference by key and acts only when its title is "TM9TDD Enabled",
     * which only TM9TDDPref has on this screen. The checkbox's state, not the value in prefs,
     * picks the status: checked gives 32 with the On summary, unchecked gives 0 with the Off
     * summary.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs,
            String key) {
        Preference pref = findPreference(key);
        Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);
        if (pref != null) {
            /* TM9TDD preference changed */
            if ("TM9TDD Enabled".equals(pref.getTitle())) {
                Log.i(LOG_TAG, "TM9TDD is set");
                if (TM9TDDPref.isChecked()) {
                    status = 32;
                    Log.i(LOG_TAG, "TM9TDD is set status =20");
                    TM9TDDPref.setSummary(R.string.toggle_On);
                } else {
                    status = 0;
                    Log.i(LOG_TAG, "TM9TDD is set status =0");
                    TM9TDDPref.setSummary(R.string.toggle_Off);
                }
                // Fires on every change to the stored value, including one caused by setChecked in
                // updatePreference while the listener is registered.
                sendOemData(status);
            }
        }
    }

    /**
     * Packs nine bytes that match the length field: 81, 129, the two-byte length, two reserved
     * bytes, sub-command 0x20, a reserved byte and the status. For status 32 the array is 0x51
     * 0x81 0x00 0x09 0x00 0x00 0x20 0x00 0x20.
     */
    private void sendOemData(byte status) {
        Log.i(LOG_TAG, "sendOemData called " + status);
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream outputStream = new DataOutputStream(byteStream);
        try {
            int cmd = 81;
            int subCmd = 129; // send mode
            // The request is tagged with 129, not 81, so a reply carrying the same what is handled
            // by case 129.
            int what = subCmd;
            short length = 0x0009; // 2bytes
            byte reserved1 = 0x00;
            byte reserved2 = 0x00;
            byte subCom = 0x20;
            byte reserved3 = 0x00;

            outputStream.writeByte(cmd);
            outputStream.writeByte(subCmd);
            outputStream.writeShort(length);
            outputStream.writeByte(reserved1);
            outputStream.writeByte(reserved2);
            outputStream.writeByte(subCom);
            outputStream.writeByte(reserved3);
            // The byte is widened to int and writeByte keeps its low eight bits, so 32 goes out as
            // 0x20 and 0 as 0x00.
            outputStream.writeByte(status);
            // The copy is taken before the finally block closes the streams.
            byte[] data = byteStream.toByteArray();

            Message request = mHandler.obtainMessage(what);
            invokeOemRilRequestRaw(data, request);
        } catch (IOException e) {
            Log.i(LOG_TAG,
                    "getOemData(int, int).. exception occured during operation");
            return;
        } finally {
            try {
                outputStream.close();
                byteStream.close();
            } catch (IOException e) {
                Log.i(LOG_TAG, e.getMessage());
            }
        }
        Log.i(LOG_TAG, " getOemData with ");
    }

    /**
     * The bindService result is not kept, so a failed bind only shows up as mServiceMessenger
     * staying null.
     */
    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Seven-byte query: command, type 128, length 7, version, reserved and sub-command 32. For
     * what = 81 the bytes are 0x51 0x80 0x00 0x07 0x00 0x00 0x20.
     */
    private void getOemData(int what) {
        Log.i(LOG_TAG, "getOemData called");
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream outputStream = new DataOutputStream(byteStream);
        try {
            int cmd = what;
            int type = 128;
            short length = 0x0007; // 2bytes
            byte version = 0x00;
            byte reserved = 0x00;
            byte subCom = 32;
            outputStream.writeByte(cmd);
            outputStream.writeByte(type);
            outputStream.writeShort(length);
            outputStream.writeByte(version);
            outputStream.writeByte(reserved);
            outputStream.writeByte(subCom);
            byte[] data = byteStream.toByteArray();

            Message request = mHandler.obtainMessage(what);
            invokeOemRilRequestRaw(data, request);
        } catch (IOException e) {
            Log.i(LOG_TAG,
                    "getOemData(int, int).. exception occured during operation"
                            + what);
            return;
        } finally {
            try {
                outputStream.close();
                byteStream.close();
            } catch (IOException e) {
                Log.i(LOG_TAG, e.getMessage());
            }
        }
        Log.i(LOG_TAG, " getOemData with " + what);
    }

    /**
     * Puts the bytes under "request" and sets replyTo to mSvcModeMessenger. With no connection the
     * message is silently dropped, and a RemoteException is only logged.
     */
    private void invokeOemRilRequestRaw(byte[] data, Message msg) {
        Bundle bundle = msg.getData();
        bundle.putByteArray("request", data);
        Log.i(LOG_TAG, "inside invokeOemRilRequestRaw");
        msg.setData(bundle);
        msg.replyTo = mSvcModeMessenger;
        try {
            if (mServiceMessenger != null) {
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
     * method to update preference values on view screen
     * 
     * @param response mode byte taken from the RIL response
     */
    private void updatePreference(byte response) {
        Log.i(LOG_TAG, "updatePreference called");
        try {
            // Uses 32, the value sendOemData writes for enabled. setChecked persists the state, so
            // a reply that differs from the stored value can fire onSharedPreferenceChanged and
            // send the same status back; the reply to that write then matches, and the cycle
            // stops.
            if (response == 32) {
                tmpTM9TDDPref = TM9TDDValues[0];
                TM9TDDPref.setChecked(true);
            } else {
                tmpTM9TDDPref = TM9TDDValues[1];
                TM9TDDPref.setChecked(false);
            }
            // If the preference was never created, this and the setChecked calls throw a
            // NullPointerException that is caught and printed.
            TM9TDDPref.setSummary(checkNull(tmpTM9TDDPref));
        }
        catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Registration depends on the screen set in onCreate; when onCreate calls finish(), the
        // platform skips onResume and onPause.
        super.onResume();
        PreferenceScreen prefSet = getPreferenceScreen();
        prefSet.getSharedPreferences().registerOnSharedPreferenceChangeListener(
                this);
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, matching the registration in onResume, so nothing is
        // sent while paused.
        PreferenceScreen prefSet = getPreferenceScreen();
        prefSet.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(
                this);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (!CheckHiddenMenu.permissionCheck(intent)) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Binding starts first, but its callback cannot run until onCreate returns on the main
            // thread.
            connectToRilService();
            Log.i(LOG_TAG, "onCreate");
            PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(this);
            PreferenceCategory TM9TDDonoff = new PreferenceCategory(this);
            TM9TDDonoff.setTitle("TM9TDD status ");
            preferenceScreen.addPreference(TM9TDDonoff);
            TM9TDDPref = new CheckBoxPreference(this);
            TM9TDDPref.setTitle("TM9TDD Enabled");
            TM9TDDPref.setKey("TM9TDDPref");
            // The first summary comes from the stored boolean, default false meaning Off, until a
            // reply replaces it. Once added to the screen, the checkbox also loads its checked
            // state from the same key.
            if (getPreferenceManager().getSharedPreferences().getBoolean("TM9TDDPref", false)) {
                TM9TDDPref.setSummary(R.string.toggle_On);
            } else {
                TM9TDDPref.setSummary(R.string.toggle_Off);
            }
            preferenceScreen.addPreference(TM9TDDPref);
            setPreferenceScreen(preferenceScreen);
        }
    }
}

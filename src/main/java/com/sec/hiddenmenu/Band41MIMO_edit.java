/*
 * Shows a Band41 MIMO on/off checkbox and keeps it in step with the state held by a bound phone
 * service, using raw byte requests sent over Messenger. onCreate checks the caller's permission,
 * starts binding and builds the screen. Once the service connects, a read request with code 81
 * goes out. Each reply comes back to mHandler, where byte 4 of the response sets the checkbox.
 * Ticking or clearing the box triggers onSharedPreferenceChanged, which sends a write request
 * carrying status 4 or 0, and that reply (code 129) updates the checkbox the same way.
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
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

public class Band41MIMO_edit extends PreferenceActivity implements OnSharedPreferenceChangeListener {

    private static final String LOG_TAG = Band41MIMO_edit.class.getSimpleName();

    private static final String mSalesCode = SystemProperties.get(
            "ro.csc.sales_code", "NONE").trim().toUpperCase();

    private static final String cpuPreCode = SystemProperties.get(
            "ro.product.board", "NONE").trim().toUpperCase();

    /**
     * Placeholder that checkNull returns for a null or empty value.
     */
    private static String sNotSet = "<Not set>";

    /**
     * Index 0 is used for mode 4 and index 1 for every other mode.
     */
    private String[] Band41MimoValues ={ "Enabled","Disabled"};

    private String model = SystemProperties.get(
            "ro.product.model", "Unknown").trim().toLowerCase();

    private int tmpValue = 1;

    private CheckBoxPreference Band41Mimo_pref;
    private String tmpBand41Mimo_pref;

    private String mArResultString = null;

     /**
      * Byte 4 of the last reply from either a read or a write request.
      */
     private byte mode_ID;

     /**
      * Last byte of the write request: 4 when the box is checked, 0 when cleared.
      */
     private byte status;

    /**
     * Set on connect and cleared on disconnect; while it is null, invokeOemRilRequestRaw drops
     * each request without sending it.
     */
    private Messenger mServiceMessenger = null;

    /**
     * The read is issued straight from the connect callback, so the checkbox shows the service's
     * state as soon as binding completes.
     */
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);

            getOemData(81);
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };

    /**
     * Receives the service's replies; msg.what carries the request code given to obtainMessage,
     * which tells read replies from write replies.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.i(LOG_TAG, "Inside Handlemessage");
            byte[] response = new byte[1];
            int error = -1;

            // A nonzero error is only logged; the response bytes are still processed.
            error = msg.getData().getInt("error");
            if (error == 0) {
                Log.i(LOG_TAG, "error=0");
            }
            else {
                Log.i(LOG_TAG, "error response , error" + error);
            }
            response[0] = 0x00;

            try {
                // A reply of one to four bytes throws at response[4] in the log line and lands in
                // the catch, leaving the checkbox unchanged; for example, a three-byte reply
                // changes nothing.
                response = msg.getData().getByteArray("response");
                if (response == null || (response != null && response.length == 0)) {
                    Log.i(LOG_TAG, "response is null");
                }
                else {
                    Log.i(LOG_TAG, "inside handler value b4 " +  response[4]);
                    Log.i(LOG_TAG, "msg.what inside handler" + msg.what);
                    switch (msg.what) {
                        // Read replies (81) and write replies (129) are handled identically: byte
                        // 4 is taken as the current mode.
                        case 81:
                            mode_ID = response[4];
                            updatePreference(mode_ID);
                            break;
                        case 129:
                            mode_ID = response[4];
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
     * Set as replyTo on every request so that the service answers into mHandler.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    private String checkNull(String value) {
        if (value == null || value.length() == 0) {
            return sNotSet;
        }
        else {
            return value;
        }
    }

    /**
     * Fires only while registered between onResume and onPause. Because updatePreference calls
     * setChecked, a read reply that differs from the stored value can also arrive here and send a
     * write of that same state.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        Preference pref = findPreference(key);

        Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);

        if (pref == null)
            return;

        // Matches on the title set in onCreate, not on the key, so changing that title in one
        // place stops writes.
        if ("Band41Mimo Enabled".equals(pref.getTitle()))
        {
            Log.i(LOG_TAG, "Band41MIMO is set");

            if (Band41Mimo_pref.isChecked()) {
                status = 0x4;
                Log.i(LOG_TAG, "Band41MIMO is set status =4");
                Band41Mimo_pref.setSummary(R.string.toggle_On);
            } else {
                status = 0x0;
                Log.i(LOG_TAG, "Band41MIMO is set status =0");
                Band41Mimo_pref.setSummary(R.string.toggle_Off);
            }
        // Sent for both states, so clearing the box writes 0 rather than skipping the request.
        sendOemData(status);
        }
    }

    /**
     * Builds a nine-byte request: code 81, code 129, a two-byte length of 9, three fixed bytes,
     * then status. The reply is tagged 129 for the handler.
     */
    private void sendOemData(byte status) {

        Log.i(LOG_TAG, "sendOemData called " + status);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            dos.writeByte(81);
            dos.writeByte(129);
            dos.writeShort(9); // Length
            dos.writeByte(0x00);
            dos.writeByte(0x00);
            dos.writeByte(0x04);
            dos.writeByte(0x00);
            dos.writeByte(status);
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler
                    .obtainMessage(129));
        } catch (IOException ex) {
            Log.i(LOG_TAG, "getOemData(int, int)."
                    + ".. exception occured during operation");
            return;
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException ex) {
                Log.i(LOG_TAG, ex.getMessage());
            }
        }

        Log.i(LOG_TAG, " getOemData with ");
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running; the result arrives later in
     * onServiceConnected.
     */
    private void connectToRilService() {

        Log.i(LOG_TAG, "connect To Secphone service");

        Intent serviceIntent = new Intent();
        serviceIntent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(serviceIntent, mSecPhoneServiceConnection,
                Context.BIND_AUTO_CREATE);
    }


    /**
     * The argument serves as both the first request byte and the reply's msg.what, so it must
     * match a case in mHandler; only 81 is passed here. The request is seven bytes: 1+1+2 for the
     * header, plus three fixed bytes, which matches the length field of 7.
     */
    private void getOemData(int mipi_gpio) {

        Log.i(LOG_TAG, "getOemData called");

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            dos.writeByte(mipi_gpio);
            dos.writeByte(128);
            dos.writeShort(7); // Length
            dos.writeByte(0x00);
            dos.writeByte(0x00);
            dos.writeByte(0x04);
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler
                    .obtainMessage(mipi_gpio));
        } catch (IOException ex) {
            Log.i(LOG_TAG, "getOemData(int, int)."
                    + ".. exception occured during operation" + mipi_gpio);
            return;
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException ex) {
                Log.i(LOG_TAG, ex.getMessage());
            }
        }

        Log.i(LOG_TAG, " getOemData with " + mipi_gpio);
    }

    /**
     * Attaches the bytes under the key "request" and routes the answer to mSvcModeMessenger. A
     * RemoteException is only logged, so the caller never learns the send failed.
     */
    private void invokeOemRilRequestRaw(byte[] oemReq, Message msg) {

        Bundle data = msg.getData();
        data.putByteArray("request", oemReq);
        Log.i(LOG_TAG, "inside invokeOemRilRequestRaw");

        msg.setData(data);
        msg.replyTo = mSvcModeMessenger;

        try {
            if(mServiceMessenger!=null) {
                Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(msg);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException ex) {
            Log.d(LOG_TAG, "message not sent");
        }
    }

    /**
     * Mode 4 checks the box and shows "Enabled"; any other byte, for example 0, clears it and
     * shows "Disabled". Both strings are non-empty, so checkNull never yields the placeholder
     * here.
     */
    private void updatePreference(byte ModeID) {

        Log.i(LOG_TAG, "updatePreference called");

        try {
            if (ModeID == 4) {
                tmpBand41Mimo_pref = Band41MimoValues[0];
                Band41Mimo_pref.setChecked(true);
            } else {
                tmpBand41Mimo_pref = Band41MimoValues[1];
                Band41Mimo_pref.setChecked(false);
            }
            Band41Mimo_pref.setSummary(checkNull(tmpBand41Mimo_pref));

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences()
        .registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Unregistering when paused means the listener does not fire while the screen is hidden.
     */
    @Override
    public void onPause() {
        // Unregister the listener
        getPreferenceScreen().getSharedPreferences()
        .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // When the check fails, the service is never bound and no screen is built.
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.permission_check), Toast.LENGTH_SHORT)
                    .show();
            finish();
        } else {

            // Binding starts before the checkbox exists, but the reply handler needs it; the
            // connect callback is delivered after onCreate returns.
            connectToRilService();
            Log.i(LOG_TAG, "onCreate");

            PreferenceScreen root = getPreferenceManager()
                    .createPreferenceScreen(this);

            PreferenceCategory Band41Mimo_onoff = new PreferenceCategory(this);
            Band41Mimo_onoff.setTitle("Band41MIMO status ");
            root.addPreference(Band41Mimo_onoff);

            Band41Mimo_pref = new CheckBoxPreference(this);
            Band41Mimo_pref.setTitle("Band41Mimo Enabled");
            Band41Mimo_pref.setKey("Band41Mimo_pref");

            // The stored state is read here before the preference is added to the screen, so this
            // summary is only the initial one. The first read reply replaces it.
            if (getPreferenceManager().getSharedPreferences().getBoolean("Band41Mimo_pref", false)) {
                Band41Mimo_pref.setSummary(R.string.toggle_On);
            } else {
                Band41Mimo_pref.setSummary(R.string.toggle_Off);
            }

            // Because of its key, the checkbox saves its state in the default shared preferences
            // under "Band41Mimo_pref", and that save is what onSharedPreferenceChanged reacts to.
            root.addPreference(Band41Mimo_pref);

            setPreferenceScreen(root);
        }
    }
}

/*
 * Shows one checkbox for OneX to LTE handup and keeps it in step with the modem through raw OEM
 * requests sent over a Messenger to a bound phone service. onCreate checks permission, binds the
 * service and builds the screen. Once connected, a four-byte query goes out, and the reply,
 * delivered to mHandler through the replyTo Messenger, sets the box, its summary and the stored
 * boolean in updatePreference. When the user toggles the box while the activity is resumed,
 * onSharedPreferenceChanged sends a six-byte set request carrying 0 or 1. Requests issued while
 * mServiceMessenger is null are discarded.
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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OneXToLTEHandup_edit extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String LOG_TAG = OneXToLTEHandup_edit.class.getSimpleName();
    private static final String cpuPreCode = SystemProperties.get(
            "ro.product.board", "NONE").trim().toUpperCase();
    /**
     * The only preference on the screen; it is created in onCreate, and both the handler and the
     * listener use it without a null check.
     */
    private CheckBoxPreference oneXtoLtePref;

    /**
     * Summary text chosen by updatePreference, taken from oneXtoLteValues.
     */
    private String tmpOneXtoLtePref;
    /**
     * Index 0 is shown for a modem value of 1, index 1 for any other value.
     */
    private final String[] oneXtoLteValues = {
            "Enabled", "Disabled"
                                              };
    /**
     * Summary fallback that checkNull returns for a null or empty string.
     */
    private static String sNotSet = "<Not set>";

    private int tmpValue = 1;
    /**
     * Last mode byte read from a modem reply, which is the second byte of the response.
     */
    private byte mode_ID;

    /**
     * Value most recently sent to the modem: 0x01 when the box is checked, 0x00 otherwise.
     */
    private byte status;

    private String checkNull(String kk) {
        if (kk == null || kk.length() == 0) {
            return sNotSet;
        } else
            return kk;
    }

    /**
     * Runs only between onResume and onPause. The key is mapped back to its preference, and only
     * the checkbox, matched by its title rather than its key, triggers a send. A key with no
     * preference on this screen gives null and is skipped.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        Preference pref = findPreference(key);
        Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);
        if (pref != null) {
            if ("OneX to LTE Handup Enabled".equals(pref.getTitle())) {

                Log.i(LOG_TAG, "OneX to LTE Handup is set");

                // For example, checking the box gives status 0x01 and the toggle_On summary.
                if (oneXtoLtePref.isChecked()) {
                    status = 0x01;
                    Log.i(LOG_TAG, "OneX to LTE Handup status = 1");
                    oneXtoLtePref.setSummary(R.string.toggle_On);
                } else {
                    status = 0x00;
                    Log.i(LOG_TAG, "OneX to LTE Handup status = 0");
                    oneXtoLtePref.setSummary(R.string.toggle_Off);
                }
                // This goes out on the same Messenger path as the query, so while the service is
                // not connected the new value never reaches the modem.
                sendOemData(status); // setting the UPDATED value
            }
        }

    }

    /**
     * Messenger to the bound service: null before onServiceConnected and after
     * onServiceDisconnected. invokeOemRilRequestRaw checks it before every send.
     */
    private Messenger mServiceMessenger = null;


    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            // The query below can only go out after this assignment, because
            // invokeOemRilRequestRaw skips sending while the messenger is null.
            mServiceMessenger = new Messenger(service);

            // request the current status
            getOemData(0x02);
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };

    /**
     * Code for the initial status query: getOemData(0x02) uses it both as the first request byte
     * and as msg.what.
     */
    private static final int HANDLER_HIDDENMENU = 2;

    /**
     * Receives service replies through mSvcModeMessenger. It is created without a Looper on the
     * thread that builds the activity, so it runs there and may update the preference directly.
     * The error code is only logged, and a present response is decoded either way.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Log.i(LOG_TAG, "Inside Handlemessage");
            Bundle data = msg.getData();
            int error = data.getInt("error");
            if (error == 0) {
                Log.i(LOG_TAG, "error=0");
            }
            else {
                Log.i(LOG_TAG, "error response , error" + error);
            }
            byte[] value = new byte[1];
            value[0] = (byte) 0x00;
            try {
                value = data.getByteArray("response");
                // A missing or empty response ends handling with no change to the screen.
                if (value == null || (value != null && value.length == 0)) {
                    Log.i(LOG_TAG, "response is null");
                    return;
                }
                else {
                    Log.i(LOG_TAG, "inside handler value" + value[0]);
                    Log.i(LOG_TAG, "msg.what inside handler" + msg.what);
                    byte[] dataReceived = value;

                    byte subcmd = dataReceived[0]; // Usage Purpose

                    ByteBuffer inBuff = ByteBuffer.allocate(4);
                    byte[] tmpVal = new byte[4];

                    // Copies the first two response bytes, in reverse order, into the low half of
                    // a four-byte array. For a response {0x01, 0x00}, tmpVal becomes {0, 0, 0x00,
                    // 0x01} and num is 1. A one-byte response throws
                    // ArrayIndexOutOfBoundsException here, and the last catch logs it.
                    for (int i = 0; i < 4; i++) {
                        if (i + 2 < 4) {
                            tmpVal[i] = (byte) 0x00;
                        }
                        else {
                            tmpVal[i] = dataReceived[3 - i];
                        }
                    }
                    value = tmpVal;
                    ByteBuffer buff = ByteBuffer.wrap(tmpVal);
                    buff.order(ByteOrder.BIG_ENDIAN);
                    // num reads those two bytes as a little-endian 16-bit value and is only
                    // logged.
                    int num = buff.getInt();
                    Log.i(LOG_TAG, "NUm is  " + num);
                    for (int k = 0; k < 4; k++) {

                        Log.i(LOG_TAG, "After Bigendian " + tmpVal[k]);

                    }
                    // All three codes do the same thing: mode_ID = tmpVal[2], which is the second
                    // response byte. In the example above that is 0x00, so the box is cleared. Any
                    // other msg.what leaves the screen unchanged.
                    switch (msg.what) {
                        case HANDLER_HIDDENMENU: {
                            mode_ID = tmpVal[2];
                            Log.i(LOG_TAG, "mode_ID is  " + mode_ID);
                            updatePreference(mode_ID);
                            break;
                        }

                        case 0x70: {

                            mode_ID = tmpVal[2];
                            Log.i(LOG_TAG, "mode_ID is  " + mode_ID);
                            updatePreference(mode_ID);
                            break;
                        }
                        case 0x71: {
                            mode_ID = tmpVal[2];
                            Log.i(LOG_TAG, "mode_ID is  " + mode_ID);
                            updatePreference(mode_ID);
                            break;
                        }
                    }
                }
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                Log.i(LOG_TAG, " null value");
            }
        }
    };


    /**
     * Builds the set request 0x02, 0x71, short 0x0006, 0x00, sub_ID; enabling gives {02, 71, 00,
     * 06, 00, 01}. The short equals the packet's total length of six bytes, as 0x0004 does for the
     * four-byte query. Code 0x71 is also one of the msg.what values the handler accepts.
     */
    private void sendOemData(byte sub_ID) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        Log.i(LOG_TAG, "sendOemData called");

        try {
            dos.writeByte(0x02);
            dos.writeByte(0x71);
            dos.writeShort(0x0006);
            byte[] tmpValue = new byte[2];
            tmpValue[0] = 0x00;
            tmpValue[1] = sub_ID;

            dos.writeByte(tmpValue[0]);
            Log.i(LOG_TAG, "newValue " + tmpValue[0] + tmpValue[1]);
            dos.writeByte(tmpValue[1]);

            Message msg = mHandler.obtainMessage(0x71);

            invokeOemRilRequestRaw(bos.toByteArray(), msg);
        }
        catch (IOException ex) {

            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation");
            return;
        }
        finally {
            // toByteArray has already copied the bytes before this runs, so closing does not
            // affect the request that was sent.
            try {
                dos.close();
                bos.close();
            }
            catch (IOException ex1) {

                Log.i(LOG_TAG, ex1.getMessage());
            }
        }
        Log.i(LOG_TAG, " getOemData with ");

    }

    /**
     * Binds by explicit component name. BIND_AUTO_CREATE starts the service if needed, and the
     * status query waits for onServiceConnected.
     */
    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(serviceIntent, mSecPhoneServiceConnection,
                Context.BIND_AUTO_CREATE
                );
    }

    /**
     * Builds the four-byte query sub_ID, 0x70, then the big-endian short 0x0004 that
     * DataOutputStream writes. For sub_ID 2 the bytes are {02, 70, 00, 04}, and msg.what is also
     * set to sub_ID.
     */
    private void getOemData(int sub_ID) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        Log.i(LOG_TAG, "getOemData called");

        try {
            dos.writeByte(sub_ID);
            dos.writeByte(0x70);
            dos.writeShort(0x0004);

            Message msg = mHandler.obtainMessage(sub_ID);
            invokeOemRilRequestRaw(bos.toByteArray(), msg);
        }
        catch (IOException ex) {

            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + sub_ID);
            return;
        }
        finally {
            try {
                dos.close();
                bos.close();
            }
            catch (IOException ex1) {

                Log.i(LOG_TAG, ex1.getMessage());
            }
        }
        Log.i(LOG_TAG, " getOemData with " + sub_ID);

    }

    /**
     * Stores the bytes under the bundle key "request" and sets replyTo so the service can answer
     * into mHandler. The message is discarded while not connected, and a RemoteException is only
     * logged.
     */
    private void invokeOemRilRequestRaw(byte[] data, Message msg) {
        Bundle oemReq;

        oemReq = msg.getData();
        oemReq.putByteArray("request", data);
        Log.i(LOG_TAG, "inside invokeOemRilRequestRaw");
        msg.setData(oemReq);

        msg.replyTo = mSvcModeMessenger;

        try {
            if (mServiceMessenger != null) {
                Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(msg);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException e1) {
            Log.d(LOG_TAG, "message not sent");
        }
    }

    /**
     * Must stay declared after mHandler, because field initializers run in textual order; placed
     * earlier, it would be built from a handler that is still null.
     */
    private Messenger mSvcModeMessenger =
            new Messenger(mHandler);


    /**
     * Maps the modem byte to the screen and to storage: 0x01 checks the box and shows "Enabled",
     * and any other value clears it and shows "Disabled". The boolean is also written under
     * "oneXtoLtePref", the key onCreate reads, so the next launch starts from the last modem
     * reply.
     */
    private void updatePreference(byte id) {

        Log.i(LOG_TAG, "updatePreference called with index : " + id);
        try {
            if (id == 0x01) {
                tmpOneXtoLtePref = oneXtoLteValues[0];
                oneXtoLtePref.setChecked(true);
            } else {
                tmpOneXtoLtePref = oneXtoLteValues[1];
                oneXtoLtePref.setChecked(false);
            }

            oneXtoLtePref.setSummary(checkNull(tmpOneXtoLtePref));

            SharedPreferences tmpSharedPref = getPreferenceManager()
                    .getSharedPreferences();
            if (tmpSharedPref != null) {
                Log.i(LOG_TAG, "Setting the values");
                SharedPreferences.Editor tempEditor = tmpSharedPref.edit();

                if (id == 0x01) {

                    tempEditor.putBoolean("oneXtoLtePref", true);
                }
                else {
                    tempEditor.putBoolean("oneXtoLtePref", false);
                }
                tempEditor.apply();
            }
            else {
                Log.i(LOG_TAG, "Shared Pref is null");
            }

        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registered here and removed in onPause, so only changes made while the activity is in the
     * foreground are sent to the modem.
     */
    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences tempPrefSharedPreferences = getPreferenceScreen().getSharedPreferences();

        tempPrefSharedPreferences.registerOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onPause() {

        SharedPreferences tempPrefSharedPreferences1 = getPreferenceScreen()
                .getSharedPreferences();
        tempPrefSharedPreferences1.unregisterOnSharedPreferenceChangeListener(this);

        super.onPause();

    }

    /**
     * When the intent fails CheckHiddenMenu.permissionCheck, the activity shows a toast and
     * finishes. Otherwise binding starts first, but its callback and the reply arrive later on the
     * main thread, after the checkbox below exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (CheckHiddenMenu.permissionCheck(getIntent()) == false) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        }
        else {
            connectToRilService();
            Log.i(LOG_TAG, "onCreate");
            // Stays 0x00 until a toggle sets it.
            status = 0x00;

            PreferenceScreen prefScreen = getPreferenceManager().createPreferenceScreen(this);

            PreferenceCategory OneXLTEonoff = new PreferenceCategory(this);
            OneXLTEonoff.setTitle("OneX to LTE Handup");

            prefScreen.addPreference(OneXLTEonoff);

            oneXtoLtePref = new CheckBoxPreference(this);
            oneXtoLtePref.setTitle("OneX to LTE Handup Enabled");
            // This key ties the checkbox to the stored boolean read below and written by
            // updatePreference.
            oneXtoLtePref.setKey("oneXtoLtePref");

            // The new checkbox is not yet attached, so the summary follows its stored state until
            // the modem reply reaches updatePreference.
            if (getPreferenceManager().getSharedPreferences().getBoolean("oneXtoLtePref", false)) {
                oneXtoLtePref.setSummary(R.string.toggle_On);
            } else {
                oneXtoLtePref.setSummary(R.string.toggle_Off);
            }

            prefScreen.addPreference(oneXtoLtePref);

            setPreferenceScreen(prefScreen);
        }

    }
}

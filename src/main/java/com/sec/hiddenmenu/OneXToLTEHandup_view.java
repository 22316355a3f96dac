/*
 * Shows the current OneX to LTE handup state as a read-only summary line, fetched from the modem
 * over a bound phone service. onCreate checks permission, binds the service and, except on the
 * MSM7630_SURF board, builds one category and one plain preference. Once connected, a four-byte
 * query with code 2 goes out, and mHandler decodes the reply into mode_ID and passes it to
 * updatePreference, which shows "Enabled" or "Disabled". Nothing is stored, and nothing is sent
 * back to the modem.
 */
package com.sec.hiddenmenu;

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

public class OneXToLTEHandup_view extends PreferenceActivity {
    private static final String LOG_TAG = OneXToLTEHandup_view.class.getSimpleName();
    /**
     * Board name, trimmed and upper-cased; onCreate compares it to decide whether to build the
     * screen.
     */
    private static final String CPUPRECODE = SystemProperties.get(
            "ro.product.board", "NONE").trim().toUpperCase();

    /**
     * Null until onCreate creates it, and it stays null on the excluded board.
     */
    private Preference onexLtepref;
    /**
     * Null at first, so onCreate shows "<Not set>" until a reply sets it.
     */
    private String tmponexLtepref;
    private final String[] oneXLteHandupValues = {
            "Enabled", "Disabled"
                                                  };
    private static String sNotSet = "<Not set>";

    private byte mode_ID;

    private String checkNull(String kk) {
        if (kk == null || kk.length() == 0) {
            return sNotSet;
        } else
            return kk;
    }


    /**
     * Null while the service is not connected; invokeOemRilRequestRaw drops requests in that
     * state.
     */
    private Messenger mServiceMessenger = null;

    private ServiceConnection mSecPhoneServiceConnection
                    = new ServiceConnection() {
                public void onServiceConnected(ComponentName className, IBinder service) {
                    Log.d(LOG_TAG, "onServiceConnected()");
                    mServiceMessenger = new Messenger(service);

                    // request the current status
                    getOemData(0x02);
                }

                public void onServiceDisconnected(ComponentName className) {
                    Log.d(LOG_TAG, "onServiceDisconnected()");
                    mServiceMessenger = null;
                }
            };

    private static final int HANDLER_HIDDENMENU = 2;

    /**
     * Decodes replies the same way as the edit screen: tmpVal becomes {0, 0, second byte, first
     * byte}, and mode_ID is the second response byte. For example, {0x01, 0x01} gives 1 and
     * "Enabled". Only msg.what 2, the query's code, updates the screen.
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
                // An absent or empty response leaves the summary as it was; a one-byte response
                // fails at dataReceived[1] and is logged by the last catch.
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

                    for (int i = 0; i < 4; i++) {
                        if (i + 2 < 4) {
                            tmpVal[i] = (byte) 0x00;
                        } else {
                            tmpVal[i] = dataReceived[3 - i];
                        }
                    }
                    value = tmpVal;
                    ByteBuffer buff = ByteBuffer.wrap(tmpVal);
                    buff.order(ByteOrder.BIG_ENDIAN);
                    int num = buff.getInt();
                    Log.i(LOG_TAG, "NUm is  " + num);
                    for (int k = 0; k < 4; k++) {

                        Log.i(LOG_TAG, "After Bigendian " + tmpVal[k]);

                    }
                    switch (msg.what) {
                        case HANDLER_HIDDENMENU: {
                            mode_ID = tmpVal[2];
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

    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(serviceIntent, mSecPhoneServiceConnection,
                Context.BIND_AUTO_CREATE
        );
    }

    /**
     * The query bytes are sub_ID, 0x70 and the big-endian short 0x0004, which equals the total
     * length; for 2 that is {02, 70, 00, 04}. msg.what is set to sub_ID, matching the handler's
     * only case.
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
        } catch (IOException ex) {

            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + sub_ID);
            return;
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException ex1) {

                Log.i(LOG_TAG, ex1.getMessage());
            }
        }
        Log.i(LOG_TAG, " getOemData with " + sub_ID);

    }

    /**
     * Stores the bytes under "request", sets replyTo so the answer goes to mHandler, and sends
     * only when connected.
     */
    private void invokeOemRilRequestRaw(byte[] data, Message msg) {
        Bundle oemReq;

        oemReq = msg.getData();
        oemReq.putByteArray("request", data);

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
     * Must stay declared after mHandler, because field initializers run top to bottom; placed
     * earlier, it would get a null handler.
     */
    private Messenger mSvcModeMessenger =
            new Messenger(mHandler);


    /**
     * Only the summary changes: 1 shows "Enabled", and any other value shows "Disabled". On the
     * excluded board onexLtepref is null, so setSummary throws NullPointerException, which the
     * catch prints.
     */
    private void updatePreference(byte id) {

        Log.i(LOG_TAG, "updatePreference called with index" + id);
        try {
            if (id == 0x01) {
                tmponexLtepref = oneXLteHandupValues[0];
            } else {
                tmponexLtepref = oneXLteHandupValues[1];
            }
            onexLtepref.setSummary(checkNull(tmponexLtepref));

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When the permission check fails, the activity shows a toast and finishes. Otherwise the bind
     * starts before the screen is built, and its callback runs later on the main thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (CheckHiddenMenu.permissionCheck(getIntent()) == false) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            connectToRilService();
            Log.i(LOG_TAG, "onCreate");

            PreferenceScreen prefScreen = getPreferenceManager().createPreferenceScreen(this);
            // On MSM7630_SURF no screen is set, but the service is still bound and queried.
            if (!CPUPRECODE.equalsIgnoreCase("MSM7630_SURF")) {
                PreferenceCategory oneXLTEonoff = new PreferenceCategory(this);
                oneXLTEonoff.setTitle("1X to LTE Handup status ");

                prefScreen.addPreference(oneXLTEonoff);

                onexLtepref = new Preference(this);
                onexLtepref.setTitle("1x to LTE Handup enabled");
                onexLtepref.setKey("onexLtepref");

                onexLtepref.setSummary(checkNull(tmponexLtepref));

                prefScreen.addPreference(onexLtepref);

                setPreferenceScreen(prefScreen);
            }
        }

    }
}

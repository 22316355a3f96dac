/*
 * Displays the TM9TDD state read from a bound phone service and offers no way to change it.
 * onCreate checks the intent, binds and, unless the board is MSM7630_SURF, builds a single
 * preference whose summary starts as "<Not set>". When the binding is established, getOemData(81)
 * sends a seven-byte query with sub-command 32, and the reply comes back through mSvcModeMessenger
 * to mHandler. In updatePreference, byte 4 of that reply decides whether the summary reads
 * "Enabled" (value 32) or "Disabled". mServiceBound carries the bindService result from onCreate
 * to onDestroy.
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

public class TM9TDD_view extends PreferenceActivity {
    private static final String LOG_TAG = TM9TDD_view.class.getSimpleName();
    /**
     * Board property read once at class load, trimmed and upper-cased, with "NONE" as its default.
     */
    private static final String CPUPRECODE = SystemProperties.get(
            "ro.product.board", "NONE").trim().toUpperCase();
    /**
     * Summary shown while no reply has set the status string.
     */
    private static String sNotSet = "<Not set>";
    private Preference TM9TDD_Pref;
    /**
     * Byte 4 of the latest reply to request 81.
     */
    private byte mode_ID;
    private String tmpTM9TDD_Pref;
    private final String[] TM9TDD_values = {"Enabled", "Disabled"};
    private String mArResultString = null;

    private Messenger mServiceMessenger = null;
    /**
     * Stays false when the permission check fails, because connectToRilService is then never
     * called.
     */
    private boolean mServiceBound = false;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(LOG_TAG, "Inside Handlemessage");
            Bundle bundle = msg.getData();
            // An absent key reads as 0. A nonzero error is logged but does not stop the response
            // from being used.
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

                // Null or empty payloads return here. One to four bytes still pass and throw at
                // response[4], and the generic catch logs that as " null value".
                if (response == null
                        || (response != null && response.length == 0)) {
                    Log.i(LOG_TAG, "response is null");
                    return;
                }
                Log.i(LOG_TAG, "inside try of handler" + msg.what);
                // Only a reply carrying what 81, the tag put on the query, changes the display.
                switch (msg.what) {
                    case 81:
                        mode_ID = response[4];
                        updatePreference(mode_ID);
                        break;
                }
            }
            catch (NullPointerException npe) {
                npe.printStackTrace();
            }
            catch (Exception e) {
                Log.i(LOG_TAG, " null value");
            }
        }
    };

    // Messenger
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    // Main OemRIL service connection, through which you can communicate with OEM RIL service
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

        // Called on the main thread after onCreate returns; this is the only place the query is
        // sent.
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
            getOemData(81);
        }

        // Requests become no-ops until a later reconnection runs onServiceConnected again and
        // re-sends the query.
        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };


    /**
     * Null and "" become sNotSet; other strings pass through.
     */
    private String checkNull(String str) {
        if (str != null && str.length() != 0) {
            return str;
        } else {
            return sNotSet;
        }
    }

    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        // Stores whether binding was accepted, which decides if onDestroy unbinds.
        mServiceBound = bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Big-endian layout, with the length field matching the byte count. For what = 81 it yields
     * 0x51 0x80 0x00 0x07 0x00 0x00 0x20, and type 128 is cut to 0x80 by writeByte.
     */
    private void getOemData(int what) {
        Log.i(LOG_TAG, "getOemData called");
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream outputStream = new DataOutputStream(byteStream);
        try {
            int cmd = what;
            int type = 128;
            short length = 0x0007;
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

            // The message's what carries the command so the reply can be matched in handleMessage.
            Message request = mHandler.obtainMessage(what);
            invokeOemRilRequestRaw(data, request);
        } catch (IOException e) {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + what);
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
     * Sets replyTo so the answer reaches mHandler. Without a connection the message is dropped,
     * and a RemoteException is only logged.
     */
    private void invokeOemRilRequestRaw(byte[] data, Message msg) {
        Bundle bundle = msg.getData();
        bundle.putByteArray("request", data);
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
     * @param response mode byte taken from the RIL response
     */
    private void updatePreference(byte response) {
        Log.i(LOG_TAG, "updatePreference called");

        try {
            // Only 32 counts as enabled; for example, 0 or 16 shows "Disabled".
            if (response == 32) {
                tmpTM9TDD_Pref = TM9TDD_values[0];
            } else {
                tmpTM9TDD_Pref = TM9TDD_values[1];
            }
            // On the MSM7630_SURF board TM9TDD_Pref is never created, so this throws a
            // NullPointerException that is caught and printed.
            TM9TDD_Pref.setSummary(checkNull(tmpTM9TDD_Pref));
        } catch (NullPointerException npe) { 
             npe.printStackTrace(); 
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A rejected intent finishes the activity before any binding, so mServiceBound stays
        // false.
        if (!CheckHiddenMenu.permissionCheck(intent)) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {
        connectToRilService();
        Log.i(LOG_TAG, "onCreate");
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(this);

        // On the MSM7630_SURF board no screen is set, but the query is still sent.
        if (CPUPRECODE.equalsIgnoreCase("MSM7630_SURF") == false) {

            PreferenceCategory displayCategory = new PreferenceCategory(this);
            displayCategory.setTitle("TM9 TDD status ");
            preferenceScreen.addPreference(displayCategory);

            TM9TDD_Pref = new Preference(this);
            TM9TDD_Pref.setTitle("TM9 TDD Enabled");
            TM9TDD_Pref.setKey("TM9TDD_Pref"); // unique string
            // tmpTM9TDD_Pref is still null here, so the summary starts as "<Not set>".
            TM9TDD_Pref.setSummary(checkNull(tmpTM9TDD_Pref));
            preferenceScreen.addPreference(TM9TDD_Pref);
            setPreferenceScreen(preferenceScreen);

        }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only when onCreate's bindService succeeded.
        if (mServiceBound) {
            // unbindService does not call onServiceDisconnected, so mServiceMessenger keeps its
            // last value.
            unbindService(mSecPhoneServiceConnection);
        }
    }
}

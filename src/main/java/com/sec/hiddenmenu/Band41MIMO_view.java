/*
 * Shows the Band41 MIMO state read-only, as a preference summary. After the permission check,
 * onCreate binds the phone service and builds a single entry. On connect, a seven-byte read
 * request with code 81 is sent. The reply arrives in mHandler, where byte 4 becomes "Enabled"
 * (mode 4) or "Disabled" (any other value). No write path exists here. The entry is only built
 * when the board property differs from MSM7630_SURF.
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

public class Band41MIMO_view extends PreferenceActivity  {

	private static final String LOG_TAG = Band41MIMO_view.class.getSimpleName();
     /**
      * The board property in upper case; onCreate compares it without regard to case.
      */
     private static final String CPUPRECODE = SystemProperties.get(
            "ro.product.board", "NONE").trim().toUpperCase();

    private final String[] Band41Mimo_values = { "Enabled","Disabled" };

    private static String sNotSet = "<Not set>";

    /**
     * A plain Preference, so only its summary changes and the user cannot toggle it.
     */
    private Preference Band41Mimo_Pref;
    /**
     * Stays null until the first reply arrives, so the entry first reads "<Not set>".
     */
    private String tmpBand41Mimo_Pref;

    private byte mode_ID;
    private String mArResultString = null;

    /**
     * Set on connect and cleared on disconnect; requests made while it is null are dropped.
     */
    private Messenger mServiceMessenger = null;

    /**
     * The read request is issued from the connect callback, so the summary fills in once binding
     * completes.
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
     * Only code 81 is handled; replies with any other msg.what are ignored. A nonzero error is
     * logged but does not stop processing.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.i(LOG_TAG, "Inside Handlemessage");
            byte[] response = new byte[1];
            int error = -1;

            error = msg.getData().getInt("error");
            if (error == 0) {
                Log.i(LOG_TAG, "error=0");
            }
            else {
                Log.i(LOG_TAG, "error response , error" + error);
            }
            response[0] = 0x00;

            try {

                response = msg.getData().getByteArray("response");

                if (response == null
                        || (response != null && response.length == 0)) {
                    Log.i(LOG_TAG, "response is null");
                }
                else {
                    Log.i(LOG_TAG, "inside try of handler" + msg.what);
                    switch (msg.what) {
                        case 81:
                            // A reply shorter than five bytes throws here and is caught below,
                            // leaving the summary as it was.
                            mode_ID = response[4];
                            updatePreference(mode_ID);
                            break;
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Log.i(LOG_TAG, " null value");
            }
        }
    };

    /**
     * Set as replyTo on every request so that replies reach mHandler.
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

    private void connectToRilService() {
        Log.i(LOG_TAG,"connect To Secphone service");
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(serviceIntent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Writes code 81, then 128, a two-byte length of 7 and three fixed bytes, which is seven bytes
     * in all. The same code tags the reply for the handler.
     */
    private void getOemData(int mipi_gpio) {
        Log.i(LOG_TAG,"getOemData called");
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
     * Puts the bytes under "request" and sends them if connected; a RemoteException is only
     * logged.
     */
    private void invokeOemRilRequestRaw(byte[] oemReq, Message msg) {

        Bundle data = msg.getData();
        data.putByteArray("request", oemReq);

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
     * On the MSM7630_SURF board the entry was never created, so setSummary throws here; the catch
     * prints the error and the screen stays empty.
     */
    private void updatePreference(byte ModeID) {
        Log.i(LOG_TAG,"updatePreference called");
        try {

            if (ModeID == 4) {
                tmpBand41Mimo_Pref = Band41Mimo_values[0];
            }
            else {
                tmpBand41Mimo_Pref = Band41Mimo_values[1];
            }

        Band41Mimo_Pref.setSummary(checkNull(tmpBand41Mimo_Pref));
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        // When the check fails, the activity finishes without binding the service.
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            connectToRilService();
            Log.i(LOG_TAG, "onCreate");

            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

            // On a matching board, no entry or screen is set, although the service is still bound
            // and the read request is still sent.
            if(!CPUPRECODE.equalsIgnoreCase("MSM7630_SURF")) {
				PreferenceCategory Band41Mimo_onoff = new PreferenceCategory(this);
                Band41Mimo_onoff.setTitle("Band41 MIMO status ");
                root.addPreference(Band41Mimo_onoff);

                Band41Mimo_Pref = new Preference(this);
                Band41Mimo_Pref.setTitle("Band41 MIMO Enabled");
                Band41Mimo_Pref.setKey("Band41Mimo_Pref");
                Band41Mimo_Pref.setSummary(checkNull(tmpBand41Mimo_Pref));
                root.addPreference(Band41Mimo_Pref);

                setPreferenceScreen(root);
            }
        }
	}
}

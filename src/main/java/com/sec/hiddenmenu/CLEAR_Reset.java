/*
 * Asks the user to confirm a network-settings reset and, on consent, sends a reset request to the
 * phone service and reboots the device when it reports success. onCreate checks the caller's
 * permission and opens dialog 0. Yes binds the service and No finishes the activity.
 * onServiceConnected triggers Reset_CLEAR, which sends a five-byte request tagged 0x7CD. mHandler
 * receives the reply and calls PowerManager.reboot only when the error code is 0.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CLEAR_Reset extends Activity {

    private static final String LOG_TAG = CLEAR_Reset.class.getSimpleName();
    private Messenger mServiceMessenger = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // showDialog(0) routes to case 0 of onCreateDialog. Nothing is bound until the user
        // confirms.
        showDialog(0);
    }

    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");

        Intent intent = new Intent();
        intent.setClassName("com.sec.phone","com.sec.phone.SecPhoneService"); //SecPhoneService
        bindService(intent, mSecPhoneServiceConnection,BIND_AUTO_CREATE);
    }

    /**
     * Binding happens only after Yes, so a completed connection is the signal to send the reset.
     * Each new connection of this binding sends it again.
     */
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
            Reset_CLEAR();
        }

        public void onServiceDisconnected(ComponentName name) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }

    };

    /**
     * The bytes travel in the message bundle under "request", with replyTo set to
     * mSvcModeMessenger. Without a connection nothing is sent, so no reply comes and no reboot
     * follows.
     */
    private void invokeOemRilRequestRaw(byte[] oemReq,Message result) {
        Bundle data = result.getData();
        data.putByteArray("request", oemReq);
        result.setData(data);
        result.replyTo = mSvcModeMessenger;
        try {
            if(mServiceMessenger != null)
            {
                Log.d(LOG_TAG,"mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(result);
            }
            else
            {
                Log.d(LOG_TAG,"mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException e) {
            Log.i(LOG_TAG,"Exception : "+e);
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Replies tagged with any other what are ignored.
                case 0x7CD: // 1997
                    int error = msg.getData().getInt("error");
                    // The device reboots only when error is 0.
                    if (error == 0) {
                        Log.i(LOG_TAG,"error=0");
                    } else {
                        Log.i(LOG_TAG,"error response");
                        // On a nonzero error the handler only logs, and the activity stays open.
                        break;
                    }

                    try {
                        Log.i(LOG_TAG, "Success Clear Reset. Reset now!!");
                        PowerManager mPowerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);

                        // Both branches call reboot(null) in the same way; the build mode only
                        // changes the log line. Any exception from getSystemService or reboot is
                        // logged, and the device stays up.
                        if ("FACTORY".equals(SystemProperties.get("ro.build.mode","GOOGLE"))) {
                            Log.i(LOG_TAG, "Factory's REBOOT_____");
                            mPowerManager.reboot(null);
                        } else { // Google
                            Log.i(LOG_TAG, "Google's REBOOT_____");
                            mPowerManager.reboot(null);
                        }
                    } catch (Exception e) {
                        Log.i(LOG_TAG,"null : "+e);
                    }
                    break;
            }
        }
    };

    /**
     * This is created after mHandler so it wraps an already assigned handler.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    /**
     * The bytes sent are 0x0C, 0x01, 0x00, 0x05, 0x06. The short is written big-endian, and its
     * value 5 equals the full request length, header included.
     */
    private void Reset_CLEAR() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            dos.writeByte(0x0C); // command category
            dos.writeByte(1); // command action
            dos.writeShort(5); // len

            // This is the single payload byte after the four-byte header.
            dos.writeByte(6);

            Log.i(LOG_TAG, "send Clear Reset to RIL");

            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(0x7CD)); //1997
        } catch (IOException e) {
          return;
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
                Log.i(LOG_TAG, e.getMessage());
            }
        }
    }

    /**
     * Only id 0 builds a dialog; any other id returns null and nothing is shown. showDialog
     * creates the dialog once per activity and reuses it on later calls.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                return new AlertDialog.Builder(this).setTitle(R.string.CLEAR).setMessage("WARNING: Do you want to reset your phone's network settings and still retain your personal information?")
                        .setPositiveButton(R.string.yes_button, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Log.i(LOG_TAG, "CLEAR : Yes");
                                // Connecting is what triggers Reset_CLEAR, so tapping Yes is the
                                // only way a reset request gets sent.
                                connectToRilService();
                            }
                        }).setNegativeButton(R.string.no_button, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Log.i(LOG_TAG, "CLEAR : No");
                                finish();
                            }
                        }).create();
        }
        return null;
    }

}

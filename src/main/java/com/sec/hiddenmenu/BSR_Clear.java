/*
 * Asks the user to confirm a clear operation and, after confirmation, sends a raw OEM request to a
 * bound phone service and reports the outcome. onCreate binds the service and shows confirmation
 * dialog 0. Its Yes button calls BSR_Clear, which sends a four-byte request tagged with what 1997
 * through invokeOemRilRequestRaw. mHandler gets the reply through mSvcModeMessenger and shows
 * dialog 1 on success or a toast on error. The activity finishes after either result, and also
 * after No.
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
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BSR_Clear extends Activity {
    private static final String LOG_TAG = BSR_Clear.class
            .getSimpleName();

    /**
     * Set only while the service is bound; while it is null, requests are dropped.
     */
    private Messenger mServiceMessenger = null;

    /**
     * Handles replies on the main thread. A missing "error" key reads as 0 and counts as success.
     * A null response is only logged, and the 1997 case still shows the done dialog because it
     * never reads the buffer.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int error = msg.getData().getInt("error");

            if (error == 0) {
                Log.i(LOG_TAG, "error=0");
                byte[] buf = msg.getData().getByteArray("response");
                if (buf == null) {
                    Log.i(LOG_TAG, "response is null");
                }

                switch (msg.what) {
                    case 1997: {
                        Log.i(LOG_TAG, "BSR_Clear response incoming!!");
                        // Skips the dialog when the activity is already closing, for example after
                        // No was pressed, so no dialog is opened for a finishing activity.
                        if (!isFinishing())
                            showDialog(1);

                        break;
                    }
                    default: {
                        Log.i(LOG_TAG, "default...");
                        break;
                    }
                }
            } else {
                Log.i(LOG_TAG, "error response");
                Toast.makeText(BSR_Clear.this, "Error Response :: Please Retry",
                        Toast.LENGTH_SHORT).show();
                // On error the activity closes after the toast, so a retry means opening it again.
                finish();
            }
        }
    };
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);

            // Shows the confirmation again once connected. onCreate already requested dialog 0,
            // and a managed dialog with the same id is reused instead of being created twice.
            showDialog(0);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };
    /**
     * Wraps mHandler, which is declared above, so replies sent to this messenger reach it.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    /**
     * Produces {0x02, 0x21, 0x00, 0x04}: the request id, the sub id, and the length 4 as a
     * big-endian short. The message is tagged with 1997, the only what the handler acts on. If the
     * service is not bound yet, nothing is sent and no dialog or toast follows.
     */
    private void BSR_Clear() {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        int fileSize = 4;

        try {
            dos.writeByte(0x02); // OEM reqid
            dos.writeByte(0x21); // reset request
            dos.writeShort(fileSize);
            Log.i(LOG_TAG, "success write ");
        } catch (IOException e) {
            // A write failure returns before anything is sent.
            Log.i(LOG_TAG, " exception : " + e);
            return;
        }
        Log.i(LOG_TAG, "send RTN Reset to RIL");
        invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(1997));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            connectToRilService();
            // The dialog appears before the bind completes. Pressing Yes that early sends nothing,
            // because invokeOemRilRequestRaw drops requests while mServiceMessenger is null.
            showDialog(0);
        }
    }

    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent oemhookIntent = new Intent();
        oemhookIntent.setClassName("com.sec.phone",
                "com.sec.phone.SecPhoneService");
        bindService(oemhookIntent, mSecPhoneServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Stores the request bytes in the message's bundle under "request", sets replyTo so the answer
     * returns to mHandler, and sends the message. When unbound, or when send throws
     * RemoteException, nothing happens and no reply arrives.
     */
    private void invokeOemRilRequestRaw(byte[] oemReq, Message response) {
        Bundle data = response.getData();
        data.putByteArray("request", oemReq);
        response.setData(data);

        // Add caller information to the response
        response.replyTo = mSvcModeMessenger;
        try {
            if (mServiceMessenger != null) {
                Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(response);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }

        } catch (RemoteException e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0: {
                return new AlertDialog.Builder(this)
                        .setTitle("Clear LTE_available file")
                        .setMessage("Clear LTE_available file.")
                        .setPositiveButton(R.string.yes_button,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        Log.i(LOG_TAG, "OK select");
                                        BSR_Clear();
                                    }
                                })
                        .setNegativeButton(R.string.no_button,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        Log.i(LOG_TAG, "No select");
                                        finish();
                                    }
                                }).create();
            }
            case 1: {
                return new AlertDialog.Builder(this)
                        .setTitle("BSR Clear")
                        .setMessage("Clear is done.")
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        Log.i(LOG_TAG, "OK select");
                                        finish();
                                    }
                                }).create();
            }
        }
        return null;
    }
}

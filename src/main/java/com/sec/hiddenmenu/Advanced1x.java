/*
 * Shows two radio buttons for an on/off mode, reads the current mode from a bound phone service,
 * and writes a new one. onCreate checks permission and binds. onServiceConnected stores the
 * service Messenger and sends a read request tagged 1998, and mHandler turns the first reply byte
 * into a checked button. A click sends a write request tagged 1999 with the chosen byte and closes
 * the screen. Each request is a Message whose Bundle carries the packet; replyTo points back at
 * mHandler, and the reply arrives with "error" and "response" entries.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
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
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Advanced1x extends Activity implements View.OnClickListener {
    /**
     * Last known mode: the first byte of a 1998 reply, or 1 or 0 set by a click just before the
     * write is sent.
     */
    private byte mode_ID;

    private RadioButton enable;
    private RadioButton disable;

    // This is the Messenger to write to
    private Messenger mServiceMessenger = null;

    /**
     * Handler of OEM RIL raw responses.
     */
    private Handler mHandler = new Handler() {
        // A non-zero "error" is only logged and does not stop processing. A missing or empty
        // "response" returns before the switch, so even a 1999 reply without payload does not call
        // finish.
        public void handleMessage(Message msg) {
            try{
                Log.i("Advanced","msg.what : " + msg.what);
                int error = msg.getData().getInt("error");
                if(error == 0){
                    Log.i("Advanced","error=0");
                }
                else{
                     Log.i("Advanced","error response" + error);
                }

                byte[] buff = msg.getData().getByteArray("response");
                // The right half of the condition reduces to buff.length == 0, so null and empty
                // arrays both end here.
                if (buff == null || buff != null && buff.length == 0) {
                    Log.i("Advanced","response is null or length is 0");
                    return;
                }

                Log.i("Advanced","inside try of handler" + msg.what);
                switch (msg.what) {
                    case 1998:
                        Log.i("Advanced","Verify response incoming!!,Get data Done");
                        // Only byte 0 is read; a reply of {1, ...} sets mode_ID to 1 and checks
                        // the enable button.
                        mode_ID = buff[0];
                        SetDefaultSelection(mode_ID);
                        break;

                    case 1999:
                        Log.i("Advanced","Verify response incoming!!,verify data");
                        // A reply to a write closes the screen.
                        finish();
                        break;
                    default:

                }
            } catch (NullPointerException npe) {
                // Logs which object was null; if both msg and its Bundle were non-null, nothing is
                // logged.
                if (msg == null)
                    Log.i("Advanced","msg in null" + npe.getMessage());
                else if (msg.getData() == null)
                    Log.i("Advanced","msg.getData() in null" + npe.getMessage());
            } catch (Exception e) {
                Log.i("Advanced","NULL VALUE :" + e);
            }


        }
    };

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d("Advanced","onServiceConnected()");
            // Must be set before getOemData runs, because invokeOemRilRequestRaw drops any request
            // while mServiceMessenger is null.
            mServiceMessenger = new Messenger(service);
            getOemData(10, 32);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d("Advanced","onServiceDisconnected()");
            // After a disconnect, later sends are dropped silently until the next connect.
            mServiceMessenger = null;
        }
    };

    // Client/Server architecture, client will send mSvcModeMessenger(this)
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    private void connectToRilService() {
        Log.i("Advanced","connect To Secphone service");
        Intent intent = new Intent();
        // Explicit component; BIND_AUTO_CREATE starts the service if needed. Binding completes
        // asynchronously, so the first read waits for onServiceConnected.
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Builds a 6-byte packet: main id, sub id, big-endian 2-byte length, reserved 0, then 1. For
     * (10, 32) the bytes are 10, 32, 0, 6, 0, 1.
     */
    private void getOemData(int mainOemid, int subOemid) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        Log.d("Advanced", "Advanced_getOemData : ");
        try {
            // 2 bytes or mainOemid & subOemid
            // 2 bytes for size of data
            // may be N byte of ' data '
            dos.writeByte(mainOemid);//0 main
            dos.writeByte(subOemid); //1 sub
            // The length covers the whole packet including the header: 1 + 1 + 2 + 1 + 1 = 6.
            dos.writeShort(6); //dos will be byte pointer, byte size = 1+1+2+1+x, 2bytes  for short size = 6
            dos.writeByte(0);//2 option (reserved)
            dos.writeByte(1);//3
            Log.d("Advanced", "Advanced_getOemData  inside try: ");
            // Tag 1998 steers the reply into the read branch of mHandler.
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(1998));
        } catch (IOException e) {
            Log.i("Advanced", "getOemData(int, int).. exception occured during operation" + subOemid);
            return;
        } catch (Exception eNPE) {
            Log.i("Advanced", "getOemData(int, int).. exception occured during operation" + subOemid);
            return;
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
                Log.i("Advanced", e.getMessage());
            }
        }
        Log.d("Advanced", "Advanced_getOemData : End");
    }

    /**
     * Adds the packet under "request" to the message's Bundle and sets replyTo so the service
     * answers to mHandler. If the service is not bound yet, the message is neither sent nor
     * queued.
     */
    private void invokeOemRilRequestRaw(byte[] data, Message response) {

        try {
            Bundle req;
            // Message.getData creates an empty Bundle when none exists, so req is non-null here.
            req = response.getData();
            req.putByteArray("request", data);

            Log.d("Advanced", "inside invokeOemRilRequestRaw");
            response.setData(req);
            // mSvcModeMessenger wraps mHandler, which is declared and initialized before it.
            response.replyTo = mSvcModeMessenger;
            if (mServiceMessenger == null) {
                Log.d("Advanced", "mServiceMessenger is null. Do nothing.");
                return;
            }

            // A RemoteException, raised when the service process is gone, is only logged.
            mServiceMessenger.send(response);
        } catch (NullPointerException npe) {
            Log.i("Advanced", npe.getMessage());
        } catch (RemoteException e) {
            Log.i("Advanced", "RemoteException : " + e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A failed check shows a toast and closes the screen before any layout or binding.
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Log.i("Advanced", "Class create!");
        
        setContentView(R.layout.advanced);

        // The connection callback and replies run on the main thread after onCreate returns, so
        // enable and disable are already set when SetDefaultSelection uses them.
        connectToRilService();
        enable = ((RadioButton) findViewById(R.id.advanced_enable));
        disable = ((RadioButton) findViewById(R.id.advanced_disable));

        enable.setOnClickListener(radio_listener);
        disable.setOnClickListener(radio_listener);
    }

    /**
     * Left empty; the radio buttons use radio_listener instead.
     */
    public void onClick(View v) {
    
    }

    /**
     * Shows the button text, sets mode_ID to 1 for enable or 0 for disable, sends the write, and
     * finishes without waiting for the reply.
     */
    View.OnClickListener radio_listener = new View.OnClickListener() {
        public void onClick(View v) {
            RadioButton rb = (RadioButton) v;
            Toast.makeText(Advanced1x.this, rb.getText(), Toast.LENGTH_SHORT).show();
            Log.i("Advanced","OnClickListener");
            // sel_mode only feeds the log lines.
            String sel_mode = new String();
            switch ((v.getId())) {
                case R.id.advanced_enable:
                    Log.i("Advanced","Inside OnClickListener Advanced enable");
                    mode_ID = 1;
                    sel_mode = Byte.toString(mode_ID);
                    Log.i("Advanced","Inside OnClickListener ,selectedmode = " + sel_mode);
                    sendOemData(mode_ID);
                    finish();
                    break;
                case R.id.advanced_disable:
                    Log.i("Advanced","Inside OnClickListener Advanced disable");
                    mode_ID = 0;
                    sel_mode = Byte.toString(mode_ID);
                    Log.i("Advanced","Inside OnClickListener ,selectedmode = " + sel_mode);
                    sendOemData(mode_ID);
                    finish();
                    break;
            }
        }
    };

    /**
     * Same layout as getOemData, with fixed ids 10 and 31 and the chosen mode last; choosing
     * disable sends 10, 31, 0, 6, 0, 0. An IOException is swallowed without a log.
     */
    private void sendOemData(byte selected_ID) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // 2 bytes or mainOemid & subOemid
            // 2 bytes for size of data
            // may be N byte of ' data '
            dos.writeByte(10);//0
            dos.writeByte(31);//1
            dos.writeShort(6); //dos will be byte pointer, byte size = 1+1+2+1+x, 2bytes  for short size = 6
            dos.writeByte(0);//2 reserved
            dos.writeByte(selected_ID);//3
            // Tag 1999 steers the reply to the branch that calls finish.
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(1999));
        } catch (IOException e) {
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
                Log.i("Advanced", e.getMessage());
            }
        }
    }

    /**
     * 0 checks disable and 1 checks enable; any other byte changes no button and is only logged.
     */
    private void SetDefaultSelection(byte index) {
        Log.i("Advanced","Inside SetDefaultSelection");
        switch (index) {
            case 0:
                Log.i("Advanced","Inside SetDefaultSelection,1xAdvanced Disabled");
                disable.setChecked(true);
                break;
            case 1:
                Log.i("Advanced","Inside SetDefaultSelection, 1xAdvanced Enabled");
                enable.setChecked(true);
                break;
            default:
                Log.i("Advanced","Default : " + index);
        }
    }

}

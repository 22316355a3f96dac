/*
 * Shows two radio buttons that turn a modem setting on or off through raw requests to a bound
 * phone service. onCreate checks the permission extra, starts the bind and wires the buttons. On
 * connection getOemData sends a read request; the handler's reply uses the first response byte to
 * check the matching button. Clicking a button sends the new value with sendOemData and closes the
 * screen right away; the cancel button closes it without sending anything.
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

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Toggle_NAI extends Activity implements View.OnClickListener {

    private static final String LOG_TAG = Toggle_NAI.class.getSimpleName();
    /**
     * Static, so every instance shares it; each reply with a response overwrites it, including
     * replies the switch below ignores.
     */
    static byte[] buf;
    /**
     * Set to 0 in onCreate, then to the first byte of a read reply, or to 15 by the click
     * listener's default branch.
     */
    private byte mode_ID;
    private RadioButton Nai_On;
    private RadioButton Nai_Off;

    private Phone mPhone = null;

    private Messenger mServiceMessenger = null;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int error = msg.getData().getInt("error");
            if (error == 0) {
                Log.i(LOG_TAG, "error=0");
            } else {
                Log.i(LOG_TAG, "error response");
            }
            // Assigned before the null check and the switch, so replies with any what replace buf;
            // only what 0x7ce updates the buttons.
            buf = msg.getData().getByteArray("response");
            if (buf == null) {
                Log.i(LOG_TAG, "response is null");
                return;
            }
            switch (msg.what) {
                case 0x7ce:
                    Log.i(LOG_TAG, "VOICE PRIVACY SET! response incoming!!");

                    // The first byte selects the button; for example, a reply starting with 01
                    // checks Nai_On and one starting with 00 checks Nai_Off.
                    mode_ID = buf[0];
                    Log.i(LOG_TAG, "verify! : It's OK ( value = " + mode_ID + " )");
                    SetDefaultSelection(mode_ID);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each click sends the chosen value and finishes at once; the handler has no case for 0x7cf,
     * so the write's reply at most replaces buf.
     */
    View.OnClickListener radio_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            RadioButton rb = (RadioButton) v;
            Toast.makeText(Toggle_NAI.this, rb.getText(), Toast.LENGTH_SHORT).show();
            Log.e(LOG_TAG, "OnClickListener");

            switch (v.getId()) {
                case R.id.Nai_On:
                    Log.i("OnClickListener", "NAI ON");
                    sendOemData((byte)0x01);
                    finish();
                    break;
                                
                case R.id.Nai_Off:
                    Log.i("OnClickListener", "NAI OFF");
                    sendOemData((byte)0x00);
                    finish();
                    break;

                default:
                    Log.i("OnClickListener", "default");
                    // 15 is outside the 0 and 1 that SetDefaultSelection acts on.
                    mode_ID = 15;
                    break;
            }
        }

    };

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
            // The read is sent once per connection; a reconnect sends it again.
            getOemData();
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };

    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    /**
     * Writes five bytes: 0x51, 0x11, a big-endian short of num_of_params+4 = 5, then the chosen
     * byte. Turning NAI on sends 51 11 00 05 01; off sends 51 11 00 05 00.
     */
    private void sendOemData(byte selected_ID)
    {
        byte[] payload;
        int subOemid = 0x11;
        int num_of_params = 1;


        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {

            dos.writeByte(0x51);
            dos.writeByte(subOemid);
            dos.writeShort(num_of_params+4);
            dos.writeByte(selected_ID);
            payload = bos.toByteArray();

            invokeOemRilRequestRaw(payload, mHandler.obtainMessage(0x7cf));

        } catch (IOException e) {
            Log.i(LOG_TAG, e.getMessage());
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
     * Writes four bytes, 0x51, 0x10 and the short 4: 51 10 00 04, tagged 0x7ce so the handler
     * applies the reply.
     */
    private void getOemData()
    {
        byte[] payload;
        int subOemid = 0x10;
        int num_of_params = 0;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        Log.d(LOG_TAG, "Enter getOemData");

        try {

            dos.writeByte(0x51);
            dos.writeByte(subOemid);
            dos.writeShort(num_of_params+4);
            payload = bos.toByteArray();

            invokeOemRilRequestRaw(payload, mHandler.obtainMessage(0x7ce));
        } catch (IOException e) {
            Log.i(LOG_TAG, e.getMessage());
        } finally {
            try {
                dos.close();
                bos.close();

            } catch (IOException e) {
                Log.i(LOG_TAG, e.getMessage());
            }
        }
        Log.d(LOG_TAG, "End getOemData");
    }

    
    /**
     * Only 0 and 1 check a button; any other value leaves both buttons as they are.
     */
    private void SetDefaultSelection(int index )
    {
        switch (index)
        {
            case 0:
                Nai_Off.setChecked(true);
                break;
            case 1:
                Nai_On.setChecked(true);
                break;
            default:
                break;
        }
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!CheckHiddenMenu.permissionCheck(getIntent()))
        {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Log.i(LOG_TAG, "Class create!");
            // The bind starts before the layout is set, but the connection callback and the reply
            // come through the main thread after onCreate returns, so Nai_On and Nai_Off are found
            // first.
            connectToRilService();

            setContentView(R.layout.toggle_nai);
            
            mPhone = PhoneFactory.getDefaultPhone();

            mode_ID = 0;

            Nai_On = (RadioButton) findViewById(R.id.Nai_On);
            Nai_Off = (RadioButton) findViewById(R.id.Nai_Off);
            
            Nai_On.setOnClickListener(radio_listener);
            Nai_Off.setOnClickListener(radio_listener);

            View cancel_button = findViewById(R.id.cancel_button);
            // The activity itself handles the cancel button; the radio buttons use radio_listener
            // instead.
            cancel_button.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button:
                Log.i(LOG_TAG, "cancel BTN");
                Toast.makeText(this, "Cancel!", Toast.LENGTH_SHORT).show();
                // Cancel sends no request, so the setting stays unchanged.
                super.finish();
            default:
                break;
        }
    }
    
    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * Same delivery path as the read: the payload goes into the message's bundle under "request",
     * replies come back to mHandler, and nothing is sent while no service is connected.
     */
    private void invokeOemRilRequestRaw(byte[] data, Message response) {

        Bundle req = response.getData();
        req.putByteArray("request", data);
        response.setData(req);

        response.replyTo = mSvcModeMessenger;

        try {
            if (mServiceMessenger != null) {
                Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(response);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException ex) {
            // Ignored.
        }
    }

}

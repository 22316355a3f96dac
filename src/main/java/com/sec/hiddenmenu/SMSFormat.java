/*
 * Reads and sets a one-byte SMS format through OEM raw requests sent over a Messenger to the
 * com.sec.phone SecPhoneService. onCreate checks permission, builds the UI and the reply
 * messenger, and then binds to the service. Once connected, the connection callback issues a read,
 * and the GET_DATA_DONE case in mHandler checks the matching radio button from the one-byte reply.
 * Pressing OK writes the checked option (3GPP2 as 0, 3GPP as 1) and closes the screen, and a write
 * reply triggers a fresh read. The connection callbacks set isConnected and mServiceMessenger, and
 * both are checked before each send.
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
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.internal.telephony.Phone;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SMSFormat extends Activity
{
    /**
     * Null until onServiceConnected and again after a disconnect; while null, sendMessageToRil
     * drops the request.
     */
    private Messenger mServiceMessenger = null;
    private Phone mPhone = null;

    private Context mContext = null;
    /**
     * Wraps mHandler and is set as replyTo on every request, so the service's answers arrive in
     * mHandler.
     */
    private Messenger mSvcModeMessenger = null;
    /**
     * Checked by invokeOemRilRequestRaw; true only between connect and disconnect.
     */
    private boolean isConnected = false;
    private final int MSG_REQUEST_READ_TIMER = 100;
    public final int SMS_FORMAT_3GPP = 0;
    public final int SMS_FORMAT_3GPP2 = 1;
    public final int SMS_OVER_IP_DISABLE = 0;
    public final int SMS_OVER_IP_ENABLE = 1;
    RadioGroup rg;
    RadioButton gpp2;
    RadioButton gpp;
    private final String LOG_TAG = "IMSSMSFormat";
    /**
     * Payload values for reqWriteSMSFormat: 0 selects 3GPP2 and 1 selects 3GPP, the same values
     * mHandler decodes from a read reply.
     */
    byte gp2 = 0;
    byte gp = 1;
    /**
     * Last decoded format, "3GPP" or "3GPP2", otherwise "NONE"; because it is static it keeps its
     * value across instances of this screen.
     */
    private static String sms_format = "NONE";
    static Handler handle = null;

    /**
     * Binds by explicit class name with BIND_AUTO_CREATE, so the service is created if needed; the
     * result arrives later in mSecPhoneServiceConnection.
     */
    public void bindSecPhoneService() {
        Log.i(LOG_TAG, "bindSecPhoneService()");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	}

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.i(LOG_TAG, "onServiceConnected()");

            // The messenger must exist before the read below, because sendMessageToRil sends only
            // when it is non-null.
            mServiceMessenger = new Messenger(service);
            isConnected = true;
            Log.i(LOG_TAG, "isConnected == true");


            try {
                // Reads the current format as soon as the link is up; false here means the request
                // was not handed on.
                if(reqReadSMSFormat()) {
                    Log.i(LOG_TAG, "SMS Format read::");
            } else {
                    Toast.makeText(SMSFormat.this.getBaseContext(),
                                   "Error in Getting SMS Format",
                                   Toast.LENGTH_SHORT).show();
            }
            } catch(Exception e)
        {
                Log.i(LOG_TAG, "Exception in getting SMS format ::" + e );
                e.printStackTrace();
            }

            return;
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.i(LOG_TAG, "onServiceDisconnected()");

            isConnected = false;
            mServiceMessenger = null;
        }
    };

    private void sendMessageToRil(byte[] data, Message response) {
        Log.i(LOG_TAG, "sendMessage()");

        // A fresh Bundle replaces any data already on the message; the service reads the payload
        // under the key "request".
        Bundle req = new Bundle();
        req.putByteArray("request", data);
             response.setData(req);

        response.replyTo = mSvcModeMessenger;

        try {
            // With no messenger the request is dropped, and a RemoteException is caught with no
            // action, so nothing here reports a failed send.
            if (mServiceMessenger != null) {
                Log.i(LOG_TAG, "sendMessage() to RIL");
                mServiceMessenger.send(response);
            }
        } catch (RemoteException e) {
            }
        }
    private boolean invokeOemRilRequestRaw(byte[] data, Message response) {
        Log.i(LOG_TAG, "invokeOemRilRequestRaw");

        // True means the request was handed to sendMessageToRil, not that the service received it.
        if (isConnected) {
            Log.i(LOG_TAG, "isConnected == true");
            sendMessageToRil(data, response);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the six-byte big-endian request 22 01 00 06 0B 00. writeShort emits the length as two
     * bytes, so the length field 6 equals the whole packet size. The reply message uses what 1998,
     * which equals GET_DATA_DONE, so mHandler's read branch decodes the answer. Returns false if
     * closing the stream fails or the service is not connected.
     */
    public boolean reqReadSMSFormat() {
        Log.i(LOG_TAG, "reqReadSMSFormat __ENTRY__");

        // Initialize values
        int maincmd = 0x22;
        int subcmd = 0x01;
        short    len   = 0x06;
        byte   type = 11;
        byte  action  = 0;

        // Prepare to fill values
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            // fill all values in sequence
            dos.writeByte(maincmd);
            dos.writeByte(subcmd);
            dos.writeShort(len);

            dos.writeByte(type);
            dos.writeByte(action);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (dos != null)
                dos.close();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(RIL_REQEST_READ_TIMERS_STATE));
	}

    /**
     * Builds the nine-byte request 22 02 00 09 0B 00 00 01 followed by arg. Each value goes
     * through writeByte, which keeps only its low 8 bits, so len becomes a single 00 and ux2
     * appears twice. The reply uses MSG_REQUEST_WRITE_TIMER, so mHandler reads the format again
     * afterwards.
     */
    public boolean reqWriteSMSFormat(byte arg) {
        Log.i(LOG_TAG, "reqWriteSMSFormat __ENTRY__" + arg);
            // Initialize values
            int maincmd = 0x22;
        byte subcmd = 0x02;
        short    len   = 0x00;
        int   ux     = 9;
        int    ux1    = 11;
        short    ux2   = 0x0000;
        short   ux3 = 1;
        byte    ux4 = arg;

        // Prepare to fill values
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            // fill all values in sequence
            dos.writeByte(maincmd);
            dos.writeByte(subcmd);
            dos.writeByte(len);
            dos.writeByte(ux);
            dos.writeByte(ux1);
            dos.writeByte(ux2);
            dos.writeByte(ux2);
            dos.writeByte(ux3);
            dos.writeByte(ux4);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (dos != null)
                    dos.close();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(MSG_REQUEST_WRITE_TIMER));
    }

    private static final int RIL_REQEST_READ_TIMERS_STATE = 1998;
    private static final int MSG_REQUEST_WRITE_TIMER = 200;
    /**
     * Same value as RIL_REQEST_READ_TIMERS_STATE, so read replies land in the GET_DATA_DONE case.
     */
    private static final int GET_DATA_DONE = 1998;

    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int error;
            int cc = 0;
            int value = 0;

            switch(msg.what) {
        case GET_DATA_DONE: {
                    byte[] aa = msg.getData().getByteArray("response");
                    Log.i(LOG_TAG, "Received GET_DATA_DONE from RIL response");

                    error = msg.getData().getInt("error", 0);
                    Log.i(LOG_TAG, "Received GET_DATA_DONE  from RIL error = " + error);

                    // Folds the reply bytes big-endian into value, which is used only for logging.
                    // For example, {0x01} gives 1 and {0x01, 0x02} gives 258.
                    for(cc = 0; aa != null && cc < aa.length ; cc++) {
                        Log.i(LOG_TAG, "GGGG Debug  " + (aa[cc] & 0xFF));
                        value = (value<<8) + (aa[cc] & 0xFF);
                    }
                    Log.i(LOG_TAG, "Received GET_DATA_DONE  from RIL value = " + value);

                    // Only an error-free one-byte reply selects a button: 1 checks the 3GPP option
                    // and 0 checks the 3GPP2 option. Any other byte value leaves the buttons
                    // unchanged.
                    if(error == 0 && aa != null && aa.length == 1) {
                        Log.i(LOG_TAG, "aa[0] is " + aa[0] );

                        if ((aa[0] & 0xFF) == 1) {
                            Log.i(LOG_TAG, "3gpp read is ");
                            sms_format = "3GPP";
                            // RadioButton.toggle() only turns a button on, and the RadioGroup then
                            // unchecks the other button.
                            gpp.toggle();
                        } else if ((aa[0] & 0xFF) == 0) {
                            Log.i(LOG_TAG, "3gpp2 read is ");
                            sms_format = "3GPP2";
                            gpp2.toggle();
                        } else {
                            Log.i(LOG_TAG, "Error");
            }
                    } else {
                        // After an error or a reply of any other length no option is checked, so
                        // pressing OK writes nothing.
                        rg.clearCheck();
                        Log.i(LOG_TAG, "(error != 0 || aa == null || aa.length != 1) ... error is " + error + "aa is " + aa);
                    }
                }
        break;

        case MSG_REQUEST_WRITE_TIMER: {
            error = msg.getData().getInt("error", 0);
            // Refreshes the shown format after a write reply; the error value is only logged.
            reqReadSMSFormat();
            Log.i(LOG_TAG, "Received MSG_REQUEST_WRITE_TIMER from RIL error = " + error);
                }
        break;
            }
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without permission the screen closes before the layout is set or the service is bound.
        if (!CheckHiddenMenu.permissionCheck(this.getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check),
                           Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.smsfor);

        rg = (RadioGroup) findViewById(R.id.option);
        gpp2 = (RadioButton) findViewById(R.id.option1);
        gpp = (RadioButton) findViewById(R.id.option2);

        // Created before binding, so every request sent after the connection carries a reply
        // target.
        mSvcModeMessenger = new Messenger(mHandler);

        bindSecPhoneService();

        Button ok = (Button) findViewById(R.id.imsok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A write happens only if a button is checked; with none checked, OK just closes.
                // The toast means the request was issued, not confirmed, and finish() runs in
                // every case.
                if(gpp2.isChecked()) {
                    Log.i(LOG_TAG, "3gpp2 selected::");
                    try {
                        reqWriteSMSFormat(gp2);
                        Toast.makeText(SMSFormat.this.getBaseContext(),
                                       "3gpp2 set ",
                                       Toast.LENGTH_SHORT).show();
                    } catch(Exception e) {
                        Log.i(LOG_TAG, "Exception in writing 3gpp2 ::" + e);
                        e.printStackTrace();

                    }
                } else if(gpp.isChecked()) {
                    Log.i(LOG_TAG, "3gpp selected::");
                    try {
                        reqWriteSMSFormat(gp);
                        Toast.makeText(SMSFormat.this.getBaseContext(),
                                       "3gpp set ",
                                       Toast.LENGTH_SHORT).show();
            } catch(Exception e) {
                Log.i(LOG_TAG, "Exception in writing 3gpp ::" + e);
                e.printStackTrace();
            }
                }
                finish();
            }
        });

        // Selection changes are only logged; nothing is written until OK is pressed.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.option1:
            if(gpp2.isChecked()) {
                        Log.i(LOG_TAG, "3gpp2 selected::");
                    }
                    break;
                case R.id.option2:
                    if(gpp.isChecked()) {
                        Log.i(LOG_TAG, "3gpp selected::");
                }
                break;
            }
            }
        });
        // Cancel closes the screen without sending anything.
        Button cancel = (Button) findViewById(R.id.imscancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        }
}

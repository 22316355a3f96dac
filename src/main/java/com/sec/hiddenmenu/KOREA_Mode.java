/*
 * Lets the user view and set a mode byte through a bound phone service, using raw request
 * messages. onCreate checks the launching intent, binds to the service and wires four radio
 * buttons. Once connected, getOemData sends a read request whose reply (what 1998) mHandler uses
 * to check the matching radio button. Clicking a mode writes its byte to a system property, sends
 * a write request (what 1999) and finishes the activity. Replies return through mSvcModeMessenger,
 * which wraps mHandler, and mode_ID is shared by the handler and the click listener.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class KOREA_Mode extends Activity implements View.OnClickListener {
    private static final Uri DEFAULTAPN_URI = Uri
            .parse("content://telephony_cdma/cdma_carriers/restore");

    /**
     * Last mode byte, set both from a service reply and from a click; the values used are 0x00,
     * 0x02, 0x09 and 0xFF.
     */
    private byte mode_ID;

    private RadioButton korea_mode;

    private RadioButton sprint_test_bed;

    private RadioButton mode_off;

    private RadioButton india_mode;

    /**
     * Null until onServiceConnected and again after disconnection; invokeOemRilRequestRaw checks
     * it before every send.
     */
    private Messenger mServiceMessenger = null;

    /**
     * Created without a Looper argument, so it handles messages on the thread that builds the
     * activity, the main thread, and can therefore touch the radio buttons directly.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.i("KOREA_MODE", "Inside Handlemessage");
            byte[] buf;

            // The error code is only logged; a nonzero value does not stop the response from being
            // processed.
            int error = msg.getData().getInt("error");
            if (error == 0) {
                Log.i("KOREA_MODE", "error=0");
            } else {
                Log.i("KOREA_MODE", "error response");
            }

            byte response = 0;
            try {
                buf = msg.getData().getByteArray("response");
                // A missing or empty array returns here, before buf[0] could be read.
                if (buf == null || (buf != null && buf.length == 0)) {
                    Log.i("KOREA_MODE", "response is null");
                    return;
                }

                switch (msg.what) {
                    case 1998:
                        Log.i("KOREA_MODE", "Verify response incoming!!,Get data Done");

                        // Only the first response byte is used as the mode.
                        mode_ID = buf[0];

                        if (mode_ID == 0x00) {
                            Log.i("KOREA_MODE", ": SKT");
                            Log.i("KOREA_MODE", ": KOREA");
                        } else if (mode_ID == 0x02) {
                            Log.i("KOREA_MODE", ": Sprint_TestBed");
                        } else if (mode_ID == 0x09) {
                            Log.i("KOREA_MODE", ": India Mode");
                        } else if (mode_ID == (byte) 0xFF) {
                            Log.i("KOREA_MODE", ": Mode_Off");
                        }
                        // A byte outside the four known values only logs in SetDefaultSelection
                        // and leaves every button unchecked.
                        SetDefaultSelection(mode_ID);
                        break;

                    case 1999:
                        Log.i("KOREA_MODE", "Verify response incoming!!,verify data");
                        finish();
                        break;
                }
            } catch (Exception ex) {
                Log.i("KOREA_MODE", " null value");
            }
        }
    };

    View.OnClickListener radio_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RadioButton rb = (RadioButton) v;
            Toast.makeText(KOREA_Mode.this, rb.getText(), Toast.LENGTH_SHORT).show();
            Log.i("KOREA_MODE", "OnClickListener");

            String selectedMode = new String();
            String sysProp = new String();

            // Each mode case runs the same steps: set the property, read it back for the log, send
            // the request, then finish.
            switch (v.getId()) {
                case R.id.korea_mode:

                    Log.i("KOREA_MODE", "Inside OnClickListener Korean");
                    mode_ID = 0x00;
                    // Byte.toString formats the signed value, so 0x00 gives "0", 0x02 "2", 0x09
                    // "9", and the 0xFF used by mode_off gives "-1".
                    selectedMode = Byte.toString(mode_ID);
                    Log.i("KOREA_MODE", "Inside OnClickListener ,selectedmode = " + selectedMode);
                    // The property is written before the request is sent, so it changes even when
                    // the service is not connected and the request is dropped.
                    SystemProperties.set("net.cdma.configurable.mode", selectedMode);
                    sysProp = SystemProperties.get("net.cdma.configurable.mode");
                    Log.i("KOREA_MODE", "Inside OnClickListener, sysprop = " + sysProp);
                    sendOemData(mode_ID);
                    updateDomesticSettings(mode_ID);
                    finish();
                    break;

                case R.id.sprint_test_bed:

                    Log.i("KOREA_MODE", "Inside OnClickListener Sprint");
                    mode_ID = 0x02;
                    selectedMode = Byte.toString(mode_ID);
                    Log.i("KOREA_MODE", "Inside OnClickListener ,selectedmode = " + selectedMode);
                    SystemProperties.set("net.cdma.configurable.mode", selectedMode);
                    sysProp = SystemProperties.get("net.cdma.configurable.mode");
                    Log.i("KOREA_MODE", "Inside OnClickListener, sysprop = " + sysProp);
                    sendOemData(mode_ID);
                    updateDomesticSettings(mode_ID);
                    finish();
                    break;

                case R.id.india_mode:

                    Log.i("KOREA_MODE", "Inside OnClickListener India");
                    mode_ID = 0x09;
                    selectedMode = Byte.toString(mode_ID);

                    Log.i("KOREA_MODE", "Inside OnClickListener ,selectedmode = " + selectedMode);
                    SystemProperties.set("net.cdma.configurable.mode", selectedMode);
                    sysProp = SystemProperties.get("net.cdma.configurable.mode");
                    Log.i("KOREA_MODE", "Inside OnClickListener, sysprop = " + sysProp);
                    sendOemData(mode_ID);
                    updateDomesticSettings(mode_ID);
                    finish();

                    break;

                case R.id.mode_off:

                    Log.i("KOREA_MODE", "Inside OnClickListener Mode off");
                    // As a Java byte, 0xFF is -1, the same value SetDefaultSelection matches.
                    mode_ID = (byte) 0xFF;
                    selectedMode = Byte.toString(mode_ID);
                    Log.i("KOREA_MODE", "Inside OnClickListener ,selectedmode = " + selectedMode);
                    SystemProperties.set("net.cdma.configurable.mode", selectedMode);
                    sysProp = SystemProperties.get("net.cdma.configurable.mode");
                    Log.i("KOREA_MODE", "Inside OnClickListener, sysprop = " + sysProp);
                    sendOemData(mode_ID);
                    updateDomesticSettings(mode_ID);
                    finish();
                    break;

                // The listener is attached only to the four mode buttons in onCreate; this branch
                // sets the property to "0" without sending a request or finishing.
                default:
                    Log.i("KOREA_MODE", "Inside OnClickListener default");
                    mode_ID = 0x00;
                    selectedMode = Byte.toString(mode_ID);
                    Log.i("KOREA_MODE", "Inside OnClickListener ,selectedmode = " + selectedMode);
                    SystemProperties.set("net.cdma.configurable.mode", selectedMode);
                    sysProp = SystemProperties.get("net.cdma.configurable.mode");
                    Log.i("KOREA_MODE", "Inside OnClickListener, sysprop = " + sysProp);
                    break;
            }
        }
    };

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d("KOREA_MODE", "onServiceConnected()");
            // The read request is issued only here, once a messenger exists; any send made before
            // this point is dropped.
            mServiceMessenger = new Messenger(service);
            getOemData();// get defaultmode value
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d("KOREA_MODE", "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };

    /**
     * Builds a big-endian request of version, header, a 16-bit length and the mode byte. For mode
     * 0x02 the array is 51 13 00 05 02, and the length field equals the whole array size: 1 + 1 +
     * 2 + 1 = 5.
     */
    private void sendOemData(byte selected_ID) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            dos.writeByte(0x51); // Version
            dos.writeByte(0x13); // Header ID
            dos.writeShort(5); // data byte length : 16bit
            dos.writeByte(selected_ID); // data: 8bit

            // obtainMessage(1999) tags this reply so mHandler can tell it apart from the read
            // reply, 1998.
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(1999));
        } catch (IOException ex) {
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException ex) {
                Log.i("KOREA_MODE", ex.getMessage());
            }
        }
    }

    /**
     * Same header layout with 0x12 and no data byte, giving 51 12 00 04: four bytes, matching its
     * length field.
     */
    private void getOemData() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        Log.d("KOREA_MODE", "KOREA_getOemData : ");
        try {
            dos.writeByte(0x51); // Version
            dos.writeByte(0x12); // Header ID
            dos.writeShort(4); // data byte length : 16bit

            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(1998));
        } catch (IOException ex) {
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException ex) {
                Log.i("KOREA_MODE", ex.getMessage());
            }
        }
        Log.d("KOREA_MODE", "KOREA_getOemData : End");
    }

    /**
     * The byte is promoted to int for the switch, so case (byte) 0xFF is -1 and matches a mode_ID
     * of 0xFF.
     */
    private void SetDefaultSelection(byte index) {

        Log.i("KOREA_MODE", "Inside SetDefaultSelection");

        switch (index) {
            case 0:
                Log.i("KOREA_MODE", "Inside SetDefaultSelection, korean");
                korea_mode.setChecked(true);
                break;

            case 2:
                Log.i("KOREA_MODE", "Inside SetDefaultSelection,sprint");
                sprint_test_bed.setChecked(true);
                break;

            case (byte) 0xFF:
                Log.i("KOREA_MODE", "Inside SetDefaultSelection,mode off");
                mode_off.setChecked(true);
                break;

            case 9:
                Log.i("KOREA_MODE", "Inside SetDefaultSelection,india");
                india_mode.setChecked(true);
                break;
            default:
                Log.i("KOREA_MODE", "Default : " + index);
                break;
        }

    }

    private void connectToRilService() {
        Log.i("KOREA_MODE", "connect To Secphone service");
        Intent intent = new Intent();
        // Explicit component given by package and class name; BIND_AUTO_CREATE creates the service
        // if needed, and the results arrive through mSecPhoneServiceConnection.
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The reply Message doubles as the request: the payload goes into its bundle under "request",
     * and replyTo points the service back at mSvcModeMessenger, so answers are delivered to
     * mHandler.
     */
    private void invokeOemRilRequestRaw(byte[] data, Message reply) {
        Bundle req = reply.getData();
        req.putByteArray("request", data);
        reply.setData(req);

        reply.replyTo = mSvcModeMessenger;

        try {
            if (mServiceMessenger != null) {
                mServiceMessenger.send(reply);
            } else {
                Log.d("KOREA_MODE", "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException ex) {
        }
    }

    /**
     * Field initializers run in textual order, so mHandler above already exists here; moving this
     * line above it would hand null to the Messenger constructor.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check),
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Log.i("KOREA_MODE", "Class create!");
            setContentView(R.layout.korea_mode);

            // Binding starts before the buttons are looked up, but onServiceConnected runs later
            // on the main thread, after onCreate returns, so the buttons exist when
            // SetDefaultSelection uses them.
            connectToRilService();

            korea_mode = (RadioButton) findViewById(R.id.korea_mode);
            sprint_test_bed = (RadioButton) findViewById(R.id.sprint_test_bed);
            mode_off = (RadioButton) findViewById(R.id.mode_off);
            india_mode = (RadioButton) findViewById(R.id.india_mode);

            korea_mode.setOnClickListener(radio_listener);
            sprint_test_bed.setOnClickListener(radio_listener);
            india_mode.setOnClickListener(radio_listener);
            mode_off.setOnClickListener(radio_listener);

            View cancel_button = findViewById(R.id.cancel_button);
            cancel_button.setOnClickListener(this);
        }
    }

    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.cancel_button:
                Log.i("KOREA_MODE", "cancel BTN");
                Toast.makeText(this, "Cancel!", Toast.LENGTH_SHORT).show();
                // Cancel closes the screen without sending anything or touching the property.
                super.finish();
                break;

            default:
                break;
        }
    }

    private void updateDomesticSettings(byte selected_ID) {

        // Widening keeps the sign, so 0xFF is logged as -1; the method does nothing besides
        // logging.
        int selected_DomesticMode = selected_ID;

        Log.e("KOREA_MODE", "updateDomesticSettings : selected_ID : " + selected_DomesticMode);
    }
}

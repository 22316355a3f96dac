/*
 * Lets the user pick one of two radio buttons, EVRC or EVRC-B, and sends the choice as a raw
 * request through a Messenger to a phone service bound by explicit class name in onCreate. The
 * initial check state comes from the "homeorg" int extra, which is 1 or 4. A click that leaves a
 * button checked does three things: it packs an 8-byte request in sendOemData, sets RESULT_OK with
 * 1 or 4 under "response", and posts the request with reply code 1999 and replyTo pointing at
 * mHandler. When a non-empty reply to that code arrives, mHandler finishes the activity. Nothing
 * is sent until onServiceConnected has stored mServiceMessenger.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.ComponentName;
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

public class HomeOrg_VoiceSO_Edit extends Activity implements View.OnClickListener {
	
    // Debugging
    private static final String LOG_TAG = HomeOrg_VoiceSO_Edit.class.getSimpleName();
    private static final String[] HOMEORG_VALUES = { "EVRC", "EVRC-B" };
    private static int response = 1;
    private RadioButton EVRC;
    private RadioButton EVRCB;
    private Messenger mServiceMessenger = null;
    private byte mode_ID;
    
    /**
     * Holds the service Messenger. It stays null until the asynchronous bind completes and returns
     * to null on disconnect, and while it is null invokeOemRilRequestRaw drops requests.
     */
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };
	
    /**
     * Receives the service's replies through mSvcModeMessenger and runs them on the main thread's
     * looper, where this Handler was created.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            byte[] res = new byte[1];
            Log.i(LOG_TAG, "Inside Handlemessage");
            int error = msg.getData().getInt("error");
            if (error == 0)
                Log.i(LOG_TAG, "error=0");
            else
                Log.i(LOG_TAG, "error response");
            res[0] = 0;
            byte[] buf;

            try {
                buf = msg.getData().getByteArray("response");
                // A missing or empty "response" byte array ends handling here, so the activity
                // stays open.
                if (buf == null || (buf != null && buf.length == 0)) {
                    Log.i(LOG_TAG, "response is null");
                    return;
                }

                switch (msg.what) {

                    // sendOemData requests code 1999, so a non-empty reply to a selection closes
                    // the activity and returns the result set at click time.
                    case 1999:
                         Log.i(LOG_TAG, "Verify response incoming!!,verify data");
                         finish();
                      break;

                    // For code 1998, the first response byte chooses which radio button to check,
                    // through updatePreference.
                    case 1998:
                        mode_ID = buf[0];
                        updatePreference(mode_ID);
                        break;
                        
                }
            } catch (Exception e) {
                // Any exception thrown while reading the reply is only logged.
                Log.i(LOG_TAG, " null value");
            }
        }
        
    };
    
    View.OnClickListener radio_listener = new View.OnClickListener() {

        public void onClick(View v) {

            RadioButton rb = (RadioButton) v;
            Toast.makeText(HomeOrg_VoiceSO_Edit.this, rb.getText(), Toast.LENGTH_SHORT).show();
            Log.i(LOG_TAG, "OnClickListener");
            switch (v.getId()) {
                case R.id.EVRC:
                    Log.i(LOG_TAG, "Inside OnClickListener EVRC");
                    // Acts only when the click leaves the button checked.
                    if (rb.isChecked()) {
                        Log.i(LOG_TAG, "Inside OnClickListener EVRC checked");
                        // sendOemData parses "0001" with Integer.valueOf and writes it as the
                        // 2-byte value 0x0001; "0004" below becomes 0x0004.
                        String state = "0001";
                        sendOemData(state);
                        Intent data = new Intent();
                        data.putExtra("response", 1);
                        // The caller receives 1 or 4 under "response", the same values this
                        // activity accepts in its "homeorg" extra.
                        setResult(Activity.RESULT_OK, data);

                    }
                    break;

                case R.id.EVRCB:
                    Log.i(LOG_TAG, "Inside OnClickListener EVRCB");
                    if (rb.isChecked()) {
                        Log.i(LOG_TAG, "Inside OnClickListener EVRCB checked");
                        String state = "0004";
                        sendOemData(state);
                        Intent data = new Intent();
                        data.putExtra("response", 4);
                        setResult(Activity.RESULT_OK, data);

                    }
                    break;

                default:
                    Log.i(LOG_TAG, "Inside OnClickListener default");
                    break;

            }

        }

    };
	
    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        // BIND_AUTO_CREATE starts the service if needed. Binding is asynchronous, so
        // mServiceMessenger is still null right after this call.
        bindService(intent, mSecPhoneServiceConnection, BIND_AUTO_CREATE);
    }
	
    private void updatePreference(byte homeorg) {
        Log.i(LOG_TAG, "updatePreference called");

        try {
            // A byte of 1 checks EVRC; any other byte checks EVRC-B.
            if (homeorg == 1)
                EVRC.setChecked(true);

            else
                EVRCB.setChecked(true);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
	
    /**
     * Declared after mHandler because field initializers run in textual order; this ensures
     * mHandler is already assigned when this Messenger wraps it.
     */
    private final Messenger mSvcModeMessenger = new Messenger(mHandler);
    private void invokeOemRilRequestRaw(byte[] oemReq, Message response) {
        Bundle data = response.getData();
        data.putByteArray("request", oemReq);
        response.setData(data);
        // replyTo routes the service's answer back to mHandler.
        response.replyTo = mSvcModeMessenger;

        try {
            // Without a connection the request is dropped silently, so no reply arrives and the
            // activity does not finish.
            if (mServiceMessenger != null) {
                Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(response);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException e) {
            //ignore this exception
        }

    }
	
    private void sendOemData(String index) {
        Log.i(LOG_TAG, "sendOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // Debugging ID = 0x0c 12
            dos.writeByte(12);
            // Service ID = 0x28
            dos.writeByte(40);
            // Length
            dos.writeShort(8);
            // Command Register LSB
            dos.writeByte(3);
            // Command Register MSB
            dos.writeByte(0);
            // sub command Register
            dos.writeShort(Integer.valueOf(index));

            // The buffer totals 1+1+2+1+1+2 = 8 bytes, written big-endian by DataOutputStream; for
            // example, "0004" gives 0C 28 00 08 03 00 00 04.
            invokeOemRilRequestRaw(bos.toByteArray(),
                    mHandler.obtainMessage(1999));

        } catch (IOException e) {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation");
        } finally {
            // Closing in finally releases both streams whether or not the writes succeeded.
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
                Log.i(LOG_TAG, e.getMessage());
            }

        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.homeorg_voiceso_edit);
        connectToRilService();

        EVRC = (RadioButton) findViewById(R.id.EVRC);
        EVRCB = (RadioButton) findViewById(R.id.EVRCB);

        EVRC.setOnClickListener(radio_listener);
        EVRCB.setOnClickListener(radio_listener);

        Intent intent = getIntent();

        // Defaults to 0 when the extra is absent, and 0 leaves both buttons unchecked.
        int homeorg = intent.getIntExtra("homeorg", 0);
        Log.i(LOG_TAG, "homeorg " + homeorg);
        if (homeorg == 1) {
            EVRC.setChecked(true);
            EVRCB.setChecked(false);
        }

        else if (homeorg == 4) {
            EVRCB.setChecked(true);
            EVRC.setChecked(false);
        } else {
            EVRC.setChecked(false);
            EVRCB.setChecked(false);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

	/**
	 * Required by the implemented interface, but the radio buttons are wired to radio_listener, so
	 * their clicks do not arrive here.
	 */
	@Override
	public void onClick(View v) {
	}
}

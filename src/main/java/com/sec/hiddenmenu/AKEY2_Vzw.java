/*
 * Runs the same key-entry flow as the plain variant, with the framing, binding and 1999 reply path
 * repeated, plus an idle timeout and delayed follow-up steps driven by a background thread. The UI
 * thread only raises flags. Typing, clearing the field and touches set textWatcherFlag, and
 * notifyResult sets deviceRebootFlag on success or dialogFlag on failure. The thread reads these
 * flags in priority order. After 60 seconds without activity the screen finishes. After a stored
 * key the dialog closes and the device reboots five seconds later. After a checksum failure the
 * dialog closes after five seconds and the idle timer restarts.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.internal.telephony.Phone;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Class for activation of AKEY : VZW SPEC
 *
 */
public class AKEY2_Vzw extends Activity implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = "AKEY2_Vzw";
    private Phone mPhone = null;
    private EditText mInputPwd;
    private Thread tread;
    static byte[] buf;
    AlertDialog newDialog;
    /**
     * Arms the idle timeout; it is cleared while a result dialog is handled and re-armed after a
     * failure dialog closes.
     */
    private Boolean timmerFlag = false;
    private Boolean deviceRebootFlag = false;
    private Boolean dialogFlag = false;
    /**
     * Start of the current idle period in milliseconds; any activity resets it, as does closing a
     * failure dialog.
     */
    static long START_TIME = 0;
    /**
     * Set by typing, by clearing the field and by touches; the worker consumes it by restarting
     * the idle period.
     */
    private Boolean textWatcherFlag = false;
    LinearLayout linearLayout;

    /**
     * Builds the raw OEM request containing the AKEY and sends it
     * to the SecPhone service.
     */
    private void sendOemData(String value_akey, int akey_size) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        Log.d(TAG, "sendOemData : size : " + akey_size);
        // For a five-character key, fileSize is 5 + 4 = 9, so the big-endian length field counts
        // the four header bytes too and the whole packet is 9 bytes.
        int fileSize = akey_size + 4;
        try {
            dos.writeByte(0x51);
            dos.writeByte(0x01);
            dos.writeShort(fileSize);
            dos.write(value_akey.getBytes(), 0, akey_size);
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(1999));
        } catch (IOException ex) {
            return;
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
                Log.i(TAG, e.getMessage());
            }
        }
        Log.d(TAG, "sendOemData ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            timmerFlag = false;
            // Starts the first idle period before the worker exists, so the 60-second count begins
            // when the screen is created.
            START_TIME = System.currentTimeMillis();

            setContentView(R.layout.edit_text2);
            linearLayout = (LinearLayout) findViewById(R.id.linear_parent);
            // Touches on the parent layout count as activity through onTouch.
            linearLayout.setOnTouchListener(this);
            connectToRilService();

            // All three callbacks only mark activity; the text itself is not inspected here.
            TextWatcher textWatcher = new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                            textWatcherFlag = true;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    textWatcherFlag = true;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    textWatcherFlag = true;
                }
            };
            mInputPwd = (EditText)findViewById(R.id.input_a);
            mInputPwd.addTextChangedListener(textWatcher);

            View ok_button = this.findViewById(R.id.ok_button);
            ok_button.setOnClickListener(this);

            Button cancel_button = (Button) this.findViewById(R.id.cancel_button);
            // Relabels the cancel button; pressing it still only finishes the screen.
            cancel_button.setText("END");
            cancel_button.setOnClickListener(this);
       // Worker thread that drives the idle timeout and the steps after a result. It tests the
       // flags in priority order and acts on one branch per pass, until the screen finishes.
       tread = new Thread(new Runnable() {
            public void run() {
            Log.d(TAG, "idleThread "); 
                // The loop ends once finish() has been called, whether by the timeout, the END
                // button or the reboot branch.
                while (!isFinishing()) {
                    long currentTime = System.currentTimeMillis();
                    try {
                        // Activity outranks every other branch, so a flag set by the response
                        // handler is acted on only in a later pass.
                        if (textWatcherFlag){
                            textWatcherFlag = false;
                            START_TIME = System.currentTimeMillis(); 
                        }else if (deviceRebootFlag){
                                deviceRebootFlag = false;
                                Thread.sleep(5000);
                                if (newDialog.isShowing())
                                    newDialog.cancel();
                                finish();
                            PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                            mPowerManager.reboot(null);                        
                        }else if (dialogFlag){
                            Thread.sleep(5000);
                            dialogFlag = false;
                            Log.d(TAG, "dialogFlag ");
                                   if (newDialog.isShowing())
                                    newDialog.cancel();

                            timmerFlag = true;        
                            dialogFlag = false;
                            deviceRebootFlag = false; 
                            START_TIME = System.currentTimeMillis();           
                        }else if (timmerFlag){
                                Log.d(TAG, "timmerFlag ");
                                // With START_TIME at 10,000 ms, the screen finishes once the clock
                                // reaches 70,000 ms; the one-second sleep sets how often this is
                                // checked.
                                long checkTime = START_TIME + 60 * 1000;
                                if (currentTime >= checkTime) {
                                    finish();
                                }
                            Thread.sleep(1000);    
                        }
                    } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                }
        }});
        tread.start();
        // Arms the timeout only after the worker has started.
        timmerFlag = true;   
        }
    }

    public void onClick(View v) {
        String str = mInputPwd.getText().toString();
        switch (v.getId()) {
            case R.id.ok_button:
                Log.d(TAG, "OK clicked!");
                sendOemData(str, str.length());
                break;
            case R.id.cancel_button:
                finish();
                break;
        }
    }

    /**
     * Keeps the dialog in the newDialog field so the worker thread can close it later. Clearing
     * timmerFlag stops the idle timeout while the worker handles the dialog.
     */
    public void notifyResult(boolean result){
        Log.d(TAG, "AKEY result : " + result);
        if(result){
            newDialog = new AlertDialog.Builder(this)
                .setMessage("STORED")
                .setPositiveButton(R.string.ok_button, null)
                .setCancelable(true)
                .create();
            newDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            newDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            newDialog.show();
            timmerFlag = false;
            // Only one of deviceRebootFlag and dialogFlag is set, and that choice decides which
            // delayed branch the worker runs.
            deviceRebootFlag = true;
            dialogFlag = false;
        }else{
            newDialog = new AlertDialog.Builder(this)
                .setMessage("CHECKSUM ERROR")
                .setPositiveButton(R.string.ok_button, null)
                .setCancelable(true)
                .create();
            newDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            newDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            newDialog.show();
            timmerFlag = false;
            deviceRebootFlag = false;
            dialogFlag = true;
        }
    }

    /**
     * Creates intent for connecting to the Secphone service
     * and maps to the ServiceConnection.
     *
     *
     */
    private void connectToRilService() {
        Log.i(TAG, "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };

    /**
     * Null until the binding completes, and null again after a disconnect; invokeOemRilRequestRaw
     * skips sending while it is null.
     */
    private Messenger mServiceMessenger = null;

    /**
     * Sends the raw request to the SecPhone service; the reply
     * comes back to mHandler.
     */
    private void invokeOemRilRequestRaw(byte[] data, Message response) {
        // Same request path as the plain variant: the packet goes under "request", replies come
        // back to mHandler, and an unbound or failed send produces no result dialog.
        Bundle req = response.getData();
        req.putByteArray("request", data);
        response.setData(req);
        response.replyTo = mSvcModeMessenger;
        try {
            if (mServiceMessenger != null) {
                mServiceMessenger.send(response);
            } else {
                Log.d(TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException ex) {
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1999:
                    Log.i(TAG, "Akey response incoming!!");
                    int error = msg.getData().getInt("error");
                    if(error == 0){
                        Log.i(TAG, "VERIFY_AKEY_DONE");
                        buf = msg.getData().getByteArray("response");
                        if((buf.length != 0)&& (buf[0] == 1)) {
                            Log.i(TAG, "AKEY verify! : It's OK");
                            // Clearing the field fires the text watcher, so the worker first
                            // restarts the idle period and reaches the reboot or dialog branch
                            // only in a later pass.
                            mInputPwd.setText("");
                            notifyResult(true);
                        }
                        else{
                            Log.i(TAG, "AKEY verify! : Failed!");
                            mInputPwd.setText("");
                            notifyResult(false);
                        }
                    } else{
                            Log.i(TAG, "VERIFY_AKEY_DONE is fail");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Declared after mHandler because field initializers run in order and this Messenger wraps
     * that handler.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d(TAG, "onTouch");
        // A touch is treated like typing and restarts the idle period.
        textWatcherFlag = true;
        return super.onTouchEvent(event);
    }
}

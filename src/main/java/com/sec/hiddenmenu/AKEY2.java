/*
 * Lets a user type a key into an input field, send it to a bound phone service as a raw request,
 * and see the verdict. onCreate gates the screen on the shared permission check, binds the service
 * and wires the two buttons. OK passes the text to sendOemData, which frames it and hands it to
 * invokeOemRilRequestRaw. The service answers through mSvcModeMessenger into mHandler under code
 * 1999. A first response byte of 1 shows a success dialog and reboots the device; any other value
 * shows a failure dialog.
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
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.internal.telephony.Phone;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AKEY2 extends Activity implements View.OnClickListener {

    private static final String TAG = "AKEY2";
    private Phone mPhone = null;
    private EditText mInputPwd;
    static byte[] buf;
    private Messenger mServiceMessenger = null;

    /**
     * Frames the key as two fixed header bytes, a two-byte big-endian length and the key bytes,
     * then sends it with reply code 1999. For "12345", akey_size is 5, so fileSize is 9 and the
     * packet is 9 bytes long: the length field counts the four header bytes plus the key.
     */
    private void sendOemData(String value_akey, int akey_size) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        Log.d(TAG, "sendOemData : size : " + akey_size);
        int fileSize = akey_size + 4;
        try {
            dos.writeByte(0x51);
            dos.writeByte(0x01);
            dos.writeShort(fileSize);
            // Copies only the first akey_size bytes of the key's default-charset encoding.
            dos.write(value_akey.getBytes(), 0, akey_size);
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(1999));
        } catch (IOException ex) {
            // On a write failure nothing is sent and the closing log line is skipped, but the
            // finally block still closes both streams.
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

        // A failing check shows a toast and finishes before any layout, binding or listener is set
        // up.
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            setContentView(R.layout.edit_text2);

            // Binding is asynchronous, so mServiceMessenger stays null until onServiceConnected
            // runs.
            connectToRilService();

            mInputPwd = (EditText)findViewById(R.id.input_a);
            View ok_button = this.findViewById(R.id.ok_button);
            ok_button.setOnClickListener(this);
            View cancel_button = this.findViewById(R.id.cancel_button);
            cancel_button.setOnClickListener(this);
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
     * Builds the dialog as a system-dialog window with the area behind it dimmed. On success the
     * reboot is requested right after show().
     */
    public void notifyResult(boolean result){
        Log.d(TAG, "AKEY result : " + result);
        AlertDialog newDialog = null;
        if(result){
            newDialog = new AlertDialog.Builder(this)
                .setMessage("AKEY OK.")
                .setPositiveButton(R.string.ok_button, null)
                .setCancelable(true)
                .create();
            newDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            newDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            newDialog.show();

            PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mPowerManager.reboot(null);
        }else{
            newDialog = new AlertDialog.Builder(this)
                .setMessage("AKey Failed!")
                .setPositiveButton(R.string.ok_button, null)
                .setCancelable(true)
                .create();
            newDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            newDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            newDialog.show();

        }
    }

    private void connectToRilService() {
        Log.i(TAG, "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Keeps mServiceMessenger in step with the binding: it is set on connect and cleared on
     * disconnect, so later requests are skipped instead of sent.
     */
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
     * Stores the packet under "request" in the message's data bundle and sets replyTo so the
     * service's answer lands in mHandler. With no binding yet, the message is only logged and
     * discarded, and a RemoteException from send is swallowed; in both cases no result dialog
     * appears.
     */
    private void invokeOemRilRequestRaw(byte[] data, Message response) {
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
                    // An error value of 0 means the service completed the request; any other value
                    // is only logged and shows no dialog.
                    int error = msg.getData().getInt("error");
                    if(error == 0){
                        Log.i(TAG, "VERIFY_AKEY_DONE");
                        buf = msg.getData().getByteArray("response");
                        // Success needs a non-empty response whose first byte is 1; an empty array
                        // or any other first byte is reported as failure.
                        if((buf.length != 0)&& (buf[0] == 1)) {
                            Log.i(TAG, "AKEY verify! : It's OK");
                            notifyResult(true);
                        }
                        else{
                            Log.i(TAG, "AKEY verify! : Failed!");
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
     * Must stay declared after mHandler: field initializers run in textual order, and this
     * Messenger wraps that handler instance.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);
}

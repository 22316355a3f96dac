/*
 * Runs the key-entry screen but sends the framed key straight through the default telephony Phone
 * object instead of a bound service. onCreate gates on the permission check, fetches the phone and
 * wires the buttons. OK frames the text in sendOemData, and the reply arrives in mHandler as an
 * AsyncResult under code 1999. A response whose first byte is 1 shows a success dialog and reboots
 * the device; any other response shows a failure dialog.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AKEY2_via extends Activity implements View.OnClickListener {

    private static final String TAG = "AKEY2";
    private Phone mPhone = null;
    private EditText mInputPwd;

    private void sendOemData(String value_akey, int akey_size) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        Log.d(TAG, "sendOemData : size : " + akey_size);
        // Same framing as the other variants: for "12345", fileSize is 9, covering the four header
        // bytes and the five key bytes.
        int fileSize = akey_size + 4;
        try {
            dos.writeByte(0x51);
            dos.writeByte(0x01);
            dos.writeShort(fileSize);
            dos.write(value_akey.getBytes(), 0, akey_size);
            // The phone returns the answer by sending the obtained message back to mHandler with
            // an AsyncResult in msg.obj.
            mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(1999));
        } catch (IOException ex) {
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (Exception e) {
                Log.i(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            setContentView(R.layout.edit_text2);

            // Fetched only after the permission check passes; sendOemData relies on it being set.
            mPhone = PhoneFactory.getDefaultPhone();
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
     * Shows the outcome as a system-dialog window with the area behind it dimmed; on success the
     * reboot request follows show() immediately.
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

    /* Receives the responses to the OEM RIL requests.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            AsyncResult ar;

            switch(msg.what) {
                // Only logs the outcome; it triggers no dialog or other action.
                case 1998:
                    Log.i(TAG, "Modem Reset response incoming!!");
                    ar = (AsyncResult) msg.obj;
                    if (ar.exception != null) {
                        Log.i(TAG, "AsyncResult Exception Occur!!!");
                    } else {
                        Log.i(TAG, "Modem Reset DONE!!!");
                    }

                    if (ar.result == null) {
                        Log.i(TAG, "ar.result == NULL! - No answer for reset response");
                        break;
                    }
                    break;
                case 1999:
                    Log.i(TAG, "Akey response incoming!!");
                    ar = (AsyncResult) msg.obj;
                    // An exception or a null result ends handling with only a log line, so the
                    // user sees no dialog in either case.
                    if (ar.exception != null) {
                        Log.i(TAG, "AsyncResult Exception Occur!!!");
                        break;
                    }
                    if (ar.result == null) {
                        Log.i(TAG, "ar.result == NULL! - No answer for AKEY response");
                        break;
                    }
                    byte[] buf = (byte[])ar.result;
                    // Success needs a non-empty array with a first byte of 1; anything else counts
                    // as failure.
                    if((buf.length != 0)&& (buf[0] == 1)) {
                        Log.i(TAG, "AKEY verify! : It's OK");
                        notifyResult(true);;
                    }
                    else{
                        Log.i(TAG, "AKEY verify! : Failed!");
                        notifyResult(false);;
                    }
                    break;
                default:
                    break;
            }
        }
    };
}

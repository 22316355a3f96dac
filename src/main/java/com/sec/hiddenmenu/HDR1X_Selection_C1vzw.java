/*
 * Lets the user read and change a numbered modem mode, 1 to 5, through raw OEM RIL requests shown
 * as five radio buttons. After a permission check, onCreate sends a 4-byte read request, and
 * mHandler checks the button that matches the first byte of the reply. A radio click stores its
 * number in the shared field mode_ID, and OK sends a 5-byte set request with that number and
 * closes the screen. Both requests go through mPhone and answer to mHandler, which tells them
 * apart by message code.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class HDR1X_Selection_C1vzw extends Activity implements View.OnClickListener {

    /**
     * Assigned in onCreate, so neither request may run before onCreate has set it.
     */
    private Phone mPhone = null;
    /**
     * 0 means no choice; 1 to 5 stand for hybrid, cdma_only, evdo_only, ehrpd_1x and ehrpd_only in
     * that order. It is written by the read reply and by radio clicks, and read by OK.
     */
    private byte mode_ID;
    private RadioButton hybrid_mode;
    private RadioButton cdma_only_mode;
    private RadioButton evdo_only_mode;
    private RadioButton ehrpd_1x_mode;
    private RadioButton ehrpd_only_mode;
    
    /**
     * For selected_ID 3 the request is 0x51, 0x08, 0x00 0x05, 0x03. The size field 5 equals the
     * full length 1+1+2+1, since writeShort writes two big-endian bytes.
     */
    private void sendOemData(byte selected_ID) {
        final int OEM_SET_HDR_1X = 0x8;
        final int HDR1X_REQ_SIZE = 5;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            dos.writeByte(0x51); // 8 bit (OEM HOOK RAW CMD TYPE)
            dos.writeByte(OEM_SET_HDR_1X); // 8 bit (Cmd Type for 1X_HDR)
            dos.writeShort(HDR1X_REQ_SIZE); // 16 Bit (Req. size:5)
            dos.writeByte(selected_ID); // 8 bit
            mPhone.invokeOemRilRequestRaw(bos.toByteArray(),
                    mHandler.obtainMessage(VERIFY_HDR1X_DONE));
        } catch (IOException e) {
            // Nothing is sent on this path, but the finally block below still runs.
            return;
        } finally {
            // The streams are closed on both the sent and failed paths. A close failure is only
            // logged.
            try {
                dos.close();
                bos.close();
            } catch (Exception e2) {
                Log.i("HDR1X_SELECTION", e2.getMessage());
            }
        }
    }

    /**
     * These codes are attached to each request's reply message, so mHandler knows which request
     * answered.
     */
    private final static int GET_HDR1X_DONE = 1998;
    private final static int VERIFY_HDR1X_DONE = 1999;

    /**
     * The read request is only the header, 0x51, 0x07, 0x00 0x04, so its size field 4 counts the
     * header itself. The reply comes back as GET_HDR1X_DONE.
     */
    private void getOemData() {
        final int OEM_READ_HDR_1X = 0x7;
        final int HDR1X_GET_SIZE = 4;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            dos.writeByte(0x51); // 8 bit (OEM HOOK RAW CMD TYPE)
            dos.writeByte(OEM_READ_HDR_1X); // 8 bit (Cmd Type for 1X_HDR)
            dos.writeShort(HDR1X_GET_SIZE); // 16 Bit (Req. size:4)
            mPhone.invokeOemRilRequestRaw(bos.toByteArray(),
                    mHandler.obtainMessage(GET_HDR1X_DONE));
        } catch (IOException e) {
            return;
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (Exception e) {
                Log.i("HDR1X_SELECTION", e.getMessage());
            }
        }
    }

    /**
     * Created with the activity on its thread, so replies are queued there and only run after
     * onCreate returns, by which time the radio buttons are assigned.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AsyncResult ar;

            Log.i("HDR1X_SELECTION", "HDR1X_verify response Roof  incoming!!");
            
            switch (msg.what) {
                
                case GET_HDR1X_DONE:
                    Log.i("HDR1X_SELECTION", "HDR1X_verify response(GET_HDR1X_DONE) incoming!!");
                    // The reply's AsyncResult is checked for an exception first and for a result
                    // second.
                    ar = (AsyncResult) msg.obj;
                    if (ar.exception != null) {
                        Log.i("HDR1X_SELECTION", "AsyncResult Exception Occur!!!");
                    } else if (ar.result != null) {
                        byte[] buf = (byte[]) ar.result;

                        // Only the first byte of the reply is used. For example, a reply starting
                        // with 4 checks ehrpd_1x_mode.
                        mode_ID = buf[0];
                        // Only 1 to 5 map to a RadioButton. Any other value is reset to 0, so no
                        // button is checked and OK sends nothing unless the user picks one.
                        if(mode_ID > 0 && mode_ID < 6)
                            Log.i("HDR1X_SELECTION", "HDR1X_verify! : It's OK ( value = " + mode_ID + " )");
                        else {
                            Log.i("HDR1X_SELECTION", "HDR1X_verify! : Failed! (value = " + mode_ID + " )");
                            mode_ID = 0;
                        }

                        SetDefaultSelection(mode_ID);
                    } else {
                        Log.i("HDR1X_SELECTION", "ar.result == NULL! - No answer for HDR_1X_response");
                    }
                    break;

                // The set reply is only logged. mode_ID and the buttons do not change.
                case VERIFY_HDR1X_DONE:
                    Log.i("HDR1X_SELECTION", "HDR1X_verify response(VERIFY_HDR1X_DONE) incoming!!");
                    ar = (AsyncResult) msg.obj;
                    if (ar.exception != null) {
                        Log.i("HDR1X_SELECTION", "AsyncResult Exception Occur!!!");
                    } else if (ar.result != null) {
                    } else {
                        Log.i("HDR1X_SELECTION", "ar.result == NULL! - No answer for HDR_1X_response");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shared by all five mode buttons. It maps each id to the same number that SetDefaultSelection
     * maps back to a button, so a value read from the modem and a value chosen by the user agree.
     * The toast shows the button's label.
     */
    View.OnClickListener radio_listener = new View.OnClickListener() {
        public void onClick(View v) {
            // Perform action on clicks
            RadioButton rb = (RadioButton) v;
            Toast.makeText(HDR1X_Selection_C1vzw.this, rb.getText(), Toast.LENGTH_SHORT)
                    .show();
            Log.e("HDR1X_SELECTION", "OnClickListener");
            switch (v.getId()) {
                case R.id.hybrid_mode:
                    Log.i("OnClickListener", "HYBRID");
                    mode_ID = 1;
                    break;

                case R.id.cdma_only_mode:
                    Log.i("OnClickListener", "1X_ONLY");
                    mode_ID = 2;
                    break;

                case R.id.evdo_only_mode:
                    Log.i("OnClickListener", "EVDO_ONLY");
                    mode_ID = 3;
                    break;

                case R.id.ehrpd_1x_mode:
                    Log.i("OnClickListener", "EHRPD_1X_MODE");
                    mode_ID = 4;
                    break;
                
                case R.id.ehrpd_only_mode:
                    Log.i("OnClickListener", "EHRPD_ONLY");
                    mode_ID = 5;
                    break;
                    
                default:
                    Log.i("OnClickListener", "default");
                    mode_ID = 0;
                    break;
            }
        }
    };
     
    /**
     * For indexes 1 to 5 it checks the matching button; 0 or any other index leaves all buttons as
     * they are. setChecked does not fire radio_listener, and mode_ID is already set by the caller.
     */
    private void SetDefaultSelection(int index)
    {
             
       switch(index)
       {
          case 1:
             hybrid_mode.setChecked(true);
          break;
          case 2:
             cdma_only_mode.setChecked(true);
          break;
          case 3:
             evdo_only_mode.setChecked(true);
          break;
          case 4:
             ehrpd_1x_mode.setChecked(true);     
          break;
          case 5:
             ehrpd_only_mode.setChecked(true);
          break;
          default:
          break;
       }         
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

       // Without permission the activity finishes before any setup, so no request is sent.
       if(!CheckHiddenMenu.permissionCheck(getIntent()))
       {
          Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
          finish();
       }
       else
       {
          Log.i("HDR1X_SELECTION", "Class create!");
          setContentView(R.layout.hdr1x_selection_c1vzw);

          mPhone = PhoneFactory.getDefaultPhone();
          mode_ID = 0; 
          // It can be called before findViewById because the reply is handled later on this
          // thread, as noted at mHandler.
          getOemData(); // Get current mode from Modem
          // Define Radiobutton instances
          hybrid_mode = (RadioButton) findViewById(R.id.hybrid_mode);
          cdma_only_mode = (RadioButton) findViewById(R.id.cdma_only_mode);
          evdo_only_mode = (RadioButton) findViewById(R.id.evdo_only_mode);
          ehrpd_1x_mode = (RadioButton) findViewById(R.id.ehrpd_1x_mode);
          ehrpd_only_mode = (RadioButton) findViewById(R.id.ehrpd_only_mode);
          // Setting all mode RadioButtons
          // with the same listener
          hybrid_mode.setOnClickListener(radio_listener);
          cdma_only_mode.setOnClickListener(radio_listener);
          evdo_only_mode.setOnClickListener(radio_listener);
          ehrpd_1x_mode.setOnClickListener(radio_listener);
          ehrpd_only_mode.setOnClickListener(radio_listener);

          // Define OK and Cancel buttons
          View ok_button = findViewById(R.id.ok_button);
          ok_button.setOnClickListener(this);
          View cancel_button = findViewById(R.id.cancel_button);
          cancel_button.setOnClickListener(this);
       }	   
	}

    /**
     * Handles only OK and Cancel; the mode buttons use radio_listener instead.
     */
    public void onClick(View v) {
        // Perform action on clicks, depending on which button
        switch (v.getId()) {
            case R.id.ok_button:
                // Mode 0 means nothing is chosen, so nothing is sent. The toast shows the value
                // sent, not a confirmed result.
                if (mode_ID == 0)
                    break;
                sendOemData(mode_ID); // Send Data to Modem.
                Toast.makeText(this, "Saved! " + mode_ID, Toast.LENGTH_SHORT).show();
                super.finish();
                break;

            // Closes without sending, so the modem keeps its current mode.
            case R.id.cancel_button:
                Log.i("HDR1X_SELECTION", "cancel BTN");
                Toast.makeText(this, "Cancel!",Toast.LENGTH_SHORT).show();
                super.finish();
                break;
        }
    }


}

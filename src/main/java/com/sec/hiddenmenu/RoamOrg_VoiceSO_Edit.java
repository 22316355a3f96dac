/*
 * Lets the user choose EVRC or EVRC-B through two radio buttons and sends the choice to a phone
 * service as a raw OEM request. onCreate binds to the service, attaches radio_listener to both
 * buttons and preselects one from the "roamorg" extra. Clicking a checked button sends state 1 or
 * 4 and sets the activity result to the same number. Replies reach mHandler through
 * mSvcModeMessenger; message 81 updates the buttons from the first response byte, and 1999 closes
 * the screen.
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

public class RoamOrg_VoiceSO_Edit extends Activity implements View.OnClickListener {

    private static final String LOG_TAG = RoamOrg_VoiceSO_Edit.class.getSimpleName();
    private static final String[] HOMEORG_VALUES = new String[] {
    	"EVRC",
        "EVRC-B" 
    };
    private static int response = 1 ;
	private RadioButton EVRC;  
	private RadioButton EVRCB;
    /**
     * Holds the byte last read from a message 81 reply; case 1999 reuses it.
     */
    private byte mode_ID;
    
	/**
	 * Set on connect and cleared on disconnect; requests made while it is null are dropped.
	 */
	private Messenger mServiceMessenger = null;

	private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()");
			mServiceMessenger = new Messenger(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()");
			mServiceMessenger = null;
		}
	};
    
    /**
     * Logs the error code but decides nothing by it; a reply with a null or empty "response" array
     * returns before the switch, so even a 1999 reply then leaves the screen open.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Log.i(LOG_TAG, "Inside Handlemessage");
             
            int error = msg.getData().getInt("error");
            if (error == 0) {
                Log.i(LOG_TAG, "error=0");
                
            }
            else {
                Log.i(LOG_TAG, "error response");
            }
            
            byte[] data = new byte[] { 0 };
            
            try {
                data = msg.getData().getByteArray("response");
                if (data == null || (data != null && data.length == 0)) {
                    Log.i(LOG_TAG, "response is null");
                    return;
                }
                switch (msg.what) {

                case 81:
                    // The first byte picks the button: 1 selects EVRC and any other value selects
                    // EVRC-B.
                    mode_ID = data[0];
                	updatePreference(mode_ID);                	
					break;
                
                // 1999 is the what value sendOemData gives its request, so this is the reply to a
                // user's choice.
                case 1999:
                    Log.i(LOG_TAG, "Verify response incoming!!,verify data");
                    finish();
                    updatePreference(mode_ID);
               	break;
                }
            } catch (Exception e) {
                Log.i(LOG_TAG, " null value");
            }
            
        }
    };
    
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

	/**
	 * Acts only when the clicked button is now checked. The strings "0001" and "0004" parse to 1
	 * and 4, matching the result extra and the roamorg values onCreate accepts.
	 */
	View.OnClickListener radio_listener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	// Perform action on clicks, depending on whether it's now checked
		RadioButton rb = (RadioButton) v;
		Toast.makeText(RoamOrg_VoiceSO_Edit.this, rb.getText(),
		   Toast.LENGTH_SHORT).show();
		Log.i(LOG_TAG, "OnClickListener");
		switch (v.getId()){
		case R.id.EVRC:
			Log.i(LOG_TAG, "Inside OnClickListener EVRC");
			if (rb.isChecked()) { 
				Log.i(LOG_TAG, "Inside OnClickListener EVRC checked");
				String state = "0001";
				sendOemData(state);
				Intent data = new Intent();
				data.putExtra("response", 1);
				setResult(RESULT_OK,data);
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
				setResult(RESULT_OK,data);
			}
			break;
		default:
			Log.i(LOG_TAG, "Inside OnClickListener default");
			break;
		}
		
	}
	};
																					
    /**
     * Binding only stores the messenger; nothing is sent until the user clicks a button.
     */
    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * A byte of 1 checks EVRC; every other value, including 0, checks EVRC-B.
     */
    private void updatePreference(byte data) {
		
		Log.i(LOG_TAG, "updatePreference called");
		     		     		     	
 		try {
 			if (data == 1){    			
 				EVRC.setChecked(true) ;  
 			}
 			else{
 				EVRCB.setChecked(true) ;
 			}
		} catch (NullPointerException e) {
		// In case the radio buttons are missing from the layout.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
    
    /**
     * Attaches the bytes under "request" and sets replyTo so the reply comes back to mHandler with
     * the same what value.
     */
    private void invokeOemRilRequestRaw(byte[] oemReq, Message mRilCallback) {

        Bundle data = mRilCallback.getData();
        data.putByteArray("request", oemReq);
        mRilCallback.setData(data);
        mRilCallback.replyTo = mSvcModeMessenger;

        try {
            if (mServiceMessenger != null) {
                Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(mRilCallback);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException ex) {
        }
    }
    
    /**
     * Builds an 8-byte request: 0x0c, 0x28, a 2-byte length of 8, 0x03, 0x02, then the 2-byte
     * state, since 1+1+2+1+1+2 = 8.
     */
    private void sendOemData(String state){
    	
    	String l_state = state;
    	
    	Log.i(LOG_TAG, "sendOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        
        try {
            dos.writeByte(0x0c);     // Catagory = 0c == MISC 
            dos.writeByte(0x28);     // OEM_ID = 0x0028 
            dos.writeShort(0x08);    // Structure length
            dos.writeByte(0x03);
            dos.writeByte(0x02);
            // Integer.valueOf parses the decimal string, e.g. "0004" gives 4, written big-endian
            // as 0x00 0x04.
            dos.writeShort(Integer.valueOf(l_state));  // PayloadData : State
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(1999));

        } catch (IOException e) {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation");
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
                Log.i(LOG_TAG, e.getMessage());
            }
        }
    	
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        	// The layout must contain R.id.EVRC and R.id.EVRCB, since the lines below dereference
        	// both lookups.
        	setContentView(R.layout.roamorg_voiceso_edit);
        	
        	connectToRilService();
			
			EVRC = (RadioButton)findViewById(R.id.EVRC);
			EVRCB = (RadioButton)findViewById(R.id.EVRCB);
			EVRC.setOnClickListener(radio_listener);
			EVRCB.setOnClickListener(radio_listener);
			// A roamorg of 1 checks EVRC and 4 checks EVRC-B; a missing extra (0) or any other
			// value leaves both unchecked.
			int roamorg = getIntent().getIntExtra("roamorg", 0);
			Log.i(LOG_TAG, "roamorg = " + roamorg);
			if(roamorg == 1){
				EVRC.setChecked(true);
				EVRCB.setChecked(false);
			}else if(roamorg == 4){
				EVRCB.setChecked(true);
				EVRC.setChecked(false);
			}else{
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
	 * The buttons are given radio_listener rather than the activity, so clicks on them never reach
	 * this method.
	 */
	@Override
	public void onClick(View arg0) {
	}
}

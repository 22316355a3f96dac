/*
 * Displays, read-only, which of the tokens 41C, 41D, 25A25A and off the device reports, using a
 * single raw read request to a bound phone service. onCreate checks the caller's permission, binds
 * the service and inflates four checkboxes that cannot be clicked, with the set button hidden.
 * When the connection arrives, getOemData(17) sends the request. mHandler receives the reply,
 * turns its bytes into a string, and updatePreference ticks the matching boxes. nullFlag carries
 * the empty-reply case from the handler into updatePreference.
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
import android.os.SystemProperties;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CAEnabled_View extends Activity {
    private static final String LOG_TAG = CAEnabled_View.class.getSimpleName();
    private static final String CPUPRECODE= SystemProperties.get("ro.product.board","NONE").trim().toUpperCase();
    private static String sNotSet = "<Not set>";
    private final String[] mCAEnabledValues = { "Enabled", "Disabled" };
    private Messenger mServiceMessenger = null;

    private Button SetCA;
    private CheckBox Ca41c, Ca41d, Ca25a25a, CaOff;
	/**
	 * mode_ID holds the last reply text; nullFlag is 1 when the last reply was missing or empty,
	 * and it forces the Off display.
	 */
	private String mode_ID;
	private	int nullFlag = 0;
          
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
            // The only request this screen makes is sent once the Messenger exists, since
            // invokeOemRilRequestRaw drops messages before then.
            getOemData(17);
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };
   
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(LOG_TAG, "Inside handleMessage");
            
            int error = msg.getData().getInt("error");
            if (error == 0) {
                Log.i(LOG_TAG, "error=0");
            } else {
                Log.i(LOG_TAG, "error response , error" + error);
            }
            
            try {
                byte response[] = msg.getData().getByteArray("response");
                // A missing or empty reply is shown as Off whatever msg.what is; an empty array
                // becomes the empty string.
                if ((response == null) || (response != null && response.length == 0)) {
                    Log.i(LOG_TAG, "response is null");
                    nullFlag = 1;
                    
                    mode_ID = (response == null) ? null : new String(response);
                    updatePreference(mode_ID);
                    return;
                }else{
	                nullFlag = 0;
                    switch (msg.what) {
                        case 100:
                            {
                            // Reply bytes are decoded with the platform default charset; for
                            // example, the bytes of "41C,41D" tick both 41C and 41D.
                            mode_ID = new String(response);
                            updatePreference(mode_ID);
                        }
                            break;
                        default:
                            break;
                    }
                }
                
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Log.i(LOG_TAG, " null value");
            }
        }
    };

    // Messenger over the handler that receives the replies from the service.
    private Messenger mSvcModeMessenger = new Messenger(mHandler);
    
	private void connectToRilService(){
		Log.i(LOG_TAG, "connect To Secphone service");
    	Intent serviceIntent = new Intent();
    	serviceIntent.setClassName("com.sec.phone",
    	"com.sec.phone.SecPhoneService");
    	bindService(serviceIntent, mSecPhoneServiceConnection,
    	Context.BIND_AUTO_CREATE);
	}
   
    /**
     * Writes subOemid, the byte 100 and a big-endian short length of 4, so getOemData(17) yields
     * {17, 100, 0, 4}. The reply message's what is always 100 rather than subOemid, which is the
     * value the handler's case 100 waits for.
     */
    private void getOemData(int subOemid)
    {
        Log.i(LOG_TAG, "getOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        
        try{
			dos.writeByte(subOemid);
        	dos.writeByte(100);
        	dos.writeShort(4);//size of byte array-header size
        	invokeOemRilRequestRaw(bos.toByteArray(),mHandler.obtainMessage(100));
        	
        } catch (IOException e)
        {
        	Log.i(LOG_TAG,
        			"getOemData(int, int).. exception occurred during operation"+ subOemid);
        	return;
        } finally {
        	try {
        		dos.close();
        		bos.close();
        	} catch (IOException e) {
        		Log.i(LOG_TAG, e.getMessage());
        	}
        }
        Log.i(LOG_TAG, " getOemData with " + subOemid);
    }

   	/**
   	 * Call the OEM_HOOK_RAW method passing in a byte array
   	 */
    private void invokeOemRilRequestRaw(byte[] oemReq, Message oemResponse) {
        // Request bytes go in the bundle under "request", and replyTo routes the answer to
        // mHandler through mSvcModeMessenger.
        Bundle data = oemResponse.getData();
        data.putByteArray("request", oemReq);
        oemResponse.setData(data);
        // Set a replyTo Messenger on our Message so that the service can send results back
        oemResponse.replyTo = mSvcModeMessenger;
        try {
            // Before the connection arrives, the request is dropped and the boxes stay as
            // inflated.
            if (mServiceMessenger != null){
                Log.d(LOG_TAG , "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(oemResponse);
            }
            else {
                Log.d(LOG_TAG , "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException e1) {
            Log.d(LOG_TAG,"message not sent");
        }
    }

	/**
	 * Only ever sets boxes to checked outside the Off cases, so with a non-empty reply any box not
	 * named keeps the state it already had.
	 */
	private void updatePreference(String mode){
		String[] mode_Array;
        Log.i(LOG_TAG, "updatePreference called with param " +mode);
		if(mode == null || mode.equalsIgnoreCase("off") || nullFlag == 1){
			CaOff.setChecked(true);
			Ca41c.setChecked(false);
			Ca41d.setChecked(false);
			Ca25a25a.setChecked(false);
		} else{
	        // Tokens are compared case-insensitively but without trimming, so "41c,25a25a" ticks
	        // two boxes while "41C, 41D" ticks only 41C, because the second token is " 41D".
	        mode_Array = mode.split(",");

            for (int j=0;j < mode_Array.length; j++) {
	            if(mode_Array[j].equalsIgnoreCase("41C")){
	                Ca41c.setChecked(true);
	            }
				if(mode_Array[j].equalsIgnoreCase("41D")){
	                Ca41d.setChecked(true);
	            }
				if(mode_Array[j].equalsIgnoreCase("25A25A")){
	                Ca25a25a.setChecked(true);
	            }
	            // An off token clears the other three, but later tokens can tick boxes again:
	            // "off,41C" ends with both Off and 41C checked.
	            if(mode_Array[j].equalsIgnoreCase("off")){
					Ca41c.setChecked(false);
					Ca41d.setChecked(false);
					Ca25a25a.setChecked(false);
	                CaOff.setChecked(true);
	            }
	         }
	    }
    	}

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if( CheckHiddenMenu.permissionCheck(getIntent()) == false)
        {
           	Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } 
        else {
        	// Binding before setContentView works because the connection callback runs on the main
        	// thread after onCreate returns, by which time the checkbox fields are set.
        	connectToRilService();
            Log.i(LOG_TAG, "onCreate");
         	setContentView(R.layout.ca_layout);

            Ca41c = (CheckBox)findViewById(R.id.ca41c);
            Ca41d = (CheckBox)findViewById(R.id.ca41d);
            Ca25a25a = (CheckBox)findViewById(R.id.ca25a25a);
            CaOff = (CheckBox)findViewById(R.id.caoff);
            SetCA = (Button)findViewById(R.id.setca);
            // The boxes are made unclickable so they only reflect the device reply; with the set
            // button hidden too, this screen has no write path.
            Ca25a25a.setClickable(false);
            Ca41c.setClickable(false);
            Ca41d.setClickable(false);
            CaOff.setClickable(false);
            
	        SetCA.setVisibility(View.GONE);
        }
    }

	@Override
    public void onDestroy(){
         Log.e(LOG_TAG, "onDestroy start");
        try {
            // unbindService throws when nothing was bound, as after a failed permission check; the
            // exception is caught, and the fields are nulled so a second pass skips the unbind.
            if(mSecPhoneServiceConnection != null){
                Log.e(LOG_TAG, "unbind connection");
                unbindService(mSecPhoneServiceConnection);
                mServiceMessenger = null;
                mSecPhoneServiceConnection = null;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } 
        super.onDestroy();
        Log.e(LOG_TAG, "onDestroy finish");
    }
}

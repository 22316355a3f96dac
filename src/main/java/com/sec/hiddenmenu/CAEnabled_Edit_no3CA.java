/*
 * Shows one checkbox that reads and writes a single on/off flag through raw requests sent to a
 * bound phone service, and reboots the device after a successful write. onCreate checks the
 * caller's permission, binds the service and builds the screen. Once the connection arrives, a
 * read request goes out, and the handler's reply sets both the checkbox and the cached status
 * byte. While the activity is resumed, toggling the box fires onSharedPreferenceChanged, which
 * sends a write only when the new state differs from status. Every request and reply passes
 * through invokeOemRilRequestRaw and mHandler, matched by the message's what value.
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CAEnabled_Edit_no3CA  extends PreferenceActivity implements OnSharedPreferenceChangeListener{


    private static final String LOG_TAG = CAEnabled_Edit_no3CA.class.getSimpleName();
    private static final String cpuPreCode= SystemProperties.get("ro.product.board","NONE").trim().toUpperCase();
    private CheckBoxPreference caenabledpref;
    private String[] mCAEnabledValues = { "Enabled", "Disabled" };
    private static String sNotSet = "<Not set>";
    private String tmpcaenabledpref,mArResultString=null;
    private Messenger mServiceMessenger = null;
	/**
	 * status caches the flag last known for the device and is compared with the checkbox to decide
	 * whether a write is needed; mode_ID holds the first byte of the read reply.
	 */
	private byte status,mode_ID;
	private int tmpValue = 1;

    
    /**
     * Wraps the service binder in a Messenger on connect and clears it on disconnect;
     * mServiceMessenger is the only path by which requests reach the service.
     */
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
            // The first read is sent only here, because invokeOemRilRequestRaw drops messages
            // while mServiceMessenger is still null.
            getOemData(81);
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };
   
    /**
     * Receives the service's replies; msg.what carries the value given to obtainMessage, 81 for
     * the read and 107 for the write, and the bundle carries an int error and a byte array
     * response.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(LOG_TAG, "Inside handleMessage");
			PowerManager mPowerManager= (PowerManager) getSystemService(POWER_SERVICE); 
            int error = msg.getData().getInt("error");
            if (error == 0) {
                Log.i(LOG_TAG, "error=0");
            } else {
                Log.i(LOG_TAG, "error response , error" + error);
            }
            
			byte status[] = new byte[1];
			status[0] = 0;
            try {
                byte response[] = msg.getData().getByteArray("response");
                Log.i(LOG_TAG, "msg.what inside handler" + msg.what);
                switch (msg.what) {
                case 81:
                    /*
                     * To check if response is not null or empty
                     */
                    if ((response == null) || (response != null && response.length == 0)) {
                        Log.i(LOG_TAG, "response is null");

                        // A missing or empty read reply leaves the checkbox and status unchanged;
                        // this check sits inside case 81 only, so the write reply in case 107 does
                        // not depend on having a payload.
                        return;
                    } else {
                        Log.i(LOG_TAG, "inside handler value " + response[0]);
                        
                        // Only the first byte is used; a reply of {1} checks the box and sets
                        // status to 1, while {0} unchecks it and sets status to 0.
                        mode_ID = response[0];
                        updatePreference(mode_ID);
                    }
                    break;
				 // This is the reply to sendOemData. The device reboots only when error is 0.
				 case 107:
                            if (error == 0) mPowerManager.reboot(null);
                            break;
		    default:
				break;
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

    /**
     * Runs only while resumed, since registration happens in onResume; it finds the checkbox by
     * its title and compares the new checked state against status, so a change that already
     * matches the device sends nothing.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        Preference pref = findPreference(key);

        Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);
        if(pref != null && "CA Enabled".equals(pref.getTitle())){
                    Log.i(LOG_TAG, "CA Enabled is set");

            if(caenabledpref.isChecked()){
		            caenabledpref.setSummary(R.string.toggle_On);
                    // Status is updated before sending, so a second change event for the same
                    // state is ignored even before the write's reply arrives.
                    if(status == 0){
                        status = 1;
                        Log.i(LOG_TAG, "CA Enabled is set status = 1" );
                        // For example, checking the box while status is 0 sends flag 1, and the
                        // reply to that write reboots the device if its error is 0.
                        sendOemData(status);
                    } else
                    	Log.i(LOG_TAG, "No change needed");

                }else {
		            caenabledpref.setSummary(R.string.toggle_Off);
                    if(status == 1){
                        status = 0;
                        Log.i(LOG_TAG, "CA Enabled is set status = 0" );
                        sendOemData(status);
                    } else
                    	Log.i(LOG_TAG, "No change needed");
                }
		}
    }
    
	/**
	 * Builds a five-byte write request: the bytes 81 and 107, a big-endian short length of 5, then
	 * the flag, so sendOemData(1) yields {81, 107, 0, 5, 1}. The reply comes back with what 107.
	 */
	private void sendOemData(byte flag)
    {
        Log.i(LOG_TAG, "sendOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        
        try{
        	dos.writeByte(81);
    		dos.writeByte(107);
    		dos.writeShort(5);//size of byte array-header size+1
    		dos.writeByte(flag); 
    		invokeOemRilRequestRaw(bos.toByteArray(),mHandler.obtainMessage(107));
    	} catch (IOException e)
    	{
    		Log.i(LOG_TAG,
    				"getOemData(int, int).. exception occurred during operation");
    		return;
    	} finally {
    		// Closing in finally closes both streams whether or not the request was built.
    		try {
    			dos.close();
    			bos.close();
    		} catch (IOException e) {
    			Log.i(LOG_TAG, e.getMessage());
    		}
    	}
    	Log.i(LOG_TAG, " getOemData with "  );
    }

	/**
	 * Binds by explicit package and class name with BIND_AUTO_CREATE, so the service is created if
	 * needed; the result arrives later in mSecPhoneServiceConnection.
	 */
	private void connectToRilService(){
		Log.i(LOG_TAG, "connect To Secphone service");
		Intent serviceIntent = new Intent();
		serviceIntent.setClassName("com.sec.phone",
		"com.sec.phone.SecPhoneService");
		bindService(serviceIntent, mSecPhoneServiceConnection,
		Context.BIND_AUTO_CREATE);
	}
   
    /**
     * Builds a four-byte read request: subOemid, the byte 108 and a big-endian short length of 4,
     * so getOemData(81) yields {81, 108, 0, 4}. The reply message uses subOemid as its what, which
     * is how the handler's case 81 matches it.
     */
    private void getOemData(int subOemid)
    {
        Log.i(LOG_TAG, "getOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        
        try{
			dos.writeByte(subOemid);
        	dos.writeByte(108);
        	dos.writeShort(4);//size of byte array-header size
        	invokeOemRilRequestRaw(bos.toByteArray(),mHandler.obtainMessage(subOemid));
        	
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
        // The request bytes travel in the message bundle under the key "request"; the same message
        // object, with its what, is what the reply is matched by.
        Bundle data = oemResponse.getData();
        data.putByteArray("request", oemReq);
        Log.i(LOG_TAG, "inside invokeOemRilRequestRaw");
        oemResponse.setData(data);
            
        // Set a replyTo Messenger on our Message so that the service can send results back
        oemResponse.replyTo = mSvcModeMessenger;
            
        try {
            // Without a connection the message is dropped with only a log line, and no reply ever
            // reaches the handler.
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
     * Maps null or empty text to the "<Not set>" placeholder and returns any other string
     * unchanged.
     */
    private String checkNull(String value) {
        if(value == null || value.length() == 0) {
            return sNotSet;
        } else {
            return value;
        }
    }

    private void updatePreference(byte mode){
        Log.i(LOG_TAG, "updatePreference called");
        // Status is set before setChecked, so if setChecked persists a new value and fires
        // onSharedPreferenceChanged, that call finds status already matching and sends no write
        // back.
        status = mode;

		try{
	        // Only 1 counts as enabled; 0 and any other byte show the Disabled summary with the
	        // box unchecked.
	        if(mode == 1){
			    tmpcaenabledpref = mCAEnabledValues[0];
				caenabledpref.setChecked(true);
			    } else {
				tmpcaenabledpref = mCAEnabledValues[1];
				caenabledpref.setChecked(false);
			    }
				caenabledpref.setSummary(checkNull(tmpcaenabledpref));
	            
			
		} catch (NullPointerException e){
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}

    }


    @Override
    public void onResume() {
        // The listener is registered here and removed in onPause, so checkbox changes trigger
        // writes only while the activity is in the foreground.
        super.onResume();
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the permission check fails, the activity finishes without binding, and the later
        // unbind in onDestroy fails and is caught.
        if( CheckHiddenMenu.permissionCheck(getIntent()) == false)
        {
           	Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } 
        else {

        	connectToRilService();
            Log.i(LOG_TAG, "onCreate");
			// Status starts at 0 until the read reply arrives, so checking the box before then
			// sends an enable write.
			status = 0;
            
            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

            PreferenceCategory CAEnabledonoff = new PreferenceCategory(this);
            CAEnabledonoff.setTitle("CA EnabledStatus ");
            root.addPreference(CAEnabledonoff);

            caenabledpref = new CheckBoxPreference(this);
            caenabledpref.setTitle("CA Enabled");
            // The key makes the checkbox persist its checked state in the default shared
            // preferences; that persisted change is what fires onSharedPreferenceChanged.
            caenabledpref.setKey("caenabledpref");

            // The initial summary comes from the last stored value rather than from the device;
            // the read reply later overwrites it.
            if (getPreferenceManager().getSharedPreferences().getBoolean("caenabledpref", false)){ 
				caenabledpref.setSummary(R.string.toggle_On);
			} else {
				caenabledpref.setSummary(R.string.toggle_Off);
            }
			
            root.addPreference(caenabledpref);

            setPreferenceScreen(root);
        	}
    	}
	@Override
    public void onDestroy(){
        Log.e(LOG_TAG, "onDestroy start");
        // unbindService throws when nothing was bound, for instance after a failed permission
        // check, so the call is wrapped, and the connection is nulled so a repeat call skips the
        // unbind.
        try {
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

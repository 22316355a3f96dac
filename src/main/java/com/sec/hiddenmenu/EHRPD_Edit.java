/*
 * Reads the modem's eHRPD state and lets the user switch it, then reboots the phone. onCreate
 * checks permission, binds the phone service and builds a single OFF/ON list. Once the service
 * connects, getOemData sends a raw read request whose reply reaches mHandler as what 318 and sets
 * the list. A later user choice goes through onSharedPreferenceChanged, handleChange and setData
 * as a write request. Its reply, what 419, updates the list, calls setEhrpd when turning on, and
 * schedules a reboot. EHRPD_flag keeps the first preference write from being sent back to the
 * modem.
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class EHRPD_Edit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String LOG_TAG = EHRPD_Edit.class.getSimpleName();
    private ListPreference ehrpd_Pref;
    private static String sNotSet = "<Not set>";
    static final int preferredNetworkMode = Phone.PREFERRED_NT_MODE;
    private Phone mPhone;
    /**
     * Parallel arrays: entry i is shown for value i, so choosing "ON" stores "1" under eHRPD_key.
     */
    private String[] EHRPDPrefString = {"OFF", "ON"};
    private String[] EHRPDPrefvalues = {"0", "1"};
    private Messenger mServiceMessenger = null;
    private Bundle savedInstanceState;
    private Context mContext;
    private String tmpEHRPD = "";

    private int tmpValue = 1;
    /**
     * Last byte sent by setData, 1 for off or 4 for on; the 419 reply handler reads it to know
     * which state was just applied.
     */
    int data = 0 ;

    private boolean EHRPD_flag = false;


    /**
     * Null or empty becomes the "<Not set>" placeholder so summaries never go blank; any other
     * string passes through unchanged.
     */
    private String checkNull(String val) {
        if (null != val && val.length() != 0) {
            return val;
        } else {
            return sNotSet;
        }
    }

    /**
     * Byte.valueOf turns "0" or "1" into 0 or 1; any other text, such as the placeholder, throws
     * NumberFormatException, which the caller catches.
     */
    private void handleChange(SharedPreferences sharedPreferences, Object newValue) {
        byte response = Byte.valueOf((String) newValue);
        Log.i(LOG_TAG, "handleChange : " + response);
        setData(response);
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        
        // The first change this instance sees, the modem's read reply, is ignored and only sets
        // the flag. A reply that changes nothing sets the flag in mHandler. The flag is never
        // cleared here, so every later change is sent to the modem.
        if (!EHRPD_flag) {
        	EHRPD_flag = true;
        	return;
        }
        
        Preference p = findPreference(key);
        Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);

        if (p != null) {
            try {
                // Matches the changed preference by title rather than key; getString throws
                // ClassCastException if the key holds a non-string, which also lands in the catch
                // below.
                if (getString(R.string.ehrpd_Pref).equals(p.getTitle())) {
                    tmpEHRPD = checkNull(sharedPreferences.getString(key, ""));
                    Log.i(LOG_TAG, "EHRPD is Set" + tmpEHRPD);
                    handleChange(sharedPreferences, tmpEHRPD);

                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Invalid Input, Try again", Toast.LENGTH_SHORT).show();
                // On failure the user sees a toast and onCreate runs again, repeating the
                // permission check and the service bind.
                onCreate(savedInstanceState);

            }
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

	/* Controls the permissions of the application */
	if (!CheckHiddenMenu.permissionCheck(getIntent())) {			
		Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
		finish();
	} else {
		Log.i(LOG_TAG, "onCreate");

		mPhone = PhoneFactory.getDefaultPhone();
		connectToRilService();

		mContext = getApplicationContext();
		int forceLTE_On = 0;
		// Defaults to 0, so a missing setting leaves the list enabled; only exactly 1 disables it
		// below.
		forceLTE_On = android.provider.Settings.System.getInt(mContext.getContentResolver(), "SprintForceLTE",0) ;

		Log.i(LOG_TAG, "sprintForceLTE: "+forceLTE_On);
		PreferenceScreen prefScreen = getPreferenceManager().createPreferenceScreen(this);

		PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle(R.string.eHRPD_Title);
		prefScreen.addPreference(inlinePrefCat);

		ehrpd_Pref = new ListPreference(this);
		ehrpd_Pref.setEntries(EHRPDPrefString);
		ehrpd_Pref.setEntryValues(EHRPDPrefvalues);
		ehrpd_Pref.setDialogTitle(R.string.ehrpd_Pref);
		ehrpd_Pref.setKey("eHRPD_key");
		ehrpd_Pref.setTitle(R.string.ehrpd_Pref);
		// tmpEHRPD is still empty here, so summary and default both show "<Not set>" until the
		// read reply arrives in mHandler.
		ehrpd_Pref.setSummary(checkNull(tmpEHRPD));
		ehrpd_Pref.setDefaultValue(checkNull(tmpEHRPD));

		ehrpd_Pref.setEnabled(forceLTE_On == 1? false:true);


		inlinePrefCat.addPreference(ehrpd_Pref);

		setPreferenceScreen(prefScreen);
        }
    }

    /**
     * Called from onServiceConnected, because invokeOemRilRequestRaw drops any request sent before
     * the bind completes.
     */
    private void updatePreference() {

        getOemData(7);
    }

   static private boolean getDataOemCheck = false;
   static private boolean setDataOemCheck = false;
    
    /**
     * Runs on the thread that created the activity and handles both replies, 318 for the read and
     * 419 for the write. Both cases return early, so "NO MSG" is logged only for other codes or
     * after an exception in the read case.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            byte[] aData = new byte[1];
            aData[0] = 0;
            Bundle bundle = msg.getData();
            int error = bundle.getInt("error");

            if (error == 0)
            
           	Log.i(LOG_TAG, "error=0");
            else
            	Log.i(LOG_TAG, "error response");
            
            switch (msg.what) {
               
                case 419:

                    setDataOemCheck = true;
                    if (error == 0) {
                    	
                    	Log.d(LOG_TAG, "EHRPD is changed  ");
                      Log.d(LOG_TAG, "OEM_HIDDEN_SET_EHRPD_MODE tmpValue : "+ tmpValue);
                       
                        try {
                        	// data equal to 4 means the acknowledged request turned eHRPD on, so
                        	// setEhrpd writes the network-mode setting before the reboot is
                        	// scheduled.
                        	if (data==4){

                        		ehrpd_Pref.setValue("1");
                        		ehrpd_Pref.setSummary(getString(R.string.ehrpd_on));       
                        		setEhrpd();
                        	}else {
                        		ehrpd_Pref.setValue("0");
                        		ehrpd_Pref.setSummary(getString(R.string.ehrpd_off));
                        		
                        	}
                        	
                        // Reboot phone in two second
                        	Timer timer = new Timer();
                      	
                        	TimerTask task = new TimerTask() {                    		
                        
                        		@Override
                        			public void run() {
                        
                        				((PowerManager) EHRPD_Edit.this.getSystemService(Context.POWER_SERVICE)).reboot(null);}};
                                 
                        			// The Timer runs the task on its own thread after 2000 ms, so
                        			// an exception thrown there is outside this try.
                        			timer.schedule(task, 2000);
                            					
                        }  catch (Exception  e) {
                        	Log.i(LOG_TAG,"null : " + e);
                      }
                    } else {
                    	 // A non-zero error leaves the value the user picked in place and
                    	 // schedules no reboot.
                    	 Log.i(LOG_TAG, "error response : " + error);	                
                    }
                        return;

                case 318:
                	
                try {
                        byte[] buf = msg.getData().getByteArray("response");
            	   
            	   getDataOemCheck = true;

                        // An empty or missing reply leaves the summary at "<Not set>".
                        if (buf == null || buf.length == 0) {
                            Log.i(LOG_TAG, "response is null");
                            return;
                        }
                      
                        Log.i(LOG_TAG, "buf[0] : " + buf[0]);
                        
                        // A value of 4 means eHRPD is on
                    	if (buf[0] == 4){

                    		ehrpd_Pref.setValue("1");
                    		ehrpd_Pref.setSummary(getString(R.string.ehrpd_on));
                    		EHRPD_flag = true;
                    		return;
                    	}
                    	// Any first byte other than 4, e.g. 1, is shown as OFF.
                    	ehrpd_Pref.setValue("0");
                    	ehrpd_Pref.setSummary(getString(R.string.ehrpd_off));
                    	EHRPD_flag = true;
                    	return;
                        }
                        
                 catch (Exception  e) {
                	Log.i(LOG_TAG,"null : " + e);
                }
            	   break;   
        }
            Log.i(LOG_TAG, "NO MSG");
        }

    };

    /**
     * Builds a four-byte read request: bytes 81 and sub_oem_id, then a big-endian short 4 equal to
     * the request's total length. The reply comes back to mHandler as what 318.
     */
    private void getOemData(int sub_oem_id) {
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        Log.i(LOG_TAG, "getOemData called");

        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);

            dos.writeByte(81);
            dos.writeByte(sub_oem_id);

            dos.writeShort(4);
            invokeOemRilRequestRaw(baos.toByteArray(),
                    mHandler.obtainMessage(318));

            Log.i(LOG_TAG, " getOemData with " + sub_oem_id);

        } catch (IOException e) {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + sub_oem_id);

        } finally {
            try {
                dos.close();
                baos.close();
            } catch (IOException ignored) {
            	Log.i(LOG_TAG, ignored.getMessage());
            }
        }
    }

    /**
     * Maps the parsed choice to the byte sent: 0 gives 1, anything else gives 4. Example: choosing
     * ON stores "1", so data becomes 4 and the request is 81, 8, 0x00 0x05, 4, five bytes with the
     * short again equal to the length. The reply returns as what 419.
     */
    private void setData(byte data2) {
    	 ByteArrayOutputStream baos = null;
         DataOutputStream dos = null;
         if (data2 == 0) {
        	
        	 data = 1;
         }else{
        	
        	 data = 4;
         }
         Log.i(LOG_TAG, "getOemData called");

         try {
             baos = new ByteArrayOutputStream();
             dos = new DataOutputStream(baos);

             dos.writeByte(81);
             dos.writeByte(8);

             dos.writeShort(5);
             dos.writeByte(data);
             invokeOemRilRequestRaw(baos.toByteArray(),
                     mHandler.obtainMessage(419));

             Log.i(LOG_TAG, " getOemData with " + 8);

         } catch (IOException e) {
             Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + 8);

         } finally {
             try {
                 dos.close();
                 baos.close();
             } catch (IOException ignored) {
            	 Log.i(LOG_TAG, ignored.getMessage());
             }
         }
		
	}

	

    @Override
    public void onResume() {
        super.onResume();

        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onPause() {
        // Stop listening for key changes while paused
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }


    /**
     * Binds by explicit component name with BIND_AUTO_CREATE; requests go out only after
     * onServiceConnected has stored the messenger.
     */
    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);

            // Issuing the read here, after the messenger exists, also refreshes the list on every
            // reconnect.
            updatePreference();
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            // Requests are dropped until the service connects again.
            mServiceMessenger = null;
        }
    };

    /**
     * Declared after mHandler because field initializers run in textual order; placed above it,
     * the Messenger would receive null.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    /**
     * Puts the raw bytes under "request" in the message's bundle and sets replyTo so a reply can
     * reach mHandler. If the service is not bound the request is silently dropped and no reply
     * arrives; a RemoteException is dropped too.
     */
    private void invokeOemRilRequestRaw(byte[] oemReq, Message message) {
        Bundle req = message.getData();
        req.putByteArray("request", oemReq);
        message.setData(req);
        message.replyTo = mSvcModeMessenger;
        try {
            if (mServiceMessenger != null) {
                Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(message);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException e) {
        }
    }

/**
 * Writes 4 to the secure preferred_network_mode setting through the phone's context; it is called
 * only from the successful ON reply, just before the reboot.
 */
void setEhrpd() {
	
        int modemNetworkMode;
       modemNetworkMode = 4;
        Settings.Secure.putInt(mPhone.getContext().getContentResolver(),
                        "preferred_network_mode",
                        modemNetworkMode);
    
}


}

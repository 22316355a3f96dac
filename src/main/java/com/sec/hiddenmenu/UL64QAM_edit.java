/*
 * Lets a user view and toggle the UL64QAM setting through one checkbox that is kept in step with
 * the modem over a messenger link to the com.sec.phone SecPhoneService. onCreate binds the service
 * and builds the screen. Once the service connects, a query frame is sent, and mHandler sets the
 * checkbox and summary from byte 4 of the reply. Ticking or clearing the box fires
 * onSharedPreferenceChanged, which sends a set frame carrying 2 or 0, and the reply to that frame
 * goes back through the same update path. Every request sets replyTo to mHandler, and requests are
 * dropped while no service messenger is held.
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

public class UL64QAM_edit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String LOG_TAG = UL64QAM_edit.class.getSimpleName();
	private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();	
	private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase(); /* Getting the CPU Precode */
	private static String  sNotSet = "<Not set>";
	
	private CheckBoxPreference UL64qamPref; //Android CheckBoxPreference
	/**
	 * Last mode byte read from a reply (buff[4]); updatePreference treats 2 as enabled and any
	 * other value as disabled.
	 */
	private byte mode_ID;
	private String tmpUL64qamPref; 
	private byte status;
	private   String UL64qamValues[] = {"Enabled", "Disabled"};
	private String model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();
	private int tmpValue = 1;

    private  String mArResultString = null;
    /**
     * Set in onServiceConnected and cleared on disconnect; while it is null, every request is
     * logged and discarded.
     */
    private  Messenger  mServiceMessenger = null;     


   
/* To Check for unwanted values*/
		private String checkNull(String value) {
			// Maps null or empty text to "<Not set>". updatePreference always passes one of the
			// two fixed labels, so those come back unchanged.
			if (value == null) {
				return sNotSet ;
			} else if (value.length() == 0) {
				return sNotSet;
			} else {
				return value;
			}
		}
		
    /**
     * Runs for any changed key while registered between onResume and onPause, but acts only on the
     * preference titled "UL64QAM Enabled", matched by title rather than key. Checked sends status
     * 2 and unchecked sends 0, the same encoding updatePreference reads back. The summary changes
     * at once, without waiting for the modem reply.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key){
    	   	
    	Preference pref = findPreference(key);
    	Log.i(LOG_TAG, "onSharedPreferenceChanged : "+key);
    	
    	if (pref != null && "UL64QAM Enabled".equals(pref.getTitle())){
    		Log.i(LOG_TAG, "UL64QAM is set");
	    		if(UL64qamPref.isChecked()){	
	    			status = (byte) 2;
	    			Log.i(LOG_TAG, "UL64QAM is set status =2");
	    			UL64qamPref.setSummary(R.string.toggle_On);
		    		}
		    		else {
		    			status = (byte) 0;
		    			Log.i(LOG_TAG, "UL64QAM is set status =0");
		    			UL64qamPref.setSummary(R.string.toggle_Off);
		    		}
	    		sendOemData(status);
    		
    	}
    	
    }

    /**
     * Builds a set frame from the code bytes 81 and 129, a big-endian short length, then 0, 0, 2,
     * 0 and the status byte. The message is obtained with code 129, so mHandler's case 129 handles
     * the reply.
     */
    private void sendOemData(byte status ) {
    	Log.i(LOG_TAG, "sendOemData called "+status);
        byte[] buff = null;
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
       		    
        
        try {
            dos.writeByte(81);
            dos.writeByte(129);     
            
            // Length 9 counts the whole frame: 1+1+2 header bytes plus the 5 single bytes written
            // below.
            dos.writeShort(0 + 9);    
            
            dos.writeByte(0);    
            dos.writeByte(0);    
            dos.writeByte(2);    //mode
            dos.writeByte(0);
            dos.writeByte(status);
           
            
            buff = bos.toByteArray();
                
            invokeOemRilRequestRaw(buff, mHandler.obtainMessage(129));
        } catch (IOException e) {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation");
            return;
        } finally {
            // Runs on both the success and the failure path; by then buff has already been copied
            // out with toByteArray and handed to the send.
            try{
                dos.close();
                bos.close();
            }catch(IOException e){
                Log.i(LOG_TAG, e.getMessage());
            }
        }

        Log.i(LOG_TAG, " getOemData with ");  
    }
    
    
    /**
     * On connect, the binder is wrapped as the request messenger and the initial query (code 81)
     * is sent straight away, so the checkbox reflects the modem state soon after the screen opens.
     */
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection(){
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
            getOemData(81);
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };
    /**
     * Binding is asynchronous, so requests can go out only after onServiceConnected stores the
     * messenger.
     */
    private void connectToRilService() {
    	Log.i(LOG_TAG, "connect To Secphone service");
		Intent mSecRilSvcIntent = new Intent();    	
		mSecRilSvcIntent.setClassName("com.sec.phone",
									  "com.sec.phone.SecPhoneService");
		bindService(mSecRilSvcIntent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	}

  //Support for OEM commands
    private void getOemData(int mode) {
        // Builds the 7-byte query frame: mode, 128, length 7 (1+1+2+1+1+1), then 0, 0, 2. The
        // message code equals mode, so the reply to getOemData(81) reaches case 81.
        Log.i(LOG_TAG, "getOemData called  "+mode);
        byte[] buff = null;
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
            try {
                dos.writeByte(mode);
                dos.writeByte(128);     
                
                dos.writeShort(0 + 7);    
                
                dos.writeByte(0);    
                dos.writeByte(0);    
                dos.writeByte(2);    //mode
                
                buff = bos.toByteArray();
                invokeOemRilRequestRaw(buff, mHandler.obtainMessage(mode));
               
                Log.i(LOG_TAG, "getOemData called  "+mode);
            } catch (IOException e) {
                Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation"+mode);
                return;
            } finally {
                try {
                    dos.close();
                    bos.close();
                } catch (IOException e) {
                    Log.i(LOG_TAG, e.getMessage());
                }
            }

            Log.i(LOG_TAG, " getOemData with "+mode);
    }

    /**
     * Receives replies sent to mSvcModeMessenger. The error value is only logged, so a reply with
     * a non-zero error is still parsed. A null or empty response ends handling. A reply shorter
     * than 5 bytes throws at the first buff[4] read and is caught by the generic catch, which
     * leaves the checkbox untouched.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            Log.i(LOG_TAG, "Inside Handlemessage");
            int error = msg.getData().getInt("error");
            byte[] arr = null;
            if (error == 0)
            {
                Log.i(LOG_TAG, "error=0");
            }
            else
            {
                Log.i(LOG_TAG, "error response , error"+error);
            }
            arr = new byte[1];
            arr[0] = (byte) 0;
            try
            {
                byte[] buff = msg.getData().getByteArray("response");

                if (buff == null || (buff != null && buff.length == 0)) {
                    Log.i(LOG_TAG, "response is null");
                    return;
                }   
             Log.i(LOG_TAG, "inside handler value "+buff[4]);
             Log.i(LOG_TAG, "buff[0] value "+buff[0]);
             Log.i(LOG_TAG, "buff[1] value value "+buff[1]);
             Log.i(LOG_TAG, "buff[2] value value "+buff[2]);
             Log.i(LOG_TAG, "buff[3] value value "+buff[3]);
                /*reply message is laid like 
                 * 0th byte -- major key
                 * 1st byte -- minor key
                 * 2-3 -- length 
                 * 4 - modeid
                 * */

                Log.i(LOG_TAG, "msg.what inside handler "+msg.what);
                // msg.what is the code the request Message was obtained with: 81 for the query and
                // 129 for the set. Both pass buff[4] to updatePreference. Example: a reply whose
                // byte 4 is 2 ticks the box and shows "Enabled".
                switch(msg.what) {
                    case 81:
    					mode_ID = buff[4];
    					Log.i(LOG_TAG, "inside HM case "+msg.what);
    					updatePreference(mode_ID);
    					break;
                    case 129:
                    	mode_ID = buff[4];
                    	Log.i(LOG_TAG, "inside OEM_HIDDEN_SET_CP_FEATURE case ");
                    	updatePreference(mode_ID);
    					break;
    				default:
    					Log.i(LOG_TAG, "inside defaut case "+msg.what);
                }

                
            }catch (NullPointerException npe) {
            	npe.printStackTrace();
            }catch (Exception e) {
                	e.printStackTrace();	
                } 
            
        }

    };
     /**
      * Mode 2 gives "Enabled" and a ticked box; any other value, such as 0, gives "Disabled" and a
      * cleared box.
      */
     private void updatePreference(byte mode_ID) {
    	 Log.i(LOG_TAG, "updatePreference called");
     	try {
     		if(mode_ID == 2) { 
					tmpUL64qamPref = UL64qamValues[0];
					UL64qamPref.setChecked(true);
     		
     		}
     		else{
     			tmpUL64qamPref = UL64qamValues[1];
     			UL64qamPref.setChecked(false);
     			
     		}
     	UL64qamPref.setSummary(checkNull(tmpUL64qamPref));    		
     	}catch (NullPointerException npe) {
    		npe.printStackTrace();
    	}catch (Exception e) {
         	e.printStackTrace();	
         } 
     }

    
	
     /**
      * Field initialisers run in declaration order, so mHandler, declared above, already exists
      * when it is wrapped here. This messenger is set as replyTo on every request.
      */
     private  Messenger mSvcModeMessenger = new Messenger(mHandler);
     /**
      * Reuses the Message's own Bundle, adds the frame under "request" and sets the reply target.
      * If no service is bound yet, for example when the box is toggled before onServiceConnected,
      * the request is dropped with only a log line.
      */
     private void invokeOemRilRequestRaw(byte[] data, Message msg)
     {
         Bundle oemrilreq = msg.getData();
         oemrilreq.putByteArray("request", data);
         
         Log.i(LOG_TAG, "inside invokeOemRilRequestRaw");
         msg.setData(oemrilreq);
         msg.replyTo = mSvcModeMessenger;
         try
         {
             if(mServiceMessenger != null){
                 Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
                 mServiceMessenger.send(msg);
             }else{
                 Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
             }
         }
         catch (RemoteException e)
         {
             Log.d(LOG_TAG, "message not sent");
         }
     } 
    /* registers preferences */
	@Override
	public void onResume(){
		// Change events reach onSharedPreferenceChanged only between this registration and the
		// matching unregister in onPause.
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	/* unregisters preferences */
	@Override
	public void onPause(){
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
			super.onPause();
	}
	/**
	 * Without permission, the activity shows a toast and finishes, so the service is never bound
	 * and no screen is built. Otherwise binding starts first; the reply arrives later on the main
	 * thread and overwrites the initial summary.
	 */
	@Override 
	protected void onCreate(Bundle savedInstanceState){
			
		super.onCreate(savedInstanceState);
			
		boolean permissionCheck = CheckHiddenMenu.permissionCheck(getIntent());
		if (!permissionCheck){
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			connectToRilService();
			Log.i(LOG_TAG, "onCreate");
		    PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		    PreferenceCategory UL64QAMonoff = new PreferenceCategory(this);
		    UL64QAMonoff.setTitle("UL64QAM status ");
		    root.addPreference(UL64QAMonoff);
		        
		    UL64qamPref = new CheckBoxPreference(this);		    
		    UL64qamPref.setTitle("UL64QAM Enabled");
		    UL64qamPref.setKey("UL64qamPref");
		    // The starting summary comes from the boolean stored under the checkbox's own key,
		    // false if none is stored, until the modem's answer replaces it.
		    if (getPreferenceManager().getSharedPreferences().getBoolean("UL64qamPref", false)) {UL64qamPref.setSummary(R.string.toggle_On);}	
		    else{UL64qamPref.setSummary(R.string.toggle_Off);}
		    root.addPreference(UL64qamPref);
		    setPreferenceScreen(root);
		    
		}
	}
	
	
}

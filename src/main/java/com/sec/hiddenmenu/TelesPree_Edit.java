/*
 * Lets a user read and edit two numeric values, MDN and MIN, by binding to a phone service and
 * exchanging Messages with it. onCreate checks the launch permission, binds the service and builds
 * two number-only edit fields. When the connection comes up it asks for MDN, and the MDN reply
 * chains a MIN request, each reply filling its field's summary. Edits are caught by the
 * shared-preference listener registered between onResume and onPause: values of at least ten
 * characters go back as write requests, and shorter ones restore the previous summary. Every
 * request is a small byte packet whose replyTo points back at mHandler.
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
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TelesPree_Edit extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener{

	private static final String LOG_TAG = TelesPree_Edit.class.getSimpleName();
	private static final String pro_ship = SystemProperties.get("ro.product_ship", "FALSE").trim().toUpperCase();
	/**
	 * Reply codes for the two reads; each is the what of its request message and is how mHandler
	 * tells the replies apart.
	 */
	private static final int OEM_MISC_MDN_PROP_RESPONSE = 1000;
	private static final int OEM_MISC_MIN_PROP_RESPONSE = 1001;
	/**
	 * Every packet starts with this byte and then a GET or SET selection byte.
	 */
	private static final int OEM_PRL_INFO_CASE2 = 17;
	private static final int OEM_GET_PARAMETER_SELECTION = 22;
	private static final int OEM_SET_PARAMETER_SELECTION = 23;
	/**
	 * Shown for a null or empty value; it is 9 characters long, so a field left at this
	 * placeholder never passes the ten-character check.
	 */
	private static String sNotSet = "<Not set>";
	private Bundle savedInstanceState;
	/**
	 * The initNam fields hold the last value read from the service or accepted from the user, and
	 * are put back as the summary when an edit is rejected; the tmpNam fields hold the edit being
	 * checked.
	 */
	private String initNamMdnPref;
	private String initNamMinPref;
	private String tmpNamMdnPref;
	private String tmpNamMinPref;
	private EditTextPreference NAM_MDN_Pref;
	private EditTextPreference NAM_MIN_Pref;
	/**
	 * Turns null or empty into sNotSet, so summaries and the length checks never see null.
	 */
	private String checkNull(String value) {
            if (null != value && 0 != value.length()) {
			return value;
            }

            return sNotSet;
    }

		
	private String mArResultString;

	/**
	 * Set in onServiceConnected and cleared on disconnect; while it is null,
	 * invokeOemRilRequestRaw drops requests.
	 */
	private Messenger mServiceMessenger = null;
	
	@Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        preference.getKey();
        if (getString(R.string.MSL_akey).equals(preference.getTitle())) {
            Log.i(LOG_TAG, "onPreferenceTreeClick MSL_akey is Called");
            Intent intent = new Intent(this, AKEY2.class);
            Log.i(LOG_TAG, "intent " + intent);
            startActivity(intent);
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
	
	
	 /**
	  * Runs after an edit dialog stores a value, and picks the field by comparing the preference
	  * title with the MDN and MIN strings. An entry shorter than ten characters, e.g. the 7 digits
	  * "1234567", shows a toast and puts back the previous summary instead of sending anything.
	  */
	 public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
	            String key) {
            final Preference pref = findPreference(key);
		 	Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);
		 	try {
		 		if (pref != null) {
		 			if (getString(R.string.MSL_mdn).equals(pref.getTitle())) {
		 				Log.i(LOG_TAG, "NAM_MDN_Pref is Set");
		 			   	tmpNamMdnPref = checkNull(NAM_MDN_Pref.getText());
		 			    if(tmpNamMdnPref.length() < 10) {
						    Toast.makeText(this, "MDN is too short", Toast.LENGTH_SHORT).show();
						    pref.setSummary(initNamMdnPref);
		 			    }else {
						    pref.setSummary(tmpNamMdnPref);
						    initNamMdnPref = tmpNamMdnPref;
						    // Write request made of flag "001" and the value; mHandler has no case
						    // for reply code 1003, so that reply is only logged.
						    sendToRil_WriteAdvancedResult("001", tmpNamMdnPref, 1003);
		 			    }	
		 			}else if(getString(R.string.MSL_min).equals(pref.getTitle())) {
		 				Log.i(LOG_TAG, "NAM_MIN_Pref is Set");
		 			    tmpNamMinPref = checkNull(NAM_MIN_Pref.getText());		 	
		 			    if(tmpNamMinPref.length() < 10) {
						    Toast.makeText(this, "MIN is too short", Toast.LENGTH_SHORT).show();
						    pref.setSummary(initNamMinPref);
		 			    }else {
						    pref.setSummary(tmpNamMinPref);
						    initNamMinPref = tmpNamMinPref;
						    // Same as above for MIN with flag "035"; reply code 1004 also falls to
						    // the default branch.
						    sendToRil_WriteAdvancedResult("035", tmpNamMinPref, 1004);
		 			    }	
		 			}
			  }
             }catch (Exception e) {
                 Toast.makeText(this, "Invalid Input, Try again", Toast.LENGTH_SHORT).show();	        		
                 // Any exception above shows a toast and re-runs onCreate, which binds the service
                 // again and rebuilds the screen.
                 onCreate(savedInstanceState);
            }
	 }
	 
    /**
     * Service replies carry their bytes under the "response" key of the data bundle, and a missing
     * array ends handling after a log entry. An MDN reply fills the MDN summary and then starts
     * the MIN read, so the two reads run one after the other; a MIN reply ends that chain.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.i(LOG_TAG, "handleMessage called");
            byte[] buff = msg.getData().getByteArray("response");
            try {
                if (buff == null) {
                    Log.i(LOG_TAG, "response is null");
                    return;
                }

                Log.i(LOG_TAG, "size of result : " + buff.length);
            } catch (Exception e) {
                Log.i(LOG_TAG, "exception :" + e);
            }
            switch (msg.what) {
	        case OEM_MISC_MDN_PROP_RESPONSE:
	            try {
	                // The bytes become text through the platform default charset.
	                mArResultString = new String(buff);
	            } catch (Exception e) {
	                Log.e(LOG_TAG, e.toString());
	            }
                Log.i(LOG_TAG, "OEM_MISC_MDN_PROP_RESPONSE result!! at : "
                        + mArResultString);	            
                initNamMdnPref=checkNull(mArResultString);				
                NAM_MDN_Pref.setSummary(initNamMdnPref);
                // Sent from here so the MIN request goes out only after MDN has answered.
                getOemData(OEM_MISC_MIN_PROP_RESPONSE, "035");
	            break;			
	        case OEM_MISC_MIN_PROP_RESPONSE:
	            mArResultString = new String(buff);
	            Log.i(LOG_TAG, "OEM_MISC_MIN_PROP_RESPONSE result!! at : "
                        + mArResultString);	
                initNamMinPref=checkNull(mArResultString);				
                NAM_MIN_Pref.setSummary(initNamMinPref);
	            break;
            default:
                break;
            }
            
        }
    };

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

        // Nothing is sent before this callback, because requests need the Messenger built from the
        // binder; the MDN read starts here.
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            // Called when the connection with the service has been
            // established; requests go through a Messenger on its binder.
            mServiceMessenger = new Messenger(service);
            getOemData(OEM_MISC_MDN_PROP_RESPONSE, "001");
        }

        public void onServiceDisconnected(ComponentName className) {

            Log.d(LOG_TAG, "onServiceDisconnected()");
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            mServiceMessenger = null;
        }
    };

    /**
     * Used as every request's replyTo, so service replies are delivered to mHandler.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Log.i(LOG_TAG, "onCreate");
            // The bind finishes later, so the reads begin in onServiceConnected after the screen
            // below has been built.
            connectToRilService();

            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

            PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle(R.string.Advanced_Menu_Title);
            root.addPreference(inlinePrefCat);

            NAM_MDN_Pref = new EditTextPreference(this);
            NAM_MDN_Pref.setDialogTitle(R.string.MSL_mdn);
            NAM_MDN_Pref.setTitle(R.string.MSL_mdn);
            NAM_MDN_Pref.setKey("NAM_MDN_Pref");
            NAM_MDN_Pref.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            // The summary starts from the preference's own text, shown as <Not set> when that is
            // empty, until the service reply replaces it.
            NAM_MDN_Pref.setSummary(checkNull(NAM_MDN_Pref.getText()));
            inlinePrefCat.addPreference(NAM_MDN_Pref);
                
            NAM_MIN_Pref = new EditTextPreference(this);
            NAM_MIN_Pref.setDialogTitle(R.string.MSL_min);
            NAM_MIN_Pref.setTitle(R.string.MSL_min);
            NAM_MIN_Pref.setKey("NAM_MIN_Pref");
            NAM_MIN_Pref.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            NAM_MIN_Pref.setSummary(checkNull(NAM_MIN_Pref.getText()));
            inlinePrefCat.addPreference(NAM_MIN_Pref);
			
            setPreferenceScreen(root);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so edits are handled only while the activity is
        // resumed.
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }
    
    @Override
    public void onPause() {
            getPreferenceScreen().getSharedPreferences()
            .unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
    }

    /**
     * Builds a write packet: the OEM_PRL_INFO_CASE2 byte, the OEM_SET_PARAMETER_SELECTION byte, a
     * two-byte big-endian length, then flag and value written as one byte per char. The length
     * counts the 4 header bytes, e.g. flag "001" plus a 10-digit value is 13 bytes of data and a
     * length field of 17, equal to the whole packet.
     */
    private void sendToRil_WriteAdvancedResult(String set_flag, String set_value, int response) {
    	Log.e(LOG_TAG, "sendToRil_WriteAdvancedResult");
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	DataOutputStream dos = new DataOutputStream(bos);
    	String data;
    	
    	data = set_flag + set_value;
        Log.e(LOG_TAG, "set_value is intial: " + set_value);
        
    	try {
    		dos.writeByte(OEM_PRL_INFO_CASE2);
    		dos.writeByte(OEM_SET_PARAMETER_SELECTION);
            dos.writeShort(data.length() + 4);
    		dos.writeBytes(data);

    		// The reply comes back to mHandler with the given response code as its what.
    		invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(response));
            Log.e(LOG_TAG, "Send to RIL");
            Log.e(LOG_TAG, "set_value is : " + data + "length : " + data.length());

        } catch (Exception e) {
    		Log.e(LOG_TAG, "IOException while writing to stream" + e);
    	} finally {
    		try {
    			dos.close();
    			bos.close();
    		} catch (IOException e) {
    			Log.i(LOG_TAG, e.getMessage());
    		}
    	}
       Log.e(LOG_TAG, "sendToRil_WriteAdvancedResult:End");

    }
    
    /**
     * Binds by explicit package and class name; BIND_AUTO_CREATE starts the service if it is not
     * running.
     */
    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Stores the packet under "request" in the message's data bundle and sets replyTo so the
     * answer reaches mHandler. If the service is not connected yet the request is dropped with a
     * log entry and never retried, and a RemoteException is ignored.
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
            	Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException e) {
            // Ignored
        }
    }
     
    /**
     * Same layout as the write packet but with OEM_GET_PARAMETER_SELECTION and only the flag, e.g.
     * "001" gives a length field of 7 and a 7-byte packet.
     */
    private void getOemData(int response, String set_flag) {
        Log.i(LOG_TAG, "getOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            dos.writeByte(OEM_PRL_INFO_CASE2);
                dos.writeByte(OEM_GET_PARAMETER_SELECTION);
                dos.writeShort(set_flag.length() + 4);
                dos.writeBytes(set_flag);

                Log.i(LOG_TAG, " getOemData with " + response + set_flag + set_flag.length());
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(response));
        } catch (IOException ex) {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + response);
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
                Log.i(LOG_TAG, e.getMessage());
            }
        }
    }
}

/*
 * Shows one checkbox that reads and sets the Band25 MIMO state through raw OEM requests sent to
 * the com.sec.phone SecPhoneService. onCreate checks the launch intent, binds the service and
 * builds the screen. Once the bind completes, onServiceConnected sends a read request, and its
 * reply arrives on mHandler, which sets the checkbox through updatePreference. Toggling the
 * checkbox fires onSharedPreferenceChanged, which sends a write request carrying 0x8 or 0x0; that
 * reply takes the same handler path. Requests go out only while mServiceMessenger is non-null, so
 * anything sent before the bind completes or after a disconnect is dropped.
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

 /**
  * This Activity provides user-wise setting.
  * The Band25MIMO enable/disable feature for user is provided.
  */
public class Band25MIMO_edit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener 
{
    /*
     * Definitions
     */
    private final static String LOG_TAG = Band25MIMO_edit.class.getSimpleName();
    
    /*
     * CSC & CPU CODE
     */
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
    private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
    /**
     * Placeholder that checkNull returns for null or empty text.
     */
    private static String sNotSet = "<Not set>";
    
    /*
     * UI variables
     */
	private CheckBoxPreference Band25Mimo_pref;
	/*
	 * data & network type variables.
	 */
    private String[] Band25MimoValues = { "Enabled", "Disabled" };
	/*
	 * Constant Strings & variables
	 */
    private String model = SystemProperties.get("ro.product.model", "Unknown").trim()
	    .toLowerCase();
	/**
	 * Summary text chosen by updatePreference; once set it is always one of Band25MimoValues.
	 */
	private String tmpBand25Mimo_pref;
	private int tmpValue = 1;
	/**
	 * Byte at index 4 of the latest reply; updatePreference treats 0x8 as checked and anything
	 * else as unchecked.
	 */
	private byte mode_ID;
	/**
	 * Last byte of the write request: 0x8 when the box is checked, 0x0 when not.
	 */
	private byte status;
    /*
     * New Band25MIMO Feature related declaration starts here.
     */
    private String mArResultString = null;
    /**
     * Messenger to the bound phone service. It is null until onServiceConnected and again after
     * onServiceDisconnected, and invokeOemRilRequestRaw sends nothing while it is null.
     */
    private Messenger mServiceMessenger = null;
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
            // Reads the current state as soon as the service is reachable; the reply comes back to
            // mHandler with what set to 0x51.
            getOemData(0x51);
        }

        public void onServiceDisconnected(ComponentName className)
        {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };
    
    /**
     * Receives every service reply, because invokeOemRilRequestRaw sets replyTo to a Messenger
     * wrapping this handler; it runs on the thread that created the activity.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            Log.i(LOG_TAG, "Inside Handlemessage");
            // The error code is only logged; a reply with a non-zero error still goes on to parse
            // the response bytes.
            int error=msg.getData().getInt("error");
            if(error == 0)
            {
                Log.i(LOG_TAG, "error=0");
                
            }
            else
            {
                Log.i(LOG_TAG, "error response , error" + error);
                
            }
            byte[] result = new byte[1];
            result[0] = 0;
            try
            {
                byte[] b = msg.getData().getByteArray("response");
                // A missing or empty response leaves the checkbox as it is.
                if (b == null || (b != null && b.length == 0))
                {
                    Log.i(LOG_TAG, "response is null");
                    return;
                }
                else
                {
                	Log.i(LOG_TAG, "inside handler value" + b[0]);
                }
                {
                    Log.i(LOG_TAG, "msg.what inside handler"+msg.what);
                    switch (msg.what)
                    {
		            // A response shorter than five bytes throws at b[4]; the generic catch below
		            // prints it and the checkbox stays unchanged.
		            case 0x51:
		            	
                        mode_ID = b[4];
                        updatePreference(mode_ID);
                         break;
                         
		            // The write reply also carries the state at index 4, so after a toggle the
		            // checkbox is set again from what that reply reports.
		            case 0x81:
                        mode_ID = b[4];
                        updatePreference(mode_ID);
                         break;
                    }
                }
            }
            catch(NullPointerException npe)
            {
                npe.printStackTrace();
            } 
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    /**
     * Must stay after mHandler: field initializers run in textual order, so moving this line up
     * would wrap a handler that is still null.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);
    /**
     * Maps null or empty text to sNotSet, e.g. checkNull("") gives "<Not set>"; any other text is
     * returned unchanged.
     */
    private String checkNull(String result)
    {
    	if(result==null || result.length() ==0) 
    		return sNotSet;
    	else
    		return result;
    }
    /*
     * Shared Preference Changed.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key) 
    {
        Preference pref = findPreference(key);
        Log.i(LOG_TAG, "onSharedPreferenceChanged : " +key);
        if (pref != null) 
        {
        	/*
        	 * Band25MIMO
        	 */
        	if("Band25Mimo Enabled".equals(pref.getTitle())){
                Log.i(LOG_TAG, "Band25MIMO is set");
        			// Reads the widget's own state, which the checkbox updates before the change
        			// is stored and reported, so this is the new value.
        			if(Band25Mimo_pref.isChecked()){
        				/*
        				 * Send Ril oem request to set 
        				 * Band25MIMO to 0x8
        				 */
        				status = (byte) 0x8;
        				Log.i(LOG_TAG, "Band25MIMO is set status =8");
        				Band25Mimo_pref.setSummary(R.string.toggle_On);
        			}
        			else{
        				status = 0x0;
        				Log.i(LOG_TAG, "Band25MIMO is set status =0");
        				Band25Mimo_pref.setSummary(R.string.toggle_Off);
        			}
                	// Runs in both branches, so every toggle sends exactly one write request.
                	sendOemData(status);
                }
        }
    }
    /*
     * Send Oem Data for Band25MIMO(0x81)
     */
    private void sendOemData(byte data)
    {
        Log.i(LOG_TAG, "sendOemData called" +" "+ data);
        // Builds a 9-byte big-endian request: two leading bytes, the short 9 (1+1+2+1+1+1+1+1 = 9,
        // the total byte count), four fixed bytes and the status last. For example, status 0x8
        // gives 51 81 00 09 00 00 08 00 08.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try
        {
            dos.writeByte(0x51);
            dos.writeByte(0x81);
            dos.writeShort(9);
            dos.writeByte(0x00);
            dos.writeByte(0x00);
            dos.writeByte(0x08);
            dos.writeByte(0x00);
            dos.writeByte(data);
            byte[] request = bos.toByteArray();
            // Tagging the message with what 0x81 lets mHandler tell this reply apart from the read
            // reply.
            invokeOemRilRequestRaw(request, mHandler.obtainMessage(0x81));
        }
        catch (IOException ex)
        {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation");
            return;
        }
        finally
        {
            // Runs on success and on failure, so both streams are closed either way; the request
            // bytes were already copied out by toByteArray.
            try
            {
               dos.close();
               bos.close();
            }
            catch (IOException e)
            {
           	   Log.i(LOG_TAG, e.getMessage());
            }
        }
        Log.i(LOG_TAG, " getOemData with ");
    }
    private void connectToRilService()
    {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent i = new Intent();
        i.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        // BIND_AUTO_CREATE creates the service if it is not running; onServiceConnected is called
        // later, asynchronously.
        bindService(i, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }
    /**
     * Builds a 7-byte read request: the request code, 0x80, the short 7 (1+1+2+1+1+1 = 7 bytes)
     * and three fixed bytes. For 0x51 this gives 51 80 00 07 00 00 08, and the same code becomes
     * the reply's what.
     */
    private void getOemData(int oemRequest)
    {
        Log.i(LOG_TAG, "getOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try
        {
            dos.writeByte(oemRequest);
            dos.writeByte(0x80);
            dos.writeShort(7);
            dos.writeByte(0x00);
            dos.writeByte(0x00);
            dos.writeByte(0x08);
            byte[] request = bos.toByteArray();
            invokeOemRilRequestRaw(request, mHandler.obtainMessage(oemRequest));
        }
        catch (IOException ex)
        {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + oemRequest);
            return;
        }
        finally
        {
            try
            {
               dos.close();
               bos.close();
            }
            catch (IOException e)
            {
           	   Log.i(LOG_TAG, e.getMessage());
            }
        }
        Log.i(LOG_TAG, " getOemData with " + oemRequest);
    }
    /**
     * Sends a raw OEM RIL request to the phone service; the reply comes back to mHandler.
     */
    @SuppressWarnings("deprecation")
	private void invokeOemRilRequestRaw(byte[] oemReq, Message response)
    {
        // Stores the payload under "request" in the message's own bundle, keeping the what chosen
        // by the caller.
        Bundle data = response.getData();
        data.putByteArray("request", oemReq);
        Log.i(LOG_TAG, "inside invokeOemRilRequestRaw");
        response.setData(data);
        // replyTo routes the service's answer back into mHandler.
        response.replyTo = mSvcModeMessenger;
        try
        {
            // Without a bound service the message is dropped and no reply arrives, so the checkbox
            // keeps its previous state.
            if (mServiceMessenger != null)
            {
                Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(response);
            }
            else
            {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        }
        catch (RemoteException e)
        {
            Log.d(LOG_TAG, "message not sent");
        }
    }
    /**
     * Update the preference Value.
     */
    private void updatePreference(byte opstate )
    {
       	Log.i(LOG_TAG, "updatePreference called");
        try
        {
			
			// Only exactly 0x8 counts as enabled; for example, 0x0 or 0x4 both give "Disabled" and
			// an unchecked box.
			if(opstate == 0x8){
				tmpBand25Mimo_pref = Band25MimoValues[0];
    			Band25Mimo_pref.setChecked (true);
			}else{
				tmpBand25Mimo_pref = Band25MimoValues[1];
    			Band25Mimo_pref.setChecked (false);
			}			
			// tmpBand25Mimo_pref was just set, so checkNull returns the chosen text unchanged.
			Band25Mimo_pref.setSummary(checkNull(tmpBand25Mimo_pref));
			
        }
        catch(NullPointerException npe)
        {
            npe.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() 
    {
        // The listener is registered only while the activity is in the foreground, so toggles are
        // acted on only then; onPause removes it before calling super.
        super.onResume();
        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() 
    {
        // Unregister the listener when Activity is not in session
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }
    
    /** Get the current values when the Activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Without permission the activity closes before binding, so no request is sent.
        boolean bSuccess = CheckHiddenMenu.permissionCheck(getIntent());
        if (!bSuccess)
        {
           Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
           finish();
           return;
        }
        // Connect to dedicated RIL service
        connectToRilService();
        Log.i(LOG_TAG,"onCreate");

        // Root
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

        // Inline preferences
        PreferenceCategory Band25Mimo_onoff = new PreferenceCategory(this);
        Band25Mimo_onoff.setTitle("Band25MIMO status ");
        root.addPreference(Band25Mimo_onoff);
        
        /*
         * Band25MIMO
         */
        Band25Mimo_pref = new CheckBoxPreference(this);
        Band25Mimo_pref.setTitle("Band25Mimo Enabled");
        Band25Mimo_pref.setKey ("Band25Mimo_pref");
        // The initial summary comes from the boolean stored under the checkbox key (false if
        // absent); the reply to the read request later replaces both check state and summary.
        if (getPreferenceManager().getSharedPreferences().getBoolean("Band25Mimo_pref", false)){
		Band25Mimo_pref.setSummary(R.string.toggle_On);
		}
	else{
		Band25Mimo_pref.setSummary(R.string.toggle_Off);
		}
        root.addPreference(Band25Mimo_pref);
        // The screen is built synchronously here, so Band25Mimo_pref exists before any service
        // reply can reach updatePreference.
        setPreferenceScreen(root);
    }
}

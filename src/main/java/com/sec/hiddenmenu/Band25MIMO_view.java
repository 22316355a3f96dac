/*
 * Shows the Band25 MIMO state read-only by sending one raw OEM read request to the com.sec.phone
 * SecPhoneService and displaying the answer as a preference summary. onCreate checks the launch
 * intent, binds the service and, unless the board is MSM7630_SURF, builds a single preference that
 * first shows "<Not set>". When the bind completes, onServiceConnected sends the read request;
 * mHandler takes index 4 of the reply, and updatePreference rewrites the summary to Enabled or
 * Disabled.
 */
package com.sec.hiddenmenu;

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
 * This Activity provides Information about "Band25MIMO".
 * Displays the current Band25MIMO status .
 */
public class Band25MIMO_view extends PreferenceActivity 
{
    /*
     * Definitions
     */
    private final static String LOG_TAG = Band25MIMO_view.class.getSimpleName();
    
    /*
     * CPU CODE
     */
    private static final String CPUPRECODE = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
    
    /**
     * Placeholder that checkNull returns for null or empty text; it is also the summary shown
     * until a reply arrives.
     */
    private static String sNotSet = "<Not set>";
    
    /*
     * UI variables; Preference Group and its children
     * setting the data.
     */
	private Preference Band25Mimo_Pref;
	private final String[] Band25Mimo_values = {
        "Enabled",
        "Disabled" };
	/*
	 * Constant Strings & variables
	 */
	private String tmpBand25Mimo_Pref;
	/**
	 * Byte at index 4 of the latest reply; only 0x8 is shown as "Enabled".
	 */
	private byte mode_ID;
    /*
     * New Band25MIMO Feature related declaration starts here.
     */
    private String mArResultString = null;
    /**
     * Null until the service is bound and again after a disconnect; while it is null,
     * invokeOemRilRequestRaw drops every request.
     */
    private Messenger mServiceMessenger = null;
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            Log.d(LOG_TAG, "onServiceConnected()");
            // This is called when the connection with the service has been
            // established; requests are sent to it through a Messenger.
            mServiceMessenger = new Messenger(service);
            // The only request this screen sends; its reply arrives on mHandler with what set to
            // 0x51.
            getOemData(0x51);
        }
        public void onServiceDisconnected(ComponentName className)
        {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            mServiceMessenger = null;
        }
    };
    /**
     * Gets replies because invokeOemRilRequestRaw points replyTo at mSvcModeMessenger, which wraps
     * this handler.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            Log.i(LOG_TAG, "Inside Handlemessage");
            // The error code is only logged; parsing continues whatever its value.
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
                // A null or empty response leaves the summary unchanged.
                if (b == null || (b != null && b.length == 0))
                {
                    Log.i(LOG_TAG, "response is null");
                    return;
                }
                else
                {
                	Log.i(LOG_TAG, "inside try of handler"+ msg.what);
                }
                {
                    switch (msg.what)
                    {
		            /*
		             * Band25MIMO
		             */
		            case 0x51: 
                        // Only what 0x51 is handled; a response shorter than five bytes throws
                        // here, and the generic catch below just logs it.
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
            	Log.i(LOG_TAG, " null value");
            }
        }
    };
    /**
     * Must stay after mHandler, because field initializers run in textual order.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);
  
    /**
     * Returns sNotSet for null or empty text, e.g. null gives "<Not set>"; otherwise returns the
     * text itself.
     */
    private String checkNull(String result){
    	if( result == null ||result.length()==0) return sNotSet;
    	else return result;
    }

    private void connectToRilService()
    {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent i = new Intent();
        i.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        // BIND_AUTO_CREATE creates the service if needed; onServiceConnected follows
        // asynchronously.
        bindService(i, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void getOemData(int oemRequest)
    {
        Log.i(LOG_TAG, "getOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try
        {
            // Writes 7 bytes big-endian: the request code, 0x80, the short 7 (1+1+2+1+1+1 = 7, the
            // total byte count) and three fixed bytes, so 0x51 gives 51 80 00 07 00 00 08.
            dos.writeByte(oemRequest);
            dos.writeByte(0x80);
            dos.writeShort(7);
            dos.writeByte(0x00);
            dos.writeByte(0x00);
            dos.writeByte(0x08);
            byte[] request = bos.toByteArray();
            // The request code also becomes the message's what, which mHandler switches on.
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
        Bundle data = response.getData();
        data.putByteArray("request", oemReq);
        response.setData(data);
        // replyTo routes the service's answer back into mHandler.
        response.replyTo = mSvcModeMessenger;
        try
        {
            // If the service is not bound, nothing is sent and the summary stays "<Not set>".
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
     * Update the Preference summary.
     * @param opState
     */
    private void updatePreference(byte opState)
    {
       	Log.i(LOG_TAG, "updatePreference called");
        try
        {

        	/*
        	 * Band25MIMO
        	 */
			if(opState == 0x8){
				// Only exactly 0x8 maps to "Enabled"; any other byte, e.g. 0x0, maps to
				// "Disabled".
				tmpBand25Mimo_Pref = Band25Mimo_values[0];
			}else{
				tmpBand25Mimo_Pref = Band25Mimo_values[1];
				}            	
			// On an MSM7630_SURF board onCreate never creates Band25Mimo_Pref, so this throws
			// NullPointerException, which is caught below.
			Band25Mimo_Pref.setSummary(checkNull(tmpBand25Mimo_Pref));
			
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
    /** Get the current values when the Activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        boolean bSuccess = CheckHiddenMenu.permissionCheck(getIntent());
        if (!bSuccess)
        {
           Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
           finish();
           return;
        }
        // Connect to dedicated RIL service
        connectToRilService();
        Log.i(LOG_TAG, "onCreate");
        
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        // The preference is built only when the board code is not MSM7630_SURF; otherwise no
        // preference screen is set.
        if (!CPUPRECODE.equalsIgnoreCase("MSM7630_SURF")) {    
        /*
         * Band25MIMO
         */
            
            PreferenceCategory Band25Mimo_onoff = new PreferenceCategory(this);
            Band25Mimo_onoff.setTitle("Band25 MIMO status ");
            root.addPreference(Band25Mimo_onoff);
            Band25Mimo_Pref = new Preference(this);
            Band25Mimo_Pref.setTitle("Band25 MIMO Enabled");
            Band25Mimo_Pref.setKey("Band25Mimo_Pref");
            // tmpBand25Mimo_Pref is still null here, so the summary starts as "<Not set>" until
            // the reply arrives.
            Band25Mimo_Pref.setSummary(checkNull(tmpBand25Mimo_Pref));
            root.addPreference(Band25Mimo_Pref);
            
            setPreferenceScreen(root);
        }
    }
}

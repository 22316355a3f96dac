/*
 * Shows one checkbox for Band41 Tx Switching Diversity and keeps it in step with the modem through
 * raw OEM requests sent to a bound phone service over a Messenger. onCreate checks permission,
 * starts the bind and builds the screen. onServiceConnected stores the service messenger and sends
 * a read request tagged 0x51. Toggling the box fires onSharedPreferenceChanged, which is
 * registered only between onResume and onPause and sends a write request tagged 0x67. Both replies
 * come back through replyTo to mHandler, which sets the box and its summary from the first
 * response byte. Requests made while the service is not bound are dropped.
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

public class Band41TxSwitch_Edit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String LOG_TAG = Band41TxSwitch_Edit.class.getSimpleName();

    private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();

    private String mArResultString = null;
    
    /**
     * Summary text from the last modem reply, always one of the two entries of mBand41TxValues.
     */
    private String tmpband41txswitchpref = null;
    
    private CheckBoxPreference band41txswitchpref;
    
    /**
     * Index 0 is shown for a reported byte of 0x01, and index 1 for any other byte.
     */
    private String[] mBand41TxValues = {"Enabled", "Disabled"};
    
    private static String sNotSet = "<Not set>";
    
    /**
     * Last byte the modem reported, taken from either a read reply or a write reply.
     */
    private byte mode_ID = 0x00;
    
    /**
     * Byte sent on the last toggle: 0x01 when the box was checked and 0x00 when it was cleared.
     */
    private byte status = 0x00;
    
    private int tmpValue = 1;

    /**
     * Returns the placeholder for null or zero-length text, so the summary is never blank.
     */
    private String checkNull(String value) {
        if (value == null || value.length() == 0) {
            return sNotSet;
        } else {
            return value;
        }
    }
    
    /**
     * Matches by title rather than by key, so only the checkbox triggers a write. A key with no
     * preference on this screen gives null and is ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Preference pref = findPreference(key);
		
		Log.i(LOG_TAG,"onSharedPreferenceChanged : "+key);
		
		if( pref != null && "Band41 Tx Switching Diversity".equals(pref.getTitle()))
		{
			Log.i(LOG_TAG,"Band41 Tx Switching Diversity is set");
			
			// The box state picks the byte to send. The summary changes at once, before any reply
			// comes back.
			if(band41txswitchpref.isChecked())
				{
					status = (byte) 0x01;
					Log.i(LOG_TAG,"Band41 Tx Switching Diversity is set status =1");
					band41txswitchpref.setSummary(R.string.toggle_On);
				}
			else
				{
					status = (byte) 0x00;
					Log.i(LOG_TAG,"Band41 Tx Switching Diversity is set status =0");
					band41txswitchpref.setSummary(R.string.toggle_Off);
				}
			
			// The write reply reaches mHandler as what 0x67 and resets the box from the byte the
			// modem returns.
			sendOemData(status);			
		}
	}
    
    
    /**
     * Builds a five-byte big-endian request and sends it with reply code 0x67. For value 1 the
     * bytes are 51 67 00 05 01, and the short written third equals the whole length, 1+1+2+1 = 5.
     */
    private void sendOemData(byte value) {
        Log.i(LOG_TAG, "sendOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {

            dos.writeByte(0x51);
            dos.writeByte(0x67);
            dos.writeShort(0x05);
            dos.writeByte(value);
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(0x67));

        } catch (IOException ex) {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occurred during operation");
            return;
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException ex) {
                Log.i(LOG_TAG, ex.getMessage());
            }
        }

        Log.i(LOG_TAG, " getOemData with ");
    }

    /**
     * Non-null only while the phone service is bound. Requests made while it is null are dropped
     * and not retried.
     */
    private Messenger mServiceMessenger = null;
    
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
            // The first read is sent here because this is the earliest point where a messenger to
            // the service exists.
            getOemData(0x51);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            // After a disconnect, toggles are dropped until the system reconnects and
            // onServiceConnected sends a fresh read.
            mServiceMessenger = null;
        }
    };
    
    /**
     * Binds by explicit package and class name, and BIND_AUTO_CREATE starts the service if needed.
     * If the bind fails, mServiceMessenger stays null and later requests are dropped.
     */
    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");

        Intent serviceIntent = new Intent();
        serviceIntent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(serviceIntent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * Builds a four-byte read request: the id, 0x68, then a big-endian short 4 that equals the
     * request length. The id also becomes the Message's what, so mHandler routes the reply by it.
     * With 0x51 the bytes are 51 68 00 04.
     */
    private void getOemData(int oemID) {
        Log.i(LOG_TAG, "getOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {

            dos.writeByte(oemID);
            dos.writeByte(0x68);
            dos.writeShort(0x04);
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(oemID));


        } catch (IOException ex) {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occurred during operation" + oemID);
            return;
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException ex) {
                Log.i(LOG_TAG, ex.getMessage());
            }
        }

        Log.i(LOG_TAG, " getOemData with " + oemID);
    }


    /**
     * Puts the request in the message bundle under the key request, and sets replyTo so the
     * service answers on mSvcModeMessenger, which delivers to mHandler. When not bound nothing is
     * sent, and a RemoteException is only logged, so callers never learn whether the request went
     * out.
     */
    private void invokeOemRilRequestRaw(byte[] oemReq, Message oemResp) {
        Bundle data = oemResp.getData();
        data.putByteArray("request", oemReq);
        Log.i(LOG_TAG, "inside invokeOemRilRequestRaw");
        oemResp.setData(data);
        oemResp.replyTo = mSvcModeMessenger;
        try {
            if (mServiceMessenger != null) {
                Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(oemResp);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException e) {
            Log.d(LOG_TAG, "message not sent");
        }

    }

    /**
     * The error code is only logged, so a reply still updates the screen whenever its response is
     * non-empty. Only the first byte is used, and only what values 0x51 and 0x67 act; any other
     * value is ignored.
     */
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
            byte[] bytes = new byte[1];
            bytes[0] = 0x00;
            try {
                byte[] byteResp = msg.getData().getByteArray("response");
                // A null or empty response ends here and leaves the checkbox and summary as they
                // were.
                if ((byteResp == null) || ((byteResp != null) && (byteResp.length == 0))) {
                    Log.i(LOG_TAG, "response is null");
                    return;
                } else {
                    Log.i(LOG_TAG, "inside handler value" + byteResp[0]);
                    Log.i(LOG_TAG, "msg.what inside handler" + msg.what);
                    switch (msg.what) {
	                    case 0x51:
	                        mode_ID = byteResp[0];
	                        updatePreference(mode_ID);
	                        break;
	                    case 0x67:
	                        mode_ID = byteResp[0];
	                        updatePreference(mode_ID);
	                        break;
                    }
                }
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                Log.i(LOG_TAG, " null value");
            }
        }
    };
    /**
     * Declared after mHandler because field initializers run in order; placed earlier, this
     * Messenger would be built from a null handler.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    /**
     * Maps the modem byte to both the box state and the summary. 0x01 gives checked and Enabled;
     * any other value, such as 0x00 or 0x02, gives cleared and Disabled.
     */
    private void updatePreference(byte value) {

        Log.i(LOG_TAG, "updatePreference called");
        try {
        	if (value == 0x01) {
    		tmpband41txswitchpref = mBand41TxValues[0];
    		band41txswitchpref.setChecked(true);
        	} else {
    		tmpband41txswitchpref = mBand41TxValues[1];
    		band41txswitchpref.setChecked(false);
        	}
    	
    	band41txswitchpref.setSummary(checkNull(tmpband41txswitchpref));
    	
    	
        	
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only while the screen is in front, so preference writes made
        // while paused send nothing to the modem.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }
    
    /**
     * Without permission the activity finishes before it binds or builds a screen. The connection
     * callback runs on the main thread after onCreate returns, so the checkbox exists before any
     * reply is handled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check),
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            connectToRilService();
            Log.i(LOG_TAG, "onCreate");
            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

            PreferenceCategory  Band41txswitchonoff;
            
            Band41txswitchonoff = new PreferenceCategory(this);
            Band41txswitchonoff.setTitle("Band41 Tx Switching Diversity Status ");
            root.addPreference(Band41txswitchonoff);
            
            band41txswitchpref = new CheckBoxPreference(this);
            band41txswitchpref.setTitle("Band41 Tx Switching Diversity");
            band41txswitchpref.setKey("band41txswitchpref");
            
            // The first summary comes from the stored boolean, which defaults to false. It stays
            // until a modem reply replaces it with Enabled or Disabled.
            if(getPreferenceManager().getSharedPreferences().getBoolean("band41txswitchpref", false))
            	band41txswitchpref.setSummary(R.string.toggle_On);
            else
            	band41txswitchpref.setSummary(R.string.toggle_Off);
            
            root.addPreference(band41txswitchpref);

            
            setPreferenceScreen(root);
        }
    }

    /**
     * Unbinds once and then nulls the connection, so a repeat call skips the unbind. unbindService
     * throws for a connection that was never bound, as after the permission-failure path, and that
     * exception is caught here.
     */
    @Override
    public void onDestroy() {
        Log.e(LOG_TAG, "onDestroy start");
        try {
            if (mSecPhoneServiceConnection != null) {
                Log.e(LOG_TAG, "unbind connection");
                unbindService(mSecPhoneServiceConnection);
                mServiceMessenger = null;
                mSecPhoneServiceConnection = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        Log.e(LOG_TAG, "onDestroy finish");
    }
}

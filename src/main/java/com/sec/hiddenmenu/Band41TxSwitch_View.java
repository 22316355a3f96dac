/*
 * Shows the modem's Band41 Tx Switching Diversity state as read-only text. onCreate checks
 * permission, starts the bind to the phone service and, except on one board, builds a screen with
 * a single preference. Once the service connects, a read request tagged 0x51 goes out with replyTo
 * set to mSvcModeMessenger. The reply reaches mHandler, which writes Enabled or Disabled into the
 * preference summary from the first response byte. Nothing is ever written to the modem from this
 * screen.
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

public class Band41TxSwitch_View extends PreferenceActivity  {

    private static final String LOG_TAG = Band41TxSwitch_View.class.getSimpleName();

    /**
     * Board name from system properties, trimmed and upper-cased, or NONE when unset. onCreate
     * uses it to decide whether to build the screen.
     */
    private static final String CPUPRECODE = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();

    private String tmpband41txswitchpref = null;
    
    /**
     * A plain, non-toggling preference; only its summary changes after a reply.
     */
    private Preference band41txswitchpref;
    
    private final String[] mBand41TxValues = {"Enabled", "Disabled"};
    
    private static String sNotSet = "<Not set>";
 
    /**
     * Last byte reported by the modem in a read reply.
     */
    private byte mode_ID = 0x00;
    

    /**
     * Returns <Not set> for null or empty text. In onCreate tmpband41txswitchpref is still null,
     * so the placeholder is the first summary shown.
     */
    private String checkNull(String value) {
        if (value == null || value.length() == 0) {
            return sNotSet;
        } else {
            return value;
        }
    }

   
    private Messenger mServiceMessenger = null;
    
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
            // The read is sent only once a messenger to the service exists, and its reply arrives
            // at mHandler with what 0x51.
            getOemData(0x51);            
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            // While this is null, any request is dropped and no further read is made until the
            // service reconnects.
            mServiceMessenger = null;
        }
    };

    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        // BIND_AUTO_CREATE starts the service if needed. If the bind fails, mServiceMessenger
        // stays null and the summary keeps its placeholder.
        bindService(serviceIntent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Four-byte read request: the id, 0x68, then a big-endian short 4 that equals the request
     * length. For 0x51 the bytes are 51 68 00 04, and the id doubles as the reply's what.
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
     * Stores the request under the bundle key request and routes the answer to mHandler through
     * replyTo. When not bound nothing is sent, and send failures are only logged.
     */
    private void invokeOemRilRequestRaw(byte[] oemReq, Message oemResp) {
        Bundle data = oemResp.getData();
        data.putByteArray("request", oemReq);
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
     * The error code is only logged and does not stop the update. Only replies with what 0x51 act,
     * and only the first response byte is used.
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
                // A null or empty response returns early and leaves the summary unchanged.
                if ((byteResp == null) || ((byteResp != null) && (byteResp.length == 0))) {
                    Log.i(LOG_TAG, "response is null");
                    return;
                } else {                	
                    Log.i(LOG_TAG, "inside try of handler" + msg.what);
                    switch (msg.what) {
                        case 0x51:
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
     * Must follow mHandler in declaration order, since field initializers run top to bottom and
     * the handler must already exist here.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    /**
     * 0x01 shows Enabled and any other byte shows Disabled. If onCreate skipped building the
     * screen, band41txswitchpref is null, the NullPointerException is caught, and the reply has no
     * effect.
     */
    private void updatePreference(byte value) {

        Log.i(LOG_TAG, "updatePreference called");
        try {
            if (value == 0x01) {
        		tmpband41txswitchpref = mBand41TxValues[0];
            	} else {
        		tmpband41txswitchpref = mBand41TxValues[1];        		
               	}
            band41txswitchpref.setSummary(checkNull(tmpband41txswitchpref));
            

        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without permission the activity finishes without binding. Otherwise the service is bound and
     * read even on a board where no screen is built.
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
            // CPUPRECODE is already upper-cased, and the comparison ignores case anyway. A board
            // reported as MSM7630_SURF gets no preference screen.
            if (!CPUPRECODE.equalsIgnoreCase("MSM7630_SURF")) {
                PreferenceCategory  Band41txswitchonoff;
                

                Band41txswitchonoff = new PreferenceCategory(this);
                Band41txswitchonoff.setTitle("LTE status ");
                root.addPreference(Band41txswitchonoff);

               band41txswitchpref = new Preference(this);
                band41txswitchpref.setTitle("Band41 Tx Switching Diversity");
                band41txswitchpref.setKey("band41txswitchpref");
                // tmpband41txswitchpref is null at this point, so the summary starts as <Not set>
                // until the read reply arrives.
                band41txswitchpref.setSummary(checkNull(tmpband41txswitchpref));
                root.addPreference(band41txswitchpref);

                
              
                setPreferenceScreen(root);
            }
        }

    }

    /**
     * Unbinds once and nulls the connection so a repeat call skips it. The exception unbindService
     * throws for a never-bound connection, as after the permission-failure path, is caught.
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

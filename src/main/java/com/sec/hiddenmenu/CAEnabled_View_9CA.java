/*
 * Shows a read-only set of checkboxes that mirror a comma-separated list reported by the phone
 * service. onCreate checks the caller's permission, binds the service and wires the views. Once
 * the binding connects, getOemData builds a four-byte request and invokeOemRilRequestRaw sends it
 * with mSvcModeMessenger as the reply target. The reply reaches mHandler, which decodes the bytes
 * as text and passes them to updatePreference, which ticks the box for each recognised token or
 * the off box. mHandler and updatePreference share nullFlag, which forces the off state when a
 * reply is empty, and onDestroy unbinds.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.ComponentName;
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

/**
 * The activity has to be created on the main thread, because mHandler binds to that thread's
 * looper when the fields are initialised.
 */
public class CAEnabled_View_9CA extends Activity {

    private static final String LOG_TAG = CAEnabled_View_9CA.class.getSimpleName();

    private static final String CPUPRECODE = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();

    /**
     * Each box stands for one token of the reported list, and CaOff stands for the token "off".
     * All of them are made unclickable in onCreate, so only updatePreference changes their state.
     */
    private CheckBox Ca41c, Ca41d, Ca25a25a, Ca41e,Ca41c41c,Ca41a41d,Ca41a41c,Ca41a41a,Ca25a26a,Ca25a41d,Ca26a41c,Ca25a41c,Ca26a41a,Ca25a41a, CaOff;
    private Button SetCA;
    private Messenger mServiceMessenger = null;
    private static String sNotSet = "<Not set>";
 
    private final String[] mCAEnabledValues = { "Enabled", "Disabled" };
 
    /**
     * mode_ID holds the last decoded reply text. model is the device model property, trimmed and
     * lower-cased, and is read when the activity is constructed.
     */
    private String mode_ID,model;
    public CAEnabled_View_9CA(){
        model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();
    }

    /**
     * Binding is asynchronous, so the request is sent only from onServiceConnected. Before that
     * call, mServiceMessenger is null and invokeOemRilRequestRaw would drop the message.
     */
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
            getOemData(0x11);

        }

        // Clearing the messenger makes later sends log and skip instead of targeting a dead
        // binder.
        public void onServiceDisconnected(ComponentName name) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }

    };

    /**
     * The return value of bindService is ignored. If the bind fails, onServiceConnected never
     * fires and no request is sent.
     */
    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");

        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService"); // SecPhoneService
        bindService(intent, mSecPhoneServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * The request is subOemid, the byte 100 and a big-endian short 4. For 0x11 the bytes are 0x11,
     * 0x64, 0x00, 0x04, four in total. The reply message always carries what 100 whatever subOemid
     * is, and that is the case mHandler decodes.
     */
    private void getOemData(int subOemid) {
        Log.i(LOG_TAG, "getOemData called");

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeByte(subOemid);
            dos.writeByte(100);
            dos.writeShort(4);
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(100));
        } catch (IOException e) {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occurred during operation" + subOemid);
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
     * The raw bytes go into the message's bundle under "request", and replyTo is set to
     * mSvcModeMessenger so the service's answer comes back to mHandler. With no live connection
     * the message is logged and dropped. A RemoteException is only logged. In both cases no reply
     * ever arrives.
     */
    private void invokeOemRilRequestRaw(byte[] oemReq, Message result) {
        Bundle data = result.getData();
        data.putByteArray("request", oemReq);
        result.setData(data);
        result.replyTo = mSvcModeMessenger;
        try {
            if (mServiceMessenger != null) {
                Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(result);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException e) {
            Log.d(LOG_TAG, "message not sent");
        }
    }
    
    /**
     * mHandler sets this to 1 when a reply carries no bytes and to 0 otherwise. updatePreference
     * reads it to take the all-off branch, even though the empty string it receives then is
     * neither null nor "off".
     */
    private int nullFlag = 0;
    /**
     * Tokens are compared case-insensitively but must match whole. For example, "41c" checks
     * Ca41c, while "41C41C" checks only Ca41c41c.
     */
    private void updatePreference(String tmpstring) {
        Log.i(LOG_TAG, "updatePreference called with param " + tmpstring);
        // For an empty reply, mHandler passes "" with nullFlag set to 1, which lands here: CaOff
        // is checked and every other box is cleared.
        if(tmpstring == null || tmpstring.equalsIgnoreCase("off") || nullFlag == 1){
        	CaOff.setChecked(true);
        	Ca41c.setChecked(false);
            Ca41d.setChecked(false);
            Ca25a25a.setChecked(false);
            Ca41e.setChecked(false);
            Ca41c41c.setChecked(false);
            Ca41a41d.setChecked(false);
            Ca41a41c.setChecked(false);
            Ca41a41a.setChecked(false);
            Ca25a26a.setChecked(false);
            Ca25a41d.setChecked(false);
            Ca26a41c.setChecked(false);
            Ca25a41c.setChecked(false);
            Ca26a41a.setChecked(false);
            Ca25a41a.setChecked(false);
        }else
        {	
        	// For example, "41C,25A25A" splits into two tokens and checks Ca41c and Ca25a25a. This
        	// branch only sets boxes, so a box not named keeps the state an earlier reply left.
        	// Tokens are not trimmed, so in "41C, 41D" the second token " 41D" matches nothing.
        	String[] ca = tmpstring.split(",");
        	
            for (int m=0 ;m<ca.length; m++)
            {
            	if (ca[m].equalsIgnoreCase("41C")) {
                    Ca41c.setChecked(true);	
                }
                if (ca[m].equalsIgnoreCase("41D")) {
                    Ca41d.setChecked(true);
                }
                if (ca[m].equalsIgnoreCase("25A25A")) {
                    Ca25a25a.setChecked(true);
                }
                if (ca[m].equalsIgnoreCase("41E")) {
                    Ca41e.setChecked(true);
                }
                
                if (ca[m].equalsIgnoreCase("41C41C")) {
                    Ca41c41c.setChecked(true);
                }
                
                if (ca[m].equalsIgnoreCase("41A41D")) {
                    Ca41a41d.setChecked(true);
                }
                if (ca[m].equalsIgnoreCase("41A41C")) {
                    Ca41a41c.setChecked(true);
                }
                if (ca[m].equalsIgnoreCase("41A41A")) {
                    Ca41a41a.setChecked(true);
                }
                if (ca[m].equalsIgnoreCase("25A26A")) {
                    Ca25a26a.setChecked(true);
                }
                if (ca[m].equalsIgnoreCase("25A41D")) {
                    Ca25a41d.setChecked(true);
                }
                if (ca[m].equalsIgnoreCase("26A41C")) {
                    Ca26a41c.setChecked(true);
                }
                if (ca[m].equalsIgnoreCase("25A41C")) {
                    Ca25a41c.setChecked(true);
                }
                if (ca[m].equalsIgnoreCase("26A41A")) {
                    Ca26a41a.setChecked(true);
                }
                if (ca[m].equalsIgnoreCase("25A41A")) {
                    Ca25a41a.setChecked(true);
                }
                // An "off" token anywhere in the list clears every band box and checks CaOff,
                // undoing boxes checked by earlier tokens. Tokens after it in the same list can
                // check boxes again.
                if (ca[m].equalsIgnoreCase("off")) {
                	Ca41c.setChecked(false);
                    Ca41d.setChecked(false);
                    Ca25a25a.setChecked(false);
                    Ca41e.setChecked(false);
                    Ca41c41c.setChecked(false);
                    Ca41a41d.setChecked(false);
                    Ca41a41c.setChecked(false);
                    Ca41a41a.setChecked(false);
                    Ca25a26a.setChecked(false);
                    Ca25a41d.setChecked(false);
                    Ca26a41c.setChecked(false);
                    Ca25a41c.setChecked(false);
                    Ca26a41a.setChecked(false);
                    Ca25a41a.setChecked(false);
                    CaOff.setChecked(true);
                }
            }
		}
    }

    /**
     * The Handler is created during field initialisation, so it runs on the activity's main
     * thread, where changing the checkboxes is allowed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.i(LOG_TAG,"Inside handleMessage");
            // The error code is only logged; the reply is decoded whether or not it is 0.
            int error = msg.getData().getInt("error");
            byte[] response = null;
            if (error == 0) {
                Log.i(LOG_TAG,"error=0");

            } else {
                Log.i(LOG_TAG,"error response , error"+error);
            }
            try {
                response = msg.getData().getByteArray("response");
                // A missing or zero-length response sets nullFlag before calling updatePreference.
                // That flag is what sends the empty string into the all-off branch.
                if (response == null || (response != null && response.length == 0)) {
                    Log.i(LOG_TAG,"response is null");
                    nullFlag = 1;
                    updatePreference("");
                    return;
                }
                nullFlag = 0;
                switch(msg.what){
                    case 100 :
                        // The bytes are decoded with the platform default charset. Only replies
                        // tagged what 100 are handled.
                        mode_ID = new String(response);
                        updatePreference(mode_ID);
                        break;

                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Log.i(LOG_TAG," null value");
            }

        }
    };

    /**
     * This must be declared after mHandler, because field initializers run in declaration order
     * and the Messenger needs the handler already assigned.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A caller that fails CheckHiddenMenu.permissionCheck gets a toast, and the activity ends
        // before anything is bound or inflated.
        if(!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Binding before setContentView works because the connection callback is delivered on the
        // main thread. It cannot run until onCreate returns, and by then the checkbox fields are
        // assigned.
        connectToRilService();
        Log.i(LOG_TAG, "onCreate");

        setContentView(R.layout.ca_layout_9ca);
        Ca41c = (CheckBox) findViewById(R.id.ca41c);
        Ca41d = (CheckBox) findViewById(R.id.ca41d);
        Ca25a25a = (CheckBox) findViewById(R.id.ca25a25a);
        Ca41e = (CheckBox) findViewById(R.id.ca41e);
        
        Ca41c41c = (CheckBox) findViewById(R.id.ca41c41c);
        Ca41a41d = (CheckBox) findViewById(R.id.ca41a41d);
        Ca41a41c = (CheckBox) findViewById(R.id.ca41a41c);
        Ca41a41a = (CheckBox) findViewById(R.id.ca41a41a);
        Ca25a26a = (CheckBox) findViewById(R.id.ca25a26a);
        Ca25a41d = (CheckBox) findViewById(R.id.ca25a41d);
        Ca26a41c = (CheckBox) findViewById(R.id.ca26a41c);
        Ca25a41c = (CheckBox) findViewById(R.id.ca25a41c);
        Ca26a41a = (CheckBox) findViewById(R.id.ca26a41a);
        Ca25a41a = (CheckBox) findViewById(R.id.ca25a41a);
        
        
        
        CaOff = (CheckBox) findViewById(R.id.caoff);
        SetCA = (Button) findViewById(R.id.setca); 

        // Making every box unclickable and hiding SetCA leaves the screen display-only.
        Ca25a25a.setClickable(false);
        Ca41c.setClickable(false);
        Ca41d.setClickable(false);
        Ca41e.setClickable(false);
        
        Ca41c41c.setClickable(false);
        Ca41a41d.setClickable(false);
        Ca41a41c.setClickable(false);
        Ca41a41a.setClickable(false);
        Ca25a26a.setClickable(false);
        Ca25a41d.setClickable(false);
        Ca26a41c.setClickable(false);
        Ca25a41c.setClickable(false);
        Ca26a41a.setClickable(false);
        Ca25a41a.setClickable(false);
        CaOff.setClickable(false);

        SetCA.setVisibility(View.GONE);
    	
        // model was lower-cased in the constructor, and equalsIgnoreCase still matches it. On that
        // model four boxes are hidden, but updatePreference still sets their checked state.
        if ("SM-T837P".equalsIgnoreCase(model)){
        	Ca41e.setVisibility(View.GONE);
            Ca25a41d.setVisibility(View.GONE);
            Ca41a41d.setVisibility(View.GONE);
            Ca41c41c.setVisibility(View.GONE);
 
        }

    }

    /**
     * If onCreate returned early, no binding exists, so unbindService throws and the catch logs
     * it. Nulling the connection field makes a repeated onDestroy skip the unbind.
     */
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

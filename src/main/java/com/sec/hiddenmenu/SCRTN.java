/*
 * Runs a factory reset of provisioning parameters through the phone service, then reboots the
 * device. onCreate checks permission and, for some sales codes, asks for confirmation before
 * binding to SecPhoneService; onServiceConnected sends a raw request whose reply comes back to
 * mHandler via mSvcModeMessenger. On a zero error the handler either reboots directly, schedules a
 * delayed reboot through Reboot_Phone, or broadcasts an OMADM clear request and lets the receiver
 * registered in onCreate reboot once the matching DONE broadcast arrives. mServiceMessenger is the
 * state shared between binding and sending.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.feature.SemCscFeature;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SCRTN extends Activity {
	
    private static final String LOG_TAG = SCRTN.class.getSimpleName();
    /**
     * Read once when the class loads, trimmed and uppercased, with "NONE" when the property is
     * unset; it chooses both the confirmation step and the post-reset path.
     */
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
    private static final String model = SystemProperties.get("ro.product.model", "NONE").trim().toUpperCase();
	
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; invokeOemRilRequestRaw
     * drops requests while it is null.
     */
    private Messenger mServiceMessenger = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        }
        else {
            // Defaults to "-1" when unset, which counts as "not 1" below and so keeps the activity
            // open for TFN.
            String LteOnCdmaDevice = SystemProperties.get("telephony.lteOnCdmaDevice", "-1");

            if("TFN".equals(mSalesCode)) {
                // For TFN on an LTE-on-CDMA device the activity closes before any binding or
                // receiver registration; the return is what skips the rest of onCreate.
                if(!"1".equalsIgnoreCase(LteOnCdmaDevice)) {
                    // Set the screen title
                    setTitle("RESET");
                } else {
                    finish();
                    return;
                }
            }

            // Only these four sales codes get a confirmation dialog; every other code binds to the
            // service and starts the reset at once.
            if("SPR".equals(mSalesCode)
                    || "BST".equals(mSalesCode)
                    || "XAS".equals(mSalesCode)
                    || "VMU".equals(mSalesCode)) {

                // Not cancelable, so only a button dismisses it; the positive slot carries the
                // no_button label and closes the activity, while the negative slot with yes_button
                // starts the reset by binding.
                Dialog d = new AlertDialog.Builder(this)
                .setTitle(R.string.Warning)
                .setMessage("This will reset the provisioning parameters to Factory default. Would you like to continue?")
                .setPositiveButton(R.string.no_button,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton){
                            Log.i(LOG_TAG,"Clicked No");
                            finish();
                        }
                    }).setNegativeButton(R.string.yes_button,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton){
                            connectToRilService();
                        }
                    }).setCancelable(false)
                    .create();

                    d.show();
            } else
                connectToRilService();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.samsung.hiddenmenu.OMADM_CLEAR_DATA_DONE");

            // Completes the deferred path chosen in mHandler: when the OMADM clear reports done,
            // eng builds set persist.sys.shutdown and both branches schedule the same delayed
            // reboot, differing only in the log text.
            BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    final PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
                    if( "eng".equals(Build.TYPE)){
                            SystemProperties.set("persist.sys.shutdown", "RTNR");
                    }

                    if("FACTORY".equals(SystemProperties.get("ro.build.mode", "GOOGLE")))
                    {
                        Log.i(LOG_TAG,"Factory's REBOOT SCRTN_____");
                        Reboot_Phone();
                    }
                    else{
                        Log.i(LOG_TAG,"Google's REBOOT SCRTN_____");
                        Reboot_Phone();
                    }
                }
            };
            // The permission argument means only broadcasters holding MASTER_CLEAR reach this
            // receiver.
            registerReceiver(mIntentReceiver, intentFilter, "android.permission.MASTER_CLEAR", null);
        }
    }
	
    /**
     * Binding is asynchronous, so the reset request is sent from onServiceConnected, the first
     * point where mServiceMessenger is set.
     */
    private final ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
            Reset_CLEAR();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };
	
    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone","com.sec.phone.SecPhoneService");
        // BIND_AUTO_CREATE starts the service if needed; the result arrives through
        // mSecPhoneServiceConnection, not as a return value.
        bindService(intent, mSecPhoneServiceConnection, BIND_AUTO_CREATE);
    }
	
    /**
     * Builds a five-byte payload (byte, byte, two-byte big-endian short, byte) and sends it with
     * what code 1997 so that mHandler can match the reply.
     */
    private void Reset_CLEAR() {
        ByteArrayOutputStream      bos   = new ByteArrayOutputStream();
        final DataOutputStream     dos   = new DataOutputStream(bos);
        try {
            dos.writeByte(0xc);
            dos.writeByte(0x1);
            dos.writeShort(0x5);
            dos.writeByte(0x6);
            Log.i(LOG_TAG, "send Clear Reset to RIL");
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(1997) );
        } catch (IOException e) {
            Log.i(LOG_TAG, "write fail");
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
                Log.i(LOG_TAG, e.getMessage());
            }
        }
    }

    /**
     * Empty override keeps the back key from closing the activity while the reset is in progress.
     */
    @Override
    public void onBackPressed() {
    }
	
    /**
     * Receives the service's reply to request 1997; every other what code is only logged.
     */
    private Handler mHandler = new Handler() {
		
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1997:
                    // Bundle.getInt returns 0 for a missing key, so a reply without "error" is
                    // handled as success.
                    int error = msg.getData().getInt("error");

                    if(error == 0){
                        Log.i(LOG_TAG,"error=0");
                    } else {
                        Log.i(LOG_TAG,"error response");
                    }
                            
                    if(error  == 0)
                    {
                        try{
                            final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                            
                            // Feature for R760 only
                            if(model.equalsIgnoreCase("SCH-R760U")){
                                if("eng".equals(Build.TYPE)){
                                    SystemProperties.set("persist.sys.shutdown", "RTNR");
                                }
                                
                                if("FACTORY".equals(SystemProperties.get("ro.build.mode", "GOOGLE")))
                                {
                                    Log.i(LOG_TAG,"Factory's REBOOT_____");
                                    pm.reboot(null);
                                }
                                else{
                                    Log.i(LOG_TAG,"Google's REBOOT_____");
                                    pm.reboot(null);
                                }
                            }
                            else{                    
                                /* On Sprint models, OMADM must be cleared. */
                                if(SemCscFeature.getInstance().getBoolean("CscFeature_Common_EnableSprintExtension")
                                        || ("SPR".equalsIgnoreCase(mSalesCode))
                                        || ("BST".equalsIgnoreCase(mSalesCode))
                                        || ("SCH-S960L".equalsIgnoreCase(model))){
                                    Log.i(LOG_TAG, "OMADM CLEAR DATA. Reset now!!");
                                    Intent intn = new Intent();
                                    intn.setPackage("com.sec.omadmspr");
                                    intn.setAction("com.samsung.syncservice.OMADM_CLEAR_DATA");
                                    intn.putExtra("type", "SCRTN");
                                    sendBroadcast(intn);
                                }
                                else{
                                    if("eng".equals(Build.TYPE)) {
                                        SystemProperties.set("persist.sys.shutdown", "RTNR");
                                    }
                                    
                                    if("FACTORY".equals(SystemProperties.get("ro.build.mode", "GOOGLE"))) {
                                        Log.i(LOG_TAG,"Factory's REBOOT_____");
                                        Reboot_Phone();
                                    }
                                    else {
                                        Log.i(LOG_TAG,"Google's REBOOT_____");
                                        Reboot_Phone();
                                    }
                                }
                            }
                        }catch(Exception e) {
                            Log.i(LOG_TAG, "null : "+e);
                        }
                    } else {
                        Log.i(LOG_TAG, "error response : "+error);
                    }
                    break;
                    default:
                        Log.i(LOG_TAG, "NO MSG");
                        break;
            }
		}
    };
	
    /**
     * Field initializers run in textual order, so mHandler already exists when this Messenger
     * wraps it; the service posts its replies here.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);
	
    /**
     * Stores the payload under "request" in the message's own bundle and sets replyTo so the reply
     * reaches mHandler; if the service is not bound, nothing is sent and no reply ever arrives.
     */
    private void invokeOemRilRequestRaw(byte[] data, Message msg) {
        Bundle oemrilbundle = msg.getData();
        oemrilbundle.putByteArray("request", data);
        msg.setData(oemrilbundle);
        msg.replyTo = mSvcModeMessenger;
        try {
            if (mServiceMessenger != null) {
                Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(msg);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once; a one-shot Timer calls PowerManager.reboot on its own thread 2000 ms later.
     */
    private void Reboot_Phone(){
        Timer rebootTimer = new Timer();
        TimerTask rebootTask = new TimerTask(){
            @Override
            public void run() {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                pm.reboot(null);
            }
        };
            
        rebootTimer.schedule(rebootTask, 2000);
    }
}

/*
 * Sends a raw request to a bound phone service and, once the service reports success, either sends
 * a broadcast or reboots the device. onCreate checks the launching intent. For the sales codes
 * SPR, BST, XAS and VMU it asks for confirmation before binding; other codes bind at once. When
 * the binding comes up, Reset_CLEAR builds the request and invokeOemRilRequestRaw sends it with
 * mHandler as reply target. A successful reply either broadcasts the OMADM_CLEAR_DATA action or
 * reboots; separately, the receiver registered in onCreate reboots when an OMADM_CLEAR_DATA_DONE
 * broadcast arrives. Every reboot waits two seconds in Reboot_Phone.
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

public class BRAND extends Activity {
    private static final String LOG_TAG = BRAND.class.getSimpleName();
    /**
     * Read once at class load, trimmed and upper-cased so the comparisons below can use plain
     * equals; an unset property becomes NONE, which matches none of the listed codes.
     */
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
    private static final String model = SystemProperties.get("ro.product.model", "NONE").trim().toUpperCase();
    private static final int EVENT_OEM_RAW = 1997;
    private static final int OEMHOOK_EVT_HOOK_RAW_OEM_CMD = 12;
    private Messenger mServiceMessenger = null;
    /**
     * Created without a looper argument, so it binds to the thread that builds the activity, the
     * main thread, and replies from the service are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
		case EVENT_OEM_RAW:
                    int error = msg.getData().getInt("error");
                    if (error == 0) {
                        Log.i(LOG_TAG, "error=0");
                    } else {
                        Log.i(LOG_TAG, "error response");
                    }
		    // Zero is the only success value; any other error is logged and nothing more happens,
		    // so the device neither broadcasts nor reboots.
		    if (error != 0) {
			Log.i(LOG_TAG, "error response : " + error);
			break;
		    }
		    try {
                    	// The feature flag or any of four sales codes selects the broadcast route;
                    	// every other device reboots directly from here.
                    	if (SemCscFeature.getInstance().getBoolean("CscFeature_Common_EnableSprintExtension") ||
                    		"SPR".equalsIgnoreCase(mSalesCode) ||
                    		"BST".equalsIgnoreCase(mSalesCode) ||
                    		"VMU".equalsIgnoreCase(mSalesCode) ||
                    		"XAS".equalsIgnoreCase(mSalesCode)) {
				Log.i(LOG_TAG, "OMADM CLEAR DATA. Reset now!!");
				Intent intn = new Intent();
				intn.setPackage("com.sec.omadmspr");
				intn.setAction("com.samsung.syncservice.OMADM_CLEAR_DATA");
				intn.putExtra("type", "BRAND");
				sendBroadcast(intn);
			} else {
				// On eng builds the shutdown property is set before the reboot is scheduled, so it
				// is already in place when the device goes down.
				if ("eng".equals(Build.TYPE))
					SystemProperties.set("persist.sys.shutdown", "RTNR");

				// Both build modes take the same Reboot_Phone path and differ only in the log
				// line.
				if("FACTORY".equals(SystemProperties.get("ro.build.mode", "GOOGLE"))) {
					Log.i(LOG_TAG, "Factory's REBOOT_____");
					Reboot_Phone();
				} else {
					Log.i(LOG_TAG, "Google's REBOOT_____");
					Reboot_Phone();
				}
			}
			} catch (Exception e) {
				Log.i(LOG_TAG, "null : " + e);
			}
                    	break;
                default:
                    Log.i(LOG_TAG, "NO MSG");
                    break;

            }
            
        }
    };

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            // The messenger must be stored before Reset_CLEAR runs, because invokeOemRilRequestRaw
            // drops requests while it is null.
            mServiceMessenger = new Messenger(service);
            Reset_CLEAR();
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            // Requests made after this are dropped until the service connects again.
            mServiceMessenger = null;
        }
    };
	/**
	 * Relies on mHandler already being assigned: instance fields initialize in declaration order,
	 * so moving this line above mHandler would pass null.
	 */
	private Messenger mSvcModeMessenger = new Messenger(mHandler);

    private void Reset_CLEAR() {
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(bos);

	    int opCode = 5;

	    try {
	    // The request is five bytes in order: hook byte 12, byte 0x01, the two-byte opCode 5 in
	    // big-endian order, then byte 0x06.
	    dos.writeByte(OEMHOOK_EVT_HOOK_RAW_OEM_CMD);
	    dos.writeByte(0x01);
	    dos.writeShort(opCode);	
	    dos.writeByte(0x06);
	    Log.i(LOG_TAG, "send Clear Reset to RIL");
	    // The reply comes back to mHandler with what set to EVENT_OEM_RAW.
	    invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(EVENT_OEM_RAW));
	
	    } catch (IOException ex) {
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
    private void Reboot_Phone() {
        // Each call starts a new Timer; its task fires once after 2000 ms and calls
        // PowerManager.reboot with a null reason.
        Timer timer = new Timer();

        TimerTask task = new TimerTask() {
            public void run() {
                PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                pManager.reboot(null);
            }
        };
        timer.schedule(task, 2000);

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the permission check fails, the activity finishes and binds nothing.
        if (!CheckHiddenMenu.permissionCheck(getIntent ())) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.permission_check), Toast.LENGTH_SHORT)
                    .show();
            this.finish();
        } else {

        if("SPR".equals(mSalesCode) || "BST".equals(mSalesCode) || "XAS".equals(mSalesCode)
			|| "VMU".equals(mSalesCode)) {
            // Cancelling cannot dismiss this dialog. The positive button, labelled with no_button,
            // finishes the activity; the negative one, labelled with yes_button, binds the service
            // and so starts the request.
            Dialog d = new AlertDialog.Builder(this).setTitle(R.string.Warning)
                    .setMessage("This will reset the provisioning parameters and Brand customization to Factory default. Would you like to continue?")
                .setPositiveButton(R.string.no_button, new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int whichButton) {
			                    Log.i(LOG_TAG, "Clicked No");
			                    finish();
		                }

		            })
			.setNegativeButton(R.string.yes_button, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
				connectToRilService();
                            }
                        })
			.setCancelable(false)

		        .create();

		d.show();
        } else
		connectToRilService();
		// Registered in both branches once the check passes; only senders holding the MASTER_CLEAR
		// permission can deliver to it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.hiddenmenu.OMADM_CLEAR_DATA_DONE");
        BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

		PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

		if ("eng".equals(Build.TYPE))
			SystemProperties.set("persist.sys.shutdown", "RTNR");

		if("FACTORY".equals(SystemProperties.get("ro.build.mode", "GOOGLE"))) {
			Log.i(LOG_TAG,"Factory's REBOOT BRAND_____");
			Reboot_Phone();
		} else {
			Log.i(LOG_TAG,"Google's REBOOT BRAND_____");
			Reboot_Phone();
				
		}

            }
        };

        registerReceiver(receiver, filter, "android.permission.MASTER_CLEAR", null);
        }

    }
	private void connectToRilService() {
		Log.i(LOG_TAG, "connect To Secphone service");

		Intent intent = new Intent();
		intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");

		bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Stores the bytes under the key request in the message's data bundle and sets replyTo so the
	 * service answers on mHandler. With no connection the message is dropped and no reply will
	 * ever arrive.
	 */
	private void invokeOemRilRequestRaw(byte[] oemReq, Message response)
	{
		Bundle bundle = response.getData();
		bundle.putByteArray("request", oemReq);
		response.setData(bundle);

		response.replyTo = mSvcModeMessenger;
		try
		{
		    if (mServiceMessenger != null){
			Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
		        mServiceMessenger.send(response);
		    }else{
		        Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
		    }
		} catch (RemoteException e)
		{
		    e.printStackTrace();
		}
	}

    /**
     * Overridden with an empty body, so the back key does not close this activity.
     */
    @Override
    public void onBackPressed () {
    }

}

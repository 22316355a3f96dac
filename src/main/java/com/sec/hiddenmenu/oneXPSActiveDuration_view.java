/*
 * Shows the 1X PS active duration read from the modem as a read-only summary, with no way to
 * change it. onCreate binds the phone service and builds one plain preference. When the connection
 * arrives, onServiceConnected sends a read request with sub command 114. The reply returns through
 * mSvcModeMessenger to mHandler, which decodes its first two bytes into a number and puts it in
 * the summary. Requests are sent only while mServiceMessenger is set.
 */
package com.sec.hiddenmenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * View the  1X PS Active Duration
 *
 */
public class oneXPSActiveDuration_view extends PreferenceActivity {

    private static final String LOG_TAG = oneXPSActiveDuration_view.class.getSimpleName();
    private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();

    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
    /**
     * Placeholder summary that checkNull returns when no value has been read.
     */
    private static String sNotSet = "<Not set>";
    /**
     * Stays null under the CRI sales code, so updatePreference and onResume check it first.
     */
    private Preference OneXPSActiveDuration;
    private String model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();

    public  oneXPSActiveDuration_view() {
    }

    private Phone mPhone = null;
    /**
     * Set on service connection and cleared on disconnect; while it is null, requests are dropped.
     */
    private Messenger mServiceMessenger = null;
    private boolean mServiceBound = false;

    private String checkNull(String value) {
        if (value == null || value.length() == 0)
            return sNotSet;
        else
            return value;
    }

    /**
     * Latest value decoded from a read reply, shown by updatePreference.
     */
    private String tmp_1x_ps_active = "";
    private String cmp_tmp_1x_ps_active = "";

    /**
     * handler for receiving responses to sent messages
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int num = 0;

            Log.i(LOG_TAG, "Inside Handlemessage");
            // A missing "error" key reads as 0, so a reply without it counts as success.
            int error = msg.getData().getInt("error");
            if (error == 0) {
                Log.i(LOG_TAG, "error=0");
                try {
                    byte[] buf = msg.getData().getByteArray("response");

                    if (buf == null) {
                        Log.i(LOG_TAG, "response is null");
                        return;
                    }

                    ByteBuffer data = ByteBuffer.allocate(4);
                    byte[] newBytes = new byte[4];
                    newBytes[0] = 0x00;
                    newBytes[1] = 0x00;
                    // The first two reply bytes become an unsigned 16-bit big-endian int: buf
                    // {0x00, 0x1E} gives 30, and {0xFF, 0xFF} gives 65535, not -1. A reply shorter
                    // than two bytes throws and is only logged by the catch below.
                    newBytes[2] = buf[0];
                    newBytes[3] = buf[1];

                    ByteBuffer buff = ByteBuffer.wrap(newBytes);
                    buff.order(ByteOrder.BIG_ENDIAN);
                    num = buff.getInt();

                    Log.i(LOG_TAG, "NUm is  " + num);
                    // Only replies to the 114 read request change the summary; any other what
                    // value is ignored.
                    switch (msg.what) {
                        case 114:

                            Log.i(LOG_TAG, "OEM_NET_GET_1XPSACTDUR done : ");
                            Log.i(LOG_TAG, "buf[0] : " + buf[0]);
                            tmp_1x_ps_active = Integer.toString(num);
                            Log.i(LOG_TAG, "buf : " + tmp_1x_ps_active);
                            updatePreference();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(LOG_TAG, " null value error : " + e);
                }
            } else {
                Log.i(LOG_TAG, "error response");
                // On a non-zero error the summary keeps its previous text.
                Toast.makeText(oneXPSActiveDuration_view.this, "Error Response :: Please Retry", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * connect to secphone service when initialized
     */
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
            // The read is issued only once the service is connected, since earlier requests would
            // be dropped.
            getOemData(114);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };
    /**
     * Must stay after mHandler, since field initializers run in textual order; the service sends
     * its replies here and they reach mHandler.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    /**
     * initialize the preferences
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a failed permission check the activity finishes before binding, so mServiceBound
        // stays false.
        if (CheckHiddenMenu.permissionCheck(getIntent()) == false) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check),
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
        Log.i(LOG_TAG, "onCreate");

        mPhone = PhoneFactory.getDefaultPhone();
        // Binding completes asynchronously; the summary stays empty until the read reply arrives.
        connectToRilService();

        PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(
                this);

        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle("1X PS Active Duration");
        root.addPreference(inlinePrefCat);


            // For the CRI sales code the category is shown with no preference inside it.
            if ("CRI".equals(mSalesCode)) {
                //  dont show the options for the CRI sales code.
            } else {
                OneXPSActiveDuration = new Preference(this);
                OneXPSActiveDuration.setTitle("1X PS Active Duration");
                OneXPSActiveDuration.setKey("OneXPSActiveDuration");
                OneXPSActiveDuration.setEnabled(true);
                inlinePrefCat.addPreference(OneXPSActiveDuration);
            }
        setPreferenceScreen(root);
        }
    }

    /**
     * Sends a 4-byte read request: for sub command 114 the bytes are {0x02, 0x72, 0x00, 0x04},
     * ending in the big-endian total length. The reply carries what = subOemid, which mHandler
     * switches on.
     */
    private void getOemData(int subOemid) {

        Log.i(LOG_TAG, "getOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            // request header: main command, sub command, total length
            dos.writeByte(2);
            dos.writeByte(subOemid);
            dos.writeShort(0x04);
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(subOemid));
            Log.i(LOG_TAG, " getOemData with " + subOemid);
        } catch (IOException e) {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + subOemid);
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
     * connect to secphone service
     */
    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        mServiceBound = bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * invoke the OEM RIL request from the raw data
     */
    private void invokeOemRilRequestRaw(byte[] data, Message response) {

        // The request bytes ride in the reply message's bundle under "request", and replyTo sends
        // the answer back to mHandler.
        Bundle req = response.getData();
        req.putByteArray("request", data);
        response.setData(req);
        response.replyTo = mSvcModeMessenger;

        try {
            // Before connection or after a disconnect, the request is discarded without notice.
            if (mServiceMessenger != null) {
                Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(response);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException e) {
        }
    }

    private void updatePreference() {
        Log.i(LOG_TAG, " update");
        if(OneXPSActiveDuration != null){
            OneXPSActiveDuration.setSummary(checkNull(tmp_1x_ps_active));
        }
    }

    @Override
    public void onResume() {
        // When the "oneXtoLtePref" flag is false or absent, the preference is greyed out; its
        // summary still updates.
        if (!getPreferenceManager().getSharedPreferences().getBoolean("oneXtoLtePref", false)) {
            if (OneXPSActiveDuration != null) {
                OneXPSActiveDuration.setEnabled(false);
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                // Dialog 1 offers only an OK button, which finishes the activity.
                return new AlertDialog.Builder(this)
                        .setTitle("Invaild value")
                        .setMessage("please insert correct value")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Log.i(LOG_TAG, "OK select");
                                finish();
                            }
                        })
                        .create();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only when onCreate's bindService succeeded.
        if (mServiceBound) {
            unbindService(mSecPhoneServiceConnection);
        }
    }
}

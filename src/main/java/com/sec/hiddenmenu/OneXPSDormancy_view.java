/*
 * Shows the modem's 1X PS dormancy value read-only, in a plain preference whose summary is filled
 * from a service reply. onCreate binds to a phone service. Once it connects, getOemData sends one
 * read with sub-id 116 through invokeOemRilRequestRaw, and the reply comes back as a Message to
 * mHandler. mHandler decodes two bytes and hands the number to updatePreference. onDestroy
 * releases the binding only when bindService succeeded.
 */
package com.sec.hiddenmenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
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

public class OneXPSDormancy_view extends PreferenceActivity {
    private static final String LOG_TAG = OneXPSDormancy_view.class.getSimpleName();

    private static final String cpuPreCode = android.os.SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
    private static final String mSalesCode = android.os.SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();

    private String model = android.os.SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();

    private static String sNotSet = "<Not set>";
    private Phone mPhone = null;

    /**
     * Null when the sales code is CRI, because onCreate then adds no entry. updatePreference and
     * onResume check for this.
     */
    private Preference OneX_PS_DormancyPref;
    private Messenger mServiceMessenger = null;
    /**
     * Holds the result of bindService in connectToRilService, and onDestroy reads it.
     */
    private boolean mServiceBound = false;

    /**
     * Decimal text of the last value read. It is shown through checkNull, so the summary reads
     * <Not set> for an empty value.
     */
    private String tmp_1x_ps_dormancy = "";
    private String cmp_tmp_1x_ps_dormancy = "";

    private String checkNull(String str) {
        if (str == null || str.length() == 0)
            return sNotSet;
        else
            return str;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if(CheckHiddenMenu.permissionCheck(getIntent()) == false){
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        }else{
        Log.i(LOG_TAG, "onCreate");
        
        mPhone = PhoneFactory.getDefaultPhone();

        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        
        // Connecting is asynchronous, so the value is requested later in onServiceConnected rather
        // than during onCreate.
        connectToRilService();
        // Inline preferences
        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle("1x PS Dormancy");
        root.addPreference(inlinePrefCat);

        // Text preference
        if (!"CRI".equals(mSalesCode)) {
            // A plain Preference rather than an EditTextPreference, so this screen only displays
            // the value and registers no change listener.
            OneX_PS_DormancyPref = new Preference(this);
            OneX_PS_DormancyPref.setTitle("1X PS Dormancy");
            OneX_PS_DormancyPref.setKey("1x_ps_dormancy");
            inlinePrefCat.addPreference(OneX_PS_DormancyPref);
        }

        setPreferenceScreen(root);
    }
    }

    /**
     * Sends the read request: byte 2, byte subOemid and the short 4, written big-endian. The
     * message's what is set to subOemid so mHandler can tell which request a reply answers.
     */
    private void getOemData(int subOemid) {
        Log.i(LOG_TAG, "getOemData called");

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            dos.writeByte(2);
            dos.writeByte(subOemid);
            dos.writeShort(4);

            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(subOemid));
            Log.i(LOG_TAG, " getOemData with "+ subOemid);
        } catch (IOException ex) {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation"+ subOemid);
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException ex) {
                Log.i(LOG_TAG, ex.getMessage());
            }
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(LOG_TAG, "Inside Handlemessage");
            // Bundle.getInt yields 0 for a missing key, so only an explicit non-zero error counts
            // as a failure.
            int error = msg.getData().getInt("error");
            if (error == 0) {
                Log.i(LOG_TAG, "error=0");
                try {
                    byte[] buf = msg.getData().getByteArray("response");
                    if (buf == null) {
                        Log.i(LOG_TAG, "response is null");
                        return;
                    }

                        // The first two response bytes hold an unsigned big-endian 16-bit value
                        byte[] esnBytes1 = new byte[4];
                        ByteBuffer.allocate(4);
                        esnBytes1[0] = 0; esnBytes1[1] = 0;
                        // The leading zero bytes keep the value unsigned: 0x01 0x2C reads as 300,
                        // and 0xFF 0xFF as 65535. A reply with fewer than two bytes throws here
                        // and is only logged by the catch.
                        esnBytes1[2] = buf[0]; esnBytes1[3] = buf[1];
                        ByteBuffer buff = ByteBuffer.wrap(esnBytes1);
                        buff.order(ByteOrder.BIG_ENDIAN);
                        int Num = buff.getInt();
                        Log.i(LOG_TAG,"NUm is  "+Num );
                        
                    // Only sub-id 116 is handled, and it is also the only request this screen
                    // sends.
                    switch (msg.what) {
                        case 116: {
                            Log.i(LOG_TAG,"OEM_NET_GET_1XPSDORMANCY done : ");
                            Log.i(LOG_TAG,"buf[0] : "+buf[0]);
                                tmp_1x_ps_dormancy = Integer.toString(Num);
                            Log.i(LOG_TAG,"buf : "+tmp_1x_ps_dormancy);
                            updatePreference();
                            break;
                        }
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(LOG_TAG, " null value error : " +e);
                }
            } else {
                Log.i(LOG_TAG, "error response");
                // Any non-zero error shows a toast, and the summary keeps whatever it showed
                // before.
                Toast.makeText(OneXPSDormancy_view.this,"Error Response :: Please Retry", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
            // Runs on every connection, so the summary is refreshed again after a service restart.
            getOemData(116);
        }
        public void onServiceDisconnected(ComponentName name) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            // Requests made after this are dropped until a new connection arrives.
            mServiceMessenger = null;
        }
    };

    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        // bindService returns false when the service cannot be found or bound. Storing that result
        // here lets onDestroy decide.
        mServiceBound = bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Must follow mHandler in the source, because initializers run top to bottom and this
     * Messenger needs a non-null handler.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    /**
     * Attaches the request bytes and the replyTo messenger to the message. With no connection the
     * request is silently dropped, and a RemoteException is ignored, so in both cases no reply and
     * no toast follow.
     */
    private void invokeOemRilRequestRaw(byte[] oemReq, Message response) {
        Bundle req = response.getData();
        req.putByteArray("request", oemReq);
        response.setData(req);
        response.replyTo = mSvcModeMessenger;
        try {
            if (mServiceMessenger != null) {
                Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(response);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException ex) {
            // Do nothing
        }
    }

    private void updatePreference(){
        Log.i(LOG_TAG, " update");
        if (OneX_PS_DormancyPref != null)
            OneX_PS_DormancyPref.setSummary(checkNull(tmp_1x_ps_dormancy));
    }

    @Override
    public void onResume() {

        SharedPreferences oneXtoLteSettings = getPreferenceManager().getSharedPreferences();
        boolean oneXtoLteSwitch = oneXtoLteSettings.getBoolean("oneXtoLtePref", false);
        // The entry is greyed out when oneXtoLtePref is false or absent in the default preference
        // file.
        if(!oneXtoLteSwitch && OneX_PS_DormancyPref != null)
            OneX_PS_DormancyPref.setEnabled(false);

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /*
     * Invalid value popup
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        switch(id) {
            case 1:
                // OK finishes the whole activity, not only the dialog.
                dialog = new AlertDialog.Builder(this)
                .setTitle("Invaild value")
                .setMessage("please insert correct value")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.i(LOG_TAG , "OK select");
                        finish();
                    }
                })
                .create();
                break;
        }
        return dialog;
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

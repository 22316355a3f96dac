/*
 * Shows a single "BSR timer" preference whose summary is filled from values read out of the modem
 * through a bound phone service. Once the service connects, getOemData builds a four-byte raw OEM
 * request and tags its message with the sub id as what. invokeOemRilRequestRaw hands that message
 * to the service with replyTo pointing at mHandler. mHandler decodes each reply into an integer
 * and, depending on the sub id, stores it and either sends the next request or refreshes the
 * summary. The sales code picks both the request id byte and the first sub id.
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

public class BSRTimer_view extends PreferenceActivity {
    private static final String LOG_TAG = BSRTimer_view.class.getSimpleName();
    private static final String cpuPreCode = SystemProperties.get(
            "ro.product.board", "NONE").trim().toUpperCase();
    /**
     * Read once at class load, then trimmed and upper-cased so the "CRI" comparisons below match
     * whatever case the property uses; an absent property gives "NONE", which takes the non-CRI
     * path.
     */
    private static final String mSalesCode = SystemProperties.get(
            "ro.csc.sales_code", "NONE").trim().toUpperCase();
    /**
     * Placeholder that checkNull puts in the summary when a value is null or empty.
     */
    private static String sNotSet = "<Not set>";

    private Preference Bsr_Timer;

    private String model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();
    private Phone mPhone = null;
    private Messenger mServiceMessenger = null;

    /**
     * Decoded reply values kept as decimal strings; each starts empty and is overwritten by its
     * matching reply in mHandler. Only tmp_Bsr_Timer reaches the screen, through updatePreference.
     */
    private String tmp_Bsr_Timer = "";
    private String tmp_LTE_Scan_Timer = "";
    private String tmp_Bsr_Max_Stage = "";

    private String cmp_tmp_Bsr_Timer = "";
    private String cmp_tmp_LTE_Scan_Timer = "";
    private String cmp_tmp_Bsr_Max_Stage = "";

    /**
     * Maps null or empty to sNotSet so the preference summary shows the placeholder instead of a
     * blank line.
     */
    private String checkNull(String input) {
        if (input == null || input.length() == 0) {
            return sNotSet;
        }
        return input;
    }

    /**
     * Receives replies from the phone service on the thread that built the activity. A missing
     * "error" key reads as 0 and counts as success. Any other value shows a retry toast and sends
     * no further request, so a running chain of requests stops there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.i(LOG_TAG, "Inside Handlemessage");

            int error = msg.getData().getInt("error");

            if (error == 0) {
                Log.i(LOG_TAG, "error=0");

                byte[] dum = new byte[1];
                dum[0] = 0;

                try {
                    byte[] buf = msg.getData().getByteArray("response");
                    // A null response returns without storing or refreshing anything, which also
                    // stops any chained request.
                    if (buf == null) {
                        Log.i(LOG_TAG, "response is null");
                        return;
                    }

                    byte data = buf[0];

                    int len = 4;
                    int num = 0;
                    int i = 0;
                    ByteBuffer buff;

                    ByteBuffer.allocate(len);
                    byte[] newArray = new byte[len];
                    // Only the first two response bytes are used. The loop puts zeros in
                    // newArray[0] and newArray[1], buf[1] in newArray[2] and buf[0] in
                    // newArray[3], so the big-endian read takes buf[0] as the unsigned low byte
                    // and buf[1] as the unsigned high byte. For example, buf = {0x2C, 0x01} gives
                    // newArray {0, 0, 0x01, 0x2C} and num = 300. A response shorter than two bytes
                    // throws ArrayIndexOutOfBoundsException, which the catch below logs.
                    for (i = 0; i < len; i++) {
                        if (i+2 < len) {
                            newArray[i] = 0;
                        } else {
                            newArray[i] = buf[3 - i];
                        }
                    }
                    buff = ByteBuffer.wrap(newArray);
                    buff.order(ByteOrder.BIG_ENDIAN);
                    num = buff.getInt();

                    Log.i(LOG_TAG, "NUm is  " + num);


                    for (i = 0; i < len; i++) {
                        Log.i(LOG_TAG, "After Bigendian " + newArray[i]);
                    }

                    // msg.what is the sub id that getOemData tagged the request with, so this
                    // switch expects the reply to come back with that same what; any other value
                    // is ignored.
                    switch (msg.what) {
                      // Single-step path used when the sales code is CRI: the value goes straight
                      // into the summary.
                      case 0x21 :
                        {
                            Log.i(LOG_TAG, "IPC_OEM_MISC_GET_MPSR_TIMER done : ");
                            Log.i(LOG_TAG, "buf[0] : " + buf[0]);
                            tmp_Bsr_Timer = Integer.toString(num);
                            Log.i(LOG_TAG, "buf : " + tmp_Bsr_Timer);
                            updatePreference();
                            break;
                        }

                      // First step of the non-CRI chain: stores the value and asks for sub id 36
                      // (0x24), whose reply lands in the next case.
                      case 0x22 :
                        {
                            Log.i(LOG_TAG, "IPC_SUB_NST_GET done : ");
                            Log.i(LOG_TAG, "buf[0] : " + buf[0]);
                            tmp_LTE_Scan_Timer = Integer.toString(num);
                            Log.i(LOG_TAG, "buf : " + tmp_LTE_Scan_Timer);
                            getOemData(36);
                            break;
                        }

                      // Second step: stores the value shown in the summary and asks for 40 (0x28);
                      // the summary is not refreshed here, so it changes only once the 0x28 reply
                      // arrives.
                      case 0x24 :
                        {
                            Log.i(LOG_TAG, "IPC_SUB_BSR_TIME_GET done : ");
                            Log.i(LOG_TAG, "buf[0] : " + buf[0]);
                            tmp_Bsr_Timer = Integer.toString(num);
                            Log.i(LOG_TAG, "buf : " + tmp_Bsr_Timer);
                            getOemData(40);
                            break;
                        }

                      // Last step: stores this value and refreshes the summary, which shows
                      // tmp_Bsr_Timer from the previous step rather than this value.
                      case 0x28 :
                        {
                            Log.i(LOG_TAG, "IPC_SUB_BSR_MAX_STAGE_GET done : ");
                            Log.i(LOG_TAG, "buf[0] : " + buf[0]);
                            tmp_Bsr_Max_Stage = Integer.toString(num);
                            Log.i(LOG_TAG, "buf : " + tmp_Bsr_Max_Stage);
                            updatePreference();
                            break;
                        }

                      default :
                        {
                            break;
                        }
                    }
                } catch (Exception e) {
                    // A decoding failure, such as a too-short response, is only logged: no toast
                    // appears and the chain stops.
                    e.printStackTrace();
                    Log.i(LOG_TAG, " null value error : " + e);
                }
            } else {
                Log.i(LOG_TAG, "error response");
                Toast.makeText(BSRTimer_view.this, "Error Response :: Please Retry", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection(){
        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            Log.d(LOG_TAG, "onServiceConnected()");
            // Requests sent before this point are dropped by invokeOemRilRequestRaw, so the first
            // request goes out here. CRI starts with sub id 0x21, every other sales code with
            // 0x22.
            mServiceMessenger = new Messenger(service);

            if ("CRI".equals(mSalesCode)) {
                getOemData(0x21);
            } else {
                getOemData(0x22);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className)
        {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            // With the messenger cleared, later requests do nothing until the service is bound
            // again.
            mServiceMessenger = null;
        }
    };

    /**
     * Declared after mHandler so this initializer wraps an already built handler; every request
     * sets it as replyTo so that replies reach mHandler.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the permission check fails, the activity closes without binding the service or
        // building the screen.
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Log.i(LOG_TAG, "onCreate");
            mPhone = PhoneFactory.getDefaultPhone();
            // Binding is asynchronous and its callback runs on the main thread after onCreate
            // returns, so Bsr_Timer below exists before any reply is handled.
            connectToRilService();

            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
            PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle("BSR Timer");
            root.addPreference(inlinePrefCat);


            Bsr_Timer = new Preference(this);
            Bsr_Timer.setTitle("BSR timer");
            Bsr_Timer.setKey("Bsr_Timer");
            inlinePrefCat.addPreference(Bsr_Timer);

            setPreferenceScreen(root);
        }
    }

    /**
     * Builds a four-byte request: the request id byte (0x11 for sales code CRI, otherwise 0x02),
     * the low byte of the sub id, then the short 4, which DataOutputStream writes big-endian and
     * which equals the packet length. For example, a non-CRI call with 0x22 produces {0x02, 0x22,
     * 0x00, 0x04}. The response message comes from mHandler with what set to the sub id, so the
     * handler's switch can route the reply.
     */
    private void getOemData(int subOemid) {
        Log.i(LOG_TAG, "getOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        int fileSize = 4;

        try {
            if ("CRI".equals(mSalesCode)) {
                dos.writeByte(0x11); // OEM reqid
            } else {
                dos.writeByte(0x02); // OEM reqid
            }
            dos.writeByte(subOemid);
            dos.writeShort(fileSize);
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(subOemid));
            Log.i(LOG_TAG, " getOemData with " + subOemid);
        } catch (IOException e) {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation"+ subOemid);
            return;
        } finally {
            // The streams are closed after toByteArray has already taken its copy, so closing
            // cannot change the request that was sent.
            try {
                dos.close();
                bos.close();
            } catch (IOException ie) {
                Log.i(LOG_TAG, ie.getMessage());
            }
        }
    }

    /**
     * Binds by explicit package and class name. BIND_AUTO_CREATE starts the service if needed, and
     * the result arrives in mSecPhoneServiceConnection.
     */
    private void connectToRilService()    {
            Log.i(LOG_TAG, "connect To Secphone service");
            Intent oemhookIntent = new Intent();
            oemhookIntent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
            bindService(oemhookIntent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
        }

    /**
     * Stores the raw request under "request" in the message's bundle and sends it to the service.
     * If the service is not connected, the request is silently dropped. A RemoteException from
     * send is ignored. In either case no reply reaches mHandler and the summary keeps its previous
     * value.
     */
    private void invokeOemRilRequestRaw(byte[] oemReq, Message response) {
        Bundle data = response.getData();
        data.putByteArray("request", oemReq);
        response.setData(data);

        // Add caller information to the response
        response.replyTo = mSvcModeMessenger;
        try {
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

        // Bsr_Timer exists only when the permission check in onCreate passed.
        if (Bsr_Timer != null) {
            Bsr_Timer.setSummary(checkNull(tmp_Bsr_Timer));
        }
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Id 1 builds an alert whose OK button closes the activity; any other id returns null.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1 :
                {
                    return new AlertDialog.Builder(this).setTitle("Invaild value")
                        .setMessage("please insert correct value")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Log.i(LOG_TAG, "OK select");
                                finish();
                            }
                        }).create();

                }
        }
        return null;
    }
}

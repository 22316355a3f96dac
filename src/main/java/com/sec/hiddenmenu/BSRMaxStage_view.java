/*
 * Reads a numeric modem setting through a bound phone service and shows it as the summary of a
 * single preference. onCreate gates entry on CheckHiddenMenu.permissionCheck, binds the service
 * and builds the screen. When the binding connects, getOemData sends a raw request packet in a
 * Message whose replyTo leads back to mHandler. For a sales code other than "CRI", mHandler chains
 * requests 34, 36 and 40, one per reply, storing each decoded number in a tmp_ field. After the
 * reply to 40, updatePreference shows tmp_Bsr_Max_Stage.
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

public class BSRMaxStage_view extends PreferenceActivity {

    private static final String LOG_TAG = BSRMaxStage_view.class.getSimpleName();

    private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE")
            .trim().toUpperCase();
    /**
     * Read once per process; comparing it with "CRI" picks the first header byte, the first
     * request sent on connect, and whether the preference is created at all.
     */
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE")
            .trim().toUpperCase();

    /**
     * Shown by checkNull whenever a value is null or empty, so the summary never goes blank.
     */
    private static String sNotSet = "<Not set>";

    private String model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();
    /**
     * Created only when the sales code is not "CRI"; otherwise it stays null, which is why
     * updatePreference checks it.
     */
    private Preference Bsr_Max_Stage;

    private Phone mPhone = null;

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; while null,
     * invokeOemRilRequestRaw drops every request.
     */
    private Messenger mServiceMessenger = null;

    /**
     * Filled in by mHandler as replies arrive; only tmp_Bsr_Max_Stage reaches the screen.
     */
    private String tmp_Bsr_Timer = "";
    private String tmp_LTE_Scan_Timer = "";
    private String tmp_Bsr_Max_Stage = "";

    private String cmp_tmp_Bsr_Timer = "";
    private String cmp_tmp_LTE_Scan_Timer = "";
    private String cmp_tmp_Bsr_Max_Stage = "";


    /**
     * Receives the service replies; msg.what is matched against the same codes that getOemData
     * passed to obtainMessage.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            Log.i(LOG_TAG, "Inside Handlemessage");

            Bundle bundle = msg.getData();
            // Any nonzero "error" only shows a toast, so a failed reply stops the request chain
            // and nothing is re-sent automatically.
            int temp = bundle.getInt("error");
            if (temp == 0) {
                Log.i(LOG_TAG, "error=0");

                byte[] buf = new byte[1];
                buf[0] = 0;

                try {
                    buf = msg.getData().getByteArray("response");
                    // A missing payload ends handling quietly, leaving the summary and stored
                    // values as they were.
                    if (buf == null) {
                        Log.i(LOG_TAG, "response is null");
                        return;
                    }

                    byte value = buf[0];

                    ByteBuffer bb;
                    byte[] test = new byte[4];
                    bb = ByteBuffer.allocate(4);
                    // Builds {0, 0, buf[1], buf[0]}, so the first two reply bytes are read as an
                    // unsigned little-endian 16-bit number, e.g. buf = {0x2C, 0x01} gives test =
                    // {0, 0, 0x01, 0x2C} and num = 300.
                    for (int m = 0; m < 4; m++) {
                        if (m + 2 < 4) {
                            test[m] = 0;
                        } else {
                            test[m] = buf[3 - m];
                        }
                    }
                    bb = ByteBuffer.wrap(test);
                    bb.order(ByteOrder.BIG_ENDIAN);
                    int num = bb.getInt();

                    Log.i(LOG_TAG, "NUm is  " + num);

                    for (int jj = 0; jj < 4; jj++) {
                        Log.i(LOG_TAG, "After Bigendian " + test[jj]);
                    }

                    // Non-"CRI" chain: reply 34 sends 36, reply 36 sends 40, and reply 40 updates
                    // the screen, so each request waits for the previous reply.
                    switch (msg.what) {
                        // Only "CRI" devices send 33. updatePreference shows tmp_Bsr_Max_Stage,
                        // not this timer, and on those devices the preference is null, so this
                        // value is only logged.
                        case 33:
                            Log.i(LOG_TAG, "IPC_OEM_MISC_GET_MPSR_TIMER done : ");
                            Log.i(LOG_TAG, "buf[0] : " + buf[0]);
                            tmp_Bsr_Timer = (String.valueOf(num));
                            Log.i(LOG_TAG, "buf : " + tmp_Bsr_Timer);
                            updatePreference();
                            break;

                        case 34:
                            Log.i(LOG_TAG, "IPC_SUB_NST_GET done : ");
                            Log.i(LOG_TAG, "buf[0] : " + buf[0]);
                            tmp_LTE_Scan_Timer = (String.valueOf(num));
                            Log.i(LOG_TAG, "buf : " + tmp_LTE_Scan_Timer);
                            getOemData(36);
                            break;

                        case 36:
                            Log.i(LOG_TAG, "IPC_SUB_BSR_TIME_GET done : ");
                            Log.i(LOG_TAG, "buf[0] : " + buf[0]);
                            tmp_Bsr_Timer = (String.valueOf(num));
                            Log.i(LOG_TAG, "buf : " + tmp_Bsr_Timer);
                            getOemData(40);
                            break;

                        case 40:
                            Log.i(LOG_TAG, "IPC_SUB_BSR_MAX_STAGE_GET done : ");
                            Log.i(LOG_TAG, "buf[0] : " + buf[0]);
                            tmp_Bsr_Max_Stage = (String.valueOf(num));
                            Log.i(LOG_TAG, "buf : " + tmp_Bsr_Max_Stage);
                            updatePreference();
                            break;

                    }
                } catch (Exception error) {
                    error.printStackTrace();
                    Log.i(LOG_TAG, " null value error : " + error);
                }

            } else {
                Log.i(LOG_TAG, "error response");
                Toast.makeText(BSRMaxStage_view.this, "Error Response :: Please Retry",
                        Toast.LENGTH_SHORT).show();

            }
        }
    };

    /**
     * Drives the first request: nothing is sent until the binding delivers the service's binder.
     */
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            // Wraps the binder so invokeOemRilRequestRaw can post Messages to the service.
            mServiceMessenger = new Messenger(service);
            // "CRI" devices make a single request (33); others start the 34 → 36 → 40 chain.
            if ("CRI".equals(mSalesCode)) {
                getOemData(33);
            } else {
                getOemData(34);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };

    /**
     * Declared after mHandler so the field initializer wraps a non-null handler; replies sent to
     * this messenger land in handleMessage.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    /**
     * Maps null or "" to sNotSet; any other string passes through unchanged.
     */
    private String checkNull(String value) {
        if (value == null || value.length() == 0) {
            return sNotSet;
        } else {
            return value;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On failure the activity finishes before binding, so no request is ever sent.
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check),
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Log.i(LOG_TAG, "onCreate");
            mPhone = PhoneFactory.getDefaultPhone();
            // Binding starts before the screen is built, but no reply can arrive until
            // onServiceConnected sends the first request.
            connectToRilService();
            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
            PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle("BSR Max Stage");
            root.addPreference(inlinePrefCat);
            if (!"CRI".equals(mSalesCode)) {
                Bsr_Max_Stage = new Preference(this);
                Bsr_Max_Stage.setTitle("BSR Max Stage");
                Bsr_Max_Stage.setKey("Bsr_Max_Stage");
                inlinePrefCat.addPreference(Bsr_Max_Stage);
            }
            setPreferenceScreen(root);
        }
    }

    /**
     * Builds the packet [header byte, subOemid, short 4], where 4 equals the packet's byte count,
     * e.g. non-"CRI" with 34 gives {0x02, 0x22, 0x00, 0x04}.
     */
    private void getOemData(int subOemid) {

        Log.i(LOG_TAG, "getOemData called");
        byte[] dataarray;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            if ("CRI".equals(mSalesCode)) {
                dos.writeByte(0x11);
            } else {
                dos.writeByte(0x02);
            }
            dos.writeByte(subOemid);
            dos.writeShort(4);

            dataarray = bos.toByteArray();
            // obtainMessage(subOemid) stores the id in what, which the handler switch later
            // matches on.
            invokeOemRilRequestRaw(dataarray, mHandler.obtainMessage(subOemid));
            Log.i(LOG_TAG, " getOemData with " + subOemid);
        } catch (IOException ex) {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + subOemid);
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException iex) {
                Log.i(LOG_TAG, iex.getMessage());
            }
        }
    }

    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent intent = new Intent();
        // Binds by explicit component name; BIND_AUTO_CREATE starts the service if it is not
        // already running.
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Puts the packet under "request" in the Message's data and sets replyTo so the answer comes
     * back to mHandler.
     */
    private void invokeOemRilRequestRaw(byte[] data, Message response) {
        Bundle req = response.getData();
        req.putByteArray("request", data);
        response.setData(req);
        response.replyTo = mSvcModeMessenger;
        try {
            // With no connection the request is lost and no reply will come, so a request chain
            // started here stalls.
            if (mServiceMessenger != null) {
                Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(response);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * Shows only the max-stage value, or "<Not set>" before its reply arrives.
     */
    private void updatePreference() {
        Log.i(LOG_TAG, " update");
        if (Bsr_Max_Stage != null) {
            Bsr_Max_Stage.setSummary(checkNull(tmp_Bsr_Max_Stage));
        }
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Dialog id 1 reports an invalid value; any other id yields null.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                return new AlertDialog.Builder(BSRMaxStage_view.this)
                .setTitle("Invaild value")
                .setMessage("please insert correct value")
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                Log.i(LOG_TAG, "OK select");
                                // Confirming closes the activity itself, not just the dialog.
                                finish();
                            }

                        }).create();
        }

        return null;
    }
}

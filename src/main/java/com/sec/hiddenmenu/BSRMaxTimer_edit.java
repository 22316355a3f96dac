/*
 * Reads a numeric modem setting through a bound phone service and lets the user edit it. onCreate
 * binds the service and builds one EditTextPreference. On connect, getOemData sends raw request
 * packets whose replies reach mHandler. For a sales code other than "CRI", mHandler chains
 * requests 34, 36 and 40, then shows the last value. Edits reach onSharedPreferenceChanged, which
 * registers in onResume and unregisters in onPause. It validates the text as 1–60 and sends it
 * with setData under code 41. Rejected input either opens dialog 1, which closes the activity, or
 * shows a toast and re-sends request 36.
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
import android.os.SystemProperties;
import android.preference.EditTextPreference;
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

public class BSRMaxTimer_edit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener  {

    private static final String LOG_TAG = BSRMaxTimer_edit.class.getSimpleName();

    private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE")
            .trim().toUpperCase();
    /**
     * Read once per process; comparing it with "CRI" picks the header byte, the first request, the
     * byte order of written values and whether the editable preference exists.
     */
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE")
            .trim().toUpperCase();

    /**
     * Placeholder from checkNull; in onSharedPreferenceChanged it also turns an empty edit into
     * text that fails to parse and so reaches the catch branch.
     */
    private static String sNotSet = "<Not set>";

    private String model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();
    /**
     * Created only for sales codes other than "CRI"; left null otherwise, so updatePreference
     * checks it before use.
     */
    private EditTextPreference Bsr_Max_Stage;

    private Phone mPhone = null;

    /**
     * Set on connect, cleared on disconnect; while null, both reads and writes are dropped without
     * error.
     */
    private Messenger mServiceMessenger = null;

    /**
     * Decoded reply values kept as strings; tmp_Bsr_Max_Stage is also overwritten by accepted user
     * input before the write is sent.
     */
    private String tmp_Bsr_Timer = "";
    private String tmp_LTE_Scan_Timer = "";
    private String tmp_Bsr_Max_Stage = "";

    private String cmp_tmp_Bsr_Timer = "";
    private String cmp_tmp_LTE_Scan_Timer = "";
    private String cmp_tmp_Bsr_Max_Stage = "";


    /**
     * Handles service replies, switching on msg.what, which holds the code the request was
     * obtained with.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            Log.i(LOG_TAG, "Inside Handlemessage");

            Bundle bundle = msg.getData();
            // A nonzero "error" only shows a retry toast; the chain of follow-up requests stops
            // there.
            int temp = bundle.getInt("error");
            if (temp == 0) {
                Log.i(LOG_TAG, "error=0");

                byte[] buf = new byte[1];
                buf[0] = 0;

                try {
                    buf = msg.getData().getByteArray("response");
                    // A reply without payload is ignored, leaving the summary untouched.
                    if (buf == null) {
                        Log.i(LOG_TAG, "response is null");
                        return;
                    }

                    byte value = buf[0];

                    ByteBuffer bb;
                    byte[] test = new byte[4];
                    bb = ByteBuffer.allocate(4);
                    // Reads the first two reply bytes as an unsigned little-endian 16-bit number:
                    // buf = {0x1E, 0x00} gives test = {0, 0, 0x00, 0x1E} and num = 30.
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

                    // The reply to a write (code 41) matches no case, so it is decoded and logged
                    // only.
                    switch (msg.what) {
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
                            // Each reply triggers the next read, so 36 is only requested once 34
                            // has answered.
                            getOemData(36);
                            break;

                        case 36:
                            Log.i(LOG_TAG, "IPC_SUB_BSR_TIME_GET done : ");
                            Log.i(LOG_TAG, "buf[0] : " + buf[0]);
                            tmp_Bsr_Timer = (String.valueOf(num));
                            Log.i(LOG_TAG, "buf : " + tmp_Bsr_Timer);
                            // Reading 40 next makes the max-stage value the last one fetched, and
                            // it is what the summary shows.
                            getOemData(40);
                            break;

                        case 40:
                            Log.i(LOG_TAG, "IPC_SUB_BSR_MAX_STAGE_GET done : ");
                            Log.i(LOG_TAG, "buf[0] : " + buf[0]);
                            tmp_Bsr_Max_Stage = (String.valueOf(num));
                            Log.i(LOG_TAG, "buf : " + tmp_Bsr_Max_Stage);
                            // Overwrites the summary, including a value the user just entered,
                            // with what the modem reports.
                            updatePreference();
                            break;

                    }
                } catch (Exception error) {
                    error.printStackTrace();
                    Log.i(LOG_TAG, " null value error : " + error);
                }

            } else {
                Log.i(LOG_TAG, "error response");
                Toast.makeText(BSRMaxTimer_edit.this, "Error Response :: Please Retry",
                        Toast.LENGTH_SHORT).show();

            }
        }
    };

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            // Messenger over the service binder; needed before any getOemData or setData call can
            // reach the service.
            mServiceMessenger = new Messenger(service);
            // "CRI" devices send one read (33); others start the three-step chain.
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
     * Must come after mHandler in field order so it wraps an initialised handler.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    /**
     * Returns sNotSet for null or empty input, else the value itself.
     */
    private String checkNull(String value) {
        if (value == null || value.length() == 0) {
            return sNotSet;
        } else {
            return value;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only a change whose preference carries the title "BSR Max Timer" is acted on; other keys
        // fall through with no effect.
        Preference pref = findPreference(key);
        Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);
        if (pref != null) {
            try {
                if ("BSR Max Timer".equals(pref.getTitle())) {
                    Log.i(LOG_TAG, "Bsr_Max_Timer is Set");
                    // An empty edit becomes "<Not set>", which parseInt rejects, sending control
                    // to the catch branch.
                    cmp_tmp_Bsr_Max_Stage = checkNull(sharedPreferences.getString(key, ""));

                    // Accepts 1–60 inclusive: "0" or "61" opens dialog 1, while "30" passes.
                    if ((1 > Integer.parseInt(cmp_tmp_Bsr_Max_Stage))
                            || (60 < Integer.parseInt(cmp_tmp_Bsr_Max_Stage))) {
                        showDialog(1);
                        return;
                    } else {
                        // The summary changes before the modem answers, and setData writes the
                        // value under code 41.
                        tmp_Bsr_Max_Stage = cmp_tmp_Bsr_Max_Stage;
                        pref.setSummary(tmp_Bsr_Max_Stage);
                        setData(tmp_Bsr_Max_Stage, 41);
                    }
                }
            } catch (Exception e) {
                // Non-numeric text lands here; re-requesting 36 continues the read chain into 40,
                // so the summary returns to the modem's stored value.
                Toast.makeText(BSRMaxTimer_edit.this, "Invalid Input, Try again",
                        Toast.LENGTH_SHORT).show();
                getOemData(36);
                return;
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without permission the activity finishes before binding, so no request is sent.
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check),
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Log.i(LOG_TAG, "onCreate");
            mPhone = PhoneFactory.getDefaultPhone();
            connectToRilService();
            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
            PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle("BSR MAX Timer");
            root.addPreference(inlinePrefCat);
            if (!"CRI".equals(mSalesCode)) {
                // The dialog title matches the title check in onSharedPreferenceChanged; changing
                // one without the other stops edits from being sent.
                Bsr_Max_Stage = new EditTextPreference(this);
                Bsr_Max_Stage.setDialogTitle("BSR Max Timer");
                Bsr_Max_Stage.setTitle("BSR Max Timer");
                Bsr_Max_Stage.setKey("Bsr_Max_Stage");
                inlinePrefCat.addPreference(Bsr_Max_Stage);
            }

            setPreferenceScreen(root);
        }
    }

    /**
     * Packet is [header byte, subOemid, short 4], 4 being the packet's byte count: for a sales
     * code other than "CRI", 36 gives {0x02, 0x24, 0x00, 0x04}.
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
            // The message's what carries subOemid so the reply can be routed in mHandler.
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

    /**
     * Write packet is [header byte, offset, short 6, two value bytes]; 6 is the packet length. For
     * "30" under code 41, other sales codes send {0x02, 0x29, 0x00, 0x06, 0x00, 0x1E}.
     */
    private void setData(String args, int offset) {
        Log.i(LOG_TAG, "setOemData called");
        byte[] dataarray;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            if ("CRI".equals(mSalesCode)) {
                dos.writeByte(0x11);
            } else {
                dos.writeByte(0x02);
            }

            dos.writeByte(offset);
            dos.writeShort(6);
            if ("CRI".equals(mSalesCode)) {
                // For "CRI" the value bytes go out low byte first: "30" yields b = {0x00, 0x1E},
                // written as 0x1E then 0x00.
                byte[] b = ByteBuffer.allocate(2).putShort(Short.valueOf(args)).array();
                Log.i(LOG_TAG, "byte0=" + b[0] + "byte1= " + b[1]);
                dos.writeByte(b[1]);
                dos.writeByte(b[0]);
            } else {
                Log.i(LOG_TAG, "will set integer");
                // writeShort keeps only the low 16 bits, written high byte first; the 1–60 check
                // in the caller keeps values well inside that range.
                dos.writeShort(Integer.valueOf(args));
            }
            dataarray = bos.toByteArray();
            // Reply comes back with what = offset, which mHandler has no case for.
            invokeOemRilRequestRaw(dataarray, mHandler.obtainMessage(offset));
            Log.i(LOG_TAG, " getOemData with " + offset + " value : " + Integer.valueOf(args));
        } catch (IOException ex) {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + offset);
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
        // Explicit component; BIND_AUTO_CREATE starts the service if needed.
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Attaches the packet under "request" and sets replyTo so the answer is delivered to mHandler.
     */
    private void invokeOemRilRequestRaw(byte[] data, Message response) {
        Bundle req = response.getData();
        req.putByteArray("request", data);
        response.setData(req);
        response.replyTo = mSvcModeMessenger;
        try {
            // A request made before connect or after disconnect is silently discarded, including a
            // user's write.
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
     * Shows the modem's max-stage value or "<Not set>"; does nothing on "CRI" devices where the
     * preference was never made.
     */
    private void updatePreference() {
        Log.i(LOG_TAG, " update");

        if (Bsr_Max_Stage != null) {
            Bsr_Max_Stage.setSummary(checkNull(tmp_Bsr_Max_Stage));
        }
    }

    public void onResume() {
        super.onResume();
        // Listening only while resumed means edits are handled only when the activity is in the
        // foreground.
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    public void onPause() {
        // Unregistered before super.onPause so no change callback runs after the activity leaves
        // the foreground.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * Id 1 is the out-of-range dialog shown by onSharedPreferenceChanged; other ids return null.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                return new AlertDialog.Builder(BSRMaxTimer_edit.this)
                            .setTitle("Invaild value")
                            .setMessage("please insert correct value")
                            .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                            Log.i(LOG_TAG, "OK select");
                                            // OK ends the whole activity, so the user must reopen
                                            // it to try another value.
                                            finish();
                                        }

                }).create();
        }

        return null;
    }
}

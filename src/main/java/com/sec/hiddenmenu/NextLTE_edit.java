/*
 * A settings screen that reads timer values from the modem through a bound phone service and lets
 * the user write a new scan timer. All traffic is a small binary packet: a family byte (17 when
 * the sales code is "CRI", else 2), a command byte, and a big-endian short length. The reply's
 * what equals that command byte. On connect, CRI devices read command 33 only. Other devices run a
 * chain in which each reply in mHandler sends the next read (34, then 36, then 40), and the last
 * one refreshes the summary. Edited values in the range 1 to 120 go out as command 35.
 */
package com.sec.hiddenmenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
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
import android.view.View;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NextLTE_edit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * These are read once when the class loads, and are trimmed and upper-cased so the comparisons
     * with "CRI" ignore case and surrounding spaces.
     */
    private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
    private String model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();
    private EditTextPreference LTE_Scan_Timer;
    private Phone mPhone = null;
    private Messenger mServiceMessenger = null;
    /**
     * The tmp_ fields hold the last values decoded from replies or accepted from the user. The
     * cmp_ fields hold raw user input before it is checked.
     */
    private String tmp_Bsr_Timer = "";
    private String tmp_LTE_Scan_Timer = "";
    private String tmp_Bsr_Max_Stage = "";
    private String cmp_tmp_Bsr_Timer = "";
    private String cmp_tmp_LTE_Scan_Timer = "";
    private String cmp_tmp_Bsr_Max_Stage = "";
    /**
     * This placeholder replaces null or empty text in summaries and in checked input.
     */
    private static String sNotSet = "<Not set>";
    private static final String LOG_TAG = NextLTE_edit.class.getSimpleName();

    /**
     * A non-zero error shows a toast and returns. Because later reads are only sent from this
     * handler, a failure at any step ends the read chain.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(LOG_TAG, "Inside Handlemessage");

            int error = msg.getData().getInt("error");
            if (error == 0) {
                Log.i(LOG_TAG, "error=0");
            } else {
                Log.i(LOG_TAG, "error response");
                Toast.makeText(NextLTE_edit.this, "Error Response :: Please Retry", Toast.LENGTH_SHORT).show();
                return;
            }

            int num = 0;
            byte[] result = new byte[1];
            result[0] = 0;

            try {
                byte[] buf = msg.getData().getByteArray("response");
                // Only null is checked here. An empty reply fails at buf[0] and a one-byte reply
                // fails at buf[1]; both land in the catch below, which logs.
                if (buf == null) {
                    Log.i(LOG_TAG, "response is null");
                    return;
                }
                int cmd = buf[0];

                // the first two response bytes are little-endian; reverse them into a big-endian int
                ByteBuffer temp = ByteBuffer.allocate(4);
                byte[] b = new byte[4];
                for (int i = 0; i < 4; i++) {
                    if (i + 2 < 4)
                        b[i] = (byte) 0x00;
                    else
                        b[i] = buf[3 - i];
                }
                ByteBuffer bb = ByteBuffer.wrap(b);
                bb.order(ByteOrder.BIG_ENDIAN);
                // Worked example: buf[0] = 0x2C and buf[1] = 0x01 give b = {0, 0, 0x01, 0x2C}, so
                // num = 300. Because the top two bytes are zero, num is always between 0 and
                // 65535.
                num = bb.getInt();

                Log.i(LOG_TAG, "NUm is  " + num);
                for (int i = 0; i < 4; i++) {
                    Log.i(LOG_TAG, "After Bigendian " + b[i]);

                }

                switch (msg.what) {

                    // This is the CRI path, which stores the value in tmp_Bsr_Timer.
                    // updatePreference only touches LTE_Scan_Timer, which is never created on CRI,
                    // so nothing on screen changes.
                    case 33:
                        Log.i(LOG_TAG, "IPC_OEM_MISC_GET_MPSR_TIMER done : ");
                        Log.i(LOG_TAG, "buf[0] : " + buf[0]);
                        tmp_Bsr_Timer = Integer.toString(num);
                        Log.i(LOG_TAG, "buf : " + tmp_Bsr_Timer);
                        updatePreference();
                        break;

                    // This is the first step of the non-CRI chain. It stores the scan timer shown
                    // later and asks for command 36.
                    case 34:
                        Log.i(LOG_TAG, "IPC_SUB_NST_GET done : ");
                        Log.i(LOG_TAG, "buf[0] : " + buf[0]);
                        tmp_LTE_Scan_Timer = Integer.toString(num);
                        Log.i(LOG_TAG, "buf : " + tmp_LTE_Scan_Timer);
                        getOemData(36);
                        break;

                    case 36:
                        Log.i(LOG_TAG, "IPC_SUB_BSR_TIME_GET done : ");
                        Log.i(LOG_TAG, "buf[0] : " + buf[0]);
                        tmp_Bsr_Timer = Integer.toString(num);
                        Log.i(LOG_TAG, "buf : " + tmp_Bsr_Timer);
                        getOemData(40);
                        break;

                    // This is the last step of the chain, and it refreshes the summary from
                    // tmp_LTE_Scan_Timer. A reply to the write command 35 matches no case and is
                    // only logged.
                    case 40:
                        Log.i(LOG_TAG, "IPC_SUB_BSR_MAX_STAGE_GET done : ");
                        Log.i(LOG_TAG, "buf[0] : " + buf[0]);
                        tmp_Bsr_Max_Stage = Integer.toString(num);
                        Log.i(LOG_TAG, "buf : " + tmp_Bsr_Max_Stage);
                        updatePreference();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(LOG_TAG, " null value error : " + e);
            }
        }
    };

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
            if ("CRI".equals(mSalesCode)) {
                getOemData(33);
            } else {
                getOemData(34);
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };

    /**
     * Maps null and "" to sNotSet and returns any other text as it is.
     */
    private String checkNull(String o) {

        if (o == null) {
            o = sNotSet;
        } else if (o.length() == 0) {
            o = sNotSet;
        }

        return o;
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Preference pref = findPreference(key);
        Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);

        if (pref != null) {
            try {
                // The item is matched by title, not by key. Only the scan-timer item reacts, and
                // any other change is ignored.
                if ("nextLTEScan timer".equals(pref.getTitle())) {
                    Log.i(LOG_TAG, "LTE_Scan_Timer is Set");
                    cmp_tmp_LTE_Scan_Timer = checkNull(sharedPreferences.getString(key, ""));
                    // Out-of-range text opens dialog 1. For example, "0" or "121" is rejected,
                    // while "60" is accepted, shown and sent as command 35. The rejected text
                    // stays stored in shared preferences, since the change is already saved.
                    if ((1 > Integer.parseInt(cmp_tmp_LTE_Scan_Timer)) || (120 < Integer.parseInt(cmp_tmp_LTE_Scan_Timer))) {
                        showDialog(1);
                    } else {
                        tmp_LTE_Scan_Timer = cmp_tmp_LTE_Scan_Timer;
                        pref.setSummary(tmp_LTE_Scan_Timer);
                        setData(tmp_LTE_Scan_Timer, 35);
                    }
                }
            } catch (Exception e) {
                // Non-numeric input lands here, and so does empty input, because checkNull turns
                // it into sNotSet, which fails to parse. Reading command 36 runs through 40 to
                // updatePreference, restoring the summary from the last accepted or read value.
                Toast.makeText(this, "Invalid Input, Try again", Toast.LENGTH_SHORT).show();
                getOemData(36);
            }

        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // On a failed check of the launch intent, the activity ends before binding or building the
        // screen.
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(this.getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Log.i(LOG_TAG, "onCreate");
        mPhone = PhoneFactory.getDefaultPhone();

        connectToRilService();

        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);

        inlinePrefCat.setTitle("NextLTE");
        root.addPreference(inlinePrefCat);

        // CRI devices get an empty category with no editable item.
        if (!"CRI".equals(mSalesCode)) {
            LTE_Scan_Timer = new EditTextPreference(this);
            LTE_Scan_Timer.setDialogTitle("nextLTEScan timer");
            LTE_Scan_Timer.setTitle("nextLTEScan timer");
            LTE_Scan_Timer.setKey("LTE_Scan_Timer");

            // The equality test applies the autofill exclusion on API level 26 only.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                LTE_Scan_Timer.getEditText().getRootView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            }
            inlinePrefCat.addPreference(LTE_Scan_Timer);
        }

        setPreferenceScreen(root);
    }

    /**
     * Sends a header-only read tagged with OemCmd. For example, a non-CRI device sending 34 puts
     * 02 22 00 04 on the wire.
     */
    private void getOemData(int OemCmd) {
        Log.i(LOG_TAG, "getOemData called");
        ByteArrayOutputStream Bos = new ByteArrayOutputStream();
        DataOutputStream Dos = new DataOutputStream(Bos);

        short length = 4;

        try {
            if ("CRI".equals(mSalesCode)) {
                Dos.writeByte(17);
            } else {

                Dos.writeByte(2);
            }
            Dos.writeByte(OemCmd);
            Dos.writeShort(length);
            invokeOemRilRequestRaw(Bos.toByteArray(), mHandler.obtainMessage(OemCmd));

            Log.i(LOG_TAG, " getOemData with " + OemCmd);

        } catch (IOException ex) {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + OemCmd);
        } finally {
            try {
                Dos.close();
                Bos.close();
            } catch (IOException e) {
                Log.i(LOG_TAG, e.getMessage());
            }
        }
    }

    /**
     * Length 6 counts the 4-byte header plus a 2-byte value. Short.valueOf and Integer.valueOf
     * throw on text that is not a number; the only caller passes text already checked as 1 to 120.
     */
    private void setData(String cmd, int OemCmd) {
        Log.i(LOG_TAG, "setOemData called");
        ByteArrayOutputStream Bos = new ByteArrayOutputStream();
        DataOutputStream Dos = new DataOutputStream(Bos);

        short length = 6;

        try {
            if ("CRI".equals(mSalesCode)) {
                Dos.writeByte(17);
            } else {

                Dos.writeByte(2);
            }
            Dos.writeByte(OemCmd);
            Dos.writeShort(length);

            if ("CRI".equals(mSalesCode)) {

                // A ByteBuffer is big-endian by default, so writing index 1 before index 0 sends
                // the value low byte first. For example, "60" is sent as 3C 00, while the non-CRI
                // branch sends 00 3C.
                ByteBuffer bn = ByteBuffer.allocate(2);
                bn.putShort(Short.valueOf(cmd).shortValue());
                byte[] byte_array = bn.array();

                Log.i(LOG_TAG, "byte0=" + byte_array[0] + "byte1= " + byte_array[1]);

                Dos.writeByte(byte_array[1]);
                Dos.writeByte(byte_array[0]);
            } else {
                Log.i(LOG_TAG, "will set integer");
                Dos.writeShort(Integer.valueOf(cmd));
            }

            invokeOemRilRequestRaw(Bos.toByteArray(), mHandler.obtainMessage(OemCmd));

            Log.i(LOG_TAG, " getOemData with " + OemCmd + " value : " + Integer.valueOf(cmd));

        } catch (IOException ex) {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + OemCmd);
        } finally {
            try {
                Dos.close();
                Bos.close();
            } catch (IOException e) {
                Log.i(LOG_TAG, e.getMessage());
            }
        }
    }

    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Attaches the packet under "request" and sets replyTo so the answer reaches mHandler with the
     * same what value. If the service is not bound, the request is only logged, and a
     * RemoteException is ignored.
     */
    private void invokeOemRilRequestRaw(byte[] oemReq, Message reply) {
        Bundle data = reply.getData();
        data.putByteArray("request", oemReq);
        reply.setData(data);
        reply.replyTo = mSvcModeMessenger;
        try {
            if (mServiceMessenger != null) {
                Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(reply);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException ex) {
        }
    }

    /**
     * This field must stay declared after mHandler, because field initializers run in order and an
     * earlier position would wrap a null handler.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    private void updatePreference() {
        Log.i(LOG_TAG, " update");

        if (LTE_Scan_Timer != null) {
            // LTE_Scan_Timer is null on CRI, so this does nothing there.
            LTE_Scan_Timer.setSummary(checkNull(tmp_LTE_Scan_Timer));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener is active only between onResume and onPause, so edits are handled only
        // while the screen is in front.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {

        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * Only id 1, the invalid-value dialog, is built here. Its OK button closes the whole activity,
     * and any other id returns null.
     */
    protected Dialog onCreateDialog(int id) {
        if (id == 1) {
            return new AlertDialog.Builder(this).setTitle("Invaild value").setMessage("please insert correct value").setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Log.i(LOG_TAG, "OK select");
                            finish();
                        }
                    }).create();
        }
        return null;
    }
}

/*
 * Shows an editable 1X PS active duration and exchanges it with the modem through a bound phone
 * service using raw OEM requests. onCreate binds the service and builds the screen. Once the
 * connection arrives, a read request with sub command 114 is sent, and mHandler decodes the
 * two-byte reply into the preference summary. When the user enters a value, the shared preference
 * listener checks that it lies in 1 to 255, shows it and sends a write request with sub command
 * 115. Requests go out only while the service messenger is set, and replies return through
 * mSvcModeMessenger to mHandler.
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

/**
 * Edit the  1X PS Active Duration
 *
 */
public class oneXPSActiveDuration_edit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String LOG_TAG = oneXPSActiveDuration_edit.class.getSimpleName();
    private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();

    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
    /**
     * Placeholder summary that checkNull returns for a null or empty value; in
     * onSharedPreferenceChanged it also makes an empty entry fail integer parsing.
     */
    private static String sNotSet = "<Not set>";
    /**
     * Stays null under the CRI sales code, so each later use checks it first.
     */
    private EditTextPreference OneX_PS_Active;
    private String model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();

    public  oneXPSActiveDuration_edit() {
    }

    private Phone mPhone = null;
    /**
     * Set when the service connects and cleared on disconnect; while it is null,
     * invokeOemRilRequestRaw drops every request.
     */
    private Messenger mServiceMessenger = null;
    /**
     * Holds the result of bindService from connectToRilService.
     */
    private boolean mServiceBound = false;

    /**
     * Keeps the summary from showing a blank by mapping null or empty text to sNotSet.
     */
    private String checkNull(String value) {
        if (value == null || value.length() == 0)
            return sNotSet;
        else
            return value;
    }

    /**
     * Last value read from the modem or accepted from the user; updatePreference shows it as the
     * summary.
     */
    private String tmp_1X_PS_Duration = "";
    /**
     * Candidate value just typed, held while the 1 to 255 range check decides whether it is
     * accepted.
     */
    private  String cmp_1X_PS_Duration = "";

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
                    // The first two reply bytes form an unsigned 16-bit big-endian value in the
                    // low half of an int: buf {0x01, 0x2C} becomes {0, 0, 0x01, 0x2C}, so num is
                    // 300, and {0xFF, 0xFF} gives 65535 rather than a negative number. A reply
                    // shorter than two bytes throws here and is only logged by the catch below.
                    newBytes[2] = buf[0];
                    newBytes[3] = buf[1];

                    ByteBuffer buff = ByteBuffer.wrap(newBytes);
                    buff.order(ByteOrder.BIG_ENDIAN);
                    num = buff.getInt();

                    Log.i(LOG_TAG, "NUm is  " + num);
                    // Only read replies (114) update the screen; the reply to a write (115) is
                    // decoded but otherwise ignored.
                    switch (msg.what) {
                        case 114:

                            Log.i(LOG_TAG, "OEM_NET_GET_1XPSACTDUR done : ");
                            Log.i(LOG_TAG, "buf[0] : " + buf[0]);
                            tmp_1X_PS_Duration = Integer.toString(num);
                            Log.i(LOG_TAG, "buf : " + tmp_1X_PS_Duration);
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
                // A non-zero error leaves the summary as it was and only shows a toast.
                Toast.makeText(oneXPSActiveDuration_edit.this, "Error Response :: Please Retry", Toast.LENGTH_SHORT).show();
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
            // The first read is sent here rather than in onCreate, because requests are dropped
            // until mServiceMessenger exists.
            getOemData(114);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };
    /**
     * Declared after mHandler because field initializers run in textual order; placed above it,
     * mHandler would still be null. The service replies to this messenger, and its messages reach
     * mHandler.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    /**
     * triggers when a shared preference (value) has changed
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Preference pref = findPreference(key);
        Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);
        if (pref != null) {
            try {
                // The preference is matched by its title rather than its key, and only the
                // duration preference is handled.
                if ("OneX PS Active Duration".equals(pref.getTitle())) {
                    Log.i(LOG_TAG, "OneX_PS_Active is Set");
                    cmp_1X_PS_Duration = checkNull(sharedPreferences.getString(key, ""));
                    // Accepts 1 to 255 inclusive: "30" passes, while "0" or "300" opens dialog 1,
                    // whose OK button closes the activity. Text that is not a number, including
                    // sNotSet for an empty entry, throws and lands in the catch.
                    if ((1 > Integer.parseInt(cmp_1X_PS_Duration)) || (255 < Integer.parseInt(cmp_1X_PS_Duration))) {
                        showDialog(1);
                        return;
                    }
                    tmp_1X_PS_Duration = cmp_1X_PS_Duration;
                    pref.setSummary(tmp_1X_PS_Duration);
                    // The summary is updated before the write is sent, so it shows the new value
                    // even if the modem reply later reports an error.
                    setData(tmp_1X_PS_Duration, 115);
                }
            } catch (Exception e) {
                Toast.makeText(this, "Invalid Input, Try again", Toast.LENGTH_SHORT).show();
                // After bad input the value is read back from the modem, so the summary again
                // matches the stored value.
                getOemData(114);
            }
        }
    }

    /**
     * initialize the preferences
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the permission the activity finishes and skips binding, so mServiceBound stays
        // false.
        if (CheckHiddenMenu.permissionCheck(getIntent()) == false) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check),
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
        Log.i(LOG_TAG, "onCreate");

        mPhone = PhoneFactory.getDefaultPhone();
        // Binding is asynchronous; the first read is triggered from onServiceConnected, not here.
        connectToRilService();

        PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(
                this);

        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle("1X PS Active Duration");
        root.addPreference(inlinePrefCat);


            if ("CRI".equals(mSalesCode)) {
                //  dont show the options for the CRI sales code.
            } else {
                OneX_PS_Active = new EditTextPreference(this);
                OneX_PS_Active.setDialogTitle("OneX PS Active Duration");
                OneX_PS_Active.setTitle("OneX PS Active Duration");
                OneX_PS_Active.setKey("1x_PS_Active_Duration");
                // On API 26 only, autofill is switched off for the edit dialog's view tree.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    OneX_PS_Active.getEditText().getRootView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
                }
                inlinePrefCat.addPreference(OneX_PS_Active);
            }
        setPreferenceScreen(root);
        }
    }

    /**
     * Builds a 4-byte read request and sends it: for sub command 114 the bytes are {0x02, 0x72,
     * 0x00, 0x04}, the last two being the big-endian total length. The reply message keeps what =
     * subOemid, which mHandler switches on.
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
     * Builds a 6-byte write request with the value appended as a big-endian 16-bit number: for
     * value "30" and sub command 115 the bytes are {0x02, 0x73, 0x00, 0x06, 0x00, 0x1E}. A
     * non-numeric value throws NumberFormatException, which is not caught here and passes to the
     * caller.
     */
    private void setData(String value, int subOemid) {

        Log.i(LOG_TAG, "setOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            // request header: main command, sub command, total length; then the value
            dos.writeByte(2);
            dos.writeByte(subOemid);
            dos.writeShort(0x06);
            Log.i(LOG_TAG, "will set integer");
            dos.writeShort(Integer.valueOf(value));
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(subOemid));
            Log.i(LOG_TAG, " getOemData with " + subOemid + " value : " + Integer.valueOf(value));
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

        // The request bytes travel under the "request" key of the reply message's own bundle, and
        // replyTo routes the answer back to mHandler.
        Bundle req = response.getData();
        req.putByteArray("request", data);
        response.setData(req);
        response.replyTo = mSvcModeMessenger;

        try {
            // Before the service connects, or after it disconnects, the request is discarded
            // without any message to the user.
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
        if(OneX_PS_Active != null){
            OneX_PS_Active.setSummary(checkNull(tmp_1X_PS_Duration));
        }
    }

    @Override
    public void onResume() {
        // When the "oneXtoLtePref" flag is false or absent, the duration preference is still shown
        // but cannot be edited.
        if (!getPreferenceManager().getSharedPreferences().getBoolean("oneXtoLtePref", false)) {
            if (OneX_PS_Active != null) {
                OneX_PS_Active.setEnabled(false);
            }
        }
        super.onResume();
        // The listener is active only between onResume and onPause, so a preference change while
        // paused triggers no write.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // Shown by onSharedPreferenceChanged for an out-of-range value; pressing OK finishes
            // the activity rather than returning to the field.
            case 1:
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

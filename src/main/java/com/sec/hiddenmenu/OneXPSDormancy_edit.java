/*
 * Reads and edits one numeric 1X PS dormancy value held by the modem, by sending Messenger
 * requests to a phone service bound in onCreate. When the service connects, a read with sub-id 116
 * is sent. The reply arrives in mHandler, which decodes two bytes into a number and shows it as
 * the preference summary. When the user saves a new value, onSharedPreferenceChanged checks that
 * it lies in 100..65535 and sends it with sub-id 117, or else shows the invalid-value dialog.
 * Requests made while no service connection exists are dropped without any reply.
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

public class OneXPSDormancy_edit extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String LOG_TAG = OneXPSDormancy_edit.class.getSimpleName();

    private static final String cpuPreCode = android.os.SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
    private static final String mSalesCode = android.os.SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
    
    private String model = android.os.SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();
    
    /**
     * Shown in place of a null or empty value; checkNull returns it in both cases.
     */
    private static String sNotSet = "<Not set>";
    private Phone mPhone = null;
    
    private EditTextPreference One_X_PS_Dormancy;    
    /**
     * Null until onServiceConnected, and set back to null on disconnect. invokeOemRilRequestRaw
     * sends only while it is set.
     */
    private Messenger mServiceMessenger = null;
    
    /**
     * Decimal text of the last value read from the modem or accepted from the user.
     * updatePreference shows it as the summary.
     */
    private String tmp_oneX_PS_dormancy = "";
    /**
     * Raw text the user just entered, held here until the range check decides whether to accept
     * it.
     */
    private String cmp_tmp_oneX_PS_dormancy = "";
    
    private String checkNull(String str) {
        if (str == null || str.length() == 0)
            return sNotSet;
        else
            return str;
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        
        // findPreference returns null for keys that are not on this screen, and those changes are
        // ignored.
        Preference pref = findPreference(key);
        Log.i(LOG_TAG,"onSharedPreferenceChanged : "+key);
        if (pref == null)
            return;
        
        try{
            if ("1X PS Dormancy".equals(pref.getTitle())) {
                Log.i(LOG_TAG,"OneX PS Dormancy is Set");
                // An empty entry becomes <Not set>, which parseInt rejects. It therefore reaches
                // the catch below like any other non-number.
                cmp_tmp_oneX_PS_dormancy = checkNull(sharedPreferences.getString(key, ""));
                
                    // Accepts 100 through 65535 inclusive; 65535 is the largest value the two
                    // bytes written by setData can hold. For example, 300 is sent, while 50 or
                    // 70000 open dialog 1.
                    if(100 <= Integer.parseInt(cmp_tmp_oneX_PS_dormancy) && 65535 >= Integer.parseInt(cmp_tmp_oneX_PS_dormancy)) {
                    tmp_oneX_PS_dormancy = cmp_tmp_oneX_PS_dormancy;
                    
                    pref.setSummary(tmp_oneX_PS_dormancy);
                        // The summary is changed before the modem answers. mHandler's switch has
                        // no case for a 117 reply, so the value is not read back afterwards.
                        setData(tmp_oneX_PS_dormancy, 117);
                    }
                    else
                        showDialog(1);
            }
        }catch(Exception e){
            // Non-numeric input such as abc ends up here. The stored value is read again with
            // sub-id 116, so once connected the summary returns to what the modem holds.
            Toast.makeText(this, "Invalid Input, Try again", Toast.LENGTH_SHORT).show();
            getOemData(116);
        }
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
        
        // Binding is asynchronous. The first read happens in onServiceConnected, so no request
        // goes out during onCreate itself.
        connectToRilService();
        // Inline preferences
        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle("One X to PS Dormancy");
        root.addPreference(inlinePrefCat);
        
                // Text preference
                if (!"CRI".equals(mSalesCode)) {
                // Only reached when the sales code is not CRI. With CRI the category stays empty
                // and One_X_PS_Dormancy stays null, which the null checks in updatePreference and
                // onResume allow for.
                One_X_PS_Dormancy = new EditTextPreference(this);
                One_X_PS_Dormancy.setDialogTitle("1X PS Dormancy");
                One_X_PS_Dormancy.setTitle("1X PS Dormancy");
                One_X_PS_Dormancy.setKey("One_X_PS_Dormancy");
                // The autofill exclusion is applied only on API level 26 exactly, because the test
                // uses ==.
                if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    One_X_PS_Dormancy.getEditText().getRootView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
                }
                inlinePrefCat.addPreference(One_X_PS_Dormancy);
                }
                setPreferenceScreen(root);
            }
    }

    /**
     * Sends a read request made of byte 2, byte subOemid and the short 4, all written big-endian
     * by DataOutputStream.
     */
    private void getOemData(int subOemid) {
        Log.i(LOG_TAG, "getOemData called");

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            dos.writeByte(2);
            dos.writeByte(subOemid);
            dos.writeShort(4);

            // obtainMessage(subOemid) sets the message's what field, so mHandler can match the
            // reply to this request.
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(subOemid));
            Log.i(LOG_TAG, " getOemData with "+subOemid);

        } catch (IOException ex) {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation"+subOemid);
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException ex) {
                Log.i(LOG_TAG, ex.getMessage());
            }
        }
    }

    /**
     * Builds a write request: the same two header bytes as getOemData, then the short 6, then the
     * value as two bytes. For example, 300 (0x012C) is written as 0x01 0x2C, and on the CRI branch
     * as 0x2C 0x01.
     */
    private void setData(String value, int subOemid) {
        Log.i(LOG_TAG, "setOemData called");

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            dos.writeByte(2);
            dos.writeByte(subOemid);
            dos.writeShort(6);
            if ("CRI".equals(mSalesCode)) {
                // ByteBuffer is big-endian by default, so buff[0] holds the high byte. Writing
                // buff[1] first puts the low byte first.
                byte[] buff = ByteBuffer.allocate(2).putShort(Short.valueOf(value).shortValue()).array();
                Log.i(LOG_TAG, "byte0="+buff[0]+"byte1= "+buff[1]);
                dos.writeByte(buff[1]);
                dos.writeByte(buff[0]);
            } else {
                Log.i(LOG_TAG, "will set integer");
                // writeShort keeps only the low 16 bits of the int. Every value that passes the
                // range check therefore fits; 65535 becomes 0xFF 0xFF.
                dos.writeShort(Integer.valueOf(value));
            }
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(subOemid));
            Log.i(LOG_TAG, " getOemData with "+subOemid+" value : "+Integer.valueOf(value));
        } catch (IOException ex) {
            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation"+subOemid);
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException ex) {
                Log.i(LOG_TAG, ex.getMessage());
            }
        }
    }

    /**
     * Handles the service's replies. The no-argument Handler binds to the looper of the thread
     * that builds the activity, so the summary updates run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(LOG_TAG, "Inside Handlemessage");
            // Bundle.getInt returns 0 when the key is missing, so a reply without an error entry
            // counts as success.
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
                        // Putting two zero bytes in front keeps the result unsigned: 0xFF 0xFF
                        // gives 65535 rather than -1, and 0x01 0x2C gives 300. A reply shorter
                        // than two bytes throws here, and the catch below only logs it.
                        esnBytes1[2] = buf[0]; esnBytes1[3] = buf[1];
                        ByteBuffer buff = ByteBuffer.wrap(esnBytes1);
                        buff.order(ByteOrder.BIG_ENDIAN);
                        int Num = buff.getInt();
                        Log.i(LOG_TAG,"NUm is  "+Num );
                        
                    // Only a 116 reply changes any state. A reply to a 117 write only gets its
                    // decoded number logged above.
                    switch (msg.what) {
                        case 116: {
                            Log.i(LOG_TAG,"OEM_NET_GET_1XPSDORMANCY done : ");
                            Log.i(LOG_TAG,"buf[0] : "+buf[0]);
                                tmp_oneX_PS_dormancy = Integer.toString(Num);
                            Log.i(LOG_TAG,"buf : "+tmp_oneX_PS_dormancy);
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
                // Any non-zero error, on a read or a write, shows a retry toast and leaves the
                // summary unchanged.
                Toast.makeText(OneXPSDormancy_edit.this,"Error Response :: Please Retry", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Called on every connection, including a reconnect after the service restarts, and each time
     * it triggers a fresh read with sub-id 116.
     */
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
            getOemData(116);
        }
        public void onServiceDisconnected(ComponentName name) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            // Requests made after this are dropped until the service connects again.
            mServiceMessenger = null;
        }
    };

    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent intent = new Intent();
        // An explicit package and class name bind this one service component.
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Must stay declared after mHandler. Field initializers run in source order, so moving this
     * line up would pass a still-null handler. The service sends its replies through this
     * messenger into mHandler.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    /**
     * Stores the request bytes under request in the message's own bundle and sets replyTo so the
     * service can answer. When not connected, the message is dropped. A RemoteException is
     * swallowed in the same way, so neither case produces a reply or a toast.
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
        if (One_X_PS_Dormancy != null)
        One_X_PS_Dormancy.setSummary(checkNull(tmp_oneX_PS_dormancy));
    }

    @Override
    public void onResume() {

        // Reads oneXtoLtePref from this activity's default preference file. When it is false or
        // missing, the dormancy entry is greyed out.
        SharedPreferences oneXtoLteSettings = getPreferenceManager().getSharedPreferences();
        boolean oneXtoLteSwitch = oneXtoLteSettings.getBoolean("oneXtoLtePref", false);
        if(!oneXtoLteSwitch && One_X_PS_Dormancy != null)
            One_X_PS_Dormancy.setEnabled(false);

        super.onResume();
        // Registered here and removed in onPause, so value changes are handled only while the
        // screen is in the foreground.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /*
     * Invalid value popup
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        switch(id) {
            // Shown by onSharedPreferenceChanged for numbers outside 100..65535. OK closes the
            // whole activity, not only the dialog.
            case 1:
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

}

/*
 * Shows a preference screen for viewing and editing two NAM values, an MDN and a MIN, exchanged
 * with the radio layer as raw byte packets through a bound phone service. onCreate binds the
 * service and builds the screen. When the connection comes up the MDN query is sent, and its reply
 * in mHandler triggers the MIN query, so the two reads go out one after the other. Edits arrive
 * through the shared-preference listener, which is registered only between onResume and onPause,
 * and values of at least 10 characters are written back. An extra entry that opens an AKEY screen
 * is added only on non-shipping, non-user builds outside a few listed sales codes and models.
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
import android.content.Context;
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

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MSL_NamEdit extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String LOG_TAG = MSL_NamEdit.class.getSimpleName();

    /**
     * Read once when the class loads, then trimmed and upper-cased. Missing properties fall back
     * to NONE or FALSE.
     */
    private static final String mSalesCode = (SystemProperties.get("ro.csc.sales_code", "NONE")).trim().toUpperCase();
    private static final String pro_ship = (SystemProperties.get("ro.product_ship", "FALSE")).trim().toUpperCase();
    private static final String model = (SystemProperties.get("ro.product.model", "NONE")).trim().toUpperCase();

    /**
     * Holds the text of the most recent reply decoded by mHandler.
     */
    private String mArResultString;

    /**
     * Set when the service connects and cleared on disconnect; while it is null,
     * invokeOemRilRequestRaw drops requests.
     */
    private Messenger mServiceMessenger = null;

    private EditTextPreference NAM_MDN_Pref, NAM_MIN_Pref;
    private Preference NAM_AKEY_Pref;

    /**
     * The tmp fields hold the text just entered. The init fields hold the last value read from the
     * service or accepted, and they restore the summary when an entry is rejected.
     */
    private String tmpNamMdnPref, tmpNamMinPref;
    private String initNamMdnPref, initNamMinPref;
    /**
     * Shown in place of a null or empty value. At nine characters it never passes the 10-character
     * check.
     */
    private static String sNotSet = "<Not set>";

    private Bundle savedInstanceState;

    /**
     * Maps null or empty input to the placeholder, so callers never get null and summaries never
     * go blank.
     */
    private String checkNull(String v){
        if (v == null || v.length() == 0){
            return this.sNotSet;
        }
        return v;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String key = preference.getKey();
        if (getString(R.string.MSL_akey).equals(preference.getTitle())) {
            Log.i(LOG_TAG, "onPreferenceTreeClick MSL_akey is Called");

            Intent intent = null;

            if ("SCH-I535PP".equalsIgnoreCase(model))
                intent = new Intent(this, AKEY2_Vzw.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission);
            else
                intent = new Intent(this, AKEY2.class).putExtra(CheckHiddenMenu.permissionKey,CheckHiddenMenu.permission);

            Log.i(LOG_TAG, "intent " + intent);
            startActivity(intent);
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Called for every change in the shared preferences, and the edited entry is told apart by its
     * title. An accepted MDN is sent with flag 001 and code 1003, and a MIN with flag 035 and code
     * 1004. For example, a 10-digit MDN becomes the 13-character payload 001 followed by the
     * digits.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        Preference pref = findPreference(key);

        Log.i (LOG_TAG, "onSharedPreferenceChanged : " + key);
        try {
            if (pref != null) {
                if (getString(R.string.MSL_mdn).equals(pref.getTitle())) {
                    Log.i (LOG_TAG, "NAM_MDN_Pref is Set");

                    tmpNamMdnPref = checkNull(this.NAM_MDN_Pref.getText());
                    // Values under 10 characters are not sent. An empty entry becomes the
                    // 9-character placeholder and is rejected too. The summary goes back to the
                    // value last read from the service or written.
                    if (tmpNamMdnPref.length() < 10) {
                        Toast.makeText(this, "MDN is too short"
                                 , Toast.LENGTH_SHORT)
                                 .show();
                        pref.setSummary(initNamMdnPref);
                    } else {
                        pref.setSummary(tmpNamMdnPref);
                        initNamMdnPref = tmpNamMdnPref;
                        sendToRil_WriteAdvancedResult("001", tmpNamMdnPref, 1003);
                    }
                } else if (getString(R.string.MSL_min).equals(pref.getTitle())) {
                    Log.i (LOG_TAG, "NAM_MIN_Pref is Set");

                    tmpNamMinPref = checkNull(this.NAM_MIN_Pref.getText());
                    if (tmpNamMinPref.length() < 10) {
                        Toast.makeText(this, "MIN is too short"
                                 , Toast.LENGTH_SHORT)
                                 .show();
                        pref.setSummary(initNamMinPref);
                    } else {
                        pref.setSummary(tmpNamMinPref);
                        initNamMinPref = tmpNamMinPref;
                        sendToRil_WriteAdvancedResult("035", tmpNamMinPref, 1004);
                    }
                }
            }
        }catch (Exception e){
            // Any exception while handling the edit shows a toast and reruns onCreate with the
            // stored bundle, which binds the service again and rebuilds the screen.
            Toast.makeText(this, "Invalid Input, Try again"
                    , Toast.LENGTH_SHORT)
                    .show();
            this.onCreate(this.savedInstanceState);
        }
    }

    /**
     * Created during construction, so it runs on the thread that builds the activity. Each reply's
     * bytes are read from the response key and decoded with the platform charset. Reply 1000 fills
     * the MDN summary and then asks for the MIN, and reply 1001 fills the MIN summary. Other
     * codes, including 1003 and 1004 used for writes, only get logged.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i (LOG_TAG, "handleMessage called");
            byte[] buff = msg.getData().getByteArray("response");
            try {
                // Returns early when the reply carries no data, so the cases below can rely on
                // buff being set.
                if (buff == null) {
                    Log.i (LOG_TAG, "response is null");
                    return;
                } else {
                    Log.i (LOG_TAG, "size of result : " + buff.length);
                }
            } catch (Exception e) {
                Log.i (LOG_TAG, "exception :" + e);
            }

            switch (msg.what) {

                case 1000 :
                {
                    try {
                        mArResultString = new String(buff);
                    } catch (Exception e) {
                        Log.e(LOG_TAG, e.toString());
                    }

                    Log.i (LOG_TAG, "OEM_MISC_MDN_PROP_RESPONSE result!! at : " + mArResultString);

                    initNamMdnPref = checkNull(mArResultString);
                    NAM_MDN_Pref.setSummary(initNamMdnPref);
                    // Chains the MIN query after the MDN reply, so the two reads are sent one
                    // after the other.
                    getOemData(1001, "035");
                    break;
                }
                case 1001:
                {
                    mArResultString = new String(buff);

                    Log.i (LOG_TAG, "OEM_MISC_MIN_PROP_RESPONSE result!! at : " + mArResultString);
                    initNamMinPref = checkNull(mArResultString);
                    NAM_MIN_Pref.setSummary(initNamMinPref);
                    break;
                }
            }
        }
    };

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        // Builds the outgoing messenger from the service binder and starts the read chain with the
        // MDN query.
        public void onServiceConnected(ComponentName className, IBinder service) {

            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);

            getOemData(1000, "001");
        }

        public void onServiceDisconnected(ComponentName className) {

            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };

    /**
     * Set as replyTo on every request, so answers sent to it reach mHandler.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    /**
     * Binds by explicit package and class name with BIND_AUTO_CREATE, so the service is created if
     * needed. The outcome arrives in mSecPhoneServiceConnection.
     */
    private void connectToRilService() {
        Log.i (LOG_TAG, "connect To Secphone service");

        Intent intent = new Intent();
        intent.setClassName("com.sec.phone","com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Puts the packet under the request key, sets the reply messenger and sends the message. If
     * the service is not connected yet, the request is only logged and dropped, and a
     * RemoteException is ignored.
     */
    private void invokeOemRilRequestRaw(byte[] bytes, Message result) {
        Bundle bundle = result.getData();
        bundle.putByteArray("request", bytes);
        result.setData(bundle);
        result.replyTo = mSvcModeMessenger;
        try {
            if (mServiceMessenger != null) {
                mServiceMessenger.send(result);
            }
            else
            {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
         } catch (RemoteException e) {
         }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the permission extra the activity closes at once and never binds or builds the
        // screen.
        if(!CheckHiddenMenu.permissionCheck(getIntent())){
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Log.i(LOG_TAG, "onCreate");
            Intent intent = this.getIntent();
            // Binding starts before the screen is built, so the summaries show checkNull of the
            // current text until the replies replace them.
            this.connectToRilService();

            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

            PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle(R.string.Advanced_Menu_Title);
            root.addPreference(inlinePrefCat);

            NAM_MDN_Pref = new EditTextPreference(this);
            NAM_MDN_Pref.setDialogTitle(R.string.MSL_mdn);
            NAM_MDN_Pref.setTitle(R.string.MSL_mdn);
            // These keys tie the entries to the shared preferences whose changes reach
            // onSharedPreferenceChanged.
            NAM_MDN_Pref.setKey("NAM_MDN_Pref");
            NAM_MDN_Pref.setSummary(checkNull(NAM_MDN_Pref.getText()));
            inlinePrefCat.addPreference(NAM_MDN_Pref);

            NAM_MIN_Pref = new EditTextPreference(this);
            NAM_MIN_Pref.setDialogTitle(R.string.MSL_min);
            NAM_MIN_Pref.setTitle(R.string.MSL_min);
            NAM_MIN_Pref.setKey("NAM_MIN_Pref");
            NAM_MIN_Pref.setSummary(checkNull(NAM_MIN_Pref.getText()));
            inlinePrefCat.addPreference(NAM_MIN_Pref);

            // The AKEY entry appears only when the device is not a shipping build, the build type
            // is not user, and the sales code and model are not among the listed exceptions.
            if(pro_ship.equals("FALSE") && (!"user".equals(SystemProperties.get("ro.build.type", "user").trim())) &&
                    (!"VMU".equalsIgnoreCase(mSalesCode)) && (!"SPH-L720".equalsIgnoreCase(model)) && (!"SM-T217S".equalsIgnoreCase(model))) {
                NAM_AKEY_Pref = new Preference(this);
                NAM_AKEY_Pref.setTitle(R.string.MSL_akey);
                NAM_AKEY_Pref.setKey("NAM_AKEY_Pref");
                inlinePrefCat.addPreference(NAM_AKEY_Pref);
            }

            setPreferenceScreen(root);
        }
    }

    @Override
    public void  onResume(){
        super.onResume();

        // Listen for changes to the edited values
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause(){
        // Stop listening for changes while paused
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }


    /**
     * Builds a write packet with two header bytes, then a 16-bit big-endian length equal to the
     * payload length plus the four header bytes, then the flag and value. For example, flag 001
     * with a 10-character value gives a 13-byte payload and a length field of 17.
     */
    private void sendToRil_WriteAdvancedResult(String  set_flag, String set_value, int what) {
        Log.e(LOG_TAG, "sendToRil_WriteAdvancedResult");

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        String data = set_flag + set_value;
        Log.e(LOG_TAG, "set_value is intial: " + set_value);
        try {
            dos.writeByte(16+1);
            dos.writeByte(0x16+1);
            dos.writeShort(data.length()+4);
            // writeBytes sends only the low eight bits of each character.
            dos.writeBytes(data);

            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(what));
            Log.e(LOG_TAG, "Send to RIL");
            Log.e(LOG_TAG, "set_value is : " + data + "length : " + data.length());
        } catch (Exception ex) {
            Log.e(LOG_TAG, "IOException while writing to stream" + ex);
        } finally {
                try {
                dos.close();
                bos.close();
                } catch (IOException ex) {
                Log.i (LOG_TAG, ex.getMessage());
                }

        }
        Log.e(LOG_TAG, "sendToRil_WriteAdvancedResult:End");
    }

    /**
     * Builds a read packet the same way as the write packet. It differs only in the second header
     * byte and carries just the flag, so a three-character flag gives a length field of 7. The
     * what codes passed here match the cases in mHandler.
     */
    private void getOemData(int what, String  set_flag) {
    Log.i (LOG_TAG, "getOemData called");

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(bos);

        try {
                dos.writeByte(16+1);
                dos.writeByte(0x15+1);
                dos.writeShort(set_flag.length()+4);
                dos.writeBytes(set_flag);

                Log.i (LOG_TAG, " getOemData with " + what + set_flag + set_flag.length());
                invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(what));
        } catch (IOException ex) {
                Log.i (LOG_TAG, "getOemData(int, int).. exception occured during operation" + what);
        } finally {
                try {
                        dos.close();
                        bos.close();
                } catch (IOException ex) {
                        Log.i (LOG_TAG, ex.getMessage());
                }
        }

    }

}

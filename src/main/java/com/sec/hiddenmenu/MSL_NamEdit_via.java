/*
 * Hidden-menu screen that shows two editable phone values, titled by the MSL_mdn and MSL_min
 * strings, reads them from the modem and writes accepted edits back. onCreate checks the caller's
 * permission extra and sends two raw OEM read requests through the default Phone. It then builds
 * EditTextPreferences whose summaries mHandler replaces when the replies arrive. Edits reach
 * onSharedPreferenceChanged, which is registered only between onResume and onPause; it rejects
 * values under ten characters and sends the rest with sendToRil_WriteAdvancedResult. Request byte
 * layouts differ for three model strings, and an extra entry opens AKEY2_via only on non-ship
 * builds with one sales code.
 */
package com.sec.hiddenmenu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class MSL_NamEdit_via extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String LOG_TAG = Advanced_Edit.class.getSimpleName();
    /**
     * System properties are read once, when the class loads, and trimmed and upper-cased so
     * onCreate can compare them with upper-case literals.
     */
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
    private static final String cpuCode = SystemProperties.get("ro.baseband", "NONE").trim().toUpperCase();
    private static final String pro_ship = SystemProperties.get("ro.product_ship", "FALSE").trim().toUpperCase();
    /**
     * Placeholder shown for null or empty values; because it has nine characters, an empty edit
     * also fails the ten-character check.
     */
    private static String sNotSet = "<Not set>";

    // Message codes and OEM flags for reading MDN / MIN
    private static final int MSL_MDN_GET = 1000;
    private static final int MSL_MIN_GET = 1001;
    /**
     * Each flag is the whole payload of a read request and the prefix of the matching write; the
     * same strings appear as literals in onSharedPreferenceChanged.
     */
    private static final String MSL_MDN_GET_FLAG = "001";
    private static final String MSL_MIN_GET_FLAG = "035";

    private EditTextPreference NAM_MDN_Pref;
    private EditTextPreference NAM_MIN_Pref;
    private Preference NAM_AKEY_Pref;

    /**
     * tmp fields hold the latest edited text; init fields hold the last value read from the modem
     * or accepted from the user, which is restored to the summary when an edit is rejected.
     */
    private String tmpNamMdnPref;
    private String tmpNamMinPref;
    private String initNamMdnPref;
    private String initNamMinPref;
    private String mArResultString;
    /**
     * Lower-cased model name, compared case-insensitively with the three model strings that select
     * the alternate request layouts.
     */
    private String model = SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();

    private Phone mPhone = null;

    private Bundle savedInstanceState;

    /**
     * Maps null or empty input to sNotSet so a summary is never blank; any other value is returned
     * unchanged.
     */
    private String checkNull(String Value) {
        if (Value == null || Value.length() == 0) {
            return sNotSet;
        } else {
            return Value;
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
        preference.getKey();
        // The entry is matched by its displayed title rather than its key; only the optional entry
        // added in onCreate carries the MSL_akey title, and the permission extra is forwarded with
        // the intent.
        if (getString(R.string.MSL_akey).equals(preference.getTitle())) {
            Log.i(LOG_TAG, "onPreferenceTreeClick MSL_akey is Called");
            Intent intent = new Intent(MSL_NamEdit_via.this, AKEY2_via.class);
            intent.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
            Log.i(LOG_TAG, "intent " + intent);
            startActivity(intent);
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        // This runs after the edited text has been persisted, so getText() on the matching
        // preference already returns the new value.
        Preference pref = findPreference(key);
        Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);
        try {
            if (pref != null) {
                if (getString(R.string.MSL_mdn).equals(pref.getTitle())) {
                    Log.i(LOG_TAG, "NAM_MDN_Pref is Set");
                    tmpNamMdnPref = checkNull(NAM_MDN_Pref.getText());
                    // Example: an empty entry becomes "<Not set>" (9 chars) and is rejected, while
                    // a ten-digit entry is shown, kept in initNamMdnPref and written with flag
                    // 001. A rejection restores only the summary; the persisted text keeps the
                    // rejected value.
                    if (tmpNamMdnPref.length() < 10) {
                        Toast.makeText(this, "MDN is too short", Toast.LENGTH_SHORT).show();
                        pref.setSummary(initNamMdnPref);
                    } else {
                        pref.setSummary(tmpNamMdnPref);
                        initNamMdnPref = tmpNamMdnPref;
                        sendToRil_WriteAdvancedResult("001", tmpNamMdnPref);
                    }
                } else if (getString(R.string.MSL_min).equals(pref.getTitle())) {
                    Log.i(LOG_TAG, "NAM_MIN_Pref is Set");
                    tmpNamMinPref = checkNull(NAM_MIN_Pref.getText());
                    // Same rule for MIN, written with flag 035.
                    if (tmpNamMinPref.length() < 10) {
                        Toast.makeText(this, "MIN is too short", Toast.LENGTH_SHORT).show();
                        pref.setSummary(initNamMinPref);
                    } else {
                        pref.setSummary(tmpNamMinPref);
                        initNamMinPref = tmpNamMinPref;
                        sendToRil_WriteAdvancedResult("035", tmpNamMinPref);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here shows a toast and reruns onCreate, which rebuilds the screen and
            // repeats both reads.
            Toast.makeText(this, "Invalid Input, Try again", Toast.LENGTH_SHORT).show();
            onCreate(savedInstanceState);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the permission extra expected by CheckHiddenMenu, the activity finishes before
        // any modem request is sent.
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Log.i(LOG_TAG, "onCreate");

            // Must be assigned before getOemData, which calls it directly.
            mPhone = PhoneFactory.getDefaultPhone();

            // Both reads go out before the preferences exist. Their replies reach mHandler on the
            // main looper only after onCreate returns, so the summaries set there replace the ones
            // set below.
            getOemData(MSL_MDN_GET, MSL_MDN_GET_FLAG);
            getOemData(MSL_MIN_GET, MSL_MIN_GET_FLAG);

            PreferenceScreen prefSet = getPreferenceManager().createPreferenceScreen(this);
            PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle(R.string.Advanced_Menu_Title);
            prefSet.addPreference(inlinePrefCat);

            NAM_MDN_Pref = new EditTextPreference(this);
            NAM_MDN_Pref.setDialogTitle(R.string.MSL_mdn);
            NAM_MDN_Pref.setTitle(R.string.MSL_mdn);
            NAM_MDN_Pref.setKey("NAM_MDN_Pref");
            // Until the modem reply arrives, the summary shows any text already persisted under
            // this key.
            NAM_MDN_Pref.setSummary(checkNull(NAM_MDN_Pref.getText()));
            inlinePrefCat.addPreference(NAM_MDN_Pref);

            NAM_MIN_Pref = new EditTextPreference(this);
            NAM_MIN_Pref.setDialogTitle(R.string.MSL_min);
            NAM_MIN_Pref.setTitle(R.string.MSL_min);
            NAM_MIN_Pref.setKey("NAM_MIN_Pref");
            NAM_MIN_Pref.setSummary(checkNull(NAM_MIN_Pref.getText()));
            inlinePrefCat.addPreference(NAM_MIN_Pref);

            // The entry that opens AKEY2_via is added only when product_ship is FALSE and the
            // sales code equals one fixed value.
            if (pro_ship.equals("FALSE") && mSalesCode.equals("SPR")) {
                NAM_AKEY_Pref = new Preference(this);
                NAM_AKEY_Pref.setTitle(R.string.MSL_akey);
                NAM_AKEY_Pref.setKey("NAM_AKEY_Pref");
                inlinePrefCat.addPreference(NAM_AKEY_Pref);
            }

            setPreferenceScreen(prefSet);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        // Unregister the listener whenever a key changes
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * Builds a write request of two header bytes, a big-endian 16-bit length and the flag followed
     * by the value. It is sent with a null response Message, so nothing reports back whether the
     * write succeeded.
     */
    private void sendToRil_WriteAdvancedResult(String set_flag, String set_value) {
        Log.e(LOG_TAG, "sendToRil_SpeakerTestResult");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        String data = set_flag + set_value; //flag & value
        byte[] tmpBufferAry_ = data.getBytes();

        Log.e(LOG_TAG, "set_value is intial: " + set_value);
        try {

            if ("SPH-D710".equalsIgnoreCase(model) || "SPH-D710VMUB".equalsIgnoreCase(model) || "SPH-D710BST".equalsIgnoreCase(model)) {
                // This layout uses a different second header byte, and its length counts the four
                // header bytes, the payload and a trailing zero: flag 001 plus a ten-digit value
                // gives 13 + 4 + 1 = 18.
                dos.writeByte(0x11);//11
                dos.writeByte(0x17);

                // value is followed by a terminating zero byte
                dos.writeShort(data.length() + 4 + 1);
                dos.write(tmpBufferAry_, 0, tmpBufferAry_.length);
                dos.writeByte(0x00);
                Log.e(LOG_TAG, "set_value is : " + data + "length : " + data.length());
            } else {
                //setup Header;
                dos.writeByte(0x11);//11
                dos.writeByte(0x15);

                // Here the length covers the payload plus the four header bytes only, e.g. 13 + 4
                // = 17; writeBytes keeps the low byte of each char, which matches getBytes for
                // ASCII text.
                dos.writeShort(data.length() + 4);
                dos.writeBytes(data);
                Log.e(LOG_TAG, "set_value is : " + data + "length : " + data.length());

            }
            mPhone.invokeOemRilRequestRaw(bos.toByteArray(), null);
        } catch (Exception e) {

            // A failure while building or sending is only logged; the summary and the init field
            // already show the new value.
            Log.e(LOG_TAG, "IOException while writing to stream" + e);
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (Exception e) {
                Log.i(LOG_TAG, e.getMessage());
            }
        }
        Log.e(LOG_TAG, "Send to RIL");
    }

    /**
     * Builds a read request of two header bytes, a 16-bit length of flag length plus four (3 + 4 =
     * 7 for these flags) and the flag. It is sent with a Message whose what is the response code,
     * so mHandler can tell the MDN reply from the MIN reply.
     */
    private void getOemData(int response, String set_flag) {
        Log.i(LOG_TAG, "getOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            // The listed models use a different second header byte; the rest of the layout is the
            // same.
            if ("SPH-D710".equalsIgnoreCase(model) || "SPH-D710VMUB".equalsIgnoreCase(model) || "SPH-D710BST".equalsIgnoreCase(model)) {
                //set the int of param to OEM
                dos.writeByte(0x11);//11
                dos.writeByte(0x16);

                dos.writeShort(set_flag.length() + 4);
                dos.writeBytes(set_flag);
            } else {
                //set the int of param to OEM
                dos.writeByte(0x11);//11
                dos.writeByte(0x14);

                dos.writeShort(set_flag.length() + 4);
                dos.writeBytes(set_flag);
            }
            mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(response));

        } catch (IOException ex) {
            // On an IOException the request is not sent or retried, and the summary keeps its
            // initial text.
            Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation" + response);
            return;
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (Exception e) {
                Log.i(LOG_TAG, e.getMessage());
            }
        }

        Log.i(LOG_TAG, " getOemData with " + response + set_flag + set_flag.length());
    }

    /**
     * Runs on the main thread and returns without changing the screen when the request failed or
     * returned no bytes. Reply bytes are decoded with the platform default charset.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.i(LOG_TAG, "handleMessage called");
            AsyncResult ar = (AsyncResult)msg.obj;

            if (ar.exception != null) {
                Log.i(LOG_TAG, "AsyncResult Exception Occur!!!" + ar.exception.toString());
                return;
            }
            if (ar.result == null) {
                Log.i(LOG_TAG, "NULL result!! at : " + msg.what);
                return;
            }

            byte[] buff = (byte[])ar.result;

            switch (msg.what) {
                case MSL_MDN_GET:
                    mArResultString = new String((byte[])ar.result);

                    Log.i(LOG_TAG, "OEM_MISC_MDN_PROP_RESPONSE result!! at : " + mArResultString);
                    // Storing the reply here makes it the value restored when a later MDN edit is
                    // too short.
                    initNamMdnPref = checkNull(mArResultString);
                    NAM_MDN_Pref.setSummary(initNamMdnPref);

                    break;
                case MSL_MIN_GET:
                    mArResultString = new String((byte[])ar.result);

                    Log.i(LOG_TAG, "OEM_MISC_MIN_PROP_RESPONSE result!! at : " + mArResultString);
                    // As above for MIN; this last case simply ends the switch.
                    initNamMinPref = checkNull(mArResultString);
                    NAM_MIN_Pref.setSummary(initNamMinPref);

            }
        }
    };
}

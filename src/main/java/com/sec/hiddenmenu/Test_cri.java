/*
 * Builds a hidden test screen for reading and changing modem settings: an EVRC-B toggle, a
 * network-mode list and a 1X diversity toggle. The activity binds to an external phone service and
 * sends it raw request packets through a Messenger. Replies come back to mHandler, which
 * dispatches on each reply's what value and updates the preferences. Network mode uses the Phone
 * API and the secure setting "preferred_network_mode", and then sends a follow-up EHRPD packet.
 * Its reply either offers a reboot or closes the screen. Fields such as mode_ID, checkEhprd,
 * checkEhprdCycle and ehrpd carry state between the listener callbacks and the handler, so each
 * step relies on an earlier one having set them.
 */
package com.sec.hiddenmenu;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lives entirely on the main thread's Handler except for the Timer tasks, which run on their own
 * timer threads.
 */
public class Test_cri extends PreferenceActivity {

    private static final String LOG_TAG = Test_cri.class
            .getSimpleName();

    /**
     * What values for replies to the Phone API calls, kept apart from the OEM values below so the
     * handler's switch cases do not collide.
     */
    private static final int MESSAGE_GET_PREFERRED_NETWORK_TYPE = 0;
    private static final int MESSAGE_SET_PREFERRED_NETWORK_TYPE = 1;
    /**
     * The two values below serve as the first byte of a request packet; the OEM_ATOK and
     * OEM_HIDDEN values serve as sub-command bytes or as the what value of the reply message.
     */
    private static final int OEM_HOOK_ATOK_ID = 12;
    private static final int OEM_HOOK_SECURE_TEST_ID = 81;
    private static final int OEM_CMD_GET_HYBRID_MODE = 7;
    private static final int OEM_ATOK_GET_RAW_DATA = 40;
    private static final int OEM_ATOK_SET_DATA = 318;
    private static final int OEM_HIDDEN_GET_HYBRID_MODE = 320;
    private static final int OEM_HIDDEN_SET_HYBRID_MODE = 419;
    private static final int W_ATOK_GET_RAW_DATA = 2000;

    private ListPreference NetworkModePref;
    private CheckBoxPreference xDiversityPref;
    private CheckBoxPreference EVRC_B_Pref;
    /**
     * The two bytes are passed to setEHRPDData, which only tests for zero.
     */
    private byte ehrpd_off = 0;
    private byte ehrpd_on = 1;
    /**
     * Network mode chosen in the list, kept so the MESSAGE_SET_PREFERRED_NETWORK_TYPE reply can
     * write the same value to the secure setting.
     */
    private byte mode_ID;
    private String tmpEVRCBPref;
    private String[] mEVRCValues = {
            "ON", "OFF"
    };
    private static String sNotSet = "<Not set>";

    private String[] networkmode_values = {
            "Hybrid Mode", "CDMA Only Mode", "EVDO Only Mode", "1x EHRDP Mode", "Global Mode",
            "LTE + CDMA + EVDO Mode", "LTE Only Mode"
    };
    /**
     * Set to true on the first user change of the network mode and never cleared, so the
     * set-hybrid reply opens the reboot dialog from then on.
     */
    private boolean checkEhprdCycle = false;
    SharedPreferences pref = null;
    /**
     * First byte of the get-hybrid-mode reply; SetDefaultSelection uses it to tell Hybrid from 1x
     * EHRPD, since both map to mode 4.
     */
    private int ehrpd = 0;
    /**
     * Whether the EHRPD packet sent after a mode change carries the on or off value.
     */
    private boolean checkEhprd = false;
    private byte[] buf1x = null;
    /**
     * Raw reply of the EVRC data read, decoded as a string; updatePreference parses it.
     */
    private String mArResultString;

    /**
     * Null until the service connection comes up and again after a disconnect;
     * invokeOemRilRequestRaw drops requests while it is null.
     */
    private Messenger mServiceMessenger = null;
    private Phone mPhone = null;

    /**
     * Fallback used when the secure setting "preferred_network_mode" has never been written.
     */
    static final int preferredNetworkMode = Phone.PREFERRED_NT_MODE;

    /**
     * Maps the chosen list entry to a mode number and an EHRPD flag, then asks the Phone to apply
     * the mode; the rest happens when the MESSAGE_SET_PREFERRED_NETWORK_TYPE reply arrives.
     */
    Preference.OnPreferenceChangeListener NetworkModeListener =
            new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    checkEhprdCycle = true;
                    NetworkModePref.setSummary((CharSequence) newValue);
                    String selectedmode = (String) newValue;
                    // Entries 0 and 3 both send mode 4 and differ only in checkEhprd, for example
                    // "1x EHRDP Mode" gives mode_ID 4 with EHRPD on.
                    if (selectedmode.equals(networkmode_values[0])) {
                        Log.i(LOG_TAG, "HYBRID");
                        mode_ID = 4;
                        checkEhprd = false;
                    } else if (selectedmode.equals(networkmode_values[1])) {
                        mode_ID = 5;
                        checkEhprd = false;
                    } else if (selectedmode.equals(networkmode_values[2])) {
                        mode_ID = 6;
                        checkEhprd = false;
                    } else if (selectedmode.equals(networkmode_values[3])) {
                        mode_ID = 4;
                        checkEhprd = true;
                    } else if (selectedmode.equals(networkmode_values[4])) {
                        mode_ID = 7;
                        checkEhprd = true;
                    } else if (selectedmode.equals(networkmode_values[5])) {
                        mode_ID = 8;
                        checkEhprd = true;
                    } else if (selectedmode.equals(networkmode_values[6])) {
                        // LTE Only leaves checkEhprd unchanged; the handler returns before any
                        // EHRPD packet for mode 11, so the flag does not matter here.
                        mode_ID = 11;
                    }
                    // Returning true lets the ListPreference store the new value right away,
                    // before the modem confirms it.
                    mPhone.setPreferredNetworkType(mode_ID, mHandler
                            .obtainMessage(MESSAGE_SET_PREFERRED_NETWORK_TYPE));
                    return true;
                }
            };

    /**
     * Handles both the service's raw-packet replies, which carry "error" and "response" in the
     * data bundle, and the Phone API callbacks, which carry an AsyncResult in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(LOG_TAG, "Inside Handlemessage");
            // obj is only dereferenced in the two MESSAGE_ cases, where the Phone API supplies an
            // AsyncResult; for service replies the cast result goes unused.
            AsyncResult ar = (AsyncResult) msg.obj;
            Log.d(LOG_TAG, "msg.what = " + msg.what);
            // A missing "error" key reads as 0, so a reply without it counts as success.
            int error = msg.getData().getInt("error");
            byte[] buf;
            if (error == 0) {
                Log.i(LOG_TAG, "error=0");
            } else {
                Log.i(LOG_TAG, "error response");
            }
            // The placeholder is replaced by the bundle's "response" value on the next line, which
            // may be null; each case that reads buf checks for that itself.
            buf = new byte[1];
            buf[0] = 0;
            int modemNetworkMode;
            try {
                buf = msg.getData().getByteArray("response");
                switch (msg.what) {

                    case OEM_ATOK_SET_DATA:
                        if (buf == null) {
                            Log.i(LOG_TAG, "response is null");
                            return;
                        }
                        Log.i(LOG_TAG, "info set done : ");
                        // the set response carries the result data as well
                    case OEM_ATOK_GET_RAW_DATA:
                        if (buf == null) {
                            Log.i(LOG_TAG, "response is null");
                            return;
                        }
                        Log.i(LOG_TAG, "buf[0] : " + buf[0]);
                        Log.i(LOG_TAG, "buf : " + buf);
                        mArResultString = new String(buf);
                        updatePreference();
                        break;
                    case MESSAGE_GET_PREFERRED_NETWORK_TYPE:
                        // The secure setting, not the modem's reply, chooses the list entry on
                        // both branches; the modem value is only logged.
                        int settingsNetworkMode = android.provider.Settings.Secure.getInt(
                                mPhone.getContext().getContentResolver(),
                                "preferred_network_mode",
                                preferredNetworkMode);
                        Log.i(LOG_TAG, "settingsNetworkMode = " + settingsNetworkMode);
                        if (ar.exception == null) {
                            modemNetworkMode = ((int[]) ar.result)[0];
                            Log.i(LOG_TAG, "modemNetworkMode = " + modemNetworkMode);
                            // The setting value is saved to the "RadioStatus" preferences only
                            // when the modem query succeeded.
                            SharedPreferences.Editor ed = pref.edit();
                            ed.putInt("RadioStatus", settingsNetworkMode);
                            ed.apply();
                            SetDefaultSelection(settingsNetworkMode);
                        } else {
                            Log.i(LOG_TAG, "ar.exception : " + ar.exception);
                            SetDefaultSelection(settingsNetworkMode);
                        }
                        break;
                    case MESSAGE_SET_PREFERRED_NETWORK_TYPE:
                        Log
                                .i(LOG_TAG,
                                        "MESSAGE_SET_PREFERRED_NETWORK_TYPE");
                        Log.i(LOG_TAG,
                                "ar.result == NULL! - No answer for HDR_1X_Set_response");
                        Log.i(LOG_TAG, "ar.exception : " + ar.exception);

                        // Written whether or not ar.exception is set, so the setting follows the
                        // user's choice even if the modem call failed.
                        android.provider.Settings.Secure.putInt(mPhone.getContext()
                                .getContentResolver(),
                                "preferred_network_mode",
                                mode_ID);

                        // LTE Only skips the EHRPD packet, so no OEM_HIDDEN_SET_HYBRID_MODE reply
                        // follows; no reboot prompt and no auto-close.
                        if (mode_ID == 11) {
                            return;
                        }

                        // setEHRPDData turns 0 into sub-command 1 and 1 into sub-command 4.
                        if (!checkEhprd) {
                            setEHRPDData(ehrpd_off);
                        } else {
                            setEHRPDData(ehrpd_on);
                        }
                        break;
                    case OEM_HIDDEN_GET_HYBRID_MODE:
                        Log
                                .i(LOG_TAG,
                                        "OEM_HIDDEN_GET_HYBRID_MODE handler");
                        // On an error or a null response, ehrpd keeps its old value, but the
                        // network type query below still runs because it sits outside the else
                        // branch.
                        if (error != 0) {
                            Log.i(LOG_TAG, "error response : " + error);
                        } else {
                            try {
                                buf = msg.getData().getByteArray("response");
                                if (buf == null) {
                                    Log.i(LOG_TAG, "response is null");
                                    return;
                                }
                                Log.i(LOG_TAG, "buf[0] : " + buf[0]);
                                // The signed byte is widened, so 4 stays 4 and SetDefaultSelection
                                // then shows "1x EHRDP Mode" for mode 4.
                                ehrpd = buf[0];
                            } catch (Exception e) {
                                Log.i(LOG_TAG, "null : " + e);
                            }
                        }
                        // Chained here so ehrpd is already filled in when
                        // MESSAGE_GET_PREFERRED_NETWORK_TYPE calls SetDefaultSelection.
                        mPhone.getPreferredNetworkType(mHandler.obtainMessage(
                                MESSAGE_GET_PREFERRED_NETWORK_TYPE));
                        break;

                    case OEM_HIDDEN_SET_HYBRID_MODE:
                        Log.i(LOG_TAG, "OEM_HIDDEN_SET_HYBRID_MODE handler");
                        if (error != 0) {
                            Log.i(LOG_TAG, "error response : " + error);
                            return;
                        } else {
                            try {
                                Log.d(LOG_TAG, "checkEhprdCycle = " + checkEhprdCycle);
                                // After a user mode change the modem needs a power cycle, so the
                                // user is asked; otherwise the screen closes after 2000 ms.
                                if (checkEhprdCycle) {
                                    launchCycleDialog();
                                } else {
                                    Log.i(LOG_TAG, "Success OEM_HIDDEN_SET_HYBRID_MODE");
                                    // The task cancels its own Timer after finishing the activity,
                                    // so the timer thread ends after one run.
                                    final Timer timer = new Timer();
                                    TimerTask task = new TimerTask() {
                                        @Override
                                        public void run() {
                                            finishActivity();
                                            timer.cancel();
                                        }
                                    };
                                    timer.schedule(task, 2000);
                                }
                            } catch (Exception e) {
                                Log.i(LOG_TAG, "null : " + e);
                            }
                        }
                        break;
                    // Reply to getOemDataFor1x; init1xDiversity reads its first four bytes.
                    case W_ATOK_GET_RAW_DATA:
                        buf = msg.getData().getByteArray("response");
                        if (buf != null) {
                            Log.i(LOG_TAG,
                                    "Buffer response not null");
                            init1xDiversity(buf);
                        } else {
                            Log.i(LOG_TAG,
                                    "Buffer response null");

                        }
                        break;
                    default:

                        break;
                }
            } catch (Exception e) {
                // Catches anything thrown above, including a reply shorter than the bytes
                // init1xDiversity reads, so one bad reply only logs and the handler keeps working.
                Log.i(LOG_TAG, " null value error : " + e);
            }
            return;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent checkHiddenCode = getIntent();
        // When the launching intent fails the check, the screen closes before binding to the
        // service or building any preference.
        boolean retval = CheckHiddenMenu.permissionCheck(checkHiddenCode);
        if (!retval) {
            Toast.makeText(getApplicationContext(),getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else
        {
            connectToRilService();
            // Opened before any reply can arrive, since the MESSAGE_GET_PREFERRED_NETWORK_TYPE
            // case writes to it.
            pref = getSharedPreferences("RadioStatus", MODE_PRIVATE);
            mPhone = PhoneFactory.getDefaultPhone();
            PreferenceScreen root = getPreferenceManager()
                    .createPreferenceScreen(this);

            root.setTitle("TEST");

            PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle("Test");
            root.addPreference(inlinePrefCat);

            EVRC_B_Pref = new CheckBoxPreference(this);
            EVRC_B_Pref.setTitle(R.string.Advanced_EVRC_B_Pref);
            // A newly built CheckBoxPreference, so this summary is only a placeholder until
            // updatePreference applies the EVRC value read from the modem.
            if (EVRC_B_Pref.isChecked()) {
                EVRC_B_Pref.setSummary(R.string.toggle_On);
            } else {
                EVRC_B_Pref.setSummary(R.string.toggle_Off);
            }
            EVRC_B_Pref
                    .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                        @Override
                        public boolean onPreferenceChange(
                                Preference preference,
                                Object newValue) {
                            String evrc_enable_value;
                            // The change listener runs before the checkbox stores its new state,
                            // so isChecked() still gives the old state; checked means the user is
                            // turning it off and "0000" is sent.
                            if (EVRC_B_Pref.isChecked()) {
                                evrc_enable_value = "0000";
                                EVRC_B_Pref
                                        .setSummary(R.string.toggle_Off);
                            } else {
                                evrc_enable_value = "0001";
                                EVRC_B_Pref
                                        .setSummary(R.string.toggle_On);
                            }
                            // Builds an 8-byte packet with flag 0x03; the string is parsed as a
                            // number, so "0001" goes out as the two bytes 0x00 0x01.
                            sendToRil_WriteAdvancedResult(
                                    (byte) 0x03, evrc_enable_value);
                            return true;
                        }
                    });
            inlinePrefCat.addPreference(EVRC_B_Pref);

            NetworkModePref = new ListPreference(this);
            NetworkModePref.setEntries(networkmode_values);
            NetworkModePref.setEntryValues(networkmode_values);
            NetworkModePref.setDialogTitle("Network Mode");
            NetworkModePref.setDefaultValue(networkmode_values[0]);
            NetworkModePref.setTitle("Network Mode");
            NetworkModePref.setOnPreferenceChangeListener(NetworkModeListener);
            inlinePrefCat.addPreference(NetworkModePref);

            xDiversityPref = new CheckBoxPreference(this);
            xDiversityPref.setTitle("1X Diversity");
            xDiversityPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                String mode_ONEXVal;

                @Override
                public boolean onPreferenceChange(Preference preference,
                        Object newValue) {
                    // As with EVRC-B, isChecked() is the state before the click, so a checked box
                    // sends "0" to switch diversity off.
                    if (xDiversityPref.isChecked()) {
                        xDiversityPref
                                .setSummary(R.string.toggle_Off);
                        mode_ONEXVal = "0";
                    } else {
                        xDiversityPref.setSummary(R.string.toggle_On);
                        mode_ONEXVal = "1";
                    }
                    // The reply comes back with what 319, which has no case in the handler and
                    // falls to default.
                    sendToRil_WriteMRnEVRCResult(OEM_HOOK_SECURE_TEST_ID, 0x1A,
                            (byte) 0x00, mode_ONEXVal);
                    return true;
                }
            });
            inlinePrefCat.addPreference(xDiversityPref);
            setPreferenceScreen(root);

        }

    }

    /**
     * Reads the first four reply bytes as a little-endian int and checks the box when it is
     * non-zero.
     */
    private void init1xDiversity(byte[] buf) {
        int x_value = 0;

        // Reversing first and then shifting left one byte at a time turns little-endian into a
        // value; {0x01,0x00,0x00,0x00} becomes {0,0,0,1} and x_value is 1, so the box is checked.
        byte[] newBytes = {
                buf[3], buf[2], buf[1], buf[0]
        };

        for (int i = 0; i < newBytes.length; i++) {
            x_value = (x_value << 8) + (newBytes[i] & 0xff);
        }

        if (x_value != 0) {
            xDiversityPref.setChecked(true);
            xDiversityPref.setSummary(R.string.toggle_On);
        } else {
            xDiversityPref.setChecked(false);
            xDiversityPref.setSummary(R.string.toggle_Off);
        }
    }

    /**
     * Picks the list entry for a network mode number; a value with no case, such as 9, leaves the
     * current selection and summary unchanged.
     */
    private void SetDefaultSelection(int pos) {
        Log.i(LOG_TAG, "SetDefaultSelection = " + pos);
        switch (pos) {
            // Mode 4 covers both Hybrid and 1x EHRPD; only ehrpd == 4 from the get-hybrid reply
            // picks the EHRPD entry.
            case 4: {
                if (ehrpd == 4) {
                    NetworkModePref.setValue(networkmode_values[3]);
                    NetworkModePref.setSummary(networkmode_values[3]);
                } else {
                    NetworkModePref.setValue(networkmode_values[0]);
                    NetworkModePref.setSummary(networkmode_values[0]);
                }
            }
                break;
            case 5: {
                NetworkModePref.setValue(networkmode_values[1]);
                NetworkModePref.setSummary(networkmode_values[1]);
            }
                break;
            case 6: {
                NetworkModePref.setValue(networkmode_values[2]);
                NetworkModePref.setSummary(networkmode_values[2]);
            }
                break;
            // Both 7 and 10 show Global Mode, though the listener only ever sends 7.
            case 7:
            case 10: {
                NetworkModePref.setValue(networkmode_values[4]);
                NetworkModePref.setSummary(networkmode_values[4]);
            }
                break;
            case 8: {
                NetworkModePref.setValue(networkmode_values[5]);
                NetworkModePref.setSummary(networkmode_values[5]);
            }
                break;
            case 11: {
                NetworkModePref.setValue(networkmode_values[6]);
                NetworkModePref.setSummary(networkmode_values[6]);
            }
                break;
        }

    }

    /**
     * Sends the EHRPD on or off packet; the OEM_HIDDEN_SET_HYBRID_MODE reply decides between the
     * reboot dialog and closing the screen.
     */
    private void setEHRPDData(byte script_data) {

        int sub_cmd;

        // Zero sends sub-command 1, and any other byte sends 4, the same value the get-hybrid
        // reply uses for EHRPD in ehrpd.
        if (script_data == 0) {
            sub_cmd = 1;
        } else {
            sub_cmd = 4;
        }
        Log.i(LOG_TAG, "getOemData called set EHRPD : " + sub_cmd);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // Header is id byte, command byte, then a big-endian short equal to the whole packet
            // length: 1+1+2+1 = 5 bytes here.
            dos.writeByte(OEM_HOOK_SECURE_TEST_ID);
            dos.writeByte(8);
            dos.writeShort(5);

            dos.writeByte(sub_cmd);
            invokeOemRilRequestRaw(bos.toByteArray(),
                    mHandler.obtainMessage(OEM_HIDDEN_SET_HYBRID_MODE));
            Log.i(LOG_TAG,
                    " getOemData with 8");

        } catch (IOException ex) {
            Log
                    .i(LOG_TAG,
                            "getOemData(int, int).. exception occured during operation8");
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
     * Takes characters 16 to 20 of the EVRC reply string and sets the EVRC-B checkbox and summary
     * from them.
     */
    private void updatePreference() {
        Log.i(LOG_TAG, "updatePreference called");
        try {
            Log.i(LOG_TAG, "mArResultString = " + mArResultString);
            tmpEVRCBPref = TextUtils.substring(mArResultString, 16, 20);
            Log.i(LOG_TAG, "tmpEVRCBPref_value = " + tmpEVRCBPref);
            // Only these strings count as ON; anything else, including a different four-character
            // field, shows OFF and unchecks the box.
            if (("0001".equals(tmpEVRCBPref)) || ("1".equals(tmpEVRCBPref))
                    || ("01".equals(tmpEVRCBPref))
                    || ("001".equals(tmpEVRCBPref))) {
                tmpEVRCBPref = mEVRCValues[0];
                EVRC_B_Pref.setChecked(true);
            } else {
                tmpEVRCBPref = mEVRCValues[1];
                EVRC_B_Pref.setChecked(false);
            }
            Log.i(LOG_TAG, "tmpEVRCBPref = " + tmpEVRCBPref);
            EVRC_B_Pref.setSummary(checkNull(tmpEVRCBPref));
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks for the EHRPD state; its reply goes to OEM_HIDDEN_GET_HYBRID_MODE, which then starts
     * the Phone network type query.
     */
    private void getNetworkMode(int sub_cmd) {
        Log.i(LOG_TAG, "getNetworkMode called");

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // A 4-byte packet with no payload, so the length short is 4.
            dos.writeByte(OEM_HOOK_SECURE_TEST_ID);
            dos.writeByte(sub_cmd);
            dos.writeShort(4);

            invokeOemRilRequestRaw(bos.toByteArray(),
                    mHandler.obtainMessage(OEM_HIDDEN_GET_HYBRID_MODE));
            Log.i(LOG_TAG,
                    " getNetworkMode with " + sub_cmd);

        } catch (IOException ex) {
            Log
                    .i(LOG_TAG,
                            "getNetworkMode(int, int).. exception occured during operation"
                                    + sub_cmd);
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
     * Reads raw data for a sub-command and uses that same number as the reply's what, so
     * sub-command 40 comes back to the OEM_ATOK_GET_RAW_DATA case.
     */
    private void getOemData(int sub_cmd) {
        Log.i(LOG_TAG, "getOemData called");

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // Length 7 counts the 4-byte header plus the three payload bytes 0x02, 0x00, 0x00.
            dos.writeByte(OEM_HOOK_ATOK_ID);
            dos.writeByte(sub_cmd);
            dos.writeShort(7);

            dos.writeByte(0x02);
            dos.writeByte(0x00);
            dos.writeByte(0x00);

            invokeOemRilRequestRaw(bos.toByteArray(),
                    mHandler.obtainMessage(sub_cmd));
            Log.i(LOG_TAG, " getOemData with "
                    + sub_cmd);

        } catch (IOException ex) {
            Log
                    .i(LOG_TAG,
                            "getOemData(int, int).. exception occured during operation"
                                    + sub_cmd);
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
     * Write packet of 8 bytes: main id, sub-command, length 8, the byte 3, a flag byte, then
     * set_info as a big-endian short.
     */
    private void sendToRil_WriteMRnEVRCResult(int main_cmd, int sub_cmd,
            byte write_common_flg, String set_info) {
        Log.e(LOG_TAG, "sendToRil_Result");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        Log.e(LOG_TAG, "set_value is intial: " + set_info);

        try {
            dos.writeByte(main_cmd);
            dos.writeByte(sub_cmd);
            dos.writeShort(8);
            dos.writeByte(3);
            dos.writeByte(write_common_flg);
            Log.e(LOG_TAG, "set_value is : " + set_info);
            // Integer.valueOf throws NumberFormatException for non-numeric text, and values
            // outside 16 bits keep only their low two bytes; the catch below logs the exception
            // and nothing is sent.
            dos.writeShort(Integer.valueOf(set_info));

            invokeOemRilRequestRaw(bos.toByteArray(),
                    mHandler.obtainMessage(319));
            Log.e(LOG_TAG, "Send to RIL");
        } catch (Exception ex) {
            Log.e(LOG_TAG,
                    "IOException while writing to stream" + ex);
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (Exception ex1) {
                Log.e(LOG_TAG,
                        "IOException while writing to stream2" + ex1);
            }
        }
    }

    /**
     * Same 8-byte write layout as sendToRil_WriteMRnEVRCResult, with the id fixed to
     * OEM_HOOK_ATOK_ID and the sub-command fixed to 0x28.
     */
    private void sendToRil_WriteAdvancedResult(byte write_common_flg,
            String set_info) {
        Log.e(LOG_TAG, "sendToRil_Result");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        // 0x28 is 40, the same number as OEM_ATOK_GET_RAW_DATA.
        int OEM_ATOK_A_DATA = 0x28;
        try {
            dos.writeByte(OEM_HOOK_ATOK_ID);
            dos.writeByte(OEM_ATOK_A_DATA);
            dos.writeShort(8);

            dos.writeByte(3);
            dos.writeByte(write_common_flg);
            Log.e(LOG_TAG, "set_value is : " + set_info);
            // The reply is handled under OEM_ATOK_SET_DATA and falls through to the read case, so
            // the checkbox is reset from the data it returns.
            dos.writeShort(Integer.valueOf(set_info));

            invokeOemRilRequestRaw(bos.toByteArray(),
                    mHandler.obtainMessage(OEM_ATOK_SET_DATA));
            Log.e(LOG_TAG, "Send to RIL");
        } catch (Exception ex) {
            Log.e(LOG_TAG,
                    "IOException while writing to stream" + ex);
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (Exception ex1) {
                Log.e(LOG_TAG,
                        "IOException while writing to stream2" + ex1);
            }
        }
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed; no request goes out until onServiceConnected
     * sets mServiceMessenger.
     */
    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent i = new Intent();
        i.setClassName("com.sec.phone",
                "com.sec.phone.SecPhoneService");
        bindService(i, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            // Must be set before the three requests below, because invokeOemRilRequestRaw silently
            // drops requests while it is null.
            mServiceMessenger = new Messenger(service);
            // Three startup reads fill the EVRC-B checkbox, the network mode list through the
            // get-hybrid chain, and 1X diversity.
            getOemData(OEM_ATOK_GET_RAW_DATA);
            getNetworkMode(OEM_CMD_GET_HYBRID_MODE);
            getOemDataFor1x();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };

    /**
     * Reads the 1X diversity value with sub-command 27; the reply goes to the W_ATOK_GET_RAW_DATA
     * case.
     */
    private void getOemDataFor1x() {
        int sub_cmd;

        sub_cmd = 27;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeByte(OEM_HOOK_SECURE_TEST_ID);
            dos.writeByte(sub_cmd);
            dos.writeShort(4);
        } catch (IOException ex) {
            // If building the header fails, nothing is sent, so the diversity checkbox keeps its
            // default.
            return;
        }
        invokeOemRilRequestRaw(bos.toByteArray(),
                mHandler.obtainMessage(W_ATOK_GET_RAW_DATA));
    }

    /**
     * @param data the raw data to send to OEM Ril
     * @param response the respond message to the response handler
     */
    private void invokeOemRilRequestRaw(byte[] data, Message response) {

        // Response message to be handled by this application
        Bundle data1 = response.getData();
        // The packet rides in the message's own bundle under "request", next to any keys already
        // there.
        data1.putByteArray("request", data);
        response.setData(data1);
        // The service replies through this Messenger, so replies reach mHandler on the main
        // thread.
        response.replyTo = mSvcModeMessenger;
        try {
            // A RemoteException from send is swallowed, so a failed send gives no reply and no
            // error on screen.
            if (mServiceMessenger != null) {
                Log
                        .d(LOG_TAG,
                                "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(response);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * Must follow mHandler in declaration order, since field initializers run top to bottom and a
     * Messenger needs a live Handler.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    /**
     * Gives the "<Not set>" text for null or empty values so a summary is never blank.
     */
    private String checkNull(String value) {
        if (value == null || value.length() == 0) {
            return sNotSet;
        } else {
            return value;
        }
    }

    /**
     * Offered after an EHRPD change succeeds: Yes reboots the device after 2000 ms, and No just
     * closes the dialog.
     */
    private void launchCycleDialog() {
        AlertDialog dialodPC = new AlertDialog.Builder(this).create();
        dialodPC.setCancelable(true);
        dialodPC.setTitle("Need Power Recycle");
        dialodPC.setInverseBackgroundForced(true);
        // PowerManager.reboot needs the platform reboot permission; without it the call throws on
        // the timer thread.
        dialodPC.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Timer timer = new Timer();
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                PowerManager powerManager = (PowerManager) Test_cri.this
                                        .getSystemService(Context.POWER_SERVICE);
                                powerManager.reboot(null);
                            }
                        };
                        timer.schedule(task, 2000);

                    }
                });
        // This timer task only cancels its own Timer, so No changes no setting.
        dialodPC.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Timer timer = new Timer();
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                            }
                        };
                        timer.schedule(task, 2000);
                    }
                });
        dialodPC.show();
    }

    /**
     * Calls Activity.finish; the handler's TimerTask uses it to close the screen.
     */
    private void finishActivity() {
        super.finish();
    }
}

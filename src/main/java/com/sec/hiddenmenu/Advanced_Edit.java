/*
 * Builds a settings screen of codec, identifier and other radio values, reads their current values
 * from a bound phone service, and writes each edit back as a small binary request. After the
 * permission check, onCreate binds the service (unless the default-network property marks LTE-only
 * mode) and builds the preferences in code. Once the service is connected, getOemData(40) sends a
 * read request; the reply reaches mHandler, which stores it as text in mArResultString and calls
 * updatePreference to fill in summaries and values. Edits fire onSharedPreferenceChanged, which
 * encodes the new value and passes it to sendToRil_WriteAdvancedResult, and that reply goes
 * through mHandler to refresh the screen. The LTE checkbox instead goes through setData and the
 * Phone object, and its reply stores the chosen mode in secure settings.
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
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Acts as its own shared-preference listener, registered only between onResume and onPause, so
 * values changed while paused are stored but not sent.
 */
public class Advanced_Edit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    
    private static final String LOG_TAG = Advanced_Edit.class.getSimpleName();
    private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
    /**
     * Read once per process, trimmed and upper-cased so the comparisons in onCreate work whatever
     * the case of the property; "NONE" when the property is missing.
     */
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
    /**
     * Fallback passed to Settings.Secure.getInt in updatePreference when the
     * preferred_network_mode setting is absent.
     */
    static final int preferredNetworkMode  = Phone.PREFERRED_NT_MODE;
    /**
     * Placeholder that checkNull returns for null or empty text; the MCC and MNC handlers also
     * compare against it to detect an empty entry.
     */
    private static String sNotSet = "<Not set>";

    /**
     * Default phone, assigned in onCreate; setData, the message 11 handler and updatePreference
     * each check it for null before calling into it.
     */
    private Phone mPhone = null;
    private ListPreference HomeOrgin_Pref;
    /**
     * The tmp fields hold the last value shown for each entry, either decoded from the service
     * reply in updatePreference or taken from an edit in onSharedPreferenceChanged.
     */
    private String tmpHomeOriginPref;
    private String tmpHomePagePref;
    private String tmpRoamOriginPref;
    private String tmpEVRCBPref;
    private String tmpLTE_Pref;
    private String tmpLockCodePref;
    private String tmpHomeNIDPref;
    private String tmpHomeSIDPref;
    private String tmpMCCPref;
    private String tmpMNCPref;
    private String tmpNumeric;
    private ListPreference HomePage_Pref;
    private ListPreference RoamOrigin_Pref;
    /**
     * Latest service reply decoded as text; updatePreference slices fixed four-character fields
     * out of it, so the reply layout fixes the offsets used there.
     */
    private String mArResultString;
    private CheckBoxPreference EVRC_B_Pref;
    private CheckBoxPreference LTE_Pref;
    Preference Lock_Code_Pref;

    private EditTextPreference Home_NID_Pref;
    private EditTextPreference Home_SID_Pref;
    private EditTextPreference MCC_Pref;
    private EditTextPreference MNC_Pref;
    private EditTextPreference ACCOLC_Pref;    
    private String tmpACCOLCPref;
    private EditTextPreference BSReHRPD_Pref;    
    private String tmpBSReHRPD_Pref;
    /**
     * Entries and entry values are the same strings, so the stored preference value is the codec
     * name that onSharedPreferenceChanged maps to a numeric code.
     */
    private String[] HomeOrginPrefValues = { "EVRC", "13K", "4GV" };
    /**
     * Same list plus "Wild", which is written as code 0000 and read back from 0000.
     */
    private String[] HomePagePrefValues = { "EVRC", "13K", "4GV", "Wild" };

    private String[] RoamOrginPrefValues = { "EVRC", "13K", "4GV" };

    private String[] SlottedIndexPrefvalues = { "0", "1", "2" };

    // for LTE
    private String model =SystemProperties.get("ro.product.model", "Unknown").trim().toLowerCase();
    private String default_network = SystemProperties.get("ro.telephony.default_network", "Unknown").trim();
    /**
     * True only when the default-network property is exactly "11"; it hides the service-backed
     * entries and takes MCC and MNC from the SIM instead of the service.
     */
    private boolean isLTEOnly = "11".equals(default_network);

    /**
     * Names indexed by updatePreference: 0, 1 and 2 for codes 1, 2 and 4, and 3 for code 0.
     */
    private String[] mPrefValues = { "EVRC", "13K", "4GV", "Wild" };

    /**
     * Index 0 is shown when the checkbox is on, index 1 when it is off.
     */
    private String[] mEVRCValues = { "ON", "OFF" };

    private String[] mLTEValues = { "ON", "OFF" };
    /**
     * Network mode last requested by setData; the handler for message 11 copies it into secure
     * settings, so setData assigns it before sending the request.
     */
    private int tmpValue = 1;
    /**
     * Messenger to the bound service; null until onServiceConnected and again after a disconnect,
     * and while null invokeOemRilRequestRaw sends nothing.
     */
    private Messenger mServiceMessenger = null;
    
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
    
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            // Wraps the binder so requests can be sent as Messages; the read below is issued only
            // after this, because invokeOemRilRequestRaw needs a non-null messenger.
            mServiceMessenger = new Messenger(service);
            // Read request with sub id 40, whose what value 40 routes the reply to the matching
            // case in mHandler. The callback arrives on the main thread after onCreate has
            // returned, so the preferences updatePreference touches already exist.
            getOemData(40);
        }
    
        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };


    /**
     * Receives replies both from the phone service, through mSvcModeMessenger, and from
     * Phone.setPreferredNetworkType; msg.what tells which request a reply belongs to.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            Log.i(LOG_TAG, "Inside Handlemessage");

            // The error code is only logged; the response is handled the same way whether it is
            // zero or not.
            int error = msg.getData().getInt("error");
            if (error == RIL_E_SUCCESS) {
                Log.i(LOG_TAG, "error=0");
            } else {
                Log.i(LOG_TAG, "error response");
            }
            byte byteValues[] = new byte[1];
            byteValues[0] = 0;

            try {
                byte[] buf = msg.getData().getByteArray("response");
                // Message 11 comes back from the Phone object rather than the service, so it
                // carries no response array; any other reply without one is dropped here.
                if (buf == null && msg.what != 11) {
                    Log.i(LOG_TAG, "response is null");
                    return;
                }


                switch (msg.what) {
                    case 11:
                        Log.d(LOG_TAG, "LTE_ENABLE tmpValue : " + tmpValue);
                        if (mPhone != null) {
                            // Persists the mode chosen in setData so that updatePreference, which
                            // reads this setting, shows the checkbox in the state just requested.
                            Settings.Secure.putInt(mPhone.getContext().getContentResolver(), "preferred_network_mode",tmpValue);
                        }
                        updatePreference();
                    break;
    
                    case 40:
                        Log.i(LOG_TAG, "buf[0] : " + buf[0]);
                        // The whole read reply is kept as text for updatePreference to parse by
                        // position.
                        mArResultString = new String(buf);
                        updatePreference();
                    break;

                    // 0x13e is the what value that sendToRil_WriteAdvancedResult uses; the write
                    // reply is parsed like a read, so the summaries refresh from what the service
                    // returns.
                    case 0x13e:
                        Log.i(LOG_TAG, "info set done : ");
                        Log.i(LOG_TAG, "buf[0] : " + buf[0]);
                        mArResultString = new String(buf);
                        updatePreference();
                    break;

                    default:
                    break;
                }
            } catch (Exception e) {
                // Any exception from the cases above, including parsing errors in updatePreference
                // other than NullPointerException, is logged and swallowed here so one bad reply
                // does not end the activity.
                Log.i(LOG_TAG, " null value error : " + e);
            }
        }
    };

    /**
     * Returns sNotSet for null or empty input and the input itself otherwise; for example ""
     * becomes "<Not set>" while a single space is kept as is.
     */
    private String checkNull(String tmpSet) {
        if ((tmpSet == null) || (tmpSet.length() == 0)) {
            return sNotSet;
        }
        return tmpSet;
    } 

    /**
     * Must stay declared after mHandler: field initializers run in textual order and the Messenger
     * wraps the handler instance when constructed. It is used as replyTo so service replies land
     * in mHandler.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String key = preference.getKey();

        // Matched by title rather than key; the lock code entry is the only one handled here, and
        // it opens the system set-password screen.
        if (getString(R.string.Advanced_Lock_Code_Pref).equals(preference.getTitle()))
        {
            Log.i(LOG_TAG, "onPreferenceTreeClick Advanced_Lock_Code_Pref is Called");
            Intent intent = new Intent();
            intent.setAction("android.app.action.SET_NEW_PASSWORD");
            // If no activity handles the action, the exception is logged and the click falls
            // through to the default handling below.
            try {
                startActivity(intent);
            } catch (Exception e) {
                Log.d(LOG_TAG, "SET_NEW_PASSWORD intent not found.");
            }
        }

        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    private static final int RIL_E_SUCCESS = 0;

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key locates the preference, but each branch is chosen by comparing its title with a
        // string resource, so titles and resources must stay in step for dispatch to work.
        Preference pref = findPreference(key);
        Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);
        if (pref != null) {

            if (getString(R.string.HomeOrgin_Pref).equals(pref.getTitle())) {

                Log.i(LOG_TAG, "HomeOrgin_Pref is Set");

                // Reads the stored list value, which is the codec name, and maps it to a
                // four-digit code; for example "13K" gives "0002", which
                // sendToRil_WriteAdvancedResult parses and sends as 2.
                tmpHomeOriginPref = checkNull(sharedPreferences.getString(key, ""));
                pref.setSummary(tmpHomeOriginPref);

                String value_to_write = null;

                if (tmpHomeOriginPref.equals("EVRC")) {
                    value_to_write = "0001";
                } else if (tmpHomeOriginPref.equals("13K")) {
                    value_to_write = "0002";
                } else if (tmpHomeOriginPref.equals("4GV")) {
                    value_to_write = "0004";
                }
                // The flag selects which field is written: 0x00 here, and 0x01 to 0x03 and 0x05 to
                // 0x0a in the branches below.
                sendToRil_WriteAdvancedResult((byte) 0x00, value_to_write);

            } else if (getString(R.string.HomePage_Pref).equals(pref.getTitle())) {

                Log.i(LOG_TAG, "HomePage_Pref is Set");

                tmpHomePagePref = checkNull(sharedPreferences.getString(key, ""));
                pref.setSummary(tmpHomePagePref);

                String value_to_write = null;

                if (tmpHomePagePref.equals("EVRC")) {
                    value_to_write = "0001";
                } else if (tmpHomePagePref.equals("13K")) {
                    value_to_write = "0002";
                } else if (tmpHomePagePref.equals("4GV")) {
                    value_to_write = "0004";
                } else if (tmpHomePagePref.equals("Wild")) {
                    // Wild exists only in the paging list, so this is the one branch that writes
                    // 0000.
                    value_to_write = "0000";
                }

                sendToRil_WriteAdvancedResult((byte) 0x01, value_to_write);

            } else if (getString(R.string.RoamOrigin_Pref).equals(pref.getTitle())) {

                Log.i(LOG_TAG, "RoamOrigin_Pref is Set");

                tmpRoamOriginPref = checkNull(sharedPreferences.getString(key, ""));
                pref.setSummary(tmpRoamOriginPref);

                String value_to_write = null;

                if (tmpRoamOriginPref.equals("EVRC")) {
                    value_to_write = "0001";
                } else if (tmpRoamOriginPref.equals("13K")) {
                    value_to_write = "0002";
                } else if (tmpRoamOriginPref.equals("4GV")) {
                    value_to_write = "0004";
                }

                sendToRil_WriteAdvancedResult((byte) 0x02, value_to_write);

            } else if (getString(R.string.Advanced_EVRC_B_Pref).equals(pref.getTitle())) {

                Log.i(LOG_TAG, "EVRC-B is set");
                String value_to_write = null;

                // The new checkbox state is already stored when this listener runs, so isChecked
                // gives the new value: on writes 1, off writes 0.
                if (EVRC_B_Pref.isChecked()) {
                    value_to_write = "0001";
                    EVRC_B_Pref.setSummary(R.string.toggle_On);
                } else {
                    value_to_write = "0000";
                    EVRC_B_Pref.setSummary(R.string.toggle_Off);
                }

                sendToRil_WriteAdvancedResult((byte) 0x03, value_to_write);

            } else if (getString(R.string.Advanced_Home_NID_Pref).equals(pref.getTitle())) {

                Log.i(LOG_TAG, "Advanced_Home_NID_Pref is Set");
                String value_to_write = null;
                // The text is passed through unchanged; sendToRil_WriteAdvancedResult parses it as
                // decimal, while updatePreference reads this field back as hex and shows it in
                // decimal.
                tmpHomeNIDPref = checkNull(Home_NID_Pref.getText());
                pref.setSummary(tmpHomeNIDPref);

                value_to_write = tmpHomeNIDPref;
                sendToRil_WriteAdvancedResult((byte) 0x06, value_to_write);

            } else if (getString(R.string.Advanced_Home_SID_Pref).equals(pref.getTitle())) {

                Log.i(LOG_TAG, "Advanced_Home_SID_Pref is Set");
                String value_to_write = null;
                tmpHomeSIDPref = checkNull(Home_SID_Pref.getText());
                pref.setSummary(tmpHomeSIDPref);

                value_to_write = tmpHomeSIDPref;

                sendToRil_WriteAdvancedResult((byte) 0x05, value_to_write);

            } else if (getString(R.string.Advanced_MCC_Pref).equals(pref.getTitle())) {

                Log.i(LOG_TAG, "Advanced_MCC_Pref is Set");
                String value_to_write = null;
                tmpMCCPref = checkNull(MCC_Pref.getText());
                pref.setSummary(tmpMCCPref);

                // An empty entry arrives here as the placeholder text and is passed on as it is.
                if (sNotSet.equals(tmpMCCPref)) {
                    value_to_write = tmpMCCPref;
                    sendToRil_WriteAdvancedResult((byte) 0x07, value_to_write);
                }else{
                    Log.i(LOG_TAG, "tmpMCCPref = " + tmpMCCPref);
                    // Each decimal digit is stored minus one, with 0 becoming 9. For example 310
                    // gives digits 3, 1, 0, then 2, 0, -1, then 2, 0, 9, so 209 is written;
                    // updatePreference reverses this. Because of the % 10 steps, longer input
                    // keeps only its last three digits.
                    int mMCCDecimalValue = Integer.parseInt(tmpMCCPref, 10);
                    int mMCCFirstValue = ((mMCCDecimalValue / 100) % 10) - 1;
                    int mMCCSecondValue = ((mMCCDecimalValue / 10) % 10) - 1;
                    int mMCCThirdValue = (mMCCDecimalValue % 10) - 1;
                    if(mMCCFirstValue == -1){
                        mMCCFirstValue = 9;
                    }
                    if(mMCCSecondValue == -1){
                        mMCCSecondValue = 9;
                    }
                    if(mMCCThirdValue == -1){
                        mMCCThirdValue = 9;
                    }
                    int mMCCTotalValue = (mMCCFirstValue)*100+(mMCCSecondValue)*10+mMCCThirdValue;
                    Log.i(LOG_TAG, "mMCCDecimalValue = " + mMCCDecimalValue);
                    Log.i(LOG_TAG, "mMCCTotalValue = " + mMCCTotalValue);
                    value_to_write = String.valueOf(mMCCTotalValue);
                    sendToRil_WriteAdvancedResult((byte) 0x07, value_to_write);
                }

            } else if (getString(R.string.Advanced_MNC_Pref).equals(pref.getTitle())) {

                Log.i(LOG_TAG, "Advanced_MNC_Pref is Set");
                String value_to_write = null;
                tmpMNCPref = checkNull(MNC_Pref.getText());
                pref.setSummary(tmpMNCPref);

                if (sNotSet.equals(tmpMNCPref)) {
                    value_to_write = tmpMNCPref;
                    sendToRil_WriteAdvancedResult((byte) 0x08, value_to_write);
                }else{
                    Log.i(LOG_TAG, "tmpMNCPref = " + tmpMNCPref);
                    // Same scheme for two digits: "05" parses to 5, giving digits 0 and 5, then -1
                    // and 4, then 9 and 4, so 94 is written. A three-digit entry keeps only its
                    // last two digits.
                    int mMNCDecimalValue = Integer.parseInt(tmpMNCPref,10);
                    int mMNCFirstValue = ((mMNCDecimalValue / 10 ) % 10) - 1;
                    int mMNCSecondValue = (mMNCDecimalValue % 10) - 1;
                    if(mMNCFirstValue == -1){
                        mMNCFirstValue = 9;
                    }
                    if(mMNCSecondValue == -1){
                        mMNCSecondValue = 9;
                    }
                    int mMNCTotalValue = ((mMNCFirstValue)*10+(mMNCSecondValue));
                    Log.i(LOG_TAG, "mMNCDecimalValue = " + mMNCDecimalValue);
                    Log.i(LOG_TAG, "mMNCTotalValue = " + mMNCTotalValue);
                    value_to_write = String.valueOf(mMNCTotalValue);
                    sendToRil_WriteAdvancedResult((byte) 0x08, value_to_write);
                }

            } else if (getString(R.string.Advanced_ACCOLC_Pref).equals(pref.getTitle())) {

                Log.i(LOG_TAG, "Advanced_ACCOLC_Pref is Set");
                String value_to_write = null;
                tmpACCOLCPref = checkNull(ACCOLC_Pref.getText());
                pref.setSummary(tmpACCOLCPref);
                value_to_write = tmpACCOLCPref;
                // Written with flag 0x09; like the other text fields, it must parse as a decimal
                // integer to be sent.
                sendToRil_WriteAdvancedResult((byte) 0x09, value_to_write);

            } else if (getString(R.string.Advanced_BSReHRPD_Pref).equals(pref.getTitle())) {

                Log.i(LOG_TAG, "BSReHRPD is set");
                String value_to_write = null;
                tmpBSReHRPD_Pref = checkNull(BSReHRPD_Pref.getText());
                pref.setSummary(tmpBSReHRPD_Pref);
                value_to_write = tmpBSReHRPD_Pref;
                sendToRil_WriteAdvancedResult((byte) 0x0a, value_to_write);

            } else if (getString(R.string.Advanced_LTE_Pref).equals(pref.getTitle())) {

                Log.i(LOG_TAG, "LTE is set");
                int value_to_write = 0;

                // Unlike the other entries, LTE goes through setData and the Phone object rather
                // than a service write.
                if (LTE_Pref.isChecked()) {
                    value_to_write = 1;
                    LTE_Pref.setSummary(R.string.toggle_On);
                } else {
                    value_to_write = 0;
                    LTE_Pref.setSummary(R.string.toggle_Off);
                }

                setData(value_to_write);
            }

        }
    }

    /**
     * Chooses the mode to request: 4 when turning off, otherwise 7 for the one model string
     * checked below and 8 for any other model. The value is stored in tmpValue before the request
     * so the reply handler for message 11 can save it.
     */
    private void setData(int value_to_write)
    {
      if (value_to_write == 0)
      {
        tmpValue = 4;
        Log.i(LOG_TAG, "setData : " + tmpValue);
        if (mPhone != null)
           mPhone.setPreferredNetworkType(tmpValue, mHandler.obtainMessage(11));
      }
      else
      {
            // This model check must match the one in updatePreference, or the checkbox will read
            // back as off after being turned on.
            if ("SPH-L710".equalsIgnoreCase(model)){
                    tmpValue = 7;
            }else{
                    tmpValue = 8;
            }
            Log.i(LOG_TAG, "setData : " + tmpValue);
            if (mPhone != null)
            	mPhone.setPreferredNetworkType(tmpValue, mHandler.obtainMessage(11));
      }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // When the check fails the activity shows a toast and finishes without building a
            // screen or binding the service.
            if (CheckHiddenMenu.permissionCheck(getIntent())== false) {
                    Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
                    finish();
            }else{
                    Log.i(LOG_TAG, "onCreate");
                    
                    // In LTE-only mode no service is bound, so no read request is made and
                    // mServiceMessenger stays null.
                    if (!isLTEOnly)
                    {
                       connectToRilService();
                    }
                    else
                    {
                       TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                       // The SIM operator numeric of slot 0 is split after three characters; for
                       // example "310260" gives MCC "310" and MNC "260".
                       tmpNumeric = tm.getSimOperatorNumericForPhone(0);
                       Log.i(LOG_TAG, "tmpNumeric:"+ tmpNumeric);
                
                       tmpMCCPref = TextUtils.substring(tmpNumeric, 0, 3);
                       Log.i(LOG_TAG, "tmpMCCPref:"+ tmpMCCPref);
                       tmpMNCPref = TextUtils.substring(tmpNumeric, 3, 6);
                       Log.i(LOG_TAG, "tmpMNCPref:"+ tmpMNCPref);
                    }
                    
                    // Assigning this after the bind call is enough, because the connection
                    // callback cannot run until onCreate returns on the main thread.
                    mPhone = PhoneFactory.getDefaultPhone();

                    // Preferences are built in code: their keys tie them to shared preferences,
                    // and their titles tie them to the branches of onSharedPreferenceChanged.
                    PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
                    PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
                    inlinePrefCat.setTitle(R.string.Advanced_Menu_Title);
                    root.addPreference(inlinePrefCat);

                    if (!isLTEOnly)
                    {
                       HomeOrgin_Pref = new ListPreference(this);
                       HomeOrgin_Pref.setEntries(HomeOrginPrefValues);
                       HomeOrgin_Pref.setEntryValues(HomeOrginPrefValues);
                       HomeOrgin_Pref.setDialogTitle(R.string.HomeOrgin_Pref);
                       HomeOrgin_Pref.setKey("HomeOrgin_Pref");
                       HomeOrgin_Pref.setTitle(R.string.HomeOrgin_Pref);
                       // The tmp fields are still null at this point, so summary and default start
                       // as the placeholder until the service reply arrives.
                       HomeOrgin_Pref.setSummary(checkNull(tmpHomeOriginPref));
                       HomeOrgin_Pref.setDefaultValue(checkNull(tmpHomeOriginPref));
                       inlinePrefCat.addPreference(HomeOrgin_Pref);
                
                       HomePage_Pref = new ListPreference(this);
                       HomePage_Pref.setEntries(HomePagePrefValues);
                       HomePage_Pref.setEntryValues(HomePagePrefValues);
                       HomePage_Pref.setDialogTitle(R.string.HomePage_Pref);
                       HomePage_Pref.setKey("HomePage_Pref");
                       HomePage_Pref.setTitle(R.string.HomePage_Pref);
                       HomePage_Pref.setSummary(checkNull(tmpHomePagePref));
                       HomePage_Pref.setDefaultValue(checkNull(tmpHomePagePref));
                       inlinePrefCat.addPreference(HomePage_Pref);
                
                       RoamOrigin_Pref = new ListPreference(this);
                       RoamOrigin_Pref.setEntries(RoamOrginPrefValues);
                       RoamOrigin_Pref.setEntryValues(RoamOrginPrefValues);
                       RoamOrigin_Pref.setDialogTitle(R.string.RoamOrigin_Pref);
                       RoamOrigin_Pref.setKey("RoamOrigin_Pref");
                       RoamOrigin_Pref.setTitle(R.string.RoamOrigin_Pref);
                       RoamOrigin_Pref.setSummary(checkNull(tmpRoamOriginPref));
                       RoamOrigin_Pref.setDefaultValue(checkNull(tmpRoamOriginPref));
                       inlinePrefCat.addPreference(RoamOrigin_Pref);
                
                       EVRC_B_Pref = new CheckBoxPreference(this);
                       EVRC_B_Pref.setTitle(R.string.Advanced_EVRC_B_Pref);
                       EVRC_B_Pref.setKey("EVRC_B_Pref");

                       // The saved checkbox state only sets the initial summary; updatePreference
                       // later overwrites both the state and the summary from the reply.
                       if (getPreferenceManager().getSharedPreferences().getBoolean("EVRC_B_Pref", false)) {
                            EVRC_B_Pref.setSummary(R.string.toggle_On);
                        } else {
                            EVRC_B_Pref.setSummary(R.string.toggle_Off);
                        }

                        // The checkbox is created for every sales code but added to the screen
                        // only when the code is not the one excluded here; updatePreference sets
                        // it either way.
                        if (!mSalesCode.equals("VZW")) {
                            inlinePrefCat.addPreference(EVRC_B_Pref);
                        }
	
                
                        // A plain entry with no stored value; its clicks are handled in
                        // onPreferenceTreeClick.
                        Lock_Code_Pref = new Preference(this);
                        Lock_Code_Pref.setTitle(R.string.Advanced_Lock_Code_Pref);
                        Lock_Code_Pref.setKey("Lock_Code_Pref");
                        inlinePrefCat.addPreference(Lock_Code_Pref);
                
                        Home_NID_Pref = new EditTextPreference(this);
                        Home_NID_Pref.setDialogTitle(R.string.Advanced_Home_NID_Pref);
                        Home_NID_Pref.setTitle(R.string.Advanced_Home_NID_Pref);
                        Home_NID_Pref.setKey("Home_NID_Pref");
                        Home_NID_Pref.setSummary(checkNull(Home_NID_Pref.getText()));
                        // The autofill exclusion is applied only when the runtime API level equals
                        // the O level, not on later levels.
                        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
                                Home_NID_Pref.getEditText().getRootView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
                        }
                        inlinePrefCat.addPreference(Home_NID_Pref);
                
                        Home_SID_Pref = new EditTextPreference(this);
                        Home_SID_Pref.setDialogTitle(R.string.Advanced_Home_SID_Pref);
                        Home_SID_Pref.setTitle(R.string.Advanced_Home_SID_Pref);
                        Home_SID_Pref.setKey("Home_SID_Pref");
                        Home_SID_Pref.setSummary(checkNull(Home_SID_Pref.getText()));
                        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
                                Home_SID_Pref.getEditText().getRootView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
                        }
                        inlinePrefCat.addPreference(Home_SID_Pref);
                    }
                    
                    MCC_Pref = new EditTextPreference(this);
                    MCC_Pref.setDialogTitle(R.string.Advanced_MCC_Pref);
                    MCC_Pref.setTitle(R.string.Advanced_MCC_Pref);
                    MCC_Pref.setKey("MCC_Pref");
                    // Only the keyboard is numeric; the handler still parses the text with
                    // Integer.parseInt.
                    MCC_Pref.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);


                   // In LTE-only mode the summary comes from the SIM numeric split earlier in
                   // onCreate rather than from the service.
                   if (!isLTEOnly)
                   {
                        MCC_Pref.setSummary(checkNull(MCC_Pref.getText()));
                   }
                   else 
                   { 
                           MCC_Pref.setSummary(checkNull(tmpMCCPref));
                   }


                    if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
                            MCC_Pref.getEditText().getRootView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
                    }
                    inlinePrefCat.addPreference(MCC_Pref);
                
                    MNC_Pref = new EditTextPreference(this);
                    MNC_Pref.setDialogTitle(R.string.Advanced_MNC_Pref);
                    MNC_Pref.setTitle(R.string.Advanced_MNC_Pref);
                    MNC_Pref.setKey("MNC_Pref");
                    MNC_Pref.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
                    
                    if (!isLTEOnly)
                    {
                        MNC_Pref.setSummary(checkNull(MNC_Pref.getText()));
                    }
                    else
                    {
                        MNC_Pref.setSummary(checkNull(tmpMNCPref));
                    }


                    if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
                            MNC_Pref.getEditText().getRootView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
                    }
                    inlinePrefCat.addPreference(MNC_Pref);
	
                if (!isLTEOnly)
                {
                    ACCOLC_Pref = new EditTextPreference(this);
                    ACCOLC_Pref.setDialogTitle(R.string.Advanced_ACCOLC_Pref);
                    ACCOLC_Pref.setTitle(R.string.Advanced_ACCOLC_Pref);
                    ACCOLC_Pref.setKey("ACCOLC_Pref");
                    ACCOLC_Pref.setSummary(checkNull(ACCOLC_Pref.getText()));
                    if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
                            ACCOLC_Pref.getEditText().getRootView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
                    }
                    inlinePrefCat.addPreference(ACCOLC_Pref);
        	
                    BSReHRPD_Pref = new EditTextPreference(this);
                    BSReHRPD_Pref.setDialogTitle(R.string.Advanced_BSReHRPD_Pref);
                    BSReHRPD_Pref.setTitle(R.string.Advanced_BSReHRPD_Pref);
                    BSReHRPD_Pref.setKey("BSReHRPD_Pref");
                    BSReHRPD_Pref.setSummary(checkNull(BSReHRPD_Pref.getText()));
                    if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
                            BSReHRPD_Pref.getEditText().getRootView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
                    }
                    inlinePrefCat.addPreference(BSReHRPD_Pref);


                    // The four sub-screens below appear only for the listed sales codes; each
                    // launches another activity of this package with the permission extra from
                    // CheckHiddenMenu attached.
                    if ("SPR".equals(mSalesCode) || "BST".equals(mSalesCode)
                            || "XAS".equals(mSalesCode) || "VMU".equals(mSalesCode)) {

                        PreferenceScreen Advance1xPref = this.getPreferenceManager().createPreferenceScreen(
                                this);
                        Advance1xPref.setKey("Advance1x");
                        Advance1xPref.setTitle(R.string.Advance1x_title);
                        Log.i(LOG_TAG, "Advance1x");
                        Advance1xPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this,
                                Advanced1x.class).putExtra(CheckHiddenMenu.permissionKey,
                                CheckHiddenMenu.permission));
                        inlinePrefCat.addPreference(Advance1xPref);

                        PreferenceScreen SO73COP0_pref = this.getPreferenceManager()
                                .createPreferenceScreen(this);
                        SO73COP0_pref.setKey("SO73COP0");
                        SO73COP0_pref.setTitle(R.string.SO73COP0_title_sprint);
                        Log.i(LOG_TAG, "SO73COP0");
                        SO73COP0_pref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this,
                                SO73COP0.class).putExtra(CheckHiddenMenu.permissionKey,
                                CheckHiddenMenu.permission));
                        inlinePrefCat.addPreference(SO73COP0_pref);

                        PreferenceScreen SO73COP17_pref = this.getPreferenceManager()
                                .createPreferenceScreen(this);
                        SO73COP17_pref.setKey("SO73COP17");
                        SO73COP17_pref.setTitle(R.string.SO73COP17_title_sprint);
                        Log.i(LOG_TAG, "SO73COP17");
                        SO73COP17_pref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this,
                                SO73COP17.class).putExtra(CheckHiddenMenu.permissionKey,
                                CheckHiddenMenu.permission));
                        inlinePrefCat.addPreference(SO73COP17_pref);

                        PreferenceScreen bc10_Pref = this.getPreferenceManager()
                                .createPreferenceScreen(this);
                        bc10_Pref.setKey("BC10_preference");
                        bc10_Pref.setTitle("Band Class 10");
                        bc10_Pref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this,
                                BC10_Edit.class).putExtra(CheckHiddenMenu.permissionKey,
                                CheckHiddenMenu.permission));
                        inlinePrefCat.addPreference(bc10_Pref);
                    }
                }
                    // Installed after all entries are added; onResume and onPause call
                    // getPreferenceScreen and need it set.
                    setPreferenceScreen(root);
            }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so only the visible activity sends writes.
        this.getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        this.getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * Builds an 8-byte write request: two header bytes, a 2-byte length, the byte 3, the field
     * flag, and the value as a 2-byte big-endian short. For example, setting home paging to 4GV
     * gives flag 0x01 and value 4, so the request ends in bytes 00 04.
     */
    private void sendToRil_WriteAdvancedResult(byte change_flag, String set_value) {
        Log.e(LOG_TAG, "sendToRil_Result");

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        Log.e(LOG_TAG, "set_value is intial: " + set_value);
        try {
            dos.writeByte(12);// OSE - device Tree 0C
            dos.writeByte(40);// Advanced device tree = 28 = 40

            // The length counts the whole request, header included: 1 + 1 + 2 + 1 + 1 + 2 = 8
            // bytes.
            dos.writeShort(8);// length of payload

            dos.writeByte(3);// first payload= 3
            dos.writeByte(change_flag);// second paylaod

            Log.e(LOG_TAG, "set_value is : " + set_value);

            // Integer.valueOf parses decimal text and writeShort keeps only the low 16 bits, so
            // 70000 would go out as 4464. Text that does not parse, such as the placeholder,
            // throws here and is caught below, and nothing is sent.
            dos.writeShort(Integer.valueOf(set_value)); // value payload
                
            // The what value 0x13e routes the service reply to the matching case in mHandler.
            invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(0x13e));
            Log.e(LOG_TAG, "Send to RIL");

        } catch (Exception e) {
            Log.e(LOG_TAG, "IOException while writing to stream" + e);
        } finally {
            // Done in finally so both streams are closed whether building and sending succeeded or
            // threw.
            try{
                dos.close();
                bos.close();
            } catch (Exception e) {
                Log.e(LOG_TAG, "IOException while writing to stream2" + e);
            }
        }

    }

    /**
     * Decodes mArResultString by fixed character offsets into the entries' summaries and values,
     * then sets the LTE checkbox from secure settings. A NullPointerException, as when the reply
     * text is null or an entry was not created, stops the update at that point while earlier
     * entries keep their new values; other exceptions reach the catch in mHandler.
     */
    private void updatePreference() {
        Log.i(LOG_TAG, "updatePreference called");
        try {
            Log.i(LOG_TAG, "mArResultString = " + mArResultString);

            // Characters 4 to 7 hold the home origination code: 0001, 0002 and 0004 map to EVRC,
            // 13K and 4GV, the same numbers without leading zeros are accepted too, and any other
            // code is shown raw.
            tmpHomeOriginPref = TextUtils.substring(mArResultString, 4, 8);
            Log.i(LOG_TAG, "tmpHomeOriginPref_value = " + tmpHomeOriginPref);

            // start value == 4 for the above functionality

            if (tmpHomeOriginPref.equals("0001") || tmpHomeOriginPref.equals("1")
                    || tmpHomeOriginPref.equals("01") || tmpHomeOriginPref.equals("001")) {
                tmpHomeOriginPref = mPrefValues[0];
            } else if (tmpHomeOriginPref.equals("0002") || tmpHomeOriginPref.equals("2")
                    || tmpHomeOriginPref.equals("02") || tmpHomeOriginPref.equals("002")) {
                tmpHomeOriginPref = mPrefValues[1];
            } else if (tmpHomeOriginPref.equals("0004") || tmpHomeOriginPref.equals("4")
                    || tmpHomeOriginPref.equals("04") || tmpHomeOriginPref.equals("004")) {
                tmpHomeOriginPref = mPrefValues[2];
            }

            Log.i(LOG_TAG, "tmpHomeOriginPref = " + tmpHomeOriginPref);
            HomeOrgin_Pref.setSummary(checkNull(tmpHomeOriginPref));
            HomeOrgin_Pref.setValue(checkNull(tmpHomeOriginPref));

            // Val == 8 for the above functionality

            tmpHomePagePref = TextUtils.substring(mArResultString, 8, 12);
            // Characters 8 to 11 hold the home paging code; 0000 maps to Wild and the other codes
            // map as for origination.
            Log.i(LOG_TAG, "tmpHomePagePref_value = " + tmpHomePagePref);

            if (tmpHomePagePref.equals("0000") || tmpHomePagePref.equals("0")
                    || tmpHomePagePref.equals("00") || tmpHomePagePref.equals("000")) {
                tmpHomePagePref = mPrefValues[3];
            } else if (tmpHomePagePref.equals("0001") || tmpHomePagePref.equals("1")
                    || tmpHomePagePref.equals("01") || tmpHomePagePref.equals("001")) {
                tmpHomePagePref = mPrefValues[0];
            } else if (tmpHomePagePref.equals("0002") || tmpHomePagePref.equals("2")
                    || tmpHomePagePref.equals("02") || tmpHomePagePref.equals("002")) {
                tmpHomePagePref = mPrefValues[1];
            } else if (tmpHomePagePref.equals("0004") || tmpHomePagePref.equals("4")
                    || tmpHomePagePref.equals("04") || tmpHomePagePref.equals("004")) {
                tmpHomePagePref = mPrefValues[2];
            }

            Log.i(LOG_TAG, "tmpHomePagePref = " + tmpHomePagePref);
            HomePage_Pref.setSummary(checkNull(tmpHomePagePref));
            HomePage_Pref.setValue(checkNull(tmpHomePagePref));

            // Val == 12 for the above functionality

            tmpRoamOriginPref = TextUtils.substring(mArResultString, 12, 16);
            // Characters 12 to 15, with the same mapping as home origination.
            Log.i(LOG_TAG, "tmpRoamOriginPref_value = " + tmpRoamOriginPref);

            if (tmpRoamOriginPref.equals("0001") || tmpRoamOriginPref.equals("1")
                    || tmpRoamOriginPref.equals("01") || tmpRoamOriginPref.equals("001")) {
                tmpRoamOriginPref = mPrefValues[0];
            } else if (tmpRoamOriginPref.equals("0002") || tmpRoamOriginPref.equals("2")
                    || tmpRoamOriginPref.equals("02") || tmpRoamOriginPref.equals("002")) {
                tmpRoamOriginPref = mPrefValues[1];
            } else if (tmpRoamOriginPref.equals("0004") || tmpRoamOriginPref.equals("4")
                    || tmpRoamOriginPref.equals("04") || tmpRoamOriginPref.equals("004")) {
                tmpRoamOriginPref = mPrefValues[2];
            }

            Log.i(LOG_TAG, "tmpRoamOriginPref = " + tmpRoamOriginPref);
            RoamOrigin_Pref.setSummary(checkNull(tmpRoamOriginPref));
            RoamOrigin_Pref.setValue(checkNull(tmpRoamOriginPref));

            // Val == 16 for the above functionality

            tmpEVRCBPref = TextUtils.substring(mArResultString, 16, 20);
            // Characters 16 to 19: code 1, with or without leading zeros, turns the checkbox on,
            // and anything else turns it off.
            Log.i(LOG_TAG, "tmpEVRCBPref_value = " + tmpEVRCBPref);

            if (tmpEVRCBPref.equals("0001") || tmpEVRCBPref.equals("1")
                    || tmpEVRCBPref.equals("01") || tmpEVRCBPref.equals("001")) {
                tmpEVRCBPref = mEVRCValues[0];
                EVRC_B_Pref.setChecked(true);
            } else {
                tmpEVRCBPref = mEVRCValues[1];
                EVRC_B_Pref.setChecked(false);
            }

            Log.i(LOG_TAG, "tmpEVRCBPref = " + tmpEVRCBPref);
            EVRC_B_Pref.setSummary(checkNull(tmpEVRCBPref));

            // val == 24 only for lock code

            tmpLockCodePref = TextUtils.substring(mArResultString, 24, 28);

            // Val == 40 for the above functionality

            tmpHomeNIDPref = TextUtils.substring(mArResultString, 40, 44);
            // Characters 40 to 43 are parsed as hex and shown in decimal; for example 00FF shows
            // 255. The SID field below sits before this one in the reply, at characters 36 to 39.
            int mDecimalValue = Integer.parseInt(tmpHomeNIDPref, 16);
            Home_NID_Pref.setSummary(checkNull(String.valueOf(mDecimalValue)));

            // val == 36 for the above functionality

            tmpHomeSIDPref = TextUtils.substring(mArResultString, 36, 40);
            int mSIDDecimalValue = Integer.parseInt(tmpHomeSIDPref, 16);
            // No checkNull here, since the text of a parsed integer is never empty.
            Home_SID_Pref.setSummary(String.valueOf(mSIDDecimalValue));

            // Val == 44 for the above functionality

            tmpMCCPref = TextUtils.substring(mArResultString, 44, 48);
            Log.i(LOG_TAG, "tmpMCCPref = " + tmpMCCPref);
            
            // The MCC field at characters 44 to 47 is read as hex, then each decimal digit is
            // raised by one with 10 wrapping to 0, which undoes the write encoding: 00D1 is 209,
            // and digits 2, 0, 9 become 3, 1, 0, shown as 310.
            int mMMCDecimalValue = Integer.parseInt(tmpMCCPref, 16);
            int mMMCFirstValue = ((mMMCDecimalValue / 100) % 10) + 1;
            int mMMCSecondValue = ((mMMCDecimalValue / 10) % 10) + 1;
            int mMMCThirdValue = (mMMCDecimalValue % 10) + 1; 
            if(mMMCFirstValue == 10){
                mMMCFirstValue = 0;
            }
            if(mMMCSecondValue == 10){
                mMMCSecondValue = 0;
            }
            if(mMMCThirdValue == 10){
                mMMCThirdValue = 0;
            }
            int mMMCTotalValue = (mMMCFirstValue)*100+(mMMCSecondValue)*10+mMMCThirdValue;
            Log.i(LOG_TAG, "mMMCDecimalValue = " + mMMCDecimalValue);
            Log.i(LOG_TAG, "mMMCTotalValue = " + mMMCTotalValue);
            MCC_Pref.setSummary(String.valueOf(mMMCTotalValue));

            // Val==48 for the above functionality

            tmpMNCPref = TextUtils.substring(mArResultString, 48, 52);
            Log.i(LOG_TAG, "tmpMNCPref = " + tmpMNCPref);
            
            // The MNC field at characters 48 to 51 uses the two-digit form of the same step; 0063
            // is 99, both digits wrap to 0, and the summary shows "0" because the total is printed
            // as an integer.
            int mMNCDecimalValue = Integer.parseInt(tmpMNCPref, 16);
            int mMNCFirstValue = ((mMNCDecimalValue / 10) % 10) + 1;
            int mMNCSecondValue = (mMNCDecimalValue % 10) + 1; 
            if(mMNCFirstValue == 10){
                mMNCFirstValue = 0;
            }
            if(mMNCSecondValue == 10){
                mMNCSecondValue= 0;
            }
            int mMNCTotalValue = ((mMNCFirstValue)*10+(mMNCSecondValue));
            Log.i(LOG_TAG, "mMNCDecimalValue = " + mMNCDecimalValue);
            Log.i(LOG_TAG, "mMNCTotalValue = " + mMNCTotalValue);
            MNC_Pref.setSummary(String.valueOf(mMNCTotalValue));

            // Val == 52 for the above functionality

            tmpACCOLCPref = TextUtils.substring(mArResultString, 52, 56);
            // Characters 52 to 55 are shown as raw text without decoding.
            ACCOLC_Pref.setSummary(checkNull(tmpACCOLCPref));

            // Val == 68 for the above functionality

            tmpBSReHRPD_Pref = TextUtils.substring(mArResultString, 68, 72);
            // Characters 68 to 71 are shown as raw text without decoding.
            BSReHRPD_Pref.setSummary(checkNull(tmpBSReHRPD_Pref));

             // For LTE
            int settingsNetworkMode = 0;
            // Without a phone the mode stays 0, which matches neither 7 nor 8, so the checkbox
            // reads off.
            if ( mPhone != null )
                settingsNetworkMode = Settings.Secure.getInt(mPhone.getContext().getContentResolver(),"preferred_network_mode", preferredNetworkMode);

            Log.i(LOG_TAG, " mLTEValues [0] [1]" + mLTEValues[0] + " " + mLTEValues[1] + "settins network : " + preferredNetworkMode);
            int checkValue;
       
            // Same model check as setData, so a mode stored after turning LTE on reads back as
            // checked.
            if ("SPH-L710".equalsIgnoreCase(model))
            {
               checkValue = 7;
            }
            else
            {
               checkValue = 8;
            }
      
            if (settingsNetworkMode == checkValue)
            {
               tmpLTE_Pref = mLTEValues[0];
               Log.i(LOG_TAG, "tmpLTE_Pref 0" + tmpLTE_Pref);

               LTE_Pref.setChecked(true);
            }
            else
            {
              tmpLTE_Pref = mLTEValues[1];
              Log.i(LOG_TAG, "tmpLTE_Pref 1" + tmpLTE_Pref);
              LTE_Pref.setChecked(false);

            }
            LTE_Pref.setSummary(checkNull(tmpLTE_Pref));
        } catch (NullPointerException e) {
                e.printStackTrace();
        }
    }

    /**
     * Builds a 7-byte read request (1 + 1 + 2 + 1 + 1 + 1 bytes), with the sub id as the second
     * byte and zeros for the flag and index. The sub id is also the reply message's what value, so
     * mHandler needs a case for it; of the read ids, only 40 has one.
     */
    private void getOemData(int subOemid) {
        Log.i(LOG_TAG, "getOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
                dos.writeByte(12); //0x0C
                dos.writeByte(subOemid); // sub OEM id
                dos.writeShort(7); //length of total payload
                dos.writeByte(2); //payload0
                dos.writeByte(0); // change flag
                dos.writeByte(0); // index
                invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(subOemid));
                Log.i(LOG_TAG, " getOemData with "+ subOemid);
        } catch (IOException e) {
                 Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation"+ subOemid);
        } finally {
                try{
                 dos.close();
                  bos.close();
                }catch(IOException e){
                   Log.i(LOG_TAG, e.getMessage());
                }
        }
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed; the result of bindService is not checked, and
     * if no connection is made no read is sent, so the entries keep their placeholders.
     */
    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }
	
    /**
     * Stores the request under "request" in the message bundle and sets replyTo so the service can
     * answer through mSvcModeMessenger into mHandler. When not connected, or when sending throws
     * RemoteException, nothing is sent and no reply comes, so the screen is not refreshed.
     */
    private void invokeOemRilRequestRaw(byte[] data, Message response) {
        Bundle b = response.getData();
        b.putByteArray("request", data);
        response.setData(b);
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

}

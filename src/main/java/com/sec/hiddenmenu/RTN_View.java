/*
 * Builds a read-only preference screen of device, radio and usage details, then fills some entries
 * later from replies to raw requests sent to a bound phone service. onCreate checks the launch
 * intent, binds the service, adds the entries and fills the locally known values at once.
 * getOemData builds a four-byte packet and invokeOemRilRequestRaw sends it with mSvcModeMessenger
 * as the reply address, so replies reach mHandler, which switches on the message's what value and
 * passes the byte buffer to the matching decoder. onServiceConnected sends the first round of
 * requests and onResume repeats the usage ones, while the sales code and model decide which
 * entries exist and how counts are printed.
 */
package com.sec.hiddenmenu;

import android.content.ComponentName;
import android.content.Context;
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
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Preference fields start null and are created in onCreate; several exist only for certain sales
 * codes or models, so each decoder writes to a preference that onCreate must have created for the
 * current device.
 */
public class RTN_View extends PreferenceActivity {
    private PreferenceScreen root;
    private Preference BASEBANDVERPref;
    private Preference HARDVERPref;
    private Preference RADIOVERPref;
    private Preference SOFTVERPref;
    private Preference LIFETIMETIMERPref;
    private Preference LIFETIMECALLPref;
    private Preference LIFEBYTEPref;
    private Preference LIFEBYTETOTALPref;
    private Preference RECONDITIONEDPref;
    private Preference ACTIVATIONDATEPref;
    private Preference ESNMEIDPref;
    private Preference PRIPref;
    private Preference PRLVERPref;
    private Preference HEXAMEIDPref;
    private Preference MOBILENUMBPref;
    private Preference MSIDPref;
    /**
     * Created only for the SPR, XAS, BST and VMU sales codes, with its title read from a file.
     */
    private Preference mLastRTNdate;
    /**
     * This category and RECONDITIONED_DatePref exist only for the four six-digit sales codes;
     * setReconditionedStatus removes both from root when the status byte is zero.
     */
    private PreferenceCategory reconditioneddate;
    private Preference RECONDITIONED_DatePref;
    private Preference OSVERPref; // for SPR Models
    private Preference WARRANTYDATECODEPref; // for CRI Models

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected;
     * invokeOemRilRequestRaw drops requests while it is null.
     */
    private Messenger mServiceMessenger = null;
    private static final String LOG_TAG = RTN_View.class.getSimpleName();
    private Phone mPhone = null;
    /**
     * Placeholder that checkNull returns for missing text.
     */
    private static String sNotSet = "<Not set>";
    int string_length = 0;

    /**
     * Returns the placeholder for a null or zero-length value, so the ESN/MEID summary written by
     * the handler shows placeholder text in place of a blank.
     */
    private String checkNull(String value) {
        if ((value == null) || (value.length() == 0)) {
            return sNotSet;
        }
        return value;
    }

    @Override
    public void onResume() {
        // Re-requests the usage counters each time the activity comes to the foreground: the pair
        // form sends sub-command 11 with command 10, decoded as call time and counts, and the
        // single form sends command 11, decoded as byte counts. The call request is skipped when
        // isLTEOnly is set, a setup where onCreate creates no call preferences.
        super.onResume();
        Log.i(LOG_TAG, "onResume");
        if(!isLTEOnly) {
            getOemData(11, 10);
        }
        getOemData(11);
    }

    /**
     * Binds to the SecPhone service that handles the OEM RIL requests.
     */
    private void connectToRilService() {
        // Binding is asynchronous: the messenger becomes usable only when onServiceConnected runs,
        // which then sends the initial requests. BIND_AUTO_CREATE starts the service if it is not
        // already running.
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone", "com.sec.phone.SecPhoneService");
        bindService(intent, mSecPhoneServiceConnection,
                Context.BIND_AUTO_CREATE);
    }


    private void invokeOemRilRequestRaw(byte[] oemReq, Message response) {

        // Place the oemReq raw byte array in the message bundle
        Bundle data = response.getData();
        // The request bytes travel in the message bundle under the key "request"; replyTo names
        // mSvcModeMessenger so that an answer sent to it is delivered to mHandler.
        data.putByteArray("request", oemReq);
        response.setData(data);
        response.replyTo = mSvcModeMessenger;
        // Finally send the message to the service
        try {
            // Before the connection exists a request is only logged and lost; onServiceConnected
            // sends its own full round, so the first values on screen come from those requests.
            if (mServiceMessenger != null) {
                mServiceMessenger.send(response);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException ex) {
            Log.d(LOG_TAG,
                    "Not able to connect to remote host" + ex.getMessage());
        }

    }

    /**
     * The call back handler for the messages received by the service
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg == null) {
                return;
            }

            Log.i(LOG_TAG, "msg.what : " + msg.what);

            // The error code is only logged; decoding below goes ahead on any non-empty response
            // buffer whatever its value.
            int error = 0;
            if (msg.getData() != null)
                error = msg.getData().getInt("error");
            if (error == 0) {
                Log.i(LOG_TAG, "error=0");
            } else {
                Log.i(LOG_TAG, "error response");
            }

            try {
                byte[] buff = msg.getData().getByteArray("response");
                // An absent or empty buffer skips decoding entirely, even for cases 3 and 15,
                // which take their value from the "Command" string and not from the bytes.
                if (buff != null && buff.length != 0) {
                    // msg.what is matched against the command numbers that getOemData puts in the
                    // what field of its request messages, one case per command.
                    switch (msg.what) {
                    case 3: // OEM_HIDDEN_GET_ESNMEID
                        // ESN/MEID and MSID replies carry their value as a string under "Command";
                        // the byte buffer only has to be non-empty to reach this point.
                        String esnmeid = msg.getData().getString("Command");
                        Log.i(LOG_TAG, "OEM_HIDDEN_GET_ESNMEID" + esnmeid);
                        ESNMEIDPref.setSummary(checkNull(esnmeid));
                        break;
                    case 10: // OEM_HIDDEN_GET_LIFETIMECALL
                        Log.i(LOG_TAG, "OEM_HIDDEN_GET_LIFETIMECALL " + buff.length);
                        setLifeTimerCallStatus(buff);
                        break;
                    case 11: // OEM_HIDDEN_GET_LIFEBYTE
                        Log.i(LOG_TAG, "OEM_HIDDEN_GET_LIFEBYTE" + buff.length);
                        setLifeByteStatus(buff);
                        break;
                    case 12: // OEM_HIDDEN_GET_RECONDITIONED
                        Log.i(LOG_TAG, "OEM_HIDDEN_GET_RECONDITIONED" + buff.length);
                        setReconditionedStatus(buff);
                        break;
                    case 13: // OEM_HIDDEN_GET_ACTIVATIONDATE
                        Log.i(LOG_TAG, "OEM_HIDDEN_GET_ACTIVATIONDATE" + buff.length);
                        setActivationDateStatus(buff);
                        break;
                    case 28: // OEM_HIDDEN_GET_WDC
                        Log.i(LOG_TAG, "OEM_HIDDEN_GET_WDC" + buff.length);
                        setWarrantyDateCode(buff);
                        break;
                    case 15: // MSID
                         String msidData = msg.getData().getString("Command");
                         Log.i("MSID", "call back arrived with stirng");
                         Log.i("MSID", "" + msidData);
                         setMSID(msidData);
                         break;
                    // The version reply is only logged; no preference is updated for it.
                    case 20: // OEM_HIDDEN_GET_VERSION
                        Log.d(LOG_TAG, "in OEM_HIDDEN_GET_VERSION");
                        break;
                    default:
                        Log.d(LOG_TAG, "default case");
                        break;
                    }
                } else {
                    Log.i(LOG_TAG, "response is null");
                }
            } catch (NumberFormatException e) {
                Log.i(LOG_TAG, "NumberFormat :" + e.getMessage());
            } catch (IllegalArgumentException e) {
                Log.i(LOG_TAG, "IllegalArgument :" + e.getMessage());
            }

        }
    };

    /**
     * Reply address put into every request; it wraps mHandler, which is declared above, so the
     * handler is already set when this initializer runs.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    /**
     * Lowercased here, but every comparison with it uses equalsIgnoreCase, so the letter case of
     * the model constants does not matter.
     */
    private String model = SystemProperties.get("ro.product.model", "Unknown").trim()
            .toLowerCase();
    private String default_network = SystemProperties.get(
            "ro.telephony.default_network", "Unknown").trim();
    /**
     * True only when the default network property is exactly "11"; it removes the life timer and
     * calls section and the command 10 requests.
     */
    private boolean isLTEOnly = "11".equals(default_network);

    /**
     * Static, so read once when the class loads; it drives the six-digit flag, the Reconditioned
     * Date, Last RTN Date and Warranty Date Code entries, and the extra command 28 request.
     */
    private static final String mSalesCode = SystemProperties.get(
            "ro.csc.sales_code", "NONE").trim().toUpperCase();

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            // From here on requests reach the service; the replies write to separate preferences,
            // so the screen does not depend on the order in which they return.
            mServiceMessenger = new Messenger(service);

            // Only these three models request command 20, whose reply the handler logs without
            // changing the screen.
            if ("SPH-D710".equalsIgnoreCase(model)
                    || "SPH-D710BST".equalsIgnoreCase(model)
                    || "SPH-D710VMUB".equalsIgnoreCase(model)) {
                getOemData(20);
            }

            if(!isLTEOnly) {
                getOemData(11, 10);
            }
            getOemData(11);
            getOemData(12);
            getOemData(13);
            // Command 28 is requested only for the CRI sales code, the one case where onCreate
            // creates WARRANTYDATECODEPref.
            if ("CRI".equalsIgnoreCase(mSalesCode)) {
                getOemData(28);
            }
            getOemData(15);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            // Clearing the messenger turns later requests into logged no-ops until a reconnection
            // calls onServiceConnected again.
            mServiceMessenger = null;
        }
    };

    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the check fails, a toast is shown and the activity finishes without binding or
        // building any preference, so every preference field stays null.
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // These four sales codes switch titles to the _SPR strings and make both usage
            // decoders print zero-padded digit strings; the flag must be set before the titles
            // below are chosen.
            if ("SPR".equalsIgnoreCase(mSalesCode)
                    || "XAS".equalsIgnoreCase(mSalesCode)
                    || "BST".equalsIgnoreCase(mSalesCode)
                    || "VMU".equalsIgnoreCase(mSalesCode)) {
                convertosix_digit_format = true;
            }
            mPhone = PhoneFactory.getDefaultPhone();
            Log.i(LOG_TAG, "onCreate");
            // The bind starts before the preferences exist, but onServiceConnected and mHandler
            // both run on the main thread, which is busy with onCreate until it returns, so the
            // preferences are built before any request or reply is handled.
            connectToRilService();
            mPhone = PhoneFactory.getDefaultPhone();
            root = getPreferenceManager().createPreferenceScreen(this);

            PreferenceCategory mobilenum = new PreferenceCategory(this);
            mobilenum.setTitle("Mobile Number " );
            root.addPreference(mobilenum);

            MOBILENUMBPref = new Preference(this);
            MOBILENUMBPref.setTitle(R.string.MOBILE_NUMBER);
            MOBILENUMBPref.setSelectable(false);
            MOBILENUMBPref.setKey("MOBILENUMBPref");
            String mobilenumber = "";
            // A null or empty line number leaves the summary as the empty string and skips the
            // formatting.
            if (mPhone != null)
                mobilenumber = mPhone.getLine1Number();
            String formatnumber = "";
            if (mobilenumber != null && !TextUtils.isEmpty(mobilenumber))
                formatnumber = PhoneNumberUtils.formatNumber(mobilenumber);
            MOBILENUMBPref.setSummary(formatnumber);
            root.addPreference(MOBILENUMBPref);

            PreferenceCategory msid = new PreferenceCategory(this);
            msid.setTitle("MSID");
            root.addPreference(msid);

            MSIDPref = new Preference(this);
            MSIDPref.setTitle(R.string.MSID);
            MSIDPref.setSelectable(false);
            MSIDPref.setKey("MSIDPref");
            String min = null;
            if (mPhone != null)
                min = mPhone.getCdmaMin();
            StringBuilder formatbuilder = null;
            if (min != null)
                formatbuilder = new StringBuilder(min);
            if (formatbuilder != null) {
                // Hyphens go in from the right, leaving the last four digits whole and then groups
                // of three: "1234567890" becomes "123456-7890" at start 6 and "123-456-7890" at
                // start 3, and the loop stops at 0 so no leading hyphen is added.
                for(int start=formatbuilder.length()-4; start>0; start -= 3) {
                    formatbuilder.insert(start, "-");
                }
            }
            // A null MIN leaves formatbuilder null and so no summary; setMSID later replaces this
            // value with one formatted from the command 15 reply string.
            MSIDPref.setSummary(formatbuilder);
            root.addPreference(MSIDPref);

            Log.i("MSID","calling the function");


            PreferenceCategory verInfo = new PreferenceCategory(this);
            verInfo.setTitle("Version ");
            root.addPreference(verInfo);

            SOFTVERPref = new Preference(this);
            // The title string depends on the six-digit flag; the summary is the build display
            // string in both cases.
            if (convertosix_digit_format) {
                SOFTVERPref.setTitle(R.string.SOFT_VER_SPR);
            } else {
                SOFTVERPref.setTitle(R.string.SOFT_VER);
            }

            SOFTVERPref.setSelectable(false);
            SOFTVERPref.setKey("SOFTVERPref");
            SOFTVERPref.setSummary(android.os.Build.DISPLAY);
            root.addPreference(SOFTVERPref);

            //OS and radio version
            if (convertosix_digit_format == true) {
                // OS and radio version entries exist only for the six-digit sales codes; the radio
                // entry reads the same baseband property as the baseband entry below.
                OSVERPref = new Preference(this);
                OSVERPref.setTitle(R.string.OS_VER);
                OSVERPref.setSelectable(false);
                OSVERPref.setKey("OSVERPref");
                OSVERPref.setSummary(SystemProperties.get("ro.build.version.release"));
                root.addPreference(OSVERPref);

                RADIOVERPref = new Preference(this);
                RADIOVERPref.setTitle(R.string.RADIO_VER);
                RADIOVERPref.setSelectable(false);
                RADIOVERPref.setKey("RADIOVERPref");
                RADIOVERPref.setSummary(SystemProperties.get(
                        "gsm.version.baseband", getResources().getString(
                                R.string.device_info_default)));
                root.addPreference(RADIOVERPref);
            }
           //Baseband Version
            BASEBANDVERPref = new Preference(this);
            BASEBANDVERPref.setTitle(R.string.BBAND_VER);
            BASEBANDVERPref.setSelectable(false);
            BASEBANDVERPref.setKey("BASEBANDVERPref");
            BASEBANDVERPref.setSummary(SystemProperties.get(
                    "gsm.version.baseband", getResources().getString(
                            R.string.device_info_default)));
            root.addPreference(BASEBANDVERPref);
            //Hardware version
            HARDVERPref = new Preference(this);
            HARDVERPref.setTitle(R.string.HARD_VER);
            HARDVERPref.setSelectable(false);
            HARDVERPref.setKey("HARDVERPref");
            // Falls back to the default device-info string when the hardware version property is
            // unset.
            HARDVERPref.setSummary(SystemProperties.get("ril.hw_ver",
                    getResources().getString(R.string.device_info_default)));
            root.addPreference(HARDVERPref);
            //PRL version
            PRLVERPref = new Preference(this);
            if (convertosix_digit_format) {
                PRLVERPref.setTitle(R.string.PRL_VER_SPR);
            } else {
                PRLVERPref.setTitle(R.string.PRL_VER);
            }

            PRLVERPref.setSelectable(false);
            PRLVERPref.setKey("PRLVERPref");
            // The PRL version comes from the phone object; without one a fixed text is shown.
            if (mPhone != null)
                PRLVERPref.setSummary("PRL:" + mPhone.getCdmaPrlVersion());
            else
                PRLVERPref.setSummary("PRL:Unknow");

            root.addPreference(PRLVERPref);
            // PRI version
            PRIPref = new Preference(this);
            if (convertosix_digit_format) {
                PRIPref.setTitle(R.string.PRI_VER_SPR);
            } else {
                PRIPref.setTitle(R.string.PRI_VER);
            }

            PRIPref.setSelectable(false);
            PRIPref.setKey("PRIPref");
                // The checks run in order, so the SPH-L900 string is used only together with the
                // SPR sales code and other SPH-L900 units fall through to the default string.
                if ("SPH-M830".equalsIgnoreCase(model)
                        || "SPH-M950".equalsIgnoreCase(model)
                        || "SCH-R950".equalsIgnoreCase(model)) {
                    PRIPref.setSummary(R.string.priver2);
                } else if ("SPH-L300".equalsIgnoreCase(model)) {
                    PRIPref.setSummary(R.string.priver1);
                } else if ("SPH-L900".equalsIgnoreCase(model)
                        && "SPR".equalsIgnoreCase(mSalesCode)) {
                    PRIPref.setSummary(R.string.priver3);
                } else if ("SCH-R890".equalsIgnoreCase(model)
                        || "SM-T537R4".equalsIgnoreCase(model)) {
                    PRIPref.setSummary(R.string.priver4);
                } else if ("SM-G900R4".equalsIgnoreCase(model)) {
                    PRIPref.setSummary(R.string.priver6);
                } else if ("SM-N900R4".equalsIgnoreCase(model)) {
                    PRIPref.setSummary(R.string.priver5);
                } else {
                    PRIPref.setSummary(R.string.priver);
                }
            root.addPreference(PRIPref);

            // The life timer and call entries are skipped for SPH-P500 and LTE-only setups;
            // setLifeTimerCallStatus writes to both, so a command 10 reply needs them to exist.
            if (!"SPH-P500".equalsIgnoreCase(model) && !isLTEOnly) {
                PreferenceCategory lifeTimer = new PreferenceCategory(this);
                lifeTimer.setTitle("Life timer / calls ");
                root.addPreference(lifeTimer);
                // Life Timer
                LIFETIMETIMERPref = new Preference(this);
                LIFETIMETIMERPref.setKey("LIFETIMETIMERPref");
                LIFETIMETIMERPref.setTitle("Total Call Time :");
                LIFETIMETIMERPref.setSelectable(false);
                root.addPreference(LIFETIMETIMERPref);
                // Life call
                LIFETIMECALLPref = new Preference(this);
                LIFETIMECALLPref.setKey("LIFETIMETIMERPref");
                LIFETIMECALLPref.setTitle("Total Call Count :");
                LIFETIMECALLPref.setSelectable(false);
                root.addPreference(LIFETIMECALLPref);

            }


            // The category title changes with the same four sales codes that set the six-digit
            // flag.
            PreferenceCategory lifebyte = new PreferenceCategory(this);
            if("SPR".equalsIgnoreCase(mSalesCode)
                    || "XAS".equalsIgnoreCase(mSalesCode)
                    || "BST".equalsIgnoreCase(mSalesCode)
                    || "VMU".equalsIgnoreCase(mSalesCode)){
                lifebyte.setTitle("Life Data");
            }
            else{
                lifebyte.setTitle("Life Byte");
            }

            root.addPreference(lifebyte);
            LIFEBYTEPref = new Preference(this);
            LIFEBYTEPref.setTitle("Current");
            LIFEBYTEPref.setKey("LIFEBYTEPref");
            LIFEBYTEPref.setSelectable(false);
            root.addPreference(LIFEBYTEPref);

            LIFEBYTETOTALPref = new Preference(this);
            LIFEBYTETOTALPref.setTitle("Total");
            LIFEBYTETOTALPref.setKey("LIFEBYTETOTALPref");
            LIFEBYTETOTALPref.setSelectable(false);
            root.addPreference(LIFEBYTETOTALPref);

            PreferenceCategory reconditioned = new PreferenceCategory(this);
            reconditioned.setTitle("Reconditioned status");
            root.addPreference(reconditioned);

            RECONDITIONEDPref = new Preference(this);
            RECONDITIONEDPref.setKey("RECONDITIONEDPref");
            RECONDITIONEDPref.setTitle("Status :");
            RECONDITIONEDPref.setSelectable(false);
            root.addPreference(RECONDITIONEDPref);

            // The separate reconditioned date entry exists only for these four sales codes; the
            // others show the date as the summary of the status entry.
            if ("SPR".equalsIgnoreCase(mSalesCode)
                    || "XAS".equalsIgnoreCase(mSalesCode)
                    || "BST".equalsIgnoreCase(mSalesCode)
                    || "VMU".equalsIgnoreCase(mSalesCode)){
                reconditioneddate = new PreferenceCategory(this);
                reconditioneddate.setTitle("Reconditioned Date");
                root.addPreference(reconditioneddate);

                RECONDITIONED_DatePref = new Preference(this);
                RECONDITIONED_DatePref.setKey("RECONDITIONED_DatePref");
                RECONDITIONED_DatePref.setSelectable(false);
                root.addPreference(RECONDITIONED_DatePref);
            }

            // ESN/MEID
            PreferenceCategory esnMeid = new PreferenceCategory(this);
            esnMeid.setTitle("ESN /MEID " );
            root.addPreference(esnMeid);

            HEXAMEIDPref = new Preference(this);
            HEXAMEIDPref.setTitle(R.string.HEXA_MEID);
            HEXAMEIDPref.setSelectable(false);
            HEXAMEIDPref.setKey("HEXAMEIDPref");
                // The raw device id is shown first; ConvertDeviceIdtoHexa, called for the next
                // entry, overwrites this summary with the first 14 characters of a 15-character
                // id, so this has to be set before that call.
                String deviceid = "";
            if (mPhone != null)
                deviceid = mPhone.getDeviceId();
            if (deviceid != null) {
                HEXAMEIDPref.setSummary(deviceid);
            } else
                HEXAMEIDPref.setSummary("unknown");
            Log.i(LOG_TAG, "calling convert function");
            root.addPreference(HEXAMEIDPref);

            ESNMEIDPref = new Preference(this);
            ESNMEIDPref.setTitle(R.string.ESN_MEID);
            ESNMEIDPref.setSelectable(false);
            ESNMEIDPref.setKey("ESNMEIDPref");
            // Shows the decimal form computed from the device id; a case 3 reply in the handler
            // replaces it with the service's string.
            ESNMEIDPref.setSummary(ConvertDeviceIdtoHexa());
            root.addPreference(ESNMEIDPref);

            PreferenceCategory activation = new PreferenceCategory(this);
            activation.setTitle("Activation date");
            root.addPreference(activation);

            ACTIVATIONDATEPref = new Preference(this);
            ACTIVATIONDATEPref.setKey("ACTIVATIONDATEPref");
            // The placeholder sits in the title because setActivationDateStatus writes the decoded
            // date into the title, not the summary.
            ACTIVATIONDATEPref.setTitle("00/00/0000/ 00:00:00");
            ACTIVATIONDATEPref.setSelectable(false);
            root.addPreference(ACTIVATIONDATEPref);

            if ("CRI".equalsIgnoreCase(mSalesCode)) {
                PreferenceCategory warrantydatecode = new PreferenceCategory(
                        this);
                warrantydatecode.setTitle("Warranty Date Code");
                root.addPreference(warrantydatecode);

                WARRANTYDATECODEPref = new Preference(this);
                WARRANTYDATECODEPref.setKey("WARRANTYDATECODEPref");
                WARRANTYDATECODEPref.setTitle("00/00/0000/ 00:00:00");
                WARRANTYDATECODEPref.setSelectable(false);
                root.addPreference(WARRANTYDATECODEPref);
            }

            if ("SPR".equalsIgnoreCase(mSalesCode)
                    || "XAS".equalsIgnoreCase(mSalesCode)
                    || "BST".equalsIgnoreCase(mSalesCode)
                    || "VMU".equalsIgnoreCase(mSalesCode)){
                PreferenceCategory msididadd = new PreferenceCategory(this);
                msididadd.setTitle("Last RTN Date");
                root.addPreference(msididadd);

                mLastRTNdate = new Preference(this);
                mLastRTNdate.setKey("mLastRTNdate");
                // The file is read synchronously on the main thread; the title is its first line,
                // or the zero placeholder when it cannot be opened.
                mLastRTNdate.setTitle(getLastRTNdate());
                mLastRTNdate.setSelectable(false);
                root.addPreference(mLastRTNdate);
            }

            // Later decoders change titles and summaries of these same Preference objects, and
            // setReconditionedStatus removes entries from root directly.
            this.setPreferenceScreen(root);
        }
    }

    private void setLifeTimerCallStatus(byte[] buff) {
        // Reads six little-endian 32-bit values at offsets 0 to 20, so the buffer must hold at
        // least 24 bytes; the time values are treated as seconds.
        int totalCall = byteArrayToInt(buff, 0);
        int totalOutgoingCall = byteArrayToInt(buff, 4);
        int totalIncomingCall = byteArrayToInt(buff, 8);
        int totalCallTime = byteArrayToInt(buff, 12);
        int totalOutgoingTime = byteArrayToInt(buff, 16);
        int totalIncomingTime = byteArrayToInt(buff, 20);

        // The default form splits seconds into hours and minutes: 3725 seconds gives 3725 / 3600 =
        // 1 hour and (3725 % 3600) / 60 = 2 minutes, printed as 1H :2M, and leftover seconds are
        // dropped.
        if (convertosix_digit_format == false) {
            LIFETIMETIMERPref.setTitle(String.format(
                    "Total Call Time :%dH :%dM ", totalCallTime / 3600,
                    (totalCallTime % 3600) / 60));
            LIFETIMETIMERPref.setSummary(String.format(
                    "Out. time :%dH :%dM In. time :%dH :%dM",
                    totalOutgoingTime / 3600, (totalOutgoingTime % 3600) / 60,
                    totalIncomingTime / 3600, (totalIncomingTime % 3600) / 60));
            LIFETIMECALLPref.setTitle(String.format("Total Call Count : %d",
                    totalCall));
            LIFETIMECALLPref.setSummary(String.format(
                    "Outgoing counts : %d Incoming counts : %d",
                    totalOutgoingCall, totalIncomingCall));

        } else {
            // The six-digit form shows whole minutes only: 3725 seconds becomes 62 and prints as
            // 000062M.
            LIFETIMETIMERPref.setTitle("Total Call Time : "
                    + CoverttoSixDig(totalCallTime / 60) + "M");
            LIFETIMETIMERPref.setSummary("Out. time : "
                    + CoverttoSixDig(totalOutgoingTime / 60) + "M"
                    + " In. time : " + CoverttoSixDig(totalIncomingTime / 60)
                    + "M");

            LIFETIMECALLPref.setTitle("Total Call Count : "
                    + CoverttoSixDig(totalCall));
            LIFETIMECALLPref.setSummary("Outgoing counts : "
                    + CoverttoSixDig(totalOutgoingCall) + " Incoming counts : "
                    + CoverttoSixDig(totalIncomingCall));

        }
    }

    /* Method for converting to six digitd for lifetime timer and calls */

    private String CoverttoSixDig(int value) {

        // Adding 1000000 and dropping the first character zero-pads to six digits: 62 gives
        // 1000062 and then "000062". The result has exactly six digits for inputs 0 through
        // 8999999; a larger input gives seven and a negative one fewer than six.
        Long LongValue = (long) (1000000 + value);
        String string = new String(Long.toString(LongValue));
        String check = null;
        if (string != null) {
            check = string.substring(1);
        }

        return check;
    }

    private void setLifeByteStatus(byte[] buff) {
        // Two 32-bit current counters at offsets 0 and 4 and two 64-bit totals at 8 and 16, all
        // little-endian, so the buffer needs at least 24 bytes.
        int currentRx = byteArrayToInt(buff, 0);
        int currentTx = byteArrayToInt(buff, 4);
        long totalRx = byteArrayToLong(buff, 8);
        long totalTx = byteArrayToLong(buff, 16);

        // The default form prints the raw byte counts; the other form shows kilobytes padded to
        // eight digits and rounded by CoverttoEightDig.
        if (convertosix_digit_format == false) {
            LIFEBYTEPref.setSummary(String.format("RX : %d bytes TX:%d bytes",
                    currentRx, currentTx));
            LIFEBYTETOTALPref.setSummary(String.format(
                    "RX : %d bytes TX:%d bytes", totalRx, totalTx));

        } else {
            LIFEBYTEPref.setSummary("RX : " + CoverttoEightDig(currentRx)
                    + "kB  TX: " + CoverttoEightDig(currentTx) + "kB");

            LIFEBYTETOTALPref.setSummary(
                    "RX : " + CoverttoEightDig(totalRx) + "kB  TX: "
                            + CoverttoEightDig(totalTx) + "kB");
        }

    }

    private void setReconditionedStatus(byte[] buff) {
        // Layout: byte 0 is the status, bytes 1 and 2 the year with the low byte first, then
        // month, day, hour, minute and second one byte each, so at least 8 bytes are needed.
        byte status = buff[0];
        // The pair is reversed because the loop shifts earlier bytes higher, which makes buff[2]
        // the high byte: buff[1] = 0x01 and buff[2] = 0x02 give 0x0201 = 513.
        byte[] buff2 = { buff[2], buff[1] };
        int year2 = 0;
        for (int i = 0; i < buff2.length; i++) {
            year2 = (year2 << 8) + (buff2[i] & 0xff);
        }
        int year = year2;
        // These fields are read as signed bytes, so only values 0 to 127 print unchanged.
        int month = buff[3];
        int day = buff[4];
        int hour = buff[5];
        int minute = buff[6];
        int second = buff[7];

        String value = "NO";
        // Any nonzero status byte counts as reconditioned.
        if (status == 0) {
            value = "NO";
        } else {
            value = "YES";
        }
        RECONDITIONEDPref.setTitle("Status : " + value);

        if ("SPR".equalsIgnoreCase(mSalesCode)
                || "XAS".equalsIgnoreCase(mSalesCode)
                || "BST".equalsIgnoreCase(mSalesCode)
                || "VMU".equalsIgnoreCase(mSalesCode)) {
            // For the four sales codes with a separate date entry, a NO status removes that entry
            // and its category from root; otherwise the date goes into its summary.
            if ("NO".equalsIgnoreCase(value)) {
                root.removePreference(RECONDITIONED_DatePref);
                root.removePreference(reconditioneddate);
            } else {
                RECONDITIONED_DatePref.setSummary(String
                        .format("%02d/%02d/%04d/ %02d:%02d:%02d", month, day,
                                year, hour, minute, second));
            }
        } else {
            RECONDITIONEDPref.setSummary(String.format(
                    "%02d/%02d/%04d/ %02d:%02d:%02d", month, day, year, hour,
                    minute, second));
        }

    }

    private void setActivationDateStatus(byte[] buff) {
        Log.i(LOG_TAG, "response is null");
        // Here the year is in bytes 0 and 1, low byte first, and month through second follow in
        // bytes 2 to 6, so seven bytes are needed.
        byte[] buff2 = { buff[1], buff[0] };

        int year2 = 0;
        for (int i = 0; i < buff2.length; i++) {
            year2 = (year2 << 8) + (buff2[i] & 0xff);
        }
        int year = year2;
        int month = buff[2];
        int day = buff[3];
        int hour = buff[4];
        int minute = buff[5];
        int second = buff[6];

        // Format is month/day/four-digit year/ hour:minute:second, each zero-padded, so a year of
        // 513 prints as 0513.
        ACTIVATIONDATEPref.setTitle(String.format(
                "%02d/%02d/%04d/ %02d:%02d:%02d", month, day, year, hour,
                minute, second));
    }

    private void setWarrantyDateCode(byte[] buff) {
        Log.i(LOG_TAG, "setWarrantyDateCode()");
        // Same seven-byte layout as the activation date; only requested for the CRI sales code,
        // where WARRANTYDATECODEPref exists.
        byte[] buff2 = { buff[1], buff[0] };

        int year2 = 0;
        for (int i = 0; i < buff2.length; i++) {
            year2 = (year2 << 8) + (buff2[i] & 0xff);
        }
        int year = year2;
        int month = buff[2];
        int day = buff[3];
        int hour = buff[4];
        int minute = buff[5];
        int second = buff[6];

        WARRANTYDATECODEPref.setTitle(String.format(
                "%02d/%02d/%04d/ %02d:%02d:%02d", month, day, year, hour,
                minute, second));
    }

    private void getOemData(int oemCommand) {
        // The single-argument form uses 81 as the first byte, so getOemData(12) sends the bytes 81
        // and 12.
        getOemData(81, oemCommand);
    }

    private void getOemData(int subOemCommand, int oemCommand) {
        byte[] oemReq = null;

        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bo);
        try {
            // The packet is four bytes: the sub-command, the command and a big-endian short 4,
            // which equals the packet's own length; getOemData(81, 12) becomes the bytes 81, 12,
            // 0, 4.
            dos.writeByte(subOemCommand);
            dos.writeByte(oemCommand);
            dos.writeShort(4);

            // Closing flushes the data stream into bo before its bytes are taken.
            dos.close();
            bo.close();

            oemReq = bo.toByteArray();
        } catch (IOException e) {
            Log.i(LOG_TAG, ("getOemData(int, int).. exception occured during operation" + oemCommand));
            return;
        }
        Log.i(LOG_TAG, (" getOemData with " + oemCommand));
        // The command number becomes the message's what, which handleMessage switches on; the
        // sub-command travels only in the bytes, so getOemData(11, 10) and getOemData(81, 10)
        // would reach the same case.
        invokeOemRilRequestRaw(oemReq, mHandler.obtainMessage(oemCommand));
    }

    /*
     * Helper method converting byte stream to integer
     */
    private static int byteArrayToInt(byte[] bytes, int offset) {
        // Little-endian: bytes[offset] is the lowest byte. Masking undoes sign extension, so 0x10,
        // 0x0E, 0, 0 gives 0x0E10 = 3600; a top byte of 0x80 or more gives a negative int.
        int value = 0;
        value += bytes[offset + 0] & 0xff;
        value += (bytes[offset + 1] << 8) & 0xff00;
        value += (bytes[offset + 2] << 16) & 0xff0000;
        value += (bytes[offset + 3] << 24) & 0xff000000;
        return value;
    }

    /*
     * Helper method converting byte stream to long
     */
    private static long byteArrayToLong(byte[] bytes, int offset) {
        // Each byte is widened to long before shifting, because an int shift distance of 32 or
        // more wraps; the masks drop the sign-extended high bits, with bytes[offset] as the lowest
        // byte.
        long value = 0;
        // For little endian order
        value += bytes[offset + 0] & 0xff;
        value += ((long) bytes[offset + 1] << 8) & 0xff00;
        value += ((long) bytes[offset + 2] << 16) & 0xff0000;
        value += ((long) bytes[offset + 3] << 24) & 0xff000000L;
        value += ((long) bytes[offset + 4] << 32) & 0xff00000000L;
        value += ((long) bytes[offset + 5] << 40) & 0xff0000000000L;
        value += ((long) bytes[offset + 6] << 48) & 0xff000000000000L;
        value += ((long) bytes[offset + 7] << 56) & 0xff00000000000000L;
        return value;
    }

    private void setMSID(String MSID_Buff) {
         // A null or empty reply clears the summary to the empty string; otherwise it replaces the
         // dashed MIN from onCreate with PhoneNumberUtils formatting.
         Log.i("MSID", "" + MSID_Buff);
         String string = "";
         if (!TextUtils.isEmpty(MSID_Buff)) {
            string = PhoneNumberUtils.formatNumber(MSID_Buff);
         }
         MSIDPref.setSummary(string);
    }

    /**
     * Only the first line of this file is read, as the Last RTN Date title.
     */
    private String LAST_RTN_DATE = "/efs/imei/last_rtn";
    private String getLastRTNdate() {
        Log.i(LOG_TAG, "in getLastRTNdate");

        BufferedReader reader = null;
        // Returned when the file is missing or unreadable; an empty file makes readLine return
        // null, which is returned as is.
        String lastDate_rtn = "00/00/0000 00:00:00";
        try {
                reader = new BufferedReader(new FileReader(LAST_RTN_DATE));
            if (reader != null) {
                lastDate_rtn = reader.readLine();
            }
        } catch (FileNotFoundException e) {
            Log.i(LOG_TAG, "Exception in reading file" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Log.i(LOG_TAG, "Exception in reading file" + e.getMessage());
        } finally {
            // The reader is closed in finally so it is released on both the success and the
            // exception paths.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.i(LOG_TAG, "Exception in closing file" + e.getMessage());
            }
        }
        Log.i(LOG_TAG, ("lastDate_rtn is " + lastDate_rtn));
        return lastDate_rtn;
    }

    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /** The function which handles the device id that is meid or esn **/
    private String ConvertDeviceIdtoHexa() {
        Log.i(LOG_TAG, "in ConvertDeviceIdtoHexa");
        // Chooses the conversion by length: 8 characters are treated as an ESN, 14 as an MEID and
        // 15 by converting only the first 14; any other length or a missing id gives the empty
        // string.
        String meidstring = (mPhone != null) ? mPhone.getDeviceId() : null;
        StringBuilder temp = new StringBuilder("");
        if (meidstring != null) {
            int length = meidstring.length();
            if (length == 8) {
                Log.i(LOG_TAG, "it is a ESN NUMBER");
                temp = convertHexaESNtoDec(meidstring);
            }
            // check for meid if length is 14 
            else if (length == 14) {
                Log.i(LOG_TAG, "it is a MEID");
                temp = convertHexaMEIDtoDec(meidstring);
            } else if (length == 15) {
                String temp2 = meidstring.substring(0, 14);
                Log.i(LOG_TAG, "it is a IMEI Take 14 digit");
                Log.i(LOG_TAG, "Length " + temp2.length());
                temp = convertHexaMEIDtoDec(temp2);
                // Overwrites the summary set in onCreate with the 14 characters actually
                // converted.
                HEXAMEIDPref.setSummary(temp2);
            } else {
                Log.e(LOG_TAG, "Error meid is not matching the requirement");
            }
        } else {
            Log.e(LOG_TAG, "There is no MEID");
        }
        return temp.toString();
    }

    // Converting the hexa decimal MEID to decimal
    private StringBuilder convertHexaMEIDtoDec(String hexaMEID) {
        // taking the first 8 characters for mfg code
        String code = hexaMEID.substring(0, 8);
        // taking the rest as serial number
        String serialno = hexaMEID.substring(8, hexaMEID.length());
        // The first 8 hex characters and the remaining 6 are parsed separately and zero-padded to
        // 10 and 8 decimal digits, 18 in all; "0000000A00000F" gives 10 and 15, padded to
        // "0000000010" and "00000015". parseLong throws NumberFormatException for a non-hex
        // character.
        String mfgcode = Long.toString(Long.parseLong(code, 16));
        String serial_no = Long.toString(Long.parseLong(serialno, 16));
        StringBuilder decMEID = new StringBuilder();
        // 0xFFFFFFFF is 4294967295, already 10 digits, so the default case adds no padding.
        switch (mfgcode.length()) {
        case 1:
            decMEID.append(zero_nine);
            break;
        case 2:
            decMEID.append(zero_eight);
            break;
        case 3:
            decMEID.append(zero_seven);
            break;
        case 4:
            decMEID.append(zero_six);
            break;
        case 5:
            decMEID.append(zero_five);
            break;
        case 6:
            decMEID.append(zero_four);
            break;
        case 7:
            decMEID.append(zero_three);
            break;
        case 8:
            decMEID.append("00");
            break;
        case 9:
            decMEID.append("0");
            break;
        default:
            Log.i(LOG_TAG, "executing default statement");
            break;
        }

        decMEID.append(mfgcode);
        // Six hex digits reach at most 16777215, eight decimal digits, so the default case adds no
        // padding.
        switch (serial_no.length()) {
        case 1:
            decMEID.append(zero_seven);
            break;
        case 2:
            decMEID.append(zero_six);
            break;
        case 3:
            decMEID.append(zero_five);
            break;
        case 4:
            decMEID.append(zero_four);
            break;
        case 5:
            decMEID.append(zero_three);
            break;
        case 6:
            decMEID.append("00");
            break;
        case 7:
            decMEID.append("0");
            break;
        default:
            Log.i(LOG_TAG, "executing default statement");
            break;
        }
        decMEID.append(serial_no);
        return decMEID;
    }

    private StringBuilder convertHexaESNtoDec(String hexaESN) {
        // taking the first 2 characters for mfg code
        String code = hexaESN.substring(0, 2);
        // taking the last 6 characters as serial number
        String serialno = hexaESN.substring(2, hexaESN.length());
        // Two hex characters become a decimal padded to 3 digits, at most 255, and the last six a
        // decimal padded to 8, 11 digits in all: "0A00000F" gives "010" and "00000015", so
        // "01000000015".
        String mfgcode = Long.toString(Long.parseLong(code, 16));
        String serial_no = Long.toString(Long.parseLong(serialno, 16));
        StringBuilder decESN = new StringBuilder();
        switch (mfgcode.length()) {
        case 1:
            decESN.append("00");
            break;
        case 2:
            decESN.append("0");
            break;
        default:
            Log.i(LOG_TAG, "executing default statement");
            break;
        }
        decESN.append(mfgcode);
        // pad the decimal serial number to eight digits
        switch (serial_no.length()) {
        case 1:
            decESN.append(zero_seven);
            break;
        case 2:
            decESN.append(zero_six);
            break;
        case 3:
            decESN.append(zero_five);
            break;
        case 4:
            decESN.append(zero_four);
            break;
        case 5:
            decESN.append(zero_three);
            break;
        case 6:
            decESN.append("00");
            break;
        case 7:
            decESN.append("0");
            break;
        default:
            Log.i(LOG_TAG, "Executing default statement");
            break;
        }
        decESN.append(serial_no);
        return decESN;
    }

    /**
     * Set in onCreate for the SPR, XAS, BST and VMU sales codes; read when titles are chosen and
     * by both usage decoders.
     */
    private boolean convertosix_digit_format = false;
    private String PRL_SysProp = null;
    /**
     * Zero runs used as left padding by the ID converters, picked by the digit count of the
     * decimal value.
     */
    private String zero_three = "000";
    private String zero_four = "0000";
    private String zero_five = "00000";
    private String zero_six = "000000";
    private String zero_seven = "0000000";
    private String zero_eight = "00000000";
    private String zero_nine = "000000000";

    // Common function for converting data to 8 digits format
    private String CoverttoEightDig(long dwdatacount) {

        // Converts a byte count to kilobytes of 1024 bytes, rounding half up: 1000 bytes is 0 with
        // remainder 1000 and rounds to 1, 1536 is 1 with remainder 512 and rounds to 2, and 500
        // rounds to 0.
        int intFileCacheSize = 1024;
        long f = dwdatacount / intFileCacheSize;
        long g = dwdatacount % intFileCacheSize;
        Long LongValue = null;
        if (g >= 0 && g <= (intFileCacheSize / 2) - 1) {
            Long larg2 = 100000000L;
            // Adding 100000000 and dropping the first digit pads to eight digits, so 2 becomes
            // "00000002"; the result keeps eight digits up to 899999999 kilobytes.
            LongValue = larg2 + f;
        } else {
            Long larg2 = 100000001L;
            LongValue = larg2 + f;
        }

        String string = new String(Long.toString(LongValue));
        String check = null;
        if (string != null) {
            check = string.substring(1);
        }

        return check;

    }
}

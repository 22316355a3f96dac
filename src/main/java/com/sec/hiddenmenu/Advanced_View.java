/*
 * Shows CDMA provisioning values from the modem as read-only preference entries, after checking
 * that the launching intent carries the hidden-menu permission. onCreate builds every entry with a
 * placeholder summary and binds a phone service. When the service connects, onServiceConnected
 * sends raw OEM request frames through a Messenger, and the replies come back to mHandler. Reply
 * 40 carries a text record that updatePreference cuts into fixed four-character fields; replies
 * 1998 to 2000 each carry one flag byte for extra entries that exist only for certain sales codes.
 * MEID and ESN come straight from the default Phone and are shown in hex and zero-padded decimal.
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
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/*
 * CDMA Advanced View
 */
public class Advanced_View extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String LOG_TAG = Advanced_View.class.getSimpleName();
    private static final String cpuPreCode = SystemProperties.get(
            "ro.product.board", "NONE").trim().toUpperCase();

    /**
     * Read once when the class loads, trimmed and upper-cased, and "NONE" when the property is
     * absent. It decides which entries onCreate adds and which extra requests onServiceConnected
     * sends.
     */
    private static final String mSalesCode = SystemProperties.get(
            "ro.csc.sales_code", "NONE").trim().toUpperCase();

    /**
     * Index order matters: updatePreference maps code 1 to index 0, code 2 to index 1 and code 4
     * to index 2, and for the home page only, code 0 to index 3.
     */
    private String[] mPrefValues = { "EVRC", "13K", "4GV", "Wild" };
    /**
     * Used as the on/off labels for every flag field, not only EVRC-B: code 1 gives index 0 and
     * any other code gives index 1.
     */
    private String[] mEVRCValues = { "Enabled", "Disabled" };
    /**
     * tmpLTE_Pref takes index 0 only when the network-mode setting equals the check value in
     * updatePreference.
     */
    private String[] mLTEValues = { "Enabled", "Disabled" };
    private String[] SlottedIndexPrefvalues = { "0", "1", "2" };

    /**
     * Each field holds the last decoded text for one entry. They are null while onCreate runs, so
     * checkNull shows the placeholder until the modem replies.
     */
    private String tmpMEIDPref;
    private String tmpPREVPref;
    private String tmpHomeOriginPref;
    private String tmpHomePagePref;
    private String tmpRoamOriginPref;
    private String tmpEVRCBPref;
    private String tmpSCMPref;
    private String tmpSlottedModePref;
    private String tmpSlottedIndexPref;
    private String tmpHomeNIDPref;
    private String tmpHomeSIDPref;
    private String tmpMCCPref;
    private String tmpMNCPref;
    private String tmpACCOLCPref;
    private String tmpHomeSysRegPref;
    private String tmpFSIDRegPref;
    private String tmpFNIDPref;
    private String tmpBSReHRPD_Pref;
    private String tmpGID_Pref;
    private String tmpLTE_Pref;
    private String tmpEVRCCOP17Pref;
    private String tmpEVRCCOP0Pref;
    private String tmp1xAdvPref;

    private Preference MEID_Pref;
    private Preference ESN_Pref;
    private Preference P_REV_Pref;
    private Preference HomeOrgin_Pref;
    private Preference HomePage_Pref;
    private Preference RoamOrigin_Pref;
    private Preference EVRC_B_Pref;
    private Preference SCM_Pref;
    private Preference Slotted_Mode_Pref;
    private Preference Slotted_Index_Pref;
    private Preference Home_NID_Pref;
    private Preference Home_SID_Pref;
    private Preference MCC_Pref;
    private Preference MNC_Pref;
    private Preference ACCOLC_Pref;
    private Preference Home_Sys_Reg_Pref;
    private Preference FSID_Reg_Pref;
    private Preference FNID_Pref;
    private Preference BSReHRPD_Pref;
    private Preference EVRC_COP17_Pref;
    private Preference EVRC_COP0_Pref;
    private Preference advanced1x_Pref;

    private Preference GID_Pref;

    private String model = SystemProperties.get("ro.product.model", "Unknown")
            .trim().toLowerCase();

    /**
     * Default for the secure network-mode lookup in updatePreference, used when that setting is
     * missing.
     */
    static final int preferredNetworkMode = Phone.PREFERRED_NT_MODE;
    /**
     * Static, so every instance of this screen shares it; onCreate overwrites it only for the
     * listed model strings.
     */
    private static String gid = "";
    private static String sNotSet = "<Not set>";

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; invokeOemRilRequestRaw drops
     * a request while this is null.
     */
    private Messenger mServiceMessenger = null;
    /**
     * Holds the result of bindService, so onDestroy unbinds only when binding actually succeeded.
     */
    private boolean mServiceBound = false;
    private Phone mPhone = null;

    /**
     * Raw text of reply 40; updatePreference reads it at fixed offsets.
     */
    private String mArResultString;

    /**
     * Padding strings for the decimal ID conversion, chosen so each part reaches a fixed width;
     * for example, zero_seven before a one-digit serial gives eight digits.
     */
    private String zero_three = "000";
    private String zero_four = "0000";
    private String zero_five = "00000";
    private String zero_six = "000000";
    private String zero_seven = "0000000";
    private String zero_eight = "00000000";
    private String zero_nine = "000000000";
    /**
     * Built in onCreate before any reply can arrive; updatePreference copies it into tmpMEIDPref.
     */
    StringBuilder meid;
    /**
     * Created only for a CDMA phone with a non-null ESN; it stays null otherwise.
     */
    StringBuilder esnBuilder;

    /**
     * Maps both null and the empty string to the placeholder, so an entry never shows a blank
     * summary.
     */
    private String checkNull(String value) {
        if (value == null || value.length() == 0) {
            return sNotSet;
        } else {
            return value;
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the thread that builds the activity.
     * Each reply carries an int "error" and a byte array "response" in its data Bundle; when the
     * Bundle is missing, error stays -1 and the reply counts as a failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(LOG_TAG, "Inside Handlemessage");

            // This placeholder is always replaced by the response array before anyone reads it.
            byte[] buf = new byte[1];
            buf[0] = 0;
            int error = -1;
            if (msg != null && msg.getData() != null) {
                error = msg.getData().getInt("error");
            }
            // Only error 0 updates anything; any other value just logs, and the summaries keep
            // their earlier text.
            if (error == 0) {
                Log.i(LOG_TAG, "error=0");
                buf = msg.getData().getByteArray("response");
                // An empty or missing response is ignored, so the old summaries stay on screen.
                if (buf == null || buf.length == 0) {
                    Log.i(LOG_TAG, "response is null");
                    return;
                }

                // The what values match the requests: getOemData(40) uses 40 directly, and the
                // three-argument form uses flag + 1998, so flag 0 gives 1998 (1x Advanced), 1
                // gives 1999 (COP 0) and 2 gives 2000 (COP 17). updatePreference_SPR uses entries
                // that onCreate creates only for the matching sales codes.
                switch (msg.what) {
                case 40:
                    // Decoded with the platform default charset; updatePreference expects plain
                    // digit and hex characters at fixed positions.
                    mArResultString = new String(buf);
                    updatePreference();
                    break;

                case 1999:
                    // Only the first byte is read: zero means Disabled and any other value means
                    // Enabled.
                    tmpEVRCCOP0Pref = buf[0] == 0 ? "Disabled" : "Enabled";
                    updatePreference_SPR();
                    break;
                case 2000:
                    tmpEVRCCOP17Pref = buf[0] == 0 ? "Disabled" : "Enabled";
                    updatePreference_SPR();
                    break;
                case 1998:
                    tmp1xAdvPref = buf[0] == 0 ? "Disabled" : "Enabled";
                    updatePreference_SPR();
                    break;
                }
            } else {
                Log.i(LOG_TAG, "error response");
            }
        }
    };

    /**
     * Binding is asynchronous, so the connection callback and all replies arrive on the main
     * thread after onCreate returns; by then every entry and the meid builder exist. If the
     * permission check fails, the screen finishes before binding, so mServiceBound stays false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.permission_check), Toast.LENGTH_SHORT)
                    .show();
            finish();
            return;
        }
        connectToRilService();
        Log.i(LOG_TAG, "onCreate");

        // Used only to read the group ID for the listed model strings.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        PreferenceScreen root = this.getPreferenceManager()
                .createPreferenceScreen(this);
        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle(R.string.Advanced_Menu_Title);
        root.addPreference(inlinePrefCat);

        // May be null; the MEID and ESN entries then get no summary at all, and updatePreference
        // falls back to network mode 0.
        mPhone = PhoneFactory.getDefaultPhone();
        MEID_Pref = new Preference(this);
        MEID_Pref.setTitle(R.string.Advanced_MEID_Pref);
        MEID_Pref.setKey("MEID_Pref");

        ESN_Pref = new Preference(this);
        ESN_Pref.setTitle(R.string.Advanced_ESN_Pref);
        ESN_Pref.setKey("ESN_Pref");

        meid = new StringBuilder();
        if (mPhone != null) {
            String devId = mPhone.getDeviceId();
            String esnVal = mPhone.getEsn();
            Log.i(LOG_TAG, "esnVal=" + esnVal);
            // A CDMA phone shows each ID in two forms. For example, ESN "1F000001" becomes
            // Dec:03100000001 and Hex:0x1F000001. An ID whose length is neither 8 nor 14 makes the
            // converter return null, which StringBuilder appends as "null".
            if (mPhone.getPhoneName().equals("CDMA")) {
                if (devId != null) {
                    meid.append("Dec:").append(convertDeviceIdtoDec(devId))
                            .append("\nHex:0x").append(devId);
                    MEID_Pref.setSummary(checkNull(meid.toString()));
                }
                if (esnVal != null) {
                    esnBuilder = new StringBuilder();
                    esnBuilder.append("Dec:").append(convertDeviceIdtoDec(esnVal))
                            .append("\nHex:0x").append(esnVal);
                    ESN_Pref.setSummary(checkNull(esnBuilder.toString()));
                }
            } else {
                // Other phone types show the raw values with no hex or decimal conversion.
                MEID_Pref.setSummary(checkNull(devId));
                ESN_Pref.setSummary(checkNull(esnVal));
            }
        }

        inlinePrefCat.addPreference(MEID_Pref);
        inlinePrefCat.addPreference(ESN_Pref);

        P_REV_Pref = new Preference(this);
        P_REV_Pref.setTitle(R.string.Advanced_P_REV_Pref);
        P_REV_Pref.setKey("P_REV_Pref");
        // tmpPREVPref is still null here, so this shows the placeholder until reply 40 arrives;
        // the same holds for every modem-backed entry below.
        P_REV_Pref.setSummary(checkNull(tmpPREVPref));
        inlinePrefCat.addPreference(P_REV_Pref);

        HomeOrgin_Pref = new Preference(this);
        HomeOrgin_Pref.setTitle(R.string.HomeOrgin_Pref);
        HomeOrgin_Pref.setKey("HomeOrgin_Pref");
        HomeOrgin_Pref.setSummary(checkNull(tmpHomeOriginPref));
        inlinePrefCat.addPreference(HomeOrgin_Pref);

        HomePage_Pref = new Preference(this);
        HomePage_Pref.setTitle(R.string.HomePage_Pref);
        HomePage_Pref.setKey("HomePage_Pref");
        HomePage_Pref.setSummary(checkNull(tmpHomePagePref));
        inlinePrefCat.addPreference(HomePage_Pref);

        RoamOrigin_Pref = new Preference(this);
        RoamOrigin_Pref.setTitle(R.string.RoamOrigin_Pref);
        RoamOrigin_Pref.setKey("RoamOrigin_Pref");
        RoamOrigin_Pref.setSummary(checkNull(tmpRoamOriginPref));
        inlinePrefCat.addPreference(RoamOrigin_Pref);

        EVRC_B_Pref = new Preference(this);
        EVRC_B_Pref.setTitle(R.string.Advanced_EVRC_B_Pref);
        EVRC_B_Pref.setKey("EVRC_B_Pref");
        EVRC_B_Pref.setSummary(checkNull(tmpEVRCBPref));
        // The entry is still created and updatePreference still sets its summary; it is just not
        // added to the screen for VZW.
        if (!"VZW".equals(mSalesCode)) {
            inlinePrefCat.addPreference(EVRC_B_Pref);
        }
        // This is a substring test against the literal, so each of the four codes passes, as does
        // any other code that appears inside the literal.
        if ("SPR|XAS|BST|VMU".contains(mSalesCode)) {
            EVRC_COP17_Pref = new Preference(this);
            EVRC_COP17_Pref.setTitle(R.string.SO73COP17_title_sprint);
            EVRC_COP17_Pref.setKey("EVRC_COP17_Pref");
            EVRC_COP17_Pref.setSummary(checkNull(tmpEVRCCOP17Pref));
            inlinePrefCat.addPreference(EVRC_COP17_Pref);

            EVRC_COP0_Pref = new Preference(this);
            EVRC_COP0_Pref.setTitle(R.string.SO73COP0_title_sprint);
            EVRC_COP0_Pref.setKey("EVRC_COP0_Pref");
            EVRC_COP0_Pref.setSummary(checkNull(tmpEVRCCOP0Pref));
            inlinePrefCat.addPreference(EVRC_COP0_Pref);
        }

        SCM_Pref = new Preference(this);
        SCM_Pref.setTitle(R.string.Advanced_SCM_Pref);
        SCM_Pref.setKey("SCM_Pref");
        SCM_Pref.setSummary(checkNull(tmpSCMPref));
        inlinePrefCat.addPreference(SCM_Pref);

        Slotted_Mode_Pref = new Preference(this);
        Slotted_Mode_Pref.setTitle(R.string.Advanced_Slotted_Mode_Pref);
        Slotted_Mode_Pref.setKey("Slotted_Mode_Pref");
        Slotted_Mode_Pref.setSummary(checkNull(tmpSlottedModePref));
        inlinePrefCat.addPreference(Slotted_Mode_Pref);

        Slotted_Index_Pref = new Preference(this);
        Slotted_Index_Pref.setTitle(R.string.Advanced_Slotted_Index_Pref);
        Slotted_Index_Pref.setKey("Slotted_Index_Pref");
        Slotted_Index_Pref.setSummary(checkNull(tmpSlottedIndexPref));
        inlinePrefCat.addPreference(Slotted_Index_Pref);

        Home_NID_Pref = new Preference(this);
        Home_NID_Pref.setTitle(R.string.Advanced_Home_NID_Pref);
        Home_NID_Pref.setKey("Home_NID_Pref");
        Home_NID_Pref.setSummary(checkNull(tmpHomeNIDPref));
        inlinePrefCat.addPreference(Home_NID_Pref);

        Home_SID_Pref = new Preference(this);
        Home_SID_Pref.setTitle(R.string.Advanced_Home_SID_Pref);
        Home_SID_Pref.setKey("Home_SID_Pref");
        Home_SID_Pref.setSummary(checkNull(tmpHomeSIDPref));
        inlinePrefCat.addPreference(Home_SID_Pref);

        MCC_Pref = new Preference(this);
        MCC_Pref.setTitle(R.string.Advanced_MCC_Pref);
        MCC_Pref.setKey("MCC_Pref");
        MCC_Pref.setSummary(checkNull(tmpMCCPref));
        inlinePrefCat.addPreference(MCC_Pref);

        MNC_Pref = new Preference(this);
        MNC_Pref.setTitle(R.string.Advanced_MNC_Pref);
        MNC_Pref.setKey("MNC_Pref");
        MNC_Pref.setSummary(checkNull(tmpMNCPref));
        inlinePrefCat.addPreference(MNC_Pref);

        ACCOLC_Pref = new Preference(this);
        ACCOLC_Pref.setTitle(R.string.Advanced_ACCOLC_Pref);
        ACCOLC_Pref.setKey("ACCOLC_Pref");
        ACCOLC_Pref.setSummary(checkNull(tmpACCOLCPref));
        inlinePrefCat.addPreference(ACCOLC_Pref);

        Home_Sys_Reg_Pref = new Preference(this);
        Home_Sys_Reg_Pref.setTitle(R.string.Advanced_Home_Sys_Reg_Pref);
        Home_Sys_Reg_Pref.setKey("Home_Sys_Reg_Pref");
        Home_Sys_Reg_Pref.setSummary(checkNull(tmpHomeSysRegPref));
        inlinePrefCat.addPreference(Home_Sys_Reg_Pref);

        FSID_Reg_Pref = new Preference(this);
        FSID_Reg_Pref.setTitle(R.string.Advanced_FSID_Reg_Pref);
        FSID_Reg_Pref.setKey("FSID_Reg_Pref");
        FSID_Reg_Pref.setSummary(checkNull(tmpFSIDRegPref));
        inlinePrefCat.addPreference(FSID_Reg_Pref);

        FNID_Pref = new Preference(this);
        FNID_Pref.setTitle(R.string.Advanced_FNID_Pref);
        FNID_Pref.setKey("FNID_Pref");
        FNID_Pref.setSummary(checkNull(tmpFNIDPref));
        inlinePrefCat.addPreference(FNID_Pref);

        BSReHRPD_Pref = new Preference(this);
        BSReHRPD_Pref.setTitle(R.string.Advanced_BSReHRPD_Pref);
        BSReHRPD_Pref.setKey("BSReHRPD_Pref");
        BSReHRPD_Pref.setSummary(checkNull(tmpBSReHRPD_Pref));
        inlinePrefCat.addPreference(BSReHRPD_Pref);

        // These entries use exact equality for the same four codes.
        if ("SPR".equals(mSalesCode) || "BST".equals(mSalesCode)
                || "XAS".equals(mSalesCode) || "VMU".equals(mSalesCode)) {
            PreferenceScreen bc10_Pref = this.getPreferenceManager()
                    .createPreferenceScreen(this);
            bc10_Pref.setKey("BC10_preference");
            bc10_Pref.setTitle("Band Class 10");
            // The intent forwards the same permission key and value that onCreate checks, so the
            // Band Class 10 screen receives them as an extra.
            bc10_Pref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
                    .setClass(this, BC10_View.class)
                    .putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
            inlinePrefCat.addPreference(bc10_Pref);

            // Gets no summary here; updatePreference_SPR fills it from reply 1998.
            advanced1x_Pref = new Preference(this);
            advanced1x_Pref.setKey("advanced1x_preference");
            advanced1x_Pref.setTitle("1xAdvanced");
            inlinePrefCat.addPreference(advanced1x_Pref);
        }

        // model is already lower-cased, so equalsIgnoreCase is what lets these upper-case literals
        // match.
        if ("SM-N960U".equalsIgnoreCase(model)
                || "SM-A600P".equalsIgnoreCase(model)
                || "SM-T837P".equalsIgnoreCase(model)
                || "SM-T597P".equalsIgnoreCase(model)
                || "SM-T387P".equalsIgnoreCase(model)) {

            GID_Pref = new Preference(this);
            GID_Pref.setTitle(R.string.Advanced_GID_Pref);
            GID_Pref.setKey("GID_Pref");
            GID_Pref.setSummary(checkNull(tmpGID_Pref));

            inlinePrefCat.addPreference(GID_Pref);

            // A null group ID becomes the literal "NULL", so the entry shows that text instead of
            // the placeholder.
            gid = tm.getGroupIdLevel1();
            if (gid == null)
                gid = "NULL";

            tmpGID_Pref = gid;
            GID_Pref.setSummary(checkNull(tmpGID_Pref));
            Log.i(LOG_TAG, "GIDvalue = " + gid);

        }

        // Installed only after all entries are added, so the screen appears complete on its first
        // draw.
        setPreferenceScreen(root);
    }

    /**
     * Slices reply 40 into four-character fields: 0 P_REV, 4 home origination, 8 home page, 12
     * roam origination, 16 EVRC-B, 20 SCM, 28 slotted mode, 32 slotted index, 36 SID, 40 NID, 44
     * MCC, 48 MNC, 52 ACCOLC, 56 home system registration, 60 FSID registration, 64 FNID and 68
     * BSReHRPD; offsets 24 to 28 are skipped. The record needs at least 72 characters, because a
     * shorter one makes the slice throw an index exception, and only NumberFormatException is
     * caught.
     */
    private void updatePreference() {

        Log.i(LOG_TAG, "updatePreference called");

        try {

            tmpMEIDPref = meid.toString();
            Log.i(LOG_TAG, "mArResultString = " + mArResultString);
            tmpPREVPref = TextUtils.substring(mArResultString, 0, 4);
            P_REV_Pref.setSummary(checkNull(tmpPREVPref));
            Log.i(LOG_TAG, "tmpPREVPref = " + tmpPREVPref);

            tmpHomeOriginPref = TextUtils.substring(mArResultString, 4, 8);
            // Codes are compared as text, which is why every leading-zero form is listed. Any
            // value other than 1, 2 or 4 matches nothing and is shown as it was read.
            if ("0001".equals(tmpHomeOriginPref)
                    || "1".equals(tmpHomeOriginPref)
                    || "01".equals(tmpHomeOriginPref)
                    || "001".equals(tmpHomeOriginPref))
                tmpHomeOriginPref = mPrefValues[0];
            else if ("0002".equals(tmpHomeOriginPref)
                    || "2".equals(tmpHomeOriginPref)
                    || "02".equals(tmpHomeOriginPref)
                    || "002".equals(tmpHomeOriginPref))
                tmpHomeOriginPref = mPrefValues[1];
            else if ("0004".equals(tmpHomeOriginPref)
                    || "4".equals(tmpHomeOriginPref)
                    || "04".equals(tmpHomeOriginPref)
                    || "004".equals(tmpHomeOriginPref))
                tmpHomeOriginPref = mPrefValues[2];

            Log.i(LOG_TAG, "tmpHomeOriginPref = " + tmpHomeOriginPref);
            HomeOrgin_Pref.setSummary(checkNull(tmpHomeOriginPref));

            tmpHomePagePref = TextUtils.substring(mArResultString, 8, 12);
            // Only the home page field maps code 0, which becomes "Wild".
            if ("0000".equals(tmpHomePagePref) || "0".equals(tmpHomePagePref)
                    || "00".equals(tmpHomePagePref)
                    || "000".equals(tmpHomePagePref))
                tmpHomePagePref = mPrefValues[3];
            else if ("0001".equals(tmpHomePagePref)
                    || "1".equals(tmpHomePagePref)
                    || "01".equals(tmpHomePagePref)
                    || "001".equals(tmpHomePagePref))
                tmpHomePagePref = mPrefValues[0];
            else if ("0002".equals(tmpHomePagePref)
                    || "2".equals(tmpHomePagePref)
                    || "02".equals(tmpHomePagePref)
                    || "002".equals(tmpHomePagePref))
                tmpHomePagePref = mPrefValues[1];
            else if ("0004".equals(tmpHomePagePref)
                    || "4".equals(tmpHomePagePref)
                    || "04".equals(tmpHomePagePref)
                    || "004".equals(tmpHomePagePref))
                tmpHomePagePref = mPrefValues[2];

            Log.i(LOG_TAG, "tmpHomePagePref = " + tmpHomePagePref);
            HomePage_Pref.setSummary(checkNull(tmpHomePagePref));

            tmpRoamOriginPref = TextUtils.substring(mArResultString, 12, 16);
            Log.i(LOG_TAG, "tmpRoamOriginPref = " + tmpRoamOriginPref);

            if ("0001".equals(tmpRoamOriginPref)
                    || "1".equals(tmpRoamOriginPref)
                    || "01".equals(tmpRoamOriginPref)
                    || "001".equals(tmpRoamOriginPref))
                tmpRoamOriginPref = mPrefValues[0];
            else if ("0002".equals(tmpRoamOriginPref)
                    || "2".equals(tmpRoamOriginPref)
                    || "02".equals(tmpRoamOriginPref)
                    || "002".equals(tmpRoamOriginPref))
                tmpRoamOriginPref = mPrefValues[1];
            else if ("0004".equals(tmpRoamOriginPref)
                    || "4".equals(tmpRoamOriginPref)
                    || "04".equals(tmpRoamOriginPref)
                    || "004".equals(tmpRoamOriginPref))
                tmpRoamOriginPref = mPrefValues[2];

            Log.i(LOG_TAG, "tmpRoamOriginPref = " + tmpRoamOriginPref);
            RoamOrigin_Pref.setSummary(checkNull(tmpRoamOriginPref));

            tmpEVRCBPref = TextUtils.substring(mArResultString, 16, 20);
            if ("0001".equals(tmpEVRCBPref) || "1".equals(tmpEVRCBPref)
                    || "01".equals(tmpEVRCBPref) || "001".equals(tmpEVRCBPref)) {
                tmpEVRCBPref = mEVRCValues[0];
            } else {
                tmpEVRCBPref = mEVRCValues[1];
            }
            EVRC_B_Pref.setSummary(checkNull(tmpEVRCBPref));

            tmpSCMPref = TextUtils.substring(mArResultString, 20, 24);
            // The field is read as hex and shown in binary with no leading zeros; for example
            // "002A" gives 42 and then "101010". A non-hex field throws here, and every later
            // summary keeps its earlier text.
            int mSCMDecimalValue = Integer.parseInt(tmpSCMPref, 16);
            SCM_Pref.setSummary(Integer.toBinaryString(mSCMDecimalValue));

            tmpSlottedModePref = TextUtils.substring(mArResultString, 28, 32);
            if ("0001".equals(tmpSlottedModePref)
                    || "1".equals(tmpSlottedModePref)
                    || "01".equals(tmpSlottedModePref)
                    || "001".equals(tmpSlottedModePref)) {
                tmpSlottedModePref = mEVRCValues[0];
            } else {
                tmpSlottedModePref = mEVRCValues[1];
            }
            Slotted_Mode_Pref.setSummary(checkNull(tmpSlottedModePref));

            // Shown as read, with no decoding.
            tmpSlottedIndexPref = TextUtils.substring(mArResultString, 32, 36);
            Slotted_Index_Pref.setSummary(checkNull(tmpSlottedIndexPref));

            // NID sits after SID in the record but is decoded first; each is parsed as hex on its
            // own, so the order does not matter. For example "0041" shows as 65.
            tmpHomeNIDPref = TextUtils.substring(mArResultString, 40, 44);
            int mDecimalValue = Integer.parseInt(tmpHomeNIDPref, 16);
            Home_NID_Pref
                    .setSummary(checkNull((String.valueOf(mDecimalValue))));

            tmpHomeSIDPref = TextUtils.substring(mArResultString, 36, 40);
            int mSIDDecimalValue = Integer.parseInt(tmpHomeSIDPref, 16);
            Home_SID_Pref.setSummary(String.valueOf(mSIDDecimalValue));

            tmpMCCPref = TextUtils.substring(mArResultString, 44, 48);
            Log.i(LOG_TAG, "tmpMCCPref = " + tmpMCCPref);
            // The hex field gives a number whose three decimal digits are each raised by one, with
            // 10 wrapping to 0. For example "00D1" is 209, so the digits 2, 0, 9 become 3, 1, 0
            // and the entry shows 310. The value is printed as an int, so a leading zero is
            // dropped.
            int mMCCDecimalValue = Integer.parseInt(tmpMCCPref, 16);

            int mMCCFirstValue = ((mMCCDecimalValue / 100) % 10) + 1;
            int mMCCSecondValue = ((mMCCDecimalValue / 10) % 10) + 1;
            int mMCCThirdValue = (mMCCDecimalValue % 10) + 1;

            if (mMCCFirstValue == 10)
                mMCCFirstValue = 0;

            if (mMCCSecondValue == 10)
                mMCCSecondValue = 0;

            if (mMCCThirdValue == 10)
                mMCCThirdValue = 0;

            int mMCCTotalValue = (mMCCFirstValue * 100)
                    + (mMCCSecondValue * 10) + mMCCThirdValue;
            Log.i(LOG_TAG, "mMCCDecimalValue = " + mMCCDecimalValue);
            Log.i(LOG_TAG, "mMCCTotalValue = " + mMCCTotalValue);
            MCC_Pref.setSummary(String.valueOf(mMCCTotalValue));

            tmpMNCPref = TextUtils.substring(mArResultString, 48, 52);
            Log.i(LOG_TAG, "tmpMNCPref = " + tmpMNCPref);
            // The same digit rule, applied to two digits: "0003" is 3, so 0 and 3 become 1 and 4,
            // giving 14. "0063" is 99, so both digits wrap to 0 and the entry shows just "0".
            int mMNCDecimalValue = Integer.parseInt(tmpMNCPref, 16);
            int mMNCFirstValue = ((mMNCDecimalValue / 10) % 10) + 1;
            int mMNCSecondValue = (mMNCDecimalValue % 10) + 1;

            if (mMNCFirstValue == 10)
                mMNCFirstValue = 0;

            if (mMNCSecondValue == 10)
                mMNCSecondValue = 0;

            int mMNCTotalValue = (mMNCFirstValue * 10) + mMNCSecondValue;
            Log.i(LOG_TAG, "mMNCDecimalValue = " + mMNCDecimalValue);
            Log.i(LOG_TAG, "mMNCTotalValue = " + mMNCTotalValue);
            MNC_Pref.setSummary(String.valueOf(mMNCTotalValue));

            // Shown as read, with no decoding.
            tmpACCOLCPref = TextUtils.substring(mArResultString, 52, 56);
            ACCOLC_Pref.setSummary(checkNull(tmpACCOLCPref));

            tmpHomeSysRegPref = TextUtils.substring(mArResultString, 56, 60);
            // The home registration, FSID and FNID fields use the same rule: code 1 in any
            // zero-padded form gives Enabled, and anything else gives Disabled.
            if ("0001".equals(tmpHomeSysRegPref)
                    || "1".equals(tmpHomeSysRegPref)
                    || "01".equals(tmpHomeSysRegPref)
                    || "001".equals(tmpHomeSysRegPref))
                tmpHomeSysRegPref = mEVRCValues[0];
            else
                tmpHomeSysRegPref = mEVRCValues[1];

            Home_Sys_Reg_Pref.setSummary(checkNull(tmpHomeSysRegPref));

            tmpFSIDRegPref = TextUtils.substring(mArResultString, 60, 64);
            if ("0001".equals(tmpFSIDRegPref) || "1".equals(tmpFSIDRegPref)
                    || "01".equals(tmpFSIDRegPref)
                    || "001".equals(tmpFSIDRegPref))
                tmpFSIDRegPref = mEVRCValues[0];
            else
                tmpFSIDRegPref = mEVRCValues[1];

            FSID_Reg_Pref.setSummary(checkNull(tmpFSIDRegPref));

            tmpFNIDPref = TextUtils.substring(mArResultString, 64, 68);
            if ("0001".equals(tmpFNIDPref) || "1".equals(tmpFNIDPref)
                    || "01".equals(tmpFNIDPref) || "001".equals(tmpFNIDPref))
                tmpFNIDPref = mEVRCValues[0];
            else
                tmpFNIDPref = mEVRCValues[1];

            FNID_Pref.setSummary(checkNull(tmpFNIDPref));
            Log.i(LOG_TAG, "tmpHomePagePref = " + tmpFNIDPref);

            // Shown as read, with no decoding.
            tmpBSReHRPD_Pref = TextUtils.substring(mArResultString, 68, 72);
            BSReHRPD_Pref.setSummary(checkNull(tmpBSReHRPD_Pref));

            // Stays 0 without a phone, so the LTE flag then becomes Disabled.
            int settingsNetworkMode = 0;
            if (mPhone != null)
                settingsNetworkMode = Settings.Secure.getInt(
                        mPhone.getContext().getContentResolver(),
                        "preferred_network_mode",
                        preferredNetworkMode);

            // The flag counts as enabled when the mode equals 8, or 7 for the one model string
            // named below; the result goes only into tmpLTE_Pref, which no entry shows.
            int checkValue = 8;
            if ("SPH-L710".equalsIgnoreCase(model))
                checkValue = 7;
            if (settingsNetworkMode == checkValue)
                tmpLTE_Pref = mLTEValues[0];
            else
                tmpLTE_Pref = mLTEValues[1];

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registration here and removal in onPause keep the listener active only while the screen is
     * in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * The listener is removed before super.onPause so no callback arrives while the activity is
     * pausing.
     */
    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * Every entry is read-only, so nothing needs to happen when a preference changes.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
    }

    /**
     * Builds a 6-byte frame: main ID, sub ID, the length 6 as a big-endian short, the flag byte
     * and index 1; the byte count matches the length field. The reply's what is flag + 1998, which
     * tells mHandler which flag entry the answer belongs to.
     */
    private void getOemData(int mainOemid, int subOemid, byte flag) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            dos.writeByte(mainOemid); /* OEM ID */
            dos.writeByte(subOemid); /* OEM Sub ID */
            dos.writeShort(6); /* DATA LENGTH */
            dos.writeByte(flag); /* COPY & FLAG :1 byte */
            dos.writeByte(1); /* INDEX : 1 byte */

            Log.d(LOG_TAG, "getOemData inside try:");
            invokeOemRilRequestRaw(bos.toByteArray(),
                    mHandler.obtainMessage(flag + 1998));

        } catch (IOException ex) {
            Log.i(LOG_TAG, "getOemData..exception occured during operation "
                    + subOemid);
            return;
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
                Log.i(LOG_TAG, e.getMessage());
            }
        }
        Log.d(LOG_TAG, "getOemData:End");
    }

    /**
     * Builds a 7-byte frame: main ID 12, the sub ID, the length 7 as a big-endian short, then get
     * command 2, index 0 and a spare 0; the byte count matches the length field. The sub ID
     * doubles as the reply's what, so 40 routes the reply to updatePreference.
     */
    private void getOemData(int subOemid) {
        Log.i(LOG_TAG, "getOemData called");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeByte(12); /* OEM ID : 0x0c */
            dos.writeByte(subOemid); /* OEM Sub ID */
            dos.writeShort(7); /* DATA LENGTH */
            dos.writeByte(2); /* Get data */
            dos.writeByte(0); /* index 0 */
            dos.writeByte(0); /* spare */

            invokeOemRilRequestRaw(bos.toByteArray(),
                    mHandler.obtainMessage(subOemid));

        } catch (IOException e) {
            Log.i(LOG_TAG,
                    "getOemData(int, int).. exception occured during operation"
                            + subOemid);
            return;
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException ex) {
                Log.i(LOG_TAG, ex.getMessage());
            }
        }
        Log.i(LOG_TAG, " getOemData with " + subOemid);
    }

    /**
     * Rewrites all three flag summaries on every call, so a flag whose reply has not arrived yet
     * still shows the placeholder. It needs all three entries, which onCreate creates only for the
     * matching sales codes.
     */
    private void updatePreference_SPR() {
        EVRC_COP0_Pref.setSummary(checkNull(tmpEVRCCOP0Pref));
        EVRC_COP17_Pref.setSummary(checkNull(tmpEVRCCOP17Pref));
        advanced1x_Pref.setSummary(checkNull(tmp1xAdvPref));
    }

    /**
     * Names the service by explicit package and class. BIND_AUTO_CREATE starts the service if it
     * is not running, and the boolean result is what onDestroy checks.
     */
    private void connectToRilService() {
        Log.i(LOG_TAG, "connect To Secphone service");
        Intent intent = new Intent();
        intent.setClassName("com.sec.phone",
                "com.sec.phone.SecPhoneService");
        mServiceBound = bindService(intent, mSecPhoneServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Requests are sent only from here, so every reconnection reads all values again. Each reply
     * updates its own fields, so the record reply and the three flag replies may arrive in any
     * order.
     */
    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected()");
            mServiceMessenger = new Messenger(service);
            getOemData(40);
            if ("SPR|XAS|BST|VMU".contains(mSalesCode)) {
                // The same main and sub IDs serve all three flags; only the flag byte changes, and
                // with it the reply code.
                getOemData(10, 32, (byte) 1); /* COP 0 */
                getOemData(10, 32, (byte) 2); /* COP 17 */
                getOemData(10, 32, (byte) 0); /* 1x Advanced */
            }
        }

        // Later requests are dropped until the next connection. mServiceBound stays true, so
        // onDestroy still unbinds.
        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected()");
            mServiceMessenger = null;
        }
    };

    /**
     * Adds the frame to the message's own Bundle under "request" and sets replyTo, so the
     * service's answer reaches mHandler. mHandler dispatches replies by what, using the values the
     * callers set on these messages.
     */
    private void invokeOemRilRequestRaw(byte[] data, Message response) {
        Bundle req = response.getData();
        req.putByteArray("request", data);
        response.setData(req);
        response.replyTo = mSvcModeMessenger;

        try {
            if (mServiceMessenger != null) {
                Log.d(LOG_TAG, "mServiceMessenger is not null. Doing.");
                mServiceMessenger.send(response);
            } else {
                Log.d(LOG_TAG, "mServiceMessenger is null. Do nothing.");
            }
        } catch (RemoteException exception) {
            Log.i(LOG_TAG, "Remote Exception" + exception.getMessage());
        }
    }

    /**
     * Field initializers run in textual order, so mHandler is already set when this Messenger
     * wraps it.
     */
    private Messenger mSvcModeMessenger = new Messenger(mHandler);

    /**
     * An 8-character ID is converted as an ESN and a 14-character ID as an MEID; any other length
     * returns null.
     */
    private StringBuilder convertDeviceIdtoDec(String devID) {
        int len = devID.length();
        StringBuilder out = null;
        if (len == 8) {
            out = convertHexaESNtoDec(devID);
        } else if (len == 14) {
            out = convertHexaMEIDtoDec(devID);
        }
        return out;
    }

    /**
     * The first two hex characters become a manufacturer code padded to 3 decimal digits, and the
     * remaining six become a serial padded to 8 digits, 11 digits in all. "FF" gives 255 and
     * "FFFFFF" gives 16777215, so the default branches occur only at full width. A non-hex
     * character makes parseLong throw NumberFormatException.
     */
    private StringBuilder convertHexaESNtoDec(String esnno) {
        String dmfcode = Long.toString(Long.parseLong(
                esnno.substring(0, 2), 16));
        String dserialno = Long.toString(Long.parseLong(
                esnno.substring(2, esnno.length()), 16));
        StringBuilder decESN = new StringBuilder();

        switch (dmfcode.length()) {
            case 1:
                decESN.append("00");
                break;
            case 2:
                decESN.append("0");
                break;
            default:
                Log.i(LOG_TAG,"This is default ");
                break;
        }
        decESN.append(dmfcode);

        switch (dserialno.length()) {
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
                Log.i(LOG_TAG,"This is default ");
                break;
        }
        return decESN.append(dserialno);
    }

    /**
     * The first eight hex characters become a code of up to 10 decimal digits ("FFFFFFFF" is
     * 4294967295), padded to 10, and the last six become a serial padded to 8 digits. For example
     * "A0000000000001" gives 2684354560 followed by 00000001, 18 digits in all.
     */
    private StringBuilder convertHexaMEIDtoDec(String meidno) {
        String dmfcode = Long.toString(Long.parseLong(
                meidno.substring(0, 8), 16));
        String dserialno = Long.toString(Long.parseLong(
                meidno.substring(8, meidno.length()), 16));
        StringBuilder decMEID = new StringBuilder();

        switch (dmfcode.length()) {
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
                Log.i(LOG_TAG,"This is default ");
                break;
        }
        decMEID.append(dmfcode);

        switch (dserialno.length()) {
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
                Log.i(LOG_TAG,"This is default ");
                break;
        }
        return decMEID.append(dserialno);
    }

    /**
     * mServiceBound is also false when bindService itself returned false, and unbinding is skipped
     * in that case too.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a screen that passed the permission check bound the service.
        if (mServiceBound) {
            unbindService(mSecPhoneServiceConnection);
        }
    }
}

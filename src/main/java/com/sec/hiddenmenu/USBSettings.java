/*
 * Shows a hidden-menu screen of radio buttons, one per USB function combination, and applies
 * whichever one is tapped. onCreate checks the launching intent and hides options by sales code
 * and modem board property. It then calls readCurrentSettings, which matches the sys.usb.config
 * property against known function strings and passes the resulting index to setDefaultSelection to
 * check the matching button. Tapping a radio button sets mode_ID, switches the USB function
 * through UsbManager at once and calls SaveFile, which broadcasts a secret-code intent named by
 * that index.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

/**
 * Acts as the click listener for OK and Cancel only; the radio buttons use the separate
 * radio_listener field.
 */
public class USBSettings extends Activity implements View.OnClickListener {

    private int currentMode = 0;
    private RadioGroup bUSBRadioGroup;
    private RadioButton mtp_mode;
    private RadioButton mtp_adb_mode;
    private RadioButton ptp_mode;
    private RadioButton ptp_adb_mode;
    private RadioButton rndis_adb_mode;
    private RadioButton rndis_dm_modem_mode;
    private RadioButton rndis_acm_dm_mode;
    private RadioButton rndis_acm_dm_adb_mode;
    private RadioButton rmnet_dm_modem_mode;
    private RadioButton dm_modem_adb_mode;
    private RadioButton mass_storage_adb_mode;
    private RadioButton mass_storage_mode;

    /**
     * Index of the last tapped mode, 0 until a radio button is clicked. SaveFile uses it to index
     * SET_DM_PORT_STATUS_LIST, and the OK toast shows it; readCurrentSettings never sets it, so
     * pressing OK without tapping shows 0.
     */
    private int mode_ID;

    /**
     * Read once when the class loads; trimming and upper-casing let the later equals check ignore
     * case and surrounding spaces, with NONE as the fallback when the property is absent.
     */
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
    /**
     * Read the same way; onCreate searches it for chipset names to decide which radio buttons stay
     * visible.
     */
    private static final String mCpChipsetName = SystemProperties.get("ril.modem.board", "NONE").trim().toUpperCase();

    /**
     * Assigned in onCreate only after the permission check passes; radio_listener relies on it.
     */
    private UsbManager mUsbManager = null;

    // Secret code sent for each mode index
    private final String[] SET_DM_PORT_STATUS_LIST = {
            "setNone", // no selection
            "setMTP", // MTP_MODE_SELECTION
            "setMTPADB", // MTP_ADB_MODE_SELECTION
            "setPTP", // PTP_MODE_SELECTION
            "setPTPADB", // PTP_ADB_MODE_SELECTION
            "setRNDIS", // RNDIS_MODE_SELECTION
            "setRNDISADB", // RNDIS_ADB_MODE_SELECTION
            "setRNDISDMMODEM", // RNDIS_DM_MODEM_MODE_SELECTION
            "setRNDISACMDM", // RNDIS_ACM_DM_MODE_SELECTION
            "setRNDISACMDMADB", // RNDIS_ACM_DM_ADB_MODE_SELECTION
            "setRMNETDMMODEM", // RMNET_DM_MODEM_MODE_SELECTION
            "setDMMODEMADB", // DM_MODEM_ADB_MODE_SELECTION
            "setMASSSTORAGEADB", // MASS_STORAGE_ADB_MODE_SELECTION
            "setMASSSTORAGE"// MASS_STORAGE_MODE_SELECTION

    };

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning here skips setContentView, so none of the view fields are assigned when the
        // intent fails CheckHiddenMenu.permissionCheck.
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Log.i("USBSettings", "Class create!");

        mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);

        setContentView(R.layout.usbsetting);

        bUSBRadioGroup = (RadioGroup) findViewById(R.id.usbradio);

        mtp_mode = (RadioButton) findViewById(R.id.mtp_mode);
        mtp_adb_mode = (RadioButton) findViewById(R.id.mtp_adb_mode);
        ptp_mode = (RadioButton) findViewById(R.id.ptp_mode);
        ptp_adb_mode = (RadioButton) findViewById(R.id.ptp_adb_mode);
        rndis_adb_mode = (RadioButton) findViewById(R.id.rndis_adb_mode);
        rndis_acm_dm_mode = (RadioButton) findViewById(R.id.rndis_acm_dm_mode);
        rndis_acm_dm_adb_mode = (RadioButton) findViewById(R.id.rndis_acm_dm_adb_mode);
        rndis_dm_modem_mode = (RadioButton) findViewById(R.id.rndis_dm_modem_mode);
        rmnet_dm_modem_mode = (RadioButton) findViewById(R.id.rmnet_dm_modem_mode);
        dm_modem_adb_mode = (RadioButton) findViewById(R.id.dm_modem_adb_mode);
        mass_storage_adb_mode = (RadioButton) findViewById(R.id.mass_storage_adb_mode);
        mass_storage_mode = (RadioButton) findViewById(R.id.mass_storage_mode);

        // Mass storage modes are offered only on VZW
        if (!mSalesCode.equals("VZW")) {
            mass_storage_adb_mode.setVisibility(View.GONE);
            mass_storage_mode.setVisibility(View.GONE);
        }

        // All radio buttons share radio_listener, which tells them apart by view id; buttons
        // hidden above keep their listener but cannot be tapped while gone.
        mtp_mode.setOnClickListener(radio_listener);
        mtp_adb_mode.setOnClickListener(radio_listener);
        ptp_mode.setOnClickListener(radio_listener);
        ptp_adb_mode.setOnClickListener(radio_listener);
        rndis_adb_mode.setOnClickListener(radio_listener);
        rndis_acm_dm_mode.setOnClickListener(radio_listener);
        rndis_acm_dm_adb_mode.setOnClickListener(radio_listener);
        rndis_dm_modem_mode.setOnClickListener(radio_listener);
        rmnet_dm_modem_mode.setOnClickListener(radio_listener);
        dm_modem_adb_mode.setOnClickListener(radio_listener);
        mass_storage_adb_mode.setOnClickListener(radio_listener);
        mass_storage_mode.setOnClickListener(radio_listener);

        View ok_button = findViewById(R.id.ok_button);
        ok_button.setOnClickListener(this);

        View cancel_button = findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(this);

        // When the modem board name contains either string, six MTP, PTP and DM options are hidden
        // and four MTP-ADB and RNDIS options are forced visible; otherwise only the three RNDIS
        // options are hidden. The mass storage buttons are untouched here, so the sales code rule
        // above still decides them.
        if (mCpChipsetName != null && (mCpChipsetName.contains("SHANNON") || mCpChipsetName.contains("S327"))) {
            mtp_mode.setVisibility(View.GONE);
            ptp_mode.setVisibility(View.GONE);
            ptp_adb_mode.setVisibility(View.GONE);
            rndis_dm_modem_mode.setVisibility(View.GONE);
            rmnet_dm_modem_mode.setVisibility(View.GONE);
            dm_modem_adb_mode.setVisibility(View.GONE);

            mtp_adb_mode.setVisibility(View.VISIBLE);
            rndis_adb_mode.setVisibility(View.VISIBLE);
            rndis_acm_dm_mode.setVisibility(View.VISIBLE);
            rndis_acm_dm_adb_mode.setVisibility(View.VISIBLE);
        } else {
            rndis_adb_mode.setVisibility(View.GONE);
            rndis_acm_dm_mode.setVisibility(View.GONE);
            rndis_acm_dm_adb_mode.setVisibility(View.GONE);
        }

        // Runs last so every button field is assigned and visibility is settled before one is
        // checked.
        readCurrentSettings();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, not only at creation, so the screen also closes on returning
        // from the background whenever PhoneUtilSupport.canLaunchUsb returns false.
        if (PhoneUtilSupport.canLaunchUsb() == false) {
            finish();
            return;
        }
    }

    /** Handles the OK and Cancel buttons. */
    @Override
    public void onClick(View v) {

        // Neither branch changes the USB function, since that already happened when a radio button
        // was tapped; both just close the screen, and OK reports mode_ID in its toast.
        switch (v.getId()) {
        case R.id.cancel_button:
            Log.i("USBSettings", "cancel USBSetting");
            Toast.makeText(USBSettings.this, "Cancel!", Toast.LENGTH_SHORT).show();
            super.finish();

            break;

        case R.id.ok_button:
            Log.i("USBSettings", "OK USBSetting");
            Toast.makeText(USBSettings.this, "Saved! " + mode_ID, Toast.LENGTH_SHORT).show();
            super.finish();
            break;
        }

    }

    /**
     * Applies the tapped mode immediately: each case records a mode_ID matching a position in
     * SET_DM_PORT_STATUS_LIST and passes the matching function string to UsbManager. No button
     * uses index 5.
     */
    View.OnClickListener radio_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RadioButton rb = (RadioButton) v;
            Toast.makeText(USBSettings.this, rb.getText(), Toast.LENGTH_SHORT).show();
            Log.e("USBSettings", "OnClickListener");
            // For example, tapping ptp_adb_mode sets mode_ID to 4, requests "ptp,adb" and then
            // broadcasts the setPTPADB code.
            switch (v.getId()) {
            case R.id.mtp_mode:
                Log.i("USBSettings", "MTP_MODE ");
                mode_ID = 1;
                mUsbManager.setCurrentFunction("mtp", true);
                break;

            case R.id.mtp_adb_mode:
                Log.i("USBSettings", "MTP_ADB_MODE ");
                mode_ID = 2;
                mUsbManager.setCurrentFunction("mtp,adb", true);
                break;

            case R.id.ptp_mode:
                Log.i("USBSettings", "PTP_MODE");
                mode_ID = 3;
                mUsbManager.setCurrentFunction("ptp", true);
                break;

            case R.id.ptp_adb_mode:
                Log.i("USBSettings", "PTP_ADB_MODE");
                mode_ID = 4;
                mUsbManager.setCurrentFunction("ptp,adb", true);
                break;

            case R.id.rndis_adb_mode:
                Log.i("USBSettings", "RNDIS_ADB_MODE");
                mode_ID = 6;
                mUsbManager.setCurrentFunction("rndis,adb", true);
                break;

            case R.id.rndis_dm_modem_mode:
                Log.i("USBSettings", "RNDIS_DM_MODEM");
                mode_ID = 7;
                mUsbManager.setCurrentFunction("rndis,acm,diag", true);
                break;

            case R.id.rndis_acm_dm_mode:
                Log.i("USBSettings", "RNDIS_ACM_DM");
                mode_ID = 8;
                mUsbManager.setCurrentFunction("rndis,acm,dm", true);
                break;

            case R.id.rndis_acm_dm_adb_mode:
                Log.i("USBSettings", "RNDIS_ACM_DM_ADB");
                mode_ID = 9;
                mUsbManager.setCurrentFunction("rndis,acm,dm,adb", true);
                break;

            case R.id.rmnet_dm_modem_mode:
                Log.i("USBSettings", "RMNET_DM_MODEM");
                mode_ID = 10;
                mUsbManager.setCurrentFunction("rmnet,acm,diag", true);
                break;

            case R.id.dm_modem_adb_mode:
                Log.i("USBSettings", "DM_MODEM_ADB");
                mode_ID = 11;
                mUsbManager.setCurrentFunction("diag,acm,adb", true);
                Log.i("USBSettings", "DM_MODEM_ADB");
                break;

            case R.id.mass_storage_adb_mode:
                Log.i("USBSettings", "MASS_STORAGE_ADB_MODE_SELECTION");
                mode_ID = 12;
                mUsbManager.setCurrentFunction("mass_storage,adb", true);
                break;

            case R.id.mass_storage_mode:
                Log.i("USBSettings", "MASS_STORAGE_MODE_SELECTION");
                mode_ID = 13;
                mUsbManager.setCurrentFunction("mass_storage", true);
                break;

            // An unknown id leaves mode_ID at its previous value, so SaveFile resends the last
            // code, or setNone at index 0 if nothing was tapped yet.
            default:
                Log.i("OnClickListener", "default");
                break;

            }
            // Runs after every click, including repeat taps on the button that is already checked.
            SaveFile(mode_ID);
        }
    };

    /**
     * Maps the current sys.usb.config value to a mode index by substring search. Longer strings
     * are tested before their prefixes because indexOf also matches a prefix: testing "mtp" first
     * would turn "mtp,adb" into 1 instead of 2. For the same reason "rndis,acm,dm,adb" precedes
     * "rndis,acm,dm", and a bare "rndis" match yields 5 only after every RNDIS combination has
     * failed.
     */
    public void readCurrentSettings() {

        Log.i("USBSettings", "readCurrentSettings");
        // Stays 0 when no pattern matches, which leaves every button unchecked.
        int selected_mode_id = 0;

        String getusbStatus = new String();
        getusbStatus = SystemProperties.get("sys.usb.config");
        Log.i("USBSettings", "CurrentUSB Setting : " + getusbStatus);

        // For example, a value of "mtp,adb" gives indexOf 0 here, so the index becomes 2 and
        // mtp_adb_mode is checked.
        if (getusbStatus.indexOf("mtp,adb") != -1) {
            Log.i("USBSettings", "Check Radio Button is mtp,adb");
            selected_mode_id = 2;
        } else if (getusbStatus.indexOf("mtp") != -1) {
            Log.i("USBSettings", "Check Radio Button is mtp");
            selected_mode_id = 1;
        } else if (getusbStatus.indexOf("ptp,adb") != -1) {
            Log.i("USBSettings", "Check Radio Button is ptp,adb");
            selected_mode_id = 4;
        } else if (getusbStatus.indexOf("ptp") != -1) {
            Log.i("USBSettings", "Check Radio Button is ptp");
            selected_mode_id = 3;
        } else if (getusbStatus.indexOf("rndis,acm,diag") != -1) {
            Log.i("USBSettings", "Check Radio Button is rndis,acm,diag");
            selected_mode_id = 7;
        } else if (getusbStatus.indexOf("rndis,adb") != -1) {
            Log.i("USBSettings", "Check Radio Button is rndis,adb");
            selected_mode_id = 6;
        } else if (getusbStatus.indexOf("rndis,acm,dm,adb") != -1) {
            Log.i("USBSettings", "Check Radio Button is rndis,acm,dm,adb");
            selected_mode_id = 9;
        } else if (getusbStatus.indexOf("rndis,acm,dm") != -1) {
            Log.i("USBSettings", "Check Radio Button is rndis,acm,dm");
            selected_mode_id = 8;
        } else if (getusbStatus.indexOf("rndis") != -1) {
            Log.i("USBSettings", "Check Radio Button is rndis");
            selected_mode_id = 5;
        } else if (getusbStatus.indexOf("rmnet,acm,diag") != -1) {
            Log.i("USBSettings", "Check Radio Button is rmnet,acm,diag");
            selected_mode_id = 10;
        } else if (getusbStatus.indexOf("diag,acm,adb") != -1) {
            Log.i("USBSettings", "Check Radio Button is diag,acm,adb");
            selected_mode_id = 11;
        } else if (getusbStatus.indexOf("mass_storage,adb") != -1) {
            Log.i("USBSettings", "Check Radio Button is mass_storage,adb");
            selected_mode_id = 12;
        } else if (getusbStatus.indexOf("mass_storage") != -1) {
            Log.i("USBSettings", "Check Radio Button is mass_storage");
            selected_mode_id = 13;
        }

        Log.i("USBSettings", "readCurrentSettings : " + selected_mode_id);
        setDefaultSelection(selected_mode_id);
    }

    /**
     * Indices 0 and 5, and any value outside 1 to 13, fall to default and check nothing.
     */
    private void setDefaultSelection(int selected_mode_index) {

        Log.i("USBSettings", "CurrentDefaultSelection : " + selected_mode_index);

        switch (selected_mode_index) {
        case 1:
            mtp_mode.setChecked(true);
            break;

        case 2:
            mtp_adb_mode.setChecked(true);
            break;

        case 3:
            ptp_mode.setChecked(true);
            break;

        case 4:
            ptp_adb_mode.setChecked(true);
            break;

        case 6:
            rndis_adb_mode.setChecked(true);
            break;

        case 7:
            rndis_dm_modem_mode.setChecked(true);
            break;

        case 8:
            rndis_acm_dm_mode.setChecked(true);
            break;

        case 9:
            rndis_acm_dm_adb_mode.setChecked(true);
            break;

        case 10:
            rmnet_dm_modem_mode.setChecked(true);
            break;

        case 11:
            dm_modem_adb_mode.setChecked(true);
            break;

        case 12:
            mass_storage_adb_mode.setChecked(true);
            break;

        case 13:
            mass_storage_mode.setChecked(true);
            break;

        default:
            break;
        }
    }

    protected void SaveFile(int index) {
        Log.i("USBSettings", "SaveFile Index = " + index);
        Intent localIntent = new Intent("android.provider.Telephony.SECRET_CODE",
                Uri.parse("android_secret_code://" + SET_DM_PORT_STATUS_LIST[index]));
        sendBroadcast(localIntent);
    }

}

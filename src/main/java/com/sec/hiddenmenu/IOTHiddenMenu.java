/*
 * Shows a list of hidden menu entries and opens the matching screen when one is tapped. The sales
 * code, baseband, board and model are read once from system properties, trimmed and upper-cased;
 * they choose which label array fills the list and which activity each label opens. onCreate
 * checks access first: when the build type is "user" it requires CheckHiddenMenu.permissionCheck
 * to pass, and otherwise it requires the owner user. A tap passes the row's text to doAction,
 * which compares it case-insensitively with string resources and starts the chosen activity with
 * CheckHiddenMenu.permissionKey set to CheckHiddenMenu.permission.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.feature.SemCscFeature;

public class IOTHiddenMenu extends Activity {
    private static int HIDDEN_NENU_NUM = 8;
    /**
     * Each property defaults to "NONE" when unset. Because of the upper-casing, later comparisons
     * must use upper-case literals or equalsIgnoreCase; for example, a baseband of "msm" is stored
     * as "MSM".
     */
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
    private static final String cpuCode = SystemProperties.get("ro.baseband", "NONE").trim().toUpperCase();
    private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
    private static final String model = SystemProperties.get("ro.product.model", "NONE").trim().toUpperCase();
    /**
     * The arrays hold the row labels only. doAction acts on a row only if its text equals one of
     * its string resources, ignoring case.
     */
    private static final String[] OPTION_SPR = {
        "USBSetting Menu", "LTE Mode Menu", "TestMode Menu", "##DATA# Menu", "##MSL# Menu", "##DEBUG# Menu",
        "##TEST# Menu", "##Phone Util# Menu", "##RTN# Menu", "##SCRTN# Menu"
    };
    private static final String[] OPTION_VZW = {
        "USBSetting Menu", "LTE Mode Menu", "TestMode Menu", "##DATA# Menu", "##DEBUG# Menu",
        "##Phone Util# Menu", "##RTN# Menu", "##SCRTN# Menu"
    };
    private static final String[] OPTION_VZW_K = {
            "USBSetting Menu", "LTE Mode Menu", "TestMode Menu", "##DATA# Menu", "##DEBUG# Menu",
            "##Phone Util# Menu", "##RTN# Menu", "##SCRTN# Menu","SmartDock MMD Setting Menu"
    };
    private static final String[] OPTION_VZWPP = {
        "USBSetting Menu", "TestMode Menu", "##DATA# Menu", "##DEBUG# Menu", "##Phone Util# Menu", "##RTN# Menu",
        "##SCRTN# Menu"
    };
    ListView listView = null;
    ListAdapter listAdapter = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // An unset build type counts as "user", so the intent check is the default.
        if (SystemProperties.get("ro.build.type", "user").trim().equals("user")) {
            if (!CheckHiddenMenu.permissionCheck(getIntent())) {
                Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            // Builds of other types skip the intent check and admit only the owner user.
            if (UserHandle.myUserId() != UserHandle.USER_OWNER) {
                Toast.makeText(getApplicationContext(), getString(R.string.nonowner_check), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        setContentView(R.layout.list);
        listView = (ListView) findViewById(R.id.list);
        // The model checks come before the sales code, so a listed model gets its own array even
        // when the sales code is "VZW"; a device that matches none falls back to OPTION_SPR.
        if ("SCH-I535PP".equalsIgnoreCase(model)) {
            listAdapter = new ArrayAdapter<String>(this, R.layout.iotmenulist, R.id.iotmenulist, OPTION_VZWPP);
        } else if ("SM-G900V".equalsIgnoreCase(model)) {
            listAdapter = new ArrayAdapter<String>(this, R.layout.iotmenulist, R.id.iotmenulist, OPTION_VZW_K);
        } else if ("VZW".equalsIgnoreCase(mSalesCode)) {
            listAdapter = new ArrayAdapter<String>(this, R.layout.iotmenulist, R.id.iotmenulist, OPTION_VZW);
        } else {
            listAdapter = new ArrayAdapter<String>(this, R.layout.iotmenulist, R.id.iotmenulist, OPTION_SPR);
        }
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView option_view;
                // The label is read back from the row's TextView, so dispatch depends on the
                // displayed text, not on the position.
                option_view = (TextView)view.findViewById(R.id.iotmenulist);
                String option_Item = option_view.getText().toString();
                Log.i("IOTHiddenMenu", "Item desc" + option_Item);
                doAction(option_Item);
            }
        });
    }
    public void doAction(String option_Item) {
        Log.i("IOTHiddenMenu", "Item desc" + option_Item);

        // Each branch compares option_Item with one string resource; the first match wins, and a
        // label that matches none starts nothing.
        if (getString(R.string.usb_setting).equalsIgnoreCase(option_Item)) {
            Intent usbset;
            // One model opens PhoneUtil_Gaudi from this entry instead of USBSettings.
            if ("SCH-R760U".equalsIgnoreCase(model)) {
                usbset = new Intent(this, PhoneUtil_Gaudi.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
            } else {
                usbset = new Intent(this, USBSettings.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
            }
            startActivity(usbset);
        } else if (getString(R.string.lte_mode).equalsIgnoreCase(option_Item)) {
            Intent ltemode = new Intent(this, LTEMode.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
            startActivity(ltemode);
        } else if (getString(R.string.testmode_menu).equalsIgnoreCase(option_Item)) {
            // The board check runs first, so an MSM7630_SURF board uses Prevail2TestMode whatever
            // its baseband. Otherwise, basebands MSM, MDM, MDM2 and SDM use ServiceModeApp and
            // every other value uses TerminalMode; all three get keyString "TESTMODE".
            if (cpuPreCode.equalsIgnoreCase("MSM7630_SURF")) {
                Intent channelsetting = new Intent(this, Prevail2TestMode.class).putExtra("keyString", "TESTMODE")
                        .putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
                startActivity(channelsetting);
            } else if ("MSM".equals(cpuCode) ||
                "mdm".equalsIgnoreCase(cpuCode) ||
                "mdm2".equalsIgnoreCase(cpuCode) ||
                "sdm".equalsIgnoreCase(cpuCode)) {
                Intent channelsetting = new Intent(this, ServiceModeApp.class).putExtra("keyString", "TESTMODE")
                        .putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
                startActivity(channelsetting);
            } else {
                Intent channelsetting = new Intent(this, TerminalMode.class).putExtra("keyString", "TESTMODE")
                        .putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
                startActivity(channelsetting);
            }
        } else if (getString(R.string.data_menu).equalsIgnoreCase(option_Item)) {
            Intent datamode = new Intent(this, hdata_options.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
            Log.i("IOTHiddenMenu", "datamode " + datamode);
            startActivity(datamode);
        } else if (getString(R.string.msl_menu).equalsIgnoreCase(option_Item)) {
            Intent mslmode = null;
            // The SemCscFeature flag takes precedence over the model check below.
            if (SemCscFeature.getInstance().getBoolean("CscFeature_Common_EnableSprintExtension")) {
                mslmode = new Intent(this, MSLOption_Cham.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
            } else {
                // This model goes through MSL_Checker with keyString "NAMBASIC" instead of opening
                // MSL_option.
                if ("SCH-I535PP".equalsIgnoreCase(model)) {
                    mslmode = new Intent(this, MSL_Checker.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission).putExtra("keyString", "NAMBASIC");
                } else {
                    mslmode = new Intent(this, MSL_option.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
                }
                Log.i("IOTHiddenMenu", "mslmode " + mslmode);
            }
            if (mslmode != null) {
                startActivity(mslmode);
            }
        } else if (getString(R.string.debug_menu).equalsIgnoreCase(option_Item)) {
            Intent debugmode = null;
            // Three model strings open DEBUGMENU_GAUDI, one other goes through MSL_Checker with
            // keyString "DEBUG", and all others open DEBUGMENU.
            if ("SPH-D710".equalsIgnoreCase(model) || "SPH-D710BST".equalsIgnoreCase(model) || "SPH-D710VMUB".equalsIgnoreCase(model)) {
                debugmode = new Intent(this, DEBUGMENU_GAUDI.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
            } else {
                if ("SCH-I535PP".equalsIgnoreCase(model)) {
                    debugmode = new Intent(this, MSL_Checker.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission)
                            .putExtra("keyString", "DEBUG");
                } else {
                    debugmode = new Intent(this, DEBUGMENU.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
                }
            }
            Log.i("IOTHiddenMenu", "debugmode " + debugmode);
            startActivity(debugmode);
        } else if (getString(R.string.test_menu).equalsIgnoreCase(option_Item)) {
            Intent testMode = new Intent(this, Test.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
            Log.i("IOTHiddenMenu", "testmode " + testMode);
            startActivity(testMode);
        } else if (getString(R.string.phoneutil_menu).equalsIgnoreCase(option_Item)) {
            Intent PUTILmode;
            // Checked in order: one model, then the MSM7630_SURF board, then three models, then
            // the baseband.
            if ("SPH-L720".equalsIgnoreCase(model)) {
                PUTILmode = new Intent(this, PhoneUtil_Jspr.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
            } else if (cpuPreCode.equalsIgnoreCase("MSM7630_SURF")) {
                Log.i("IOTHiddenMenu", "For prevail 2 code");
                PUTILmode = new Intent(this, PhoneUtil_Prevail2SPR.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
            } else if ("SPH-D710".equalsIgnoreCase(model) || "SPH-D710BST".equalsIgnoreCase(model) || "SPH-D710VMUB".equalsIgnoreCase(model)) {
                PUTILmode = new Intent(this, PhoneUtil_Gaudi.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
            } else {
                // Only MSM and MDM select PhoneUtil here, so MDM2 and SDM basebands, unlike in the
                // test mode branch, get PhoneUtil_C1vzw.
                if ("MSM".equals(cpuCode) || "mdm".equalsIgnoreCase(cpuCode)) {
                    PUTILmode = new Intent(this, PhoneUtil.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
                } else {
                    PUTILmode = new Intent(this, PhoneUtil_C1vzw.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
                }
            }
            startActivity(PUTILmode);
        } else if (getString(R.string.rtn_menu).equalsIgnoreCase(option_Item)) {
            Intent rtnmode = new Intent(this, RTN.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
            Log.i("IOTHiddenMenu", "rtnmode " + rtnmode);
            startActivity(rtnmode);
        } else if (getString(R.string.scrtn_menu).equalsIgnoreCase(option_Item)) {
            Intent scrtnmode = new Intent(this, SCRTN.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
            Log.i("IOTHiddenMenu", "scrtnmode " + scrtnmode);
            startActivity(scrtnmode);
        } else if (getString(R.string.smartdocsetting_menu).equalsIgnoreCase(option_Item)) {
            Intent smartDoc = new Intent(this, SmartDockSetting.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
            Log.i("IOTHiddenMenu", "SmartDocSetting " + smartDoc);
            startActivity(smartDoc);
        } else if (getString(R.string.smartdocsetting_mmd_menu).equalsIgnoreCase(option_Item)) {
            Intent smartDoc = new Intent(this, SmartdockMMDSetting.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
            Log.i("IOTHiddenMenu", "SmartDocSetting MMD " + smartDoc);
            startActivity(smartDoc);
        }
    }
}
